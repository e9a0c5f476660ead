/*
 * Shows a stored account for a QR-scan login screen and runs the login attempt and its failure
 * handling. setLayout loads all stored accounts from DBManager in reverse of query order and, when
 * there are none, opens MainGiantActivity instead. initView finds the views, and initData picks
 * the account to show from shared preferences, falling back to the first stored account, and flags
 * the account with the most logins as common use. The login button sets isClickTVLogin and asks
 * for permission, and permissionGranted then runs an auth-code login for that account or a guest
 * login. Presenter callbacks complete the login through GiantUtil or, on failure, retry by
 * captcha, by a re-login screen chosen by account type, or by third-party authorization.
 */
package com.evvenia.gup.ui;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.api.ThirdLoginApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpView.AccountSwitchView;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.utils.AESUtils;
import com.evvenia.gup.utils.PhoneAccountUtils;
import com.evvenia.gup.view.GiantCaptchaDialog;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * classes : com.evvenia.gup.ui.GupScanResultActivity
 * describe: 扫碼账号登录
 */
public class GupScanResultActivity extends IndexCommonActivity<AccountSwitchView, AccountSwitchPresenter> implements AccountSwitchView, LoginConvertView {

    private TextView evvenia_gup_id_tv_account;//帐号
    private TextView evvenia_gup_id_tv_phone;//提示
    private ImageView evvenia_gup_id_acc_login_type;//登录方式图标
    private ImageView evvenia_gup_id_tv_account_tip;//帐号提示标记

    /**
     * All stored accounts, filled in setLayout in reverse of queryAll's order, so index 0 is the
     * last row queryAll returned; initData reads it and onDestroy clears it.
     */
    private List<AccountBean> beanList;

    /**
     * Stored accounts keyed by uid, built in initData; a repeated uid keeps the later bean in the
     * list.
     */
    private Map<String, AccountBean> accountBeanMap;
    /**
     * Account that permissionGranted and onFailureMes read for its authCode, uid, type and contact
     * data; onDestroy sets it to null.
     */
    private AccountBean oldAccount = new AccountBean();

    @NonNull
    @Override
    public AccountSwitchPresenter createPresenter() {
        return new AccountSwitchPresenter();
    }

