/*
 * Shows a two-button confirmation dialog whose style, layout and view ids are resolved by resource
 * name at runtime, and reports which button was tapped through a callback. The constructors only
 * store the text and callback, and the views are bound in onCreate once the layout is inflated.
 * Empty button labels leave the layout's default text in place.
 */
package com.evvenia.gup.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvenia.gup.common.GiantUtil;
import com.quadania.mobileappsdk.common.ResourceUtil;

public class TipsDialog extends Dialog implements android.view.View.OnClickListener {

    private Context context;

    private Button bt_vistor_cancel,bt_vistor_start;

    private TextView evvenia_gup_id_visitor_dialog_tv;
    private String content = "";//初始化内容
    private String negativeButtonText = "";
    private String positiveButtonText = "";
    /**
     * With no callback set, either button just dismisses the dialog. With a callback set, the
     * dialog stays open and the callback decides what happens next.
     */
    private TipsDialogCallBack tipsDialogCallBack;

    public interface TipsDialogCallBack {
        void onClickLeft();
        void onClickRight();
    }

    public TipsDialog(Context context, String content,TipsDialogCallBack tipsDialogCallBack) {
        // Passing empty labels means both buttons keep their text from the layout.
        this(context, content, "", "", tipsDialogCallBack);
    }

    public TipsDialog(Context context, String content, String negativeButtonText, String positiveButtonText, TipsDialogCallBack tipsDialogCallBack) {
        super(context, ResourceUtil.getStyleId(context, "evvenia_gup_main_dialog"));
        this.context = context;
        this.content = content;
        this.tipsDialogCallBack = tipsDialogCallBack;
        this.negativeButtonText = negativeButtonText;
        this.positiveButtonText = positiveButtonText;
    }

    private void initView() {
        bt_vistor_cancel = (Button) findViewById(ResourceUtil.getId(context,"evvenia_gup_visitor_dialog_cancel"));
        bt_vistor_start = (Button) findViewById(ResourceUtil.getId(context,"evvenia_gup_visitor_dialog_start"));

        evvenia_gup_id_visitor_dialog_tv = (TextView) findViewById(ResourceUtil.getId(context, "evvenia_gup_id_visitor_dialog_tv"));

        bt_vistor_cancel.setOnClickListener(this);
        bt_vistor_start.setOnClickListener(this);
        evvenia_gup_id_visitor_dialog_tv.setText(content);

        if (!TextUtils.isEmpty(negativeButtonText)) {
            bt_vistor_cancel.setText(negativeButtonText);
        }
        if (!TextUtils.isEmpty(positiveButtonText)) {
            bt_vistor_start.setText(positiveButtonText);
        }
    }

    @Override
    public void onClick(View v) {

        // Ignores a tap that comes too soon after the previous one, so a quick double press cannot
        // fire the callback twice.
        if (GiantUtil.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        // Ids are resolved by name again here, so they must match the names used in initView.
        if (id == ResourceUtil.getId(context, "evvenia_gup_visitor_dialog_cancel")) {
            if(tipsDialogCallBack != null){
                tipsDialogCallBack.onClickLeft();
                return;
            }
        } else if (id == ResourceUtil.getId(context, "evvenia_gup_visitor_dialog_start")) {
            if(tipsDialogCallBack != null){
                tipsDialogCallBack.onClickRight();
                return;
            }
        } else {
            return;
        }
        // Reached only for a known button when no callback is set.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_gup_geust_login_dialog"));
        // Has to follow setContentView, because the views it looks up exist only after the layout
        // is inflated.
        initView();
    }
}
