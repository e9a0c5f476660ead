/*
 * Screen where the user enters the SMS verification code for a mobile account, requested as a
 * register-type code. initData reads the account, nation code, login type, register flag and a
 * return marker from the intent extras, sets the title and the password-login link, then requests
 * a code at once through the presenter. onSuccess and a 403 onFailure start a resend countdown
 * from the server's lock_time. Tapping the code view opens a numeric dialog, and four digits
 * auto-submit through smsLogin, which stores the code in mSmsCode for permissionGranted to send
 * with mobileRegister. onRegisterSuccess either forwards to the password-setting screen when the
 * account carries an "stk" value or completes the login through GiantUtil.
 */
package com.evvenia.gup.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantCountTimer;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.mvpView.LoginRegisterView;
import com.evvenia.gup.presenter.LoginRegisterPresenter;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.utils.GLog;
import com.evvenia.gup.view.GupSmsCodeView;
import com.evvenia.gup.view.GupTitleViewUtils;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.view.GAGupInputDialog;
import com.quadania.mobileappsdk.sdk.view.InputDialogListener;

import org.json.JSONObject;

public class GupMobileSmsActivity extends IndexCommonActivity<LoginRegisterView, LoginRegisterPresenter>
        implements View.OnClickListener, LoginRegisterView, LoginConvertView {
    /**
     * Shows the entered code; its getPhoneCode is both the value smsLogin submits and the initial
     * text of the input dialog.
     */
    private GupSmsCodeView evvenia_gup_id_et_smscode;
    /**
     * Link to password login, shown or hidden together with its divider line below.
     */
    private TextView evvenia_gup_id_tv_exchange_pwd;
    private View evvenia_gup_id_view_rg_line;
    private TextView evvenia_gup_id_tv_mobile;

    /**
     * Kept in a field so the dialog's own onInput callback can dismiss it once four digits arrive.
     */
    private GAGupInputDialog gaGupInputDialog;

    /**
     * Stays -1 only when there are no extras; with extras but no key, getInt yields 0. Only 2
     * changes behaviour, by hiding the password link.
     */
    private int loginType = -1;

    private String mobileAccount;
    private String nationCode;
    /**
     * The back button opens AccountSwitchActivity only when this extra equals the
     * GIANT_INTENTKEY_401 key string itself.
     */
    private String statue401;
    private TextView evvenia_gup_id_tv_no_msmcode, evvenia_gup_id_resend_smscode;//无短信验证码帮助问题 重发验证码
    private boolean isRegister;
    /**
     * Last code captured by smsLogin; permissionGranted reads it, so it must be set before
     * checkLoginPermission runs.
     */
    private String mSmsCode;

    /**
     * Hides the soft keyboard using the decor view's window token; peekDecorView returns null
     * before the window has a decor, and then nothing is done.
     */
    private void keyBoardCancle() {
        View view = this.getWindow().peekDecorView();
        if (view != null) {//得到InputMethodManager的实例
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);//强制隐藏键盘
            }
        }
    }

    @NonNull
    @Override
    public LoginRegisterPresenter createPresenter() {
        return new LoginRegisterPresenter();
    }

    /**
     * With no account a toast is shown and no request is made; otherwise the result comes back
     * through onSuccess or one of the onFailure overloads.
     */
    private void sendCaptcha() {
        if (TextUtils.isEmpty(mobileAccount)) {
            showToast(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_mobile_account_get_fail")));
            return;
        }
        getPresenter().getVerifierCode(mobileAccount, GiantConsts.SmsType.GIANT_SMS_REGISTER, nationCode);
    }


    /**
     * Sets visibility on views found in initView, so those fields must already be assigned.
     */
    @Override
    protected void initData() {
        String title = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mobileAccount = extras.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT);
            isRegister = extras.getBoolean(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_ISREGISTER);
            nationCode = extras.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE);
            loginType = extras.getInt(GiantConsts.IntentKey.GIANT_INTENTKEY_LOGIN_TYPE);
            statue401 = extras.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_401);
            if(loginType == 2){
                evvenia_gup_id_tv_exchange_pwd.setVisibility(View.GONE);
                evvenia_gup_id_view_rg_line.setVisibility(View.GONE);
            }else {
                evvenia_gup_id_tv_exchange_pwd.setVisibility(View.VISIBLE);
                evvenia_gup_id_view_rg_line.setVisibility(View.VISIBLE);
            }
            // Without extras the title stays null and the failure toast is shown instead.
            title = getString(ResourceUtil.getStringId(this, "evvenia_gup_string_input_sms_title"));
            evvenia_gup_id_tv_mobile.setText(mobileAccount);
        } else {
            showToast(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_mobile_get_fail")));
        }
        GupTitleViewUtils.setViewTitle(this, title, true, new GupTitleViewUtils.GupButtonBack() {
            @Override
            public void backSuccess() {
                ZTBuriedPoint.sdkBuriedPoint("11027","");
                // Sends the user to account switching before closing only for the 401 entry path;
                // otherwise back just finishes.
                if(!TextUtils.isEmpty(statue401) && GiantConsts.IntentKey.GIANT_INTENTKEY_401.equals(statue401)){
                    startActivity(new Intent(mContext, AccountSwitchActivity.class));
                }
                finish();
            }
        }, new GupTitleViewUtils.GupCloseCallBack() {
            @Override
            public void success() {
                ZTBuriedPoint.sdkBuriedPoint("11044","");
            }
        });

        // This check decides the final visibility and overrides the loginType-only choice above:
        // for example isRegister true with loginType 1 shows the link, while isRegister false
        // hides it whatever the type.
        if(!isRegister || loginType == 2){
            evvenia_gup_id_tv_exchange_pwd.setVisibility(View.GONE);
            evvenia_gup_id_view_rg_line.setVisibility(View.GONE);
        }else {
            evvenia_gup_id_tv_exchange_pwd.setVisibility(View.VISIBLE);
            evvenia_gup_id_view_rg_line.setVisibility(View.VISIBLE);
        }

        // Requests a code as soon as the screen opens; if the account is missing, sendCaptcha only
        // shows a toast.
        sendCaptcha();
    }


    @Override
    protected void initView() {
        ZTBuriedPoint.sdkBuriedPoint("10007", "");
        evvenia_gup_id_tv_mobile = (TextView) findCastViewById("evvenia_gup_id_tv_mobile");
        evvenia_gup_id_et_smscode = (GupSmsCodeView) findCastViewById("evvenia_gup_id_et_smscode");
        evvenia_gup_id_tv_exchange_pwd = (TextView) findCastViewById("evvenia_gup_id_tv_exchange_pwd");
        evvenia_gup_id_view_rg_line = (View) findCastViewById("evvenia_gup_id_view_rg_line");
        evvenia_gup_id_tv_exchange_pwd.setOnClickListener(this);

        evvenia_gup_id_tv_no_msmcode = (TextView) findCastViewById("evvenia_gup_id_tv_no_msmcode");
        evvenia_gup_id_resend_smscode = (TextView) findCastViewById("evvenia_gup_id_resend_smscode");
        evvenia_gup_id_tv_no_msmcode.setOnClickListener(this);
        evvenia_gup_id_resend_smscode.setOnClickListener(this);

        // The code view is tapped to type; input happens in a separate dialog rather than in the
        // view itself.
        evvenia_gup_id_et_smscode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //快速点击判断
                if(checkDoubleClick(v.getId()))return;

                // A fresh dialog is built on each tap and replaces the field, so the callbacks
                // always refer to the latest one.
                gaGupInputDialog = new GAGupInputDialog(GupMobileSmsActivity.this);
                gaGupInputDialog.setmInputDialogListener(new InputDialogListener() {
                    @Override
                    public void onConfirm(int type) {
                        // Confirm submits whatever code the view currently holds; smsLogin rejects
                        // lengths other than 4 or 6.
                        smsLogin();
                    }

                    @Override
                    public void onInput(EditText v, String input) {
                        // Mirrors each keystroke into the code view, because smsLogin reads the
                        // code from the view, not from the dialog.
                        evvenia_gup_id_et_smscode.setText(input);
                        //输入满4位时自动提交
                        if (!TextUtils.isEmpty(input) && input.length() == 4) {
                            // A failing dismiss is swallowed so that the login below still runs.
                            try {
                                if (gaGupInputDialog != null && gaGupInputDialog.isShowing()){
                                    gaGupInputDialog.dismiss();
                                }
                            } catch (Throwable throwable) {

                            }
                            smsLogin();//登录
                        }
                    }
                });
                // Opens prefilled with the current code, numeric-only, with 4 passed as the last
                // argument, the same length that triggers auto-submit in onInput.
                gaGupInputDialog.show(evvenia_gup_id_et_smscode.getPhoneCode() , ResourceUtil.getStringForResName(GupMobileSmsActivity.this, "evvenia_gup_string_hint_input_sms") , InputType.TYPE_CLASS_NUMBER , 4);
            }
        });
    }


    /**
     * Shows the server message mapped from the error code, then hides the keyboard.
     */
    @Override
    public void loginConvertFailure(int errorcode) {
        dismissDialog();
        showToast(ZTException.ServerFail(null , errorcode));
        restoreViewState();
    }

    @Override
    public void loginConvertSuccess() {
        dismissDialog();
    }

    /**
     * Matches clicks by ids looked up by resource name at runtime, after dropping rapid repeat
     * taps.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        //快速点击判断
        if(checkDoubleClick(id))return;

        if (id == ResourceUtil.getId(this, "evvenia_gup_id_tv_no_msmcode")){
            try {
                // Tracking is best-effort; any JSON or reporting error is ignored so the click
                // still proceeds.
                JSONObject params = new JSONObject();
                params.put("ga_mobile" , mobileAccount);
                ZTBuriedPoint.sdkBuriedPoint("11024" , params.toString());
            } catch (Throwable throwable) {

            }
            Log.d("EVVENIABaseActivity", "smscode _problem");
            if (TextUtils.isEmpty(mobileAccount)){
                showToast(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_mobile_account_get_fail")));
            }else {
                // Stays empty if the stored uid or the database lookup fails; the help page is
                // opened either way.
                String qAuthCode = "";
                try {
                    String uid = ZTSharedPrefs.getString(this, GiantConsts.UserInfo.GIANT_USER_UID);
                    qAuthCode = DBManager.getInstance(this).queryAuthCode(uid);
                } catch (Exception e) {
                    e.printStackTrace();
                    GLog.e("gotoWebviewAc异常 : " + e.toString());
                }
                GiantUtil.gotoWebviewAc(mContext, "", 6, qAuthCode, GiantInvocation.UI,mobileAccount);
            }
        } else if (id == ResourceUtil.getId(this, "evvenia_gup_id_resend_smscode")){
            try {
                JSONObject params = new JSONObject();
                params.put("ga_mobile" , mobileAccount);
                ZTBuriedPoint.sdkBuriedPoint("11025" , params.toString());
            } catch (Throwable throwable) {

            }
            // Resending goes through the same path as the first request, including the
            // empty-account toast.
            sendCaptcha();
        }else if (id == ResourceUtil.getId(this, "evvenia_gup_id_tv_exchange_pwd")) {
            try {
                JSONObject params = new JSONObject();
                params.put("ga_mobile" , mobileAccount);
                ZTBuriedPoint.sdkBuriedPoint("11023" , params.toString());
            } catch (Throwable throwable) {

            }
            // Opens password login for the same account and nation code, with the register flag
            // false; this screen is not finished, so back returns here.
            Intent intent = new Intent(this, GupMobilePasswordActivity.class);
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, mobileAccount);
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_ISREGISTER , false);
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE , nationCode);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard once more as the screen is torn down.
        restoreViewState();
    }

    @Override
    public void onFailure(int code, String errorMessage) {
        // The shared handler shows the error; the code is cleared so the user types it again.
        onCommonFailure(code , errorMessage);
        if (null != evvenia_gup_id_et_smscode)
            evvenia_gup_id_et_smscode.clearEditor();
    }

    @Override
    public void onFailure(int code, String errorMessage, JSONObject data) {
        onCommonFailure(code , errorMessage);
        if (null != evvenia_gup_id_et_smscode)
            evvenia_gup_id_et_smscode.clearEditor();
        try {
            // A 403 with lock_time means sending is blocked: the resend text turns grey and counts
            // down, and when the timer ends it shows the resend label in blue again. A null data
            // throws inside the try and is ignored.
            if (403 == code && data.has("lock_time")){
                int lock_time = data.optInt("lock_time");
                evvenia_gup_id_resend_smscode.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext , "evvenia_gup_color_font_content_c5")));
                sendCaptchaSucc(lock_time, evvenia_gup_id_resend_smscode, new GiantCountTimer.TimeOverNotify() {
                    @Override
                    public void notify(long time) {
                        evvenia_gup_id_resend_smscode.setText(ResourceUtil.getStringId(mContext , "evvenia_gup_string_sms_resend"));
                        evvenia_gup_id_resend_smscode.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext , "evvenia_gup_color_font_content_blue_f3")));
                    }
                });
            }
        } catch (Throwable throwable) {

        }
    }

    @Override
    public void onNetError(Throwable t) {
        onCommonNetError(t);
    }


    @Override
    public void onRegisterSuccess(JSONObject data, String message) {
        // An empty JSON object still prints as braces, so this return only applies when toString
        // gives an empty string.
        if(TextUtils.isEmpty(data.toString())){ return; }
        // An account without a password comes with a key ("stk") for setting one: that screen finishes the login
        if (data.optJSONObject("account") != null && !TextUtils.isEmpty(data.optJSONObject("account").optString("stk"))) {
            Intent intent = new Intent(this, GupSettingPasswordActivity.class);
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_JSON, data.toString());
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_AUTH, message);
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, mobileAccount);
            startActivity(intent);
            return;
        }

        // Otherwise the login completes here, and the keyboard is hidden afterwards.
        GiantUtil.loginSuccessData(GiantInvocation.UI ,this, data, message);
        keyBoardCancle();//登录成功后关闭软键盘
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            JSONObject params = new JSONObject();
            params.put("p_status" , "1");
            // Reports the screen on every resume; the same event id is also sent once without
            // parameters in initView.
            ZTBuriedPoint.sdkBuriedPoint("10007" ,params.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(JSONObject data, String message) {
        // Defaults to 0 when data is null or has no lock_time, and that value is passed to the
        // countdown unchanged.
        long timeleft = 0;
        if (null != data){
            if (data.has("lock_time")){
                timeleft = data.optLong("lock_time");
            }
        }
        // Greys the resend text while counting down; the callback restores the resend label and
        // blue colour when the timer ends.
        evvenia_gup_id_resend_smscode.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext , "evvenia_gup_color_font_content_c5")));
        sendCaptchaSucc(timeleft, evvenia_gup_id_resend_smscode, new GiantCountTimer.TimeOverNotify() {
            @Override
            public void notify(long time) {
                evvenia_gup_id_resend_smscode.setText(ResourceUtil.getStringId(mContext , "evvenia_gup_string_sms_resend"));
                evvenia_gup_id_resend_smscode.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext , "evvenia_gup_color_font_content_blue_f3")));
            }
        });
        // Closes the progress dialog before telling the user the code was sent.
        dismissDialog();
        showToast(getString(ResourceUtil.getStringId(this, "evvenia_gup_verifi_code_send")));
    }


    @Override
    protected void permissionGranted() {
        // Repeats the account check because this may run later than smsLogin, with mSmsCode as the
        // only hand-off.
        if (TextUtils.isEmpty(mobileAccount)){
            showToast(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_mobile_account_get_fail")));
            return;
        }
        String smsCode = mSmsCode;
        if (TextUtils.isEmpty(smsCode)){
            ZTGiantCommonUtils.ZTToast.showShort(this , getString(ResourceUtil.getStringId(this, "evvenia_gup_toast_sms_empty")));
            return;
        }else {
            // The fourth argument is always null from this screen.
            getPresenter().mobileRegister(mobileAccount , smsCode ,nationCode, null);
        }
    }
    @Override
    protected int setLayout() {
        return ResourceUtil.getLayoutId(this, "evvenia_gup_layout_input_sms_code");
    }

    /**
     * Shared clean-up for failures and destroy, which at present only hides the keyboard.
     */
    private void restoreViewState() {
        keyBoardCancle();//关闭软键盘
    }

    /**
     * 手机账号登录
     */
    protected void smsLogin(){
        // Reads the code from the view, which the dialog's onInput keeps in sync.
        mSmsCode = evvenia_gup_id_et_smscode.getPhoneCode();
        GiantSDKLog.getInstance().d("mSmsCode = " + mSmsCode);

        // A code of 4 or 6 characters proceeds; any other length, including empty, returns without
        // feedback.
        if (!TextUtils.isEmpty(mSmsCode) && 6 == mSmsCode.length() || 4 == mSmsCode.length()) {
            try {
                JSONObject params = new JSONObject();
                params.put("ga_mobile" , mobileAccount);
                params.put("ga_captcha" , mSmsCode);
                ZTBuriedPoint.sdkBuriedPoint("11026" , params.toString());
            } catch (Throwable e) {

            }

            // The actual register/login request is sent by permissionGranted using the mSmsCode
            // stored above.
            checkLoginPermission();
        }
    }
}