    @Override
    protected void initData() {
        accountBeanMap = new HashMap<>(16);
        hasIndex = false;
        //读取上次账户信息
        String mUID = ZTSharedPrefs.getString(this, GiantConsts.UserInfo.GIANT_USER_UID);
        // The view name is stored encrypted, so it is decrypted before being shown.
        String name = AESUtils.decrypt(ZTSharedPrefs.getString(this, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME));
        int type = ZTSharedPrefs.getInt(this, GiantConsts.UserInfo.GIANT_USER_LEVEL);
        // With no saved uid, the first entry of the reversed list supplies uid, name and type;
        // rows A, B, C from queryAll give C.
        if (TextUtils.isEmpty(mUID)) {
            if (beanList != null && beanList.size() > 0) {
                AccountBean bean = beanList.get(0);
                mUID = bean.getUid();
                name = bean.getView_name();
                type = bean.getType();
            }
        }

        // Finds the highest login count; maxLoginCount starts at 0, so with counts 3, 5, 5 it
        // becomes 5.
        if (beanList != null && beanList.size() > 0) {
            for (int i = 0; i < beanList.size(); i++) {
                AccountBean bean = beanList.get(i);
                if (bean.getLoginCount() > maxLoginCount) {
                    maxLoginCount = bean.getLoginCount();
                }
            }
        }

        boolean isHasRecCommon = false; //是否已标记常用账号
        // Only the first account that reaches maxLoginCount is flagged common use: with counts 3,
        // 5, 5 the second entry is flagged and the third is not. This loop needs beanList to be
        // non-null, as loaded by setLayout.
        for (int i = 0; i < beanList.size(); i++) {
            AccountBean bean = beanList.get(i);
            if (bean.getLoginCount() == maxLoginCount) {//登录次数最多
                if (!isHasRecCommon) {//推荐常用
                    bean.setCommonUse(true);
                    isHasRecCommon = true;
                } else {
                    bean.setCommonUse(false);
                }
            } else {
                bean.setCommonUse(false);
            }
            accountBeanMap.put(bean.getUid(), bean);
        }

        // When mUID matches no saved account, an empty bean stands in, so the display check below
        // and the login and 401 paths that read oldAccount still have an object to read.
        oldAccount = accountBeanMap.get(mUID);
        if (oldAccount == null) {
            oldAccount = new AccountBean();
        }

        // The icon uses the type from preferences or from the fallback account, while the display
        // check below uses oldAccount's type.
        setLoginTypeImg(type);
        // Fills the hint with the host app's name; evvenia_gup_id_tv_phone is used without a null
        // check, so initView must have found it before this runs.
        evvenia_gup_id_tv_phone.setText(String.format(getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_qr_over_content")), IZTLibBase.getInstance().getAppName()));

        if (evvenia_gup_id_tv_account != null) {
            // Type 2 accounts show the name as a formatted phone number; any other type shows it
            // as stored.
            if (2 == oldAccount.getType()) {
                evvenia_gup_id_tv_account.setText(PhoneAccountUtils.getFormatPhoneNum(name));
            } else {
                evvenia_gup_id_tv_account.setText(name);
            }
        }
    }

    @Override
    protected void initView() {
        ((ImageView) findCastViewById("evvenia_gup_id_login_common_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiantSdkApi.token = "";//关闭清除token
                finish();
                ZTBuriedPoint.sdkBuriedPoint("11060", "");
            }
        });

        ((TextView) findCastViewById("evvenia_gup_id_tv_other_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching accounts opens AccountSwitchActivity by class name and finishes this
                // screen, so going back does not return here.
                Intent intent = new Intent();
                intent.setClassName(getPackageName(), "com.evvenia.gup.ui.AccountSwitchActivity");
                startActivity(intent);
                finish();
                //切换账号点击
                ZTBuriedPoint.sdkBuriedPoint("11062", "");
            }
        });

        // Event 10017 with an empty payload is sent once at setup; a tracking failure is printed
        // and ignored so view setup continues.
        try {
            ZTBuriedPoint.sdkBuriedPoint("10017", "");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // These lookups fill the fields that initData and setLoginTypeImg read.
        evvenia_gup_id_tv_account = findCastViewById("evvenia_gup_id_tv_account");
        evvenia_gup_id_acc_login_type = findCastViewById("evvenia_gup_id_acc_login_type");
        evvenia_gup_id_tv_account_tip = findCastViewById("evvenia_gup_id_tv_account_tip");
        evvenia_gup_id_tv_phone = findCastViewById("evvenia_gup_id_tv_phone");

        initLoginView();
    }

    /**
     * Highest login count among stored accounts, computed in initData.
     */
    private int maxLoginCount = 0;

    @Override
    protected int setLayout() {
        initConfig();
        // Accounts are loaded while the layout is chosen; with none, MainGiantActivity is started
        // and this screen finishes, but the same layout id is still returned.
        beanList = DBManager.getInstance(this).queryAll();
        // Reversing puts the last row from queryAll at index 0, the entry initData falls back to;
        // queryAll must return a non-null list here.
        Collections.reverse(beanList);
        if (beanList != null && beanList.size() > 0) {
            return ResourceUtil.getLayoutId(this, "evvenia_gup_layout_scan_account_login");
        } else {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), "com.evvenia.gup.ui.MainGiantActivity");
            startActivity(intent);
            finish();
            return ResourceUtil.getLayoutId(this, "evvenia_gup_layout_scan_account_login");
        }
    }

    /**
     * Desc :预登录反馈
     *
     * @param errorCode int
     * @param msg       string
     */
    @Override
    public void onAuthLoginFailure(int errorCode, String msg) {
        // This failure carries no phone, so a 401 re-login falls back to the stored view name or
        // mobile.
        onFailureMes(errorCode, msg, null);
    }

    @Override
    public void onAuthLoginSuccess(JSONObject data, String authCode) {
        if (!TextUtils.isEmpty(data.toString())) {
            GiantUtil.loginAutoOrSwitchData(GiantInvocation.UI, this, data, authCode);
        }
    }

    @Override
    public void onGuestSuccess(JSONObject data, String authCode) {
        if (!TextUtils.isEmpty(data.toString())) {
            try {
                Gson gson = new Gson();
                // The parsed account string is kept under giant_visitor_login_info, the value that
                // guestLogin reads later in permissionGranted and in the captcha retry. A response
                // without account throws JSONException, which is printed, and the login is then
                // not completed.
                AccountBean accountBean = gson.fromJson(data.get("account").toString(), AccountBean.class);
                //要保存的游客账号
                String strSave = accountBean.getAccount();
                ZTSharedPrefs.putPair(this, "giant_visitor_login_info", strSave);
                GiantUtil.loginSuccessData(GiantInvocation.UI, this, data, authCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGuestFailure(int code, String msg) {
        onCommonFailure(code, msg);
    }

    @Override
    public void onGuestNetError(Throwable throwable) {
        onCommonNetError(throwable);
    }

    @Override
    public void onGuestVerificationImage(int code, JSONObject jsonObject) {
        // The progress dialog is closed before the captcha dialog opens; a server detail message,
        // when present, is shown as a toast first.
        dismissDialog();
        if (jsonObject != null && jsonObject.has("detail")) {
            try {
                showToast(ZTException.ServerFail(jsonObject.getString("detail"), code));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //游客登录验证码
        GiantCaptchaDialog giantCaptchaDialogGuest = new GiantCaptchaDialog(this);
        giantCaptchaDialogGuest.setmIGiantCaptchaBack(new GiantCaptchaDialog.IGiantCaptchaBack() {
            @Override
            public void onBack(String captchaId, String captchaValue) {
                // The captcha retry reopens the progress dialog and repeats guestLogin with the
                // saved visitor info plus the entered captcha id and value.
                showDialog();
                String strSave = ZTSharedPrefs.getString(GupScanResultActivity.this, "giant_visitor_login_info");
                getPresenter().guestLogin(GupScanResultActivity.this, strSave, captchaId, captchaValue);
            }
        });
        giantCaptchaDialogGuest.show();
    }

    @Override
    public void onAuthLoginFailure(int code, String msg, JSONObject data) {
        try {
            // Starts from the stored mobile and prefers a phonenum the server returned; data
            // holding phonenum X sends X to the re-login screen.
            String phoneNum = oldAccount.getMobile();
            if (data != null && data.has("phonenum")) {
                phoneNum = data.getString("phonenum");
            }
            onFailureMes(code, msg, phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Desc :授权登录失败处理
     *
     * @param code  int
     * @param mes   String
     * @param phone String
     */
    private void onFailureMes(int code, String mes, String phone) {
        // Code 412 goes to onCheckSupport with no toast and no re-login; any other code shows the
        // message first.
        dismissDialog();
        //弹框验证
        if (412 == code) {
            onCheckSupport(code, mes);
            return;
        } else {
            showToast(mes);
        }

        //授权失败，重新登录
        if (code == 401 && oldAccount.getType() != 0) {
            if (oldAccount.getType() == 1) {//账号
                Intent intent = new Intent(this, LoginPassportActivity.class);
                // An empty phone falls back to the view name here, and to the stored mobile in the
                // type 2 branch below.
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, TextUtils.isEmpty(phone) ? oldAccount.getView_name() : phone);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_ISREGISTER, true);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_401, GiantConsts.IntentKey.GIANT_INTENTKEY_401);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_LOGIN_TYPE, oldAccount.getType());
                startActivity(intent);
            } else if (oldAccount.getType() == 2) {//手机
                Intent intent = new Intent(this, GupMobileSmsActivity.class);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, TextUtils.isEmpty(phone) ? oldAccount.getMobile() : phone);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_ISREGISTER, true);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_401, GiantConsts.IntentKey.GIANT_INTENTKEY_401);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_LOGIN_TYPE, oldAccount.getType());
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE, oldAccount.getNationcode());
                startActivity(intent);
            } else {//三方登录
                ThirdLoginApi.authorizedLogin(GupScanResultActivity.this, oldAccount.getType(), mMShareSDKCallback);
            }
        }
    }

    /**
     * 设置登录方式图标
     *
     * @param tvLoginType 登录方式
     */
    private void setLoginTypeImg(int tvLoginType) {
        // If the icon view was not found, the method does nothing.
        if (evvenia_gup_id_acc_login_type == null) {
            return;
        }

        // Codes without a branch, such as 8 or 13, leave the icon as it was.
        if (tvLoginType == 1) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_giantsmell_nor"));
        } else if (tvLoginType == 2) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_phone_nor"));
        } else if (tvLoginType == 0) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_uesr_nor"));
        } else if (tvLoginType == 3) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_wechat_icon_nor"));
        } else if (tvLoginType == 4) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_qq_icon_nor"));
        } else if (tvLoginType == 5) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_google_icon_nor"));
        } else if (tvLoginType == 6) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_facebook_icon_nor"));
        } else if (tvLoginType == 7) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_weibo_icon_nor"));
        } else if (tvLoginType == 9) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_twitter_icon_nor"));
        } else if (tvLoginType == 10) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_line_icon_nor"));
        } else if (tvLoginType == 11) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_ins_icon_nor"));
        } else if (tvLoginType == 12) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_tik_icon_nor"));
        } else if (tvLoginType == 19) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_feishu_icon_nor"));
        } else if (tvLoginType == 20) {
            evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_gup_image_taptap_icon_nor"));
        }
    }

    @Override
    protected void permissionGranted() {
        // Opens the progress dialog for both branches; onFailureMes and onGuestVerificationImage
        // close it again.
        showDialog();
        // isClickTVLogin, set by the login button in onClick, selects an auth-code login for
        // oldAccount; otherwise a guest login runs with the saved visitor info.
        if (isClickTVLogin) {
            try {
                // Event 11061 carries the uid being logged in; tracking errors are ignored so the
                // login still starts.
                JSONObject jsonUidOne = new JSONObject();
                jsonUidOne.put("ga_uid", oldAccount.getUid());
                ZTBuriedPoint.sdkBuriedPoint("11061", jsonUidOne.toString());
            } catch (Throwable e) {
            }

            try {
                // The stored authCode of oldAccount is the only credential passed; the other two
                // arguments are null.
                getPresenter().autoLoginAuth(oldAccount.getAuthCode(), null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String strSave = ZTSharedPrefs.getString(this, "giant_visitor_login_info");
            getPresenter().guestLogin(this, strSave, null, null);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps that checkDoubleClick reports as repeats are ignored.
        if (checkDoubleClick(id)) {
            return;
        }
        if (id == ResourceUtil.getId(this, "evvenia_gup_login_btn")) {
            // The flag is set before checkLoginPermission so that permissionGranted takes the
            // account branch rather than the guest branch.
            isClickTVLogin = true;
            checkLoginPermission();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops this activity's account references and empties the map and list after the base
        // teardown.
        oldAccount = null;
        if (accountBeanMap != null) {
            accountBeanMap.clear();
            accountBeanMap = null;
        }
        if (beanList != null) {
            beanList.clear();
            beanList = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            JSONObject jsonCourse = new JSONObject();
            // Sends event 10017 with p_status 1 on every resume, in addition to the empty-payload
            // event sent once from initView.
            jsonCourse.put("p_status", "1");
            ZTBuriedPoint.sdkBuriedPoint("10017", jsonCourse.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loginConvertSuccess() {
        // Convert callbacks only close the dialog; a failure also shows the server text for the
        // code, with no detail message.
        dismissDialog();
    }

    @Override
    public void loginConvertFailure(int code) {
        dismissDialog();
        showToast(ZTException.ServerFail(null, code));
    }
}
