/*
 * Builds the dialog's whole view in code in onCreate: a white vertical panel with rounded corners,
 * at least 260dp wide, holding the centred message and the confirm button below it. The message is
 * fixed when the dialog is constructed; the callback may be set at any point before the button is
 * pressed.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.DipUtils;

/**
 * A message with a single confirm button. The dialog cannot be cancelled: it closes only through
 * the button, which first closes it and then calls the callback.
 */
public class ConfirmDialog extends Dialog {

    private final Context mContext;
    private final String message;
    /**
     * Stays null until setDialogCallback is called; the button then only closes the dialog.
     */
    private ConfirmDialogCallback dialogCallback;

    public interface ConfirmDialogCallback {
        void onClick(View view);
    }

    public ConfirmDialog(Context context, String message) {
        super(context, ResourceUtil.getStyleId(context, "evvenia_base_main_dialog"));
        this.mContext = context;
        this.message = message;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setDialogCallback(ConfirmDialogCallback callback) {
        this.dialogCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The same 20dp value pads all four sides of the panel and is reused as the button's top
        // margin.
        int padding = DipUtils.dip2px(20, mContext);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        root.setMinimumWidth(DipUtils.dip2px(260, mContext));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // 8dp corners; they show only because the window's own background is cleared at the end of
        // onCreate.
        background.setCornerRadius(DipUtils.dip2px(8, mContext));
        root.setBackground(background);

        TextView detail = new TextView(mContext);
        // The ids are looked up by resource name, as these views come from no layout file.
        detail.setId(ResourceUtil.getId(mContext, "evvenia_base_detail_tv"));
        detail.setGravity(Gravity.CENTER);
        detail.setTextColor(Color.parseColor("#333333"));
        detail.setTextSize(15);
        detail.setText(message);
        root.addView(detail, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Button confirm = new Button(mContext);
        confirm.setId(ResourceUtil.getId(mContext, "evvenia_base_id_dialog_confirm"));
        confirm.setText(ResourceUtil.getStringForResName(mContext, "evvenia_base_string_alert_confirm"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (dialogCallback != null) {
                    // The view handed to the callback is the confirm button itself.
                    dialogCallback.onClick(view);
                }
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding;
        root.addView(confirm, buttonParams);

        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background leaves only the rounded white panel visible around
            // the content.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
