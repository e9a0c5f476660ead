/*
 * Builds a loading panel entirely in code, with no layout file: a rounded, translucent dark box
 * holds an indeterminate spinner above a fixed tip string, on a window that has no title and a
 * transparent background. The back key and taps outside the panel are both ignored.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.DipUtils;

/**
 * Shown while a payment is being started. It cannot be cancelled by the player: the code that
 * starts the payment dismisses it.
 */
public class GAPayLoadingDialog extends Dialog {

    public GAPayLoadingDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "evvenia_base_loading_main_dialog"));
        // This must come before setContentView further down, because Android throws once content
        // has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both calls are needed: setCancelable(false) blocks the back key, and
        // setCanceledOnTouchOutside(false) blocks taps outside the panel.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // dip2px rounds to the nearest pixel, so 16dp at density 2.0 gives 32 px of padding on
        // every side.
        int padding = DipUtils.dip2px(16, context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(DipUtils.dip2px(8, context));
        root.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        // The id is looked up by resource name at runtime, so other code can reach the spinner
        // with findViewById.
        progressBar.setId(ResourceUtil.getId(context, "evvenia_base_id_pay_load_image"));
        progressBar.setIndeterminate(true);
        root.addView(progressBar, new LinearLayout.LayoutParams(DipUtils.dip2px(40, context),
                DipUtils.dip2px(40, context)));

        TextView tip = new TextView(context);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(14);
        tip.setText(ResourceUtil.getStringForResName(context, "evvenia_base_string_pay_start_loading_tip"));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DipUtils.dip2px(10, context);
        root.addView(tip, textParams);

        setContentView(root);
        // Clearing the window background leaves only the rounded panel visible; otherwise the
        // window's own background would show around the corners.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
