package com.evvenia.gup.ui;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.baseAc.EVVENIABaseActivity;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpView.AccountSwitchView;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.quadania.mobileappsdk.common.ZTException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * classes : com.evvenia.gup.ui.ProgressActivity
 * describe: 自动登录进度页
 * GiantSdkApi.doLogin starts it by name with the last used account (extra "AccountBean"). It has
 * no layout of its own: it shows the loading dialog while the account's saved auth code is
 * authorized again, then the login goes through loginAutoOrSwitchData and the channel conversion,
 * which sends message 1 to the game. When the auto login fails the user is taken to sign in
 * again (401 for passport and phone accounts) or to the account switch screen.
 */
public class ProgressActivity extends EVVENIABaseActivity<AccountSwitchView, AccountSwitchPresenter> implements AccountSwitchView, LoginConvertView {

    private static final String INTENT_KEY_ACCOUNT = "AccountBean";

    private AccountBean autoAccount;

    @NonNull
    @Override
    public AccountSwitchPresenter createPresenter() {
        return new AccountSwitchPresenter();
    }

    @Override
    protected int setLayout() {
        // A missing or unreadable extra leaves autoAccount null; initData then opens the account
        // switch screen.
        try {
            autoAccount = (AccountBean) getIntent().getSerializableExtra(INTENT_KEY_ACCOUNT);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // 0: no content view, only the loading dialog is shown.
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // Without a saved auth code there is nothing to log in with; the user chooses an account.
        if (autoAccount == null || TextUtils.isEmpty(autoAccount.getAuthCode())) {
            gotoAccountSwitch();
            return;
        }
        showDialog(false);
        // The result comes back through onAuthLoginSuccess or one of the onAuthLoginFailure
        // methods.
        getPresenter().autoLoginAuth(autoAccount.getAuthCode(), null, null);
    }

    @Override
    public void onAuthLoginSuccess(JSONObject data, String authCode) {
        if (!TextUtils.isEmpty(data.toString())) {
            // The loading dialog stays up; loginConvertSuccess or loginConvertFailure closes it.
            GiantUtil.loginAutoOrSwitchData(GiantInvocation.UI, this, data, authCode);
        }
    }

    @Override
    public void onAuthLoginFailure(int code, String msg) {
        onFailureMes(code, msg, null);
    }

    @Override
    public void onAuthLoginFailure(int code, String msg, JSONObject data) {
        try {
            // The phone number from the server response wins over the saved mobile.
            String phoneNum = autoAccount.getMobile();
            if (data != null && data.has("phonenum")) {
                phoneNum = data.getString("phonenum");
            }
            onFailureMes(code, msg, phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
            onFailureMes(code, msg, null);
        }
    }

    @Override
    public void onGuestSuccess(JSONObject data, String authCode) {
        if (!TextUtils.isEmpty(data.toString())) {
            GiantUtil.vistorLoginOK(GiantInvocation.UI, this, data, authCode);
        }
    }

    @Override
    public void onGuestFailure(int code, String msg) {
        onFailureMes(code, msg, null);
    }

    @Override
    public void onGuestNetError(Throwable throwable) {
        dismissDialog();
        showNetError(throwable);
        gotoAccountSwitch();
    }

    @Override
    public void onGuestVerificationImage(int code, JSONObject data) {
        // The captcha is answered on the account switch screen.
        onFailureMes(code, data == null ? null : data.optString("detail", null), null);
    }

    /**
     * 自动登录失败处理: 412 shows the restriction dialog, whose button leads to the account switch
     * screen; a 401 on a passport or phone account asks the user to sign in again; anything else
     * goes to the account switch screen.
     */
    private void onFailureMes(int code, String mes, String phone) {
        // Every failure path closes the loading dialog first.
        dismissDialog();
        //弹框验证
        if (412 == code) {
            // No toast for 412: the restriction dialog carries the message.
            onCheckSupport(code, mes, true);
            return;
        }
        if (!TextUtils.isEmpty(mes)) {
            showToast(mes);
        }

        //授权失败，重新登录
        if (code == 401 && autoAccount != null && (autoAccount.getType() == 1 || autoAccount.getType() == 2)) {
            Intent intent;
            if (autoAccount.getType() == 1) {//账号
                intent = new Intent(this, LoginPassportActivity.class);
                // A phone number from the failure response wins over the saved view name.
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, TextUtils.isEmpty(phone) ? autoAccount.getView_name() : phone);
            } else {//手机
                intent = new Intent(this, GupMobileSmsActivity.class);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, TextUtils.isEmpty(phone) ? autoAccount.getMobile() : phone);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE, autoAccount.getNationcode());
            }
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_ISREGISTER, true);
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_401, GiantConsts.IntentKey.GIANT_INTENTKEY_401);
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_LOGIN_TYPE, autoAccount.getType());
            startActivity(intent);
            // Finished so that Back does not return to this screen, which has no content.
            finish();
            return;
        }
        gotoAccountSwitch();
    }

    private void gotoAccountSwitch() {
        // Presenter callbacks may come off the main thread. If two failures arrive, the first
        // finish makes isFinishing true, so the switch screen opens once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClassName(getPackageName(), "com.evvenia.gup.ui.AccountSwitchActivity");
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void loginConvertSuccess() {
        // On success the conversion has already sent message 1 to the game, so this screen only
        // closes.
        dismissDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void loginConvertFailure(int code) {
        dismissDialog();
        showToast(ZTException.ServerFail(null, code));
        gotoAccountSwitch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        autoAccount = null;
    }
}
