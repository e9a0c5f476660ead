/*
 * Drives the account-and-password login screen and its visitor-login shortcut. initView binds the
 * views by resource name and attaches listeners, and initData then fills the account field from
 * intent extras and sets up the title bar and which controls are visible. A login tap validates
 * both fields, shows the progress dialog and asks the presenter to log in; the presenter answers
 * through the view callbacks below. When a captcha is requested, those callbacks open a captcha
 * dialog that resubmits the same request with the captcha code and id. Tapping either text field
 * opens an input dialog that writes its text back into that field, and eyeOpen is shared by the
 * visibility toggle and the password dialog.
 */
package com.evvenia.gup.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.mvpView.LoginPassportView;
import com.evvenia.gup.presenter.LoginPassportPresenter;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.utils.GLog;
import com.evvenia.gup.view.GiantCaptchaDialog;
import com.evvenia.gup.view.GupTitleViewUtils;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.view.GAGupInputDialog;
import com.quadania.mobileappsdk.sdk.view.InputDialogListener;
import com.quadania.mobileappsdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <dl>
 * <dt><font color="#658ceb">通行证（账号）登录入口</font></dt>
 * </dl>
 */
public class LoginPassportActivity extends IndexCommonActivity<LoginPassportView, LoginPassportPresenter>
        implements View.OnClickListener, LoginPassportView, LoginConvertView {

    private EditText evvenia_gup_et_passport;// 用户名
    private ImageView evvenia_gup_iv_password;// 密码输入框标题
    private EditText evvenia_gup_et_input_password;// 密码输入框
    private Button evvenia_gup_tv_login;// 登录
    private Button evvenia_gup_id_btn_login_vistors;// 快速登陆
    private TextView evvenia_gup_tv_forget_password;// 忘记密码
    private TextView evvenia_gup_tv_login_title;// 登录标题
    private LinearLayout evvenia_gup_et_input_password_eye;// 眼睛按钮
    private ImageView evvenia_gup_ac_eyes_iv;//眼睛内部小图标
    /**
     * Compared against the 401 intent-key constant; on a match, the back button opens
     * AccountSwitchActivity before finishing.
     */
    private String statue401;
    /**
     * Prefilled from the extras in initData; passportLogin declares a local of the same name and
     * never reads this field.
     */
    private String account;
    private String nationCode;
    /**
     * True while the password is shown as plain text; only setPasswordMethod changes it.
     */
    private boolean eyeOpen = false;
    /**
     * Static, so one timestamp is shared by every instance and every input field that calls
     * inputIsFastDoubleClick.
     */
    private static long lastInputClickTime = 0;// 记录输入框的点击时间

    /**
     * 判断输入框是否被快速重复点击
     */
    public static boolean inputIsFastDoubleClick() {
        // Example: if the last accepted tap was at 1000 ms and this one is at 1500, the gap of 500
        // is under 800, so it returns true without updating the timestamp, and the window keeps
        // counting from the last accepted tap. A gap of zero or less counts as a fresh tap.
        long clickTime = System.currentTimeMillis();
        long timeD = clickTime - lastInputClickTime;
        if (0 < timeD && timeD < 800) {
            GLog.d("主人，慢点儿敲......1");
            return true;
        }
        lastInputClickTime = clickTime;
        return false;
    }

    /**
     * Both fields are trimmed before checking, and an empty account is reported before an empty
     * password. Only when both are filled does it show the progress dialog and call the presenter
     * with null captcha code, captcha id and two further nulls. The result arrives later through
     * onSuccess, onVerificationImage, onFailure or onNetError.
     */
    private void passportLogin() {
        String account = evvenia_gup_et_passport.getText().toString().trim();
        String password = evvenia_gup_et_input_password.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ZTGiantCommonUtils.ZTToast.showShort(this, getString(ResourceUtil.getStringId(this, "evvenia_gup_toast_input_account_empty")));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ZTGiantCommonUtils.ZTToast.showShort(this, getString(ResourceUtil.getStringId(this, "evvenia_gup_toast_input_password_empty")));
            return;
        }
        // The dialog is shown before the request so that the failure, captcha and network-error
        // callbacks have a dialog to dismiss.
        showDialog();
        getPresenter().passportLogin(account, password, null, null, null, null);
    }

    @Override
    protected int setLayout() {
        // The layout is looked up by name at runtime, so a resource with this name must exist in
        // the packaged app.
        return ResourceUtil.getLayoutId(this, "evvenia_gup_layout_login_passport");
    }

    @Override
    @NonNull
    public LoginPassportPresenter createPresenter() {
        return new LoginPassportPresenter();
    }

    @Override
    protected void initData() {
        // Extras may be missing; account and statue401 then stay null, and the back button simply
        // finishes.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            account = bundle.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT);
            statue401 = bundle.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_401);
            nationCode = bundle.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE);
            if (!TextUtils.isEmpty(account)) {
                // The cursor is placed after the prefilled text, or at 0 if the field ended up
                // empty.
                evvenia_gup_et_passport.setText("" + account);
                evvenia_gup_et_passport.setSelection(TextUtils.isEmpty(evvenia_gup_et_passport.getText()) ? 0 : evvenia_gup_et_passport.length());
            }
        }
        // The back handler records event 11022 and finishes, opening the account switch screen
        // first only in the 401 case.
        GupTitleViewUtils.setViewTitle(this, getString(ResourceUtil.getStringId(this, "evvenia_gup_string_login_passport_title")), true, new GupTitleViewUtils.GupButtonBack() {
            @Override
            public void backSuccess() {
                ZTBuriedPoint.sdkBuriedPoint("11022", "");
                if (!TextUtils.isEmpty(statue401)) {
                    if (GiantConsts.IntentKey.GIANT_INTENTKEY_401.equals(statue401)) {
                        startActivity(new Intent(mContext, AccountSwitchActivity.class));
                    }
                }
                finish();
            }
        }, null);
        // Optional flag resource: if the lookup throws, the error is swallowed and the visitor
        // button stays visible. Only the exact string "true" hides it and gives the login button a
        // different background.
        try {
            String hiddenKey = getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_fastlogin_hidden"));
            if ("true".equals(hiddenKey)) {
                evvenia_gup_id_btn_login_vistors.setVisibility(View.GONE);
                evvenia_gup_tv_login.setBackgroundResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_login_selector"));
            }
        } catch (Throwable e) {
        }
        // When an authorization code is set, the forget-password link is made INVISIBLE, so it
        // still takes up its space in the layout.
        if (!TextUtils.isEmpty(GiantSdkApi.authorize_code)) {
            evvenia_gup_tv_forget_password.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initView() {
        evvenia_gup_et_passport = (EditText) findCastViewById("evvenia_gup_et_passport");
        evvenia_gup_iv_password = (ImageView) findCastViewById("evvenia_gup_iv_password");
        evvenia_gup_et_input_password = (EditText) findCastViewById("evvenia_gup_et_input_password");
        evvenia_gup_tv_login = (Button) findCastViewById("evvenia_gup_tv_login");
        evvenia_gup_id_btn_login_vistors = (Button) findCastViewById("evvenia_gup_id_btn_login_vistors");
        evvenia_gup_tv_forget_password = (TextView) findCastViewById("evvenia_gup_tv_forget_password");
        evvenia_gup_tv_login_title = (TextView) findCastViewById("evvenia_gup_tv_login_title");
        evvenia_gup_et_input_password_eye = (LinearLayout) findCastViewById("evvenia_gup_et_input_password_eye");
        evvenia_gup_ac_eyes_iv = (ImageView) findCastViewById("evvenia_gup_ac_eyes_iv");// 点击显示密码按钮
        evvenia_gup_et_input_password_eye.setOnClickListener(this);
        evvenia_gup_id_btn_login_vistors.setOnClickListener(this);
        evvenia_gup_tv_login.setOnClickListener(this);
        evvenia_gup_tv_forget_password.setOnClickListener(this);
        // agreePrivacy comes from the base class; it starts true here, and onClick blocks only the
        // login and visitor buttons while it is false.
        evvenia_gup_tv_login.setEnabled(true);
        agreePrivacy = true;
        // The account field is debounced and then opens an input dialog anchored to it with a
        // "next" button label. Each input replaces the field's text, and confirming moves straight
        // on to the password dialog.
        evvenia_gup_et_passport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputIsFastDoubleClick()) {
                    return;
                }
                //弹出通行证账号输入键盘
                GAGupInputDialog share=new GAGupInputDialog(LoginPassportActivity.this);
                share.setmInputDialogListener(new InputDialogListener() {
                    @Override
                    public void onInput(EditText editText, String inputContext) {
                        evvenia_gup_et_passport.setText(inputContext);
                    }

                    @Override
                    public void onConfirm(int confirmButtonType) {
                        onClickPw();
                    }
                });
                share.show(evvenia_gup_et_passport, ResourceUtil.getStringForResName(LoginPassportActivity.this,"evvenia_base_string_float_input_btn_next"));
                share.setKeyListener();
            }
        });
        // The password field shares the same debounce timestamp as the account field, so a tap
        // within 800 ms of an accepted tap on either field is ignored.
        evvenia_gup_et_input_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputIsFastDoubleClick()) {
                    return;
                }
                onClickPw();
            }
        });
        // The two codes are handed to the base-class privacy view; event 10005 is sent here once
        // with an empty payload, and onResume sends it again with p_status on every resume.
        initPrivateView("11052", "11051");
        ZTBuriedPoint.sdkBuriedPoint("10005", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The requestCode is ignored: any started screen returning 1 makes this screen pass 1 on
        // to its own caller and close. Any other result leaves it open.
        if (resultCode == 1) {
            setResult(resultCode);
            finish();// 直接把当前Activity关闭
        }
    }

    @Override
    public void onClick(View v) {
        // A per-id double-click check runs first, then the privacy gate, which applies only to the
        // login and visitor buttons; the forget-password link and the eye toggle pass through.
        int id = v.getId();
        if (checkDoubleClick(id)) {
            return;
        }
        if (!agreePrivacy) {
            if ((id == ResourceUtil.getId(this, "evvenia_gup_tv_login")) || (id == ResourceUtil.getId(this, "evvenia_gup_id_btn_login_vistors"))) {
                ToastUtils.showToast(this, ResourceUtil.getStringId(this, "evvenia_base_string_need_private_read"), Toast.LENGTH_SHORT);
                return;
            }
        }
        if (id == ResourceUtil.getId(this, "evvenia_gup_tv_login")) {
            try {
                // The tracking event carries the untrimmed account text, and any JSON error is
                // swallowed so that login still proceeds.
                JSONObject obj = new JSONObject();
                obj.put("ga_account", evvenia_gup_et_passport.getText().toString());
                ZTBuriedPoint.sdkBuriedPoint("11021", obj.toString());
            } catch (Throwable e) {
            }
            passportLogin();
        } else if (id == ResourceUtil.getId(this, "evvenia_gup_id_btn_login_vistors")) {
            ZTBuriedPoint.sdkBuriedPoint("11043", "");
            // Sends visitor event 11043, then passes "0" to the base-class router.
            router("0");
        } else if (id == ResourceUtil.getId(this, "evvenia_gup_tv_forget_password")) {
            ZTBuriedPoint.sdkBuriedPoint("11020", "");
            // authCode stays an empty string if reading the stored uid or querying the database
            // throws, and the web page is opened anyway with the trimmed account and that code.
            String authCode="";
            try {
                String uid = ZTSharedPrefs.getString(this, GiantConsts.UserInfo.GIANT_USER_UID);
                authCode = DBManager.getInstance(this).queryAuthCode(uid);
            }catch (Exception e){
                e.printStackTrace();
                GLog.e("gotoWebviewAc异常 : " + e.toString());
            }
            GiantUtil.gotoWebviewAc(this, evvenia_gup_et_passport.getText().toString().trim(), 1, authCode, GiantInvocation.UI);
        } else if (id == ResourceUtil.getId(this, "evvenia_gup_et_input_password_eye")) { // 点击显示密码按钮
            // The current state is passed in and setPasswordMethod flips it, so each tap
            // alternates between masked and plain.
            setPasswordMethod(eyeOpen);
        }
    }

    /**
     * 修改密码输入框的显示状态
     *
     * @param mIsShowPassword {@code true} 密码已显示; {@code false} 密码未显示.
     */
    private void setPasswordMethod(boolean mIsShowPassword) {
        // Shown state: mask the text with PasswordTransformationMethod and record eyeOpen false.
        // Hidden state: HideReturnsTransformationMethod displays the characters as typed, and
        // eyeOpen becomes true.
        if (mIsShowPassword ) {
            evvenia_gup_et_input_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            evvenia_gup_ac_eyes_iv.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_eye_sel"));
            eyeOpen = false;
        } else {
            evvenia_gup_et_input_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            evvenia_gup_ac_eyes_iv.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_eye_nor"));
            eyeOpen = true;
        }
    }

    /**
     * Opens the input dialog for the password field, passing !eyeOpen as the dialog's third
     * argument. Confirm types 2 and 3 click the eye toggle; any other type clicks the login
     * button. Both use performClick, so they go through onClick with its double-click check,
     * privacy gate and field validation.
     */
    public void onClickPw() {
        GAGupInputDialog share=new GAGupInputDialog(LoginPassportActivity.this);
        share.setmInputDialogListener(new InputDialogListener() {
            @Override
            public void onInput(EditText editText, String inputContext) {
                evvenia_gup_et_input_password.setText(inputContext);
            }

            @Override
            public void onConfirm(int confirmButtonType) {
                if (confirmButtonType == 2 || confirmButtonType == 3){
                    evvenia_gup_et_input_password_eye.performClick();
                }else {
                    evvenia_gup_tv_login.performClick();
                }
            }
        });
        share.show(evvenia_gup_et_input_password, "", !eyeOpen);
        share.setKeyListener();
    }

    @Override
    public void onSuccess(JSONObject response, String extend) {
        // A JSONObject renders as at least "{}", so this check passes for any non-null response.
        if (!TextUtils.isEmpty(response.toString())) {
            GiantUtil.loginSuccessData(GiantInvocation.UI, this, response, extend);
        }
    }

    @Override
    public void onVerificationImage(int errorCode, JSONObject message) {
        // The progress dialog is dismissed and any server "detail" text is shown as a toast. The
        // captcha dialog's callback re-reads both fields and resubmits with the captcha code and
        // id, so the server can ask for a captcha again on each attempt.
        dismissDialog();
        if (null != message && message.has("detail")) {
            try {
                showToast(ZTException.ServerFail(message.getString("detail"), errorCode));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        GiantCaptchaDialog captchaDialog = new GiantCaptchaDialog(this);
        captchaDialog.setmIGiantCaptchaBack(new GiantCaptchaDialog.IGiantCaptchaBack() {
            @Override
            public void onBack(String captchCode, String captchId) {
                String passport = evvenia_gup_et_passport.getText().toString().trim();
                String password = evvenia_gup_et_input_password.getText().toString().trim();
                showDialog();
                getPresenter().passportLogin(passport, password, captchCode, captchId, null, null);
            }
        });
        captchaDialog.show();
    }

    @Override
    public void onFailure(int errorCode, String message) {
        dismissDialog();
        // Code 412 is handed to onCheckSupport without a login-complete notice. Any other code
        // shows the message and reports completion with status 1 and an empty AccountBean.
        if (412 == errorCode) {
            onCheckSupport(errorCode, message);
            return;
        }
        showToast(message);
        GiantSdkApi.getInstance().onLoginComplete(GiantInvocation.UI, this, 1, new AccountBean());
    }

    @Override
    public void onNetError(Throwable e) {
        dismissDialog();
        showNetError(e);
    }

    @Override
    public void onGuestSuccess(JSONObject response, String extend) {
        // Gson parses the "account" member into an AccountBean, and its account value is stored
        // under the visitor key before the success handling runs. If "account" is absent, get
        // throws JSONException and both steps are skipped.
        if (!TextUtils.isEmpty(response.toString())) {
            try {
                ZTSharedPrefs.putPair(this, "giant_visitor_login_info",
                        new Gson().fromJson(response.get("account").toString(), AccountBean.class).getAccount());
                GiantUtil.loginSuccessData(GiantInvocation.UI, this, response, extend);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGuestVerificationImage(int errorCode, JSONObject message) {
        dismissDialog();
        if (null != message && message.has("detail")) {
            try {
                showToast(ZTException.ServerFail(message.getString("detail"), errorCode));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The guest captcha retry reads the visitor info back from shared prefs, so it reuses what
        // onGuestSuccess last stored.
        GiantCaptchaDialog captchaDialog = new GiantCaptchaDialog(this);
        captchaDialog.setmIGiantCaptchaBack(new GiantCaptchaDialog.IGiantCaptchaBack() {
            @Override
            public void onBack(String captchCode, String captchId) {
                showDialog();
                String visitorInfo = ZTSharedPrefs.getString(LoginPassportActivity.this, "giant_visitor_login_info");
                getPresenter().guestLogin(LoginPassportActivity.this, visitorInfo, captchCode, captchId);
            }
        });
        captchaDialog.show();
    }

    @Override
    public void onGuestFailure(int errorCode, String message) {
        // Guest failures and network errors go to the base-class common handlers, while passport
        // failures use the handlers above.
        onCommonFailure(errorCode, message);
    }

    @Override
    public void onGuestNetError(Throwable e) {
        onCommonNetError(e);
    }

    @Override
    public void loginConvertSuccess() {
        // Both convert callbacks close the progress dialog; the failure case also shows the server
        // text mapped from the error code alone.
        dismissDialog();// 登录完成后结束显示
    }

    @Override
    public void loginConvertFailure(int errorCode) {
        dismissDialog();
        String errorStr = ZTException.ServerFail(null, errorCode);
        showToast(errorStr);
    }

    @Override
    protected void permissionGranted() {
        // Starts a guest login with the stored visitor info and no captcha; the result returns
        // through the onGuest callbacks.
        showDialog();
        String visitorInfo = ZTSharedPrefs.getString(LoginPassportActivity.this, "giant_visitor_login_info");
        getPresenter().guestLogin(LoginPassportActivity.this, visitorInfo, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume records event 10005 with p_status "1"; any failure while building or
        // sending it is only printed.
        try {
            JSONObject obj = new JSONObject();
            obj.put("p_status", "1");
            ZTBuriedPoint.sdkBuriedPoint("10005", obj.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
