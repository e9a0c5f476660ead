/*
 * Shows a modal image-captcha dialog that fetches a captcha through ApiModel, displays it, checks
 * the typed answer locally and hands an accepted answer to a caller-supplied callback. onCreate
 * binds the views by resource name, routes their clicks to onClick and starts the first fetch.
 * onClick then dispatches each tap to dismissal, a refetch, validation or clearing the app's
 * activities. A successful fetch stores valid_hash and captcha_id in fields that valid reads
 * later. The callback has to be set through setmIGiantCaptchaBack before the finish button is
 * pressed, or a correct answer does nothing.
 */
package com.evvenia.gup.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpmodel.ApiModel;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.utils.Base64Utils;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.utils.Md5Util;

import org.json.JSONObject;

public class GiantCaptchaDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private EditText evvenia_gup_et_captcha_card;
    private ImageView evvenia_gup_img_captcha;
    private Button evvenia_gup_btn_captcha_finish;
    private IGiantCaptchaBack mIGiantCaptchaBack;
    private ImageView evvenia_gup_iv_captcha_back;
    private LinearLayout evvenia_gup_ac_captcha_back;
    private ProgressBar evvenia_gup_img_progress; //加载验证码条
    private TextView evvenia_gup_tv_refresh_captcha; //再次请求刷新验证码
    /**
     * Both are overwritten by each successful captcha response, but only for the keys that
     * response carries, and they are read by valid.
     */
    private String validhash ="";
    private String captcha_id="";
    /**
     * Uses the dialog style looked up by name and blocks cancelling by back key or outside touch,
     * so the dialog closes only through the dismiss calls in onClick and valid.
     */
    public GiantCaptchaDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "evvenia_gup_main_dialog"));
        this.context = context;
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }
    /**
     * Puts the image area into a loading state showing only the spinner, then requests a new
     * captcha; the error and failure callbacks hide the spinner and show the refresh text so the
     * user can tap to retry.
     */
    private void imageCaptchas() {
        evvenia_gup_img_progress.setVisibility(View.VISIBLE);
        evvenia_gup_img_captcha.setVisibility(View.GONE);
        evvenia_gup_tv_refresh_captcha.setVisibility(View.GONE);
        ApiModel.getInstance().getCaptch(new ResponseCallback() {
            @Override
            public void onNetErrorResponse(Throwable throwable) {
                evvenia_gup_img_progress.setVisibility(View.GONE);
                evvenia_gup_tv_refresh_captcha.setVisibility(View.VISIBLE);
                GiantUtil.showToast(context, ZTException.ConnectException);
            }
            @Override
            public void onSuccess(int code, JSONObject jsonObject, String s) {
                try {
                    // Without image_data the spinner stays visible and no refresh text appears,
                    // while the hash and id below are still stored.
                    if(jsonObject.has("image_data")){
                       String data = jsonObject.optString("image_data");
                        evvenia_gup_img_progress.setVisibility(View.GONE);
                        setCaptchaImage(data);
                        evvenia_gup_img_captcha.setVisibility(View.VISIBLE);
                    }
                    if(jsonObject.has("valid_hash"))
                        validhash = jsonObject.optString("valid_hash");
                    if(jsonObject.has("captcha_id"))
                        captcha_id = jsonObject.optString("captcha_id");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String res) {
                evvenia_gup_img_progress.setVisibility(View.GONE);
                evvenia_gup_tv_refresh_captcha.setVisibility(View.VISIBLE);
                // The failure toast is built from this string resource plus the HTTP status code.
                String defaultMsg = context.getString(ResourceUtil.getStringId(context, "evvenia_gup_captcha_request_failure"));
                GiantUtil.showToast(context, ZTException.ServerFail(defaultMsg, statusCode));
            }
        });
    }

    /**
     * Expects text of the form prefix,base64 and decodes only the part after the first comma. An
     * empty value swaps the image for the refresh text instead, and a null bitmap leaves the
     * previous image in place.
     */
    private void setCaptchaImage(String captcha){
        if(TextUtils.isEmpty(captcha)){
            evvenia_gup_img_captcha.setVisibility(View.GONE);
            evvenia_gup_tv_refresh_captcha.setVisibility(View.VISIBLE);
        }else {
            String strImage = captcha.split(",")[1];
            Bitmap bitmap = Base64Utils.base64ToBitmap(strImage);
            if(bitmap != null ) evvenia_gup_img_captcha.setImageBitmap(bitmap);
        }
    }
    /**
     * The check runs locally: the MD5 of captcha_id followed by the trimmed, lower-cased input
     * must equal the server's validhash. For example, id 42 and input " AbC " hash the string
     * 42abc. On a match the dialog is dismissed first, then onBack receives the id and the trimmed
     * input in its original case.
     */
    private void valid(){
        try{{
            String card = evvenia_gup_et_captcha_card.getText().toString().trim();
            if(TextUtils.isEmpty(card)){
                GiantUtil.showToast(context, context.getString(ResourceUtil.getStringId(context, "evvenia_gup_captcha_valid_failure_empty")));
                return;
            }
            String inputHash = Md5Util.strMD5(captcha_id+card.toLowerCase());
            if(validhash.equals(inputHash)){
                // With no callback registered, a matching answer neither dismisses the dialog nor
                // reports anything.
                if(mIGiantCaptchaBack!=null){
                    dismiss();
                    mIGiantCaptchaBack.onBack(captcha_id,card);
                }
            }else {
                GiantUtil.showToast(context, context.getString(ResourceUtil.getStringId(context, "evvenia_gup_toast_sms_error")));
            }
        }}catch (Exception e){
            GiantUtil.showToast(context, context.getString(ResourceUtil.getStringId(context, "evvenia_gup_toast_sms_error")));
        }

    }

    /**
     * Ids are resolved by name on each click. Taps on the refresh text or the image refetch, the
     * finish button validates, the back views dismiss, and the close icon calls clearActivity on
     * the application instance, when one exists, without dismissing first.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == ResourceUtil.getId(context,"evvenia_gup_id_image_back") || viewId == ResourceUtil.getId(context,"evvenia_gup_iv_captcha_back") || viewId == ResourceUtil.getId(context,"evvenia_gup_ac_captcha_back") ) {
            dismiss();
        }else if(viewId == ResourceUtil.getId(context,"evvenia_gup_tv_refresh_captcha") || viewId == ResourceUtil.getId(context,"evvenia_gup_img_captcha")) {
            imageCaptchas();
        }else if( viewId == ResourceUtil.getId(context,"evvenia_gup_btn_captcha_finish")) {
            valid();
        }else if(viewId == ResourceUtil.getId(context, "evvenia_gup_id_lin_back")) {
            dismiss();
        }else if(viewId == ResourceUtil.getId(context, "evvenia_gup_id_close_windows")) {
            if (ZTBaseApplication.getInstance() != null){
                ZTBaseApplication.getInstance().clearActivity();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_gup_dialog_captcha"));
        TextView titleTextView = (TextView) findViewById(ResourceUtil.getId(context, "evvenia_gup_id_title_back"));
        titleTextView.setText(context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_captcha_title")));
        evvenia_gup_et_captcha_card = (EditText)findViewById(ResourceUtil.getId(context,"evvenia_gup_et_captcha_card"));
        evvenia_gup_img_captcha = (ImageView)findViewById(ResourceUtil.getId(context,"evvenia_gup_img_captcha"));
        evvenia_gup_btn_captcha_finish = (Button)findViewById(ResourceUtil.getId(context,"evvenia_gup_btn_captcha_finish"));
        evvenia_gup_iv_captcha_back = (ImageView)findViewById(ResourceUtil.getId(context,"evvenia_gup_id_image_back"));
        evvenia_gup_img_progress = (ProgressBar)findViewById(ResourceUtil.getId(context,"evvenia_gup_img_progress"));
        evvenia_gup_ac_captcha_back = (LinearLayout) findViewById(ResourceUtil.getId(context,"evvenia_gup_id_lin_back"));
        evvenia_gup_tv_refresh_captcha = (TextView)findViewById(ResourceUtil.getId(context,"evvenia_gup_tv_refresh_captcha"));

        ImageView titleView = (ImageView) findViewById(ResourceUtil.getId(context,"evvenia_gup_id_close_windows"));
        // The close icon is shown only when this string resource reads exactly true, though its
        // click listener is attached either way.
        String showClose = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_string_bt_close_config"));
        if (titleView != null) {
            titleView.setVisibility("true".equals(showClose) ? View.VISIBLE : View.GONE);
            titleView.setOnClickListener(this);
        }
        evvenia_gup_img_captcha.setOnClickListener(this);
        evvenia_gup_tv_refresh_captcha.setOnClickListener(this);
        evvenia_gup_ac_captcha_back.setOnClickListener(this);
        evvenia_gup_btn_captcha_finish.setOnClickListener(this);
        evvenia_gup_iv_captcha_back.setOnClickListener(this);
        // The first fetch starts only after every view it touches has been bound above.
        imageCaptchas();
    }

    public interface IGiantCaptchaBack{
        /**
         * 验证码成功获取结果回调
         * @param id 验证码ID
         * @param code 用户输入的文字
         */
        void onBack(String id,String code);
    }

    public void setmIGiantCaptchaBack(IGiantCaptchaBack mIGiantCaptchaBack) {
        this.mIGiantCaptchaBack = mIGiantCaptchaBack;
    }
}
