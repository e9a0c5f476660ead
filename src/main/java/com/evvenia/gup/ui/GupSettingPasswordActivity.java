/*
 * Asks a user, identified by account JSON, an auth code and a mobile number passed in the intent,
 * to set a password, and then completes the login. initView finds the views and sets listeners,
 * and initData reads the extras, taking stk and uid from the JSON's account object for the
 * presenter call. The confirm button checks that the password is non-empty and at least 8
 * characters before calling settingPwd, and settingPwdSuccess then hands the passed user JSON and
 * the returned authCode to GiantUtil.loginSuccessData. Cancel and close complete the login with
 * the passed JSON and the original auth without setting a password; cancel finishes this screen,
 * while close clears activities through ZTBaseApplication.
 */
package com.evvenia.gup.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpView.SettingPasswordView;
import com.evvenia.gup.presenter.SettingPasswordPresenter;
import com.evvenia.gup.widget.CleanEditText;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * classes : com.evvenia.gup.ui.GupSettingPasswordActivity
 * describe: 设置密码
 */
public class GupSettingPasswordActivity extends IndexCommonActivity<SettingPasswordView, SettingPasswordPresenter> implements View.OnClickListener, SettingPasswordView {

    private Button evvenia_gup_id_button_cancel;//取消按钮
    private View evvenia_gup_id_frame_ok;//确认按钮
    private ImageView evvenia_gup_id_ac_eyes_iv, evvenia_gup_id_close_windows;//密码可见 / 关闭
    private LinearLayout evvenia_gup_id_ac_eyes_lay;//密码可见
    private TextView evvenia_gup_id_tv_mobile_hint;//手机号码提示

    private CleanEditText evvenia_gup_id_et_login_password;//密码输入框

    /**
     * Mobile number from the intent, shown in the hint and sent with the cancel and confirm
     * events.
     */
    private String mobileAccount;
    /**
     * Whether the password is shown as plain text; it starts hidden and flips on each tap of the
     * eye area.
     */
    private boolean eyeOpen = false;

    /**
     * Token
     */
    private String stk = null;
    /**
     * 用户id
     */
    private String uid = null;
    /**
     * 传入的用户json数据
     */
    private String userStrJson;
    /**
     * Parsed form of userStrJson; it stays null without extras or when parsing fails, and then
     * cancel, close and a successful save skip loginSuccessData.
     */
    private JSONObject userJSObejct;
    /**
     * Auth code from the intent, sent to settingPwd and used when cancel or close completes the
     * login.
     */
    private String auth;


    @NonNull
    @Override
    public SettingPasswordPresenter createPresenter() {
        return new SettingPasswordPresenter();
    }

    @Override
    protected void initData() {
        ((TextView) findCastViewById("evvenia_gup_id_title_back")).setText(ResourceUtil.getStringId(this, "evvenia_gup_string_set_password_title"));
        ((ImageView) findCastViewById("evvenia_gup_id_image_back")).setVisibility(View.INVISIBLE);

        // With extras present, JSON that cannot be parsed only prints the error, so stk and uid
        // stay null and are sent to settingPwd as null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userStrJson = extras.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_JSON);
            auth = extras.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_AUTH);
            mobileAccount = extras.getString(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT);

