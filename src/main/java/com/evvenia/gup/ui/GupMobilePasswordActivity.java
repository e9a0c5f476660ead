/*
 * Runs the password step of a mobile login, for an account and nation code handed over in the
 * intent extras. initView binds the views and click handlers, and initData then writes the account
 * into a TextView that initView binds, so initData needs initView to have run first. Password text
 * is typed into a GAGupInputDialog and copied into the EditText. The dialog's confirm actions are
 * replayed as clicks on the eye toggle or the login button, so every action passes through
 * onClick. Login goes through the presenter, and the presenter reports back through the view
 * callbacks at the end of the class.
 */
package com.evvenia.gup.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.mvpView.LoginRegisterView;
import com.evvenia.gup.presenter.LoginRegisterPresenter;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.utils.GLog;
import com.evvenia.gup.view.GupTitleViewUtils;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.view.GAGupInputDialog;
import com.quadania.mobileappsdk.sdk.view.InputDialogListener;

import org.json.JSONObject;

/**
 * 密码输入界面
 */
public class GupMobilePasswordActivity extends IndexCommonActivity<LoginRegisterView, LoginRegisterPresenter>
        implements View.OnClickListener,
        LoginRegisterView,
        LoginConvertView {

    /**
     * 上一个页面传递过来...
     */
    private String mobileAccount;
    /**
     * Passed unchanged to passportLogin, and stays null when the activity starts without extras.
     */
    private String nationCode;

    /**
     * Only the value 0 sends a login request, and nothing in this class changes it.
     */
    private int loginType = 0;
    private TextView evvenia_gup_id_tv_mobile_num;
    private EditText evvenia_gup_id_et_login_password;
    private TextView evvenia_gup_id_tv_exchange_smscode;
    private TextView evvenia_gup_id_tv_forget_passwd;
    private View evvenia_gup_id_fram_login;
    private LinearLayout evvenia_gup_id_ac_eyes_lay;
    private ImageView evvenia_gup_id_ac_eyes_iv;
    /**
     * Changed only by the eye-toggle branch of onClick, and its negation is passed to the input
     * dialog's show call.
     */
    private boolean eyeOpen = false;//true 明文显示密码   false  隐藏密码

    @NonNull
    @Override
    public LoginRegisterPresenter createPresenter() {
        return new LoginRegisterPresenter();
    }

    @Override
    protected int setLayout() {
        // The layout is looked up by resource name at runtime through ResourceUtil.
        return ResourceUtil.getLayoutId(this, "evvenia_gup_layout_input_password_code");
    }

    @Override
    protected void initData() {
        //拿到上一个页面传递过来的手机号
        final Bundle extras = getIntent().getExtras();
        // Without extras a toast is shown and mobileAccount stays null, so the label gets null,
        // and both login and forgot-password later stop at their empty-account checks.
        if (extras != null) {

            mobileAccount = extras.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT);
            nationCode = extras.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE);
        } else {
            showToast(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_mobile_account_get_fail")));
        }
        evvenia_gup_id_tv_mobile_num.setText(mobileAccount);
    }

    @Override
    protected void initView() {

        //设置标题样式
        GupTitleViewUtils.setViewTitle(this, getString(ResourceUtil.getStringId(this, "evvenia_gup_string_password_login_title"))
                , true, new GupTitleViewUtils.GupButtonBack() {
                    @Override
                    public void backSuccess() {
                        // Back reports event 11030 and then closes the screen, while the close
                        // callback only reports event 11045 and leaves finishing to the title
                        // utility.
                        ZTBuriedPoint.sdkBuriedPoint("11030", "");
                        finish();
                    }
                }, new GupTitleViewUtils.GupCloseCallBack() {
                    @Override
                    public void success() {
                        ZTBuriedPoint.sdkBuriedPoint("11045", "");
                    }
                }

        );
        evvenia_gup_id_tv_exchange_smscode = (TextView) findCastViewById("evvenia_gup_id_tv_exchange_smscode");
        evvenia_gup_id_et_login_password = (EditText) findCastViewById("evvenia_gup_id_et_login_password");
        evvenia_gup_id_fram_login = (View) findCastViewById("evvenia_gup_id_fram_login");
        evvenia_gup_id_tv_mobile_num = (TextView) findCastViewById("evvenia_gup_id_tv_mobile_num");
        evvenia_gup_id_tv_forget_passwd = (TextView) findCastViewById("evvenia_gup_id_tv_forget_passwd");
        // The link is hidden, yet it is still underlined and gets a click listener below, so
        // showing it again is enough to make the forgot-password branch in onClick reachable.
        evvenia_gup_id_tv_forget_passwd.setVisibility(View.GONE);
        evvenia_gup_id_tv_forget_passwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        evvenia_gup_id_tv_forget_passwd.getPaint().setAntiAlias(true);

        evvenia_gup_id_ac_eyes_lay = (LinearLayout) findCastViewById("evvenia_gup_id_ac_eyes_lay");
        evvenia_gup_id_ac_eyes_iv = (ImageView) findCastViewById("evvenia_gup_id_ac_eyes_iv");

        evvenia_gup_id_ac_eyes_lay.setOnClickListener(this);
        evvenia_gup_id_fram_login.setOnClickListener(this);
        evvenia_gup_id_tv_exchange_smscode.setOnClickListener(this);
        evvenia_gup_id_tv_forget_passwd.setOnClickListener(this);


        // Tapping the password field opens the SDK input dialog, and its input is copied back into
        // this EditText.
        evvenia_gup_id_et_login_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same double-click guard as onClick, keyed by this field's own id.
                if (checkDoubleClick(v.getId())) {
                    return;
                }
                GAGupInputDialog mGAGupInputDialog = new GAGupInputDialog(GupMobilePasswordActivity.this);
                mGAGupInputDialog.setmInputDialogListener(new InputDialogListener() {
                    @Override
                    public void onConfirm(int state) {
                        // States 2 and 3 toggle password visibility, and every other state
                        // submits. Both go through performClick, so they pass onClick's
                        // double-click check for the target view.
                        switch (state) {
                            case 2:
                            case 3:
                                evvenia_gup_id_ac_eyes_lay.performClick();
                                break;
                            default:
                                evvenia_gup_id_fram_login.performClick();
                                break;
                        }
                    }

                    @Override
                    public void onInput(EditText editText, String text) {
                        //同步输入内容到密码框
                        evvenia_gup_id_et_login_password.setText(text);
                    }
                });
                // The empty second argument and the inverted eyeOpen flag are handed to the
                // dialog, so the dialog gets the field's current visibility setting.
                mGAGupInputDialog.show(evvenia_gup_id_et_login_password, "", !eyeOpen);
                mGAGupInputDialog.setKeyListener();

            }
        });

        ZTBuriedPoint.sdkBuriedPoint("10008", "");
    }

    /**
     * 输入法完成键触发登录
     */
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                loginAccountSwitch();
            }
            return false;
        }
    };

    private void loginAccountSwitch() {
        loginAccount();
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Repeated taps are dropped before any branch runs. The branches below are separate ifs,
        // but each compares against a different view id.
        if (checkDoubleClick(viewId)) {
            return;
        }
        if (viewId == ResourceUtil.getId(this, "evvenia_gup_id_tv_exchange_smscode")) {
            // 切换登陆方式
            ZTBuriedPoint.sdkBuriedPoint("11032", "");
            // Switching login method just closes this screen and does nothing else.
            finish();

        }
        if (viewId == ResourceUtil.getId(this, "evvenia_gup_id_ac_eyes_lay")) {
            ZTBuriedPoint.sdkBuriedPoint("11033", "");
            // Example: with eyeOpen false, a tap sets HideReturnsTransformationMethod so the text
            // shows in plain form, switches the icon to the "nor" drawable and sets eyeOpen to
            // true, and a second tap reverses all three.
            if (eyeOpen) {
                evvenia_gup_id_et_login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                evvenia_gup_id_ac_eyes_iv.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_eye_sel"));
                eyeOpen = false;
            } else {
                evvenia_gup_id_et_login_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                evvenia_gup_id_ac_eyes_iv.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_eye_nor"));
                eyeOpen = true;
            }

            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text, or at 0 when the field is empty.
            evvenia_gup_id_et_login_password.setSelection(TextUtils.isEmpty(evvenia_gup_id_et_login_password.getText()) ? 0 : evvenia_gup_id_et_login_password.length());
        }
        //登陆
        if (viewId == evvenia_gup_id_fram_login.getId()) {
            loginAccountSwitch();
        }
        //忘记密码
        if (viewId == evvenia_gup_id_tv_forget_passwd.getId()) {
            if (TextUtils.isEmpty(mobileAccount)) {
                showToast(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_mobile_account_get_fail")));
                return;
            }
            // If reading the uid or querying the database fails, the error is logged and authCode
            // stays empty, but the web view still opens.
            String authCode = "";
            try {
                String uuid = ZTSharedPrefs.getString(this, GiantConsts.UserInfo.GIANT_USER_UID);
                authCode = DBManager.getInstance(this).queryAuthCode(uuid);
            } catch (Exception e) {
                e.printStackTrace();
                GLog.e("gotoWebviewAc异常 : " + e.toString());
            }
            // The account, mode 1 and the auth code are passed to the web flow, with UI as the
            // invocation source.
            GiantUtil.gotoWebviewAc(mContext, mobileAccount, 1, authCode, GiantInvocation.UI);
        }
    }


    /**
     * 登录
     */
    private void loginAccount() {
        // Any failure while building or sending the analytics event is swallowed, so reporting can
        // never block the login attempt.
        try {
            JSONObject jo = new JSONObject();
            jo.put("ga_mobile", mobileAccount);
            ZTBuriedPoint.sdkBuriedPoint("11031", jo.toString());
        } catch (Throwable throwable) {
            /* do nothing */
        }

        //点击登陆：
        if (TextUtils.isEmpty(mobileAccount)) {
            showToast(getResources().getString(ResourceUtil.getStringId(GupMobilePasswordActivity.this, "evvenia_gup_mobile_account_get_fail")));
            return;
        }
        if (loginType == 0) {
            // The password is trimmed, so leading and trailing spaces are never sent.
            String password = evvenia_gup_id_et_login_password.getText().toString().trim();
            // The progress dialog shown here is dismissed in this class only by
            // loginConvertFailure and loginConvertSuccess, and the other callbacks hand off to
            // base-class helpers.
            showDialog();
            getPresenter().passportLogin(mobileAccount, password, null, null, nationCode, null);
        }
    }


    @Override
    public void loginConvertFailure(int errorCode) {
        dismissDialog();
        // The error code is turned into display text by ZTException.ServerFail, with null as its
        // first argument.
        showToast(ZTException.ServerFail(null, errorCode));
    }

    @Override
    public void loginConvertSuccess() {
        dismissDialog();
    }

    /**
     * The extra data object is dropped, so both onFailure overloads end in the same base-class
     * handling.
     */
    @Override
    public void onFailure(int errorCode, String errorMsg, JSONObject data) {
        onCommonFailure(errorCode, errorMsg);
    }

    @Override
    public void onFailure(int errcode, String errmsg) {
        onCommonFailure(errcode, errmsg);
    }

    @Override
    public void onNetError(Throwable e) {
        onCommonNetError(e);
    }


    @Override
    public void onSuccess(JSONObject response, String message) {
        /* do nothing */
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("p_status", "1");
            // Every resume reports event 10008 with p_status "1", while initView reports the same
            // event with an empty payload.
            ZTBuriedPoint.sdkBuriedPoint("10008", jsonObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRegisterSuccess(JSONObject data, String codeMsg) {
        // The response JSON and message are passed to GiantUtil.loginSuccessData, which receives
        // the UI invocation source and this context.
        if (!TextUtils.isEmpty(data.toString())) {
            GiantUtil.loginSuccessData(GiantInvocation.UI, mContext, data, codeMsg);
        }
    }
}
