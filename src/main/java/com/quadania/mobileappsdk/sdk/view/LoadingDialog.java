/*
 * Builds in code a loading panel with an indeterminate spinner and a message line under it, on a
 * window that has no title and a transparent background. The message line starts hidden. The only
 * way to change it is setTitle, which is overridden to fill the message view and show or hide it,
 * instead of titling the window. No cancel settings are changed, so Dialog's default cancel
 * behaviour applies.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.DipUtils;

/**
 * A spinner with a short message under it, shown while a request runs. setTitle sets that message
 * (the dialog has no title bar); an empty title hides the text.
 */
public class LoadingDialog extends Dialog {

    /**
     * This is the only view that setTitle touches; it is final and is assigned in the constructor.
     */
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "evvenia_base_loading_main_dialog"));
        // This has to run before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = DipUtils.dip2px(16, context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        // The spinner plus padding needs only about 72dp, so this floor keeps the panel at least
        // 100dp wide (300 px at density 3.0).
        root.setMinimumWidth(DipUtils.dip2px(100, context));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(DipUtils.dip2px(8, context));
        root.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        root.addView(progressBar, new LinearLayout.LayoutParams(DipUtils.dip2px(40, context),
                DipUtils.dip2px(40, context)));

        messageView = new TextView(context);
        messageView.setId(ResourceUtil.getId(context, "evvenia_base_id_tv_loadingmsg"));
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(14);
        messageView.setGravity(Gravity.CENTER);
        // Because the view is GONE, a dialog shown without setTitle displays only the spinner, and
        // the 10dp top margin takes no space.
        messageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DipUtils.dip2px(10, context);
        root.addView(messageView, textParams);

        setContentView(root);
        // With the window background transparent, only the rounded panel shows.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        messageView.setText(title);
        // TextUtils.isEmpty is true for both null and zero-length text, so either of these hides
        // the view. Any other text makes it visible.
        messageView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }
}