            if (userStrJson != null && !TextUtils.isEmpty(userStrJson)) {
                try {
                    userJSObejct = new JSONObject(userStrJson);
                    Gson gson = new Gson();
                    // JSON without an account key throws JSONException here, which the catch below
                    // prints.
                    AccountBean bean = gson.fromJson(userJSObejct.get("account").toString(), AccountBean.class);
                    stk = bean.stk;
                    uid = bean.uid;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The hint joins the prompt string, the mobile number and the set-password string;
            // evvenia_gup_id_tv_mobile_hint must have been found by initView before this runs.
            evvenia_gup_id_tv_mobile_hint.setText(getString(ResourceUtil.getStringId(this, "evvenia_gup_string_please_for_account")) + mobileAccount + getString(ResourceUtil.getStringId(this, "evvenia_gup_string_set_password")));
        } else {
            // Without extras, the hint and a toast report that the account could not be read, and
            // the screen stays open.
            evvenia_gup_id_tv_mobile_hint.setText(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_mobile_account_get_fail")));
            showToast(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_mobile_account_get_fail")));
        }

    }

    @Override
    protected void initView() {
        evvenia_gup_id_et_login_password = findCastViewById("evvenia_gup_id_et_login_password");
        evvenia_gup_id_et_login_password.setHint(getString(ResourceUtil.getStringId(this, "evvenia_gup_string_hint_input_mobile_setting_password")));
        evvenia_gup_id_button_cancel = findCastViewById("evvenia_gup_id_button_cancel");
        evvenia_gup_id_frame_ok = findCastViewById("evvenia_gup_id_frame_ok");
        evvenia_gup_id_tv_mobile_hint = findCastViewById("evvenia_gup_id_tv_mobile_hint");
        evvenia_gup_id_ac_eyes_lay = findCastViewById("evvenia_gup_id_ac_eyes_lay");
        evvenia_gup_id_ac_eyes_iv = findCastViewById("evvenia_gup_id_ac_eyes_iv");//密码是否可见切换按钮
        evvenia_gup_id_close_windows = findCastViewById("evvenia_gup_id_close_windows");//关闭
        // Listeners go on the eye area, the input, cancel, confirm and close, and onClick routes
        // each tap by resource id.
        evvenia_gup_id_ac_eyes_lay.setOnClickListener(this);
        evvenia_gup_id_et_login_password.setOnClickListener(this);
        evvenia_gup_id_button_cancel.setOnClickListener(this);
        evvenia_gup_id_frame_ok.setOnClickListener(this);
        evvenia_gup_id_close_windows.setOnClickListener(this);
        ZTBuriedPoint.sdkBuriedPoint("10010", "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch below is a separate if, but the ids differ, so a tap runs at most one of
        // them.
        if (checkDoubleClick(id)) {
            return;
        }
        if (id == ResourceUtil.getId(this, "evvenia_gup_id_button_cancel")) {//取消
            {
                //设置游戏密码取消点击
                try {
                    JSONObject canclegaMobile = new JSONObject();
                    canclegaMobile.put("ga_mobile", mobileAccount);
                    ZTBuriedPoint.sdkBuriedPoint("11035", canclegaMobile.toString());
                } catch (Throwable e) {
                }
            }
            // Cancel completes the login with the passed JSON and the original auth, leaving the
            // password unset, and then finishes.
            if (userJSObejct != null && !TextUtils.isEmpty(userJSObejct.toString())) {
                GiantUtil.loginSuccessData(GiantInvocation.UI, mContext, userJSObejct, auth);
            }
            finish();

        }
        if (id == ResourceUtil.getId(this, "evvenia_gup_id_ac_eyes_lay")) {//密码可见切换
            {
                //密码是否展现点击
                ZTBuriedPoint.sdkBuriedPoint("11037", "");
            }
            //密码是否可见
            if (eyeOpen) {
                // Hiding restores masking with the eye_sel image; showing switches to
                // HideReturnsTransformationMethod with eye_nor.
                evvenia_gup_id_et_login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                evvenia_gup_id_ac_eyes_iv.setImageResource(ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_eye_sel"));
                eyeOpen = false;
            } else {
                evvenia_gup_id_et_login_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                evvenia_gup_id_ac_eyes_iv.setImageResource(ResourceUtil.getDrawableId(mContext, "evvenia_gup_image_eye_nor"));
                eyeOpen = true;
            }
            // Keeps the cursor at the end of the text after the switch, or at 0 when the field is
            // empty.
            evvenia_gup_id_et_login_password.setSelection(!TextUtils.isEmpty(evvenia_gup_id_et_login_password.getText()) ? evvenia_gup_id_et_login_password.length() : 0);

        }

        if (id == ResourceUtil.getId(this, "evvenia_gup_id_frame_ok")) {//设置密码
            {
                //设置游戏密码确认点击
                try {
                    JSONObject passwordGaMobile = new JSONObject();
                    passwordGaMobile.put("ga_mobile", mobileAccount);
                    ZTBuriedPoint.sdkBuriedPoint("11036", passwordGaMobile.toString());
                } catch (Throwable e) {
                }
            }

            // Empty input and input under 8 characters each show a toast and stop before the
            // dialog opens; 7 characters stops, 8 goes on.
            String strPwd = evvenia_gup_id_et_login_password.getText().toString();
            if (TextUtils.isEmpty(strPwd)) {
                showToast(getString(ResourceUtil.getStringId(this, "evvenia_gup_toast_input_password_empty")));
                return;
            }

            if (strPwd.length() < 8) {
                showToast(getString(ResourceUtil.getStringId(this, "evvenia_gup_toast_account_error")));
                return;
            }

            //设置了密码
            showDialog();
            //设置密码
            getPresenter().settingPwd(uid, auth, stk, strPwd);
        }

        if (id == ResourceUtil.getId(this, "evvenia_gup_id_close_windows")) {//关闭
            /**
             * 关闭按钮
             */
            ZTBuriedPoint.sdkBuriedPoint("11046", "");

            // Close also completes the login with the passed data when present, then asks
            // ZTBaseApplication to clear activities instead of calling finish.
            if (userJSObejct != null && !TextUtils.isEmpty(userJSObejct.toString())) {
                GiantUtil.loginSuccessData(GiantInvocation.UI, mContext, userJSObejct, auth);
            }

            if (ZTBaseApplication.getInstance() != null) {
                ZTBaseApplication.getInstance().clearActivity();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            JSONObject josnStatus = new JSONObject();
            josnStatus.put("p_status", "1");
            // Sends event 10010 with p_status 1 on each resume; initView sends it once with an
            // empty payload.
            ZTBuriedPoint.sdkBuriedPoint("10010", josnStatus.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int setLayout() {
        return ResourceUtil.getLayoutId(this, "evvenia_gup_layout_setting_password");
    }


    @Override
    public void settingPwdSuccess(JSONObject data, String authCode) {
        dismissDialog();
        // On success the login completes with the user JSON from the intent and the authCode from
        // this callback, not the original auth; without that JSON only the dialog closes.
        if (userJSObejct != null && !TextUtils.isEmpty(userJSObejct.toString())) {
            GiantUtil.loginSuccessData(GiantInvocation.UI, mContext, userJSObejct, authCode);
        }
    }

    @Override
    public void settingPwdFailure(int code, String msg) {
        // Failures close the dialog and use the shared handlers, and the screen stays open so the
        // user can retry.
        dismissDialog();
        onCommonFailure(code, msg);
    }

    @Override
    public void settingPwdError(Throwable throwable) {
        dismissDialog();
        onCommonNetError(throwable);
    }
}
