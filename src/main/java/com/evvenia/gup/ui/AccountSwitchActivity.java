/*
 * Shows the account-switch login screen. setLayout loads the saved accounts from DBManager in
 * reversed order, or opens MainGiantActivity when there are none; initData then marks one account
 * with the highest login count as common-use and selects the account whose uid is stored in shared
 * preferences. With the privacy terms agreed, the login button leads to permissionGranted, which
 * auto-logs in with the selected account's auth code or starts a guest login through
 * AccountSwitchPresenter. The presenter's callbacks handle failures by error code and can reopen a
 * passport, SMS or third-party login. A popup lets the user pick or delete accounts; beanList,
 * accountBeanMap, maxLoginCount and oldAccount are shared state kept in step by initData and
 * removeCurrentAccount.
 */
package com.evvenia.gup.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.evvenia.gup.view.GupTitleViewUtils;
import com.evvenia.gup.view.TipsDialog;
import com.evvenia.gup.view.layout.AccountLayoutService;
import com.evvenia.gup.widget.PopwinSwitchAccount;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换账号页面
 *
 */

public class AccountSwitchActivity extends IndexCommonActivity<AccountSwitchView, AccountSwitchPresenter> implements AccountSwitchView, LoginConvertView {

    /**
     * The views are found by resource name in initView, and initData and setLoginTypeImg
     * null-check them before use.
     */
    private LinearLayout evvenia_gup_id_account_ll;
    private TextView evvenia_gup_id_tv_account;// 账号
    private ImageView evvenia_gup_id_tv_account_tip;// 常用登录标识
    private ImageView evvenia_gup_id_acc_login_type;//账号登录类型
    private ImageView evvenia_gup_id_iv_account_arrow;//账号切换按钮

    /**
     * Replaced by initData, by a popup selection and by deleteAccount, and set to null in
     * onDestroy; permissionGranted and onFailureMes read its uid, auth code, type, mobile and
     * nation code.
     */
    private AccountBean oldAccount = new AccountBean();// 当前选中的账号信息

    /**
     * Saved accounts from setLayout, in the reverse of DBManager.queryAll order; the popup is
     * given this list, removeCurrentAccount removes entries from it, and a popup row position
     * indexes into it.
     */
    private List<AccountBean> beanList;
    /**
     * Maps uid to the same AccountBean objects held in beanList. It is rebuilt in initData and
     * when the account with the top login count is removed, so its common-use flags match the
     * list.
     */
    private Map<String, AccountBean> accountBeanMap;

    /**
     * Starts at 0, so when every account has a count of 0 the first account still equals it and
     * becomes common-use.
     */
    private int maxLoginCount = 0;// 账号登录最大次数
    private PopwinSwitchAccount popwinSwitchAccount;// 切换账号弹窗

    /**
     * Built during construction, so it handles messages on the activity's UI thread. deleteAccount
     * sends GIANT_SWITCH_UPDATE_UI so the config and bottom login icons are rebuilt after the list
     * changes.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GIANT_SWITCH_UPDATE_UI) {
                // resourceConfigList is cleared so that initConfig reloads it; the log line after
                // initConfig reads its length, so initConfig has to leave it non-null.
                resourceConfigList = null;
                initConfig();
                Log.d("updateUi", "configLength init = " + resourceConfigList.length);
                accountSwitchImg();
            }

        }
    };

    @Override
    protected void initData() {
        accountBeanMap = new HashMap<>(16);
        hasIndex = false;

        // The last logged-in account comes from shared preferences; the view name is stored
        // encrypted and is decrypted with AESUtils.
        String oldUid = ZTSharedPrefs.getString(AccountSwitchActivity.this, GiantConsts.UserInfo.GIANT_USER_UID);
        String viewName = AESUtils.decrypt(ZTSharedPrefs.getString(AccountSwitchActivity.this, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME));
        int type = ZTSharedPrefs.getInt(AccountSwitchActivity.this, GiantConsts.UserInfo.GIANT_USER_LEVEL);

        // With no stored uid, the first entry of the reversed list supplies the uid, name and
        // type.
        if (TextUtils.isEmpty(oldUid)) {
            if (beanList != null && beanList.size() > 0) {
                AccountBean acc = beanList.get(0);
                oldUid = acc.getUid();
                viewName = acc.getView_name();
                type = acc.getType();
            }
        }

        // 设置登录最大次数
        if (beanList != null && beanList.size() > 0) {
            // Finds the highest login count, for example counts 3, 7, 7 give maxLoginCount 7.
            for (int i = 0; i < beanList.size(); i++) {
                AccountBean bean = beanList.get(i);
                if (bean.getLoginCount() > maxLoginCount) {
                    maxLoginCount = bean.getLoginCount();
                }
            }
        }
        boolean isSetCommon = false;// 适用于 maxLoginCount == 0 的时候
        for (int i = 0; i < beanList.size(); i++) {
            AccountBean bean = beanList.get(i);
            // 设置常用登录
            if (bean.getLoginCount() == maxLoginCount && !isSetCommon) {
                isSetCommon = true;
                bean.setCommonUse(true);
            } else {
                bean.setCommonUse(false);
            }
            accountBeanMap.put(bean.getUid(), bean);
        }
        // The selected account is looked up by uid in the freshly built map, so it is the same
        // instance whose common-use flag was just set. When oldUid matches no saved account, an
        // empty bean stands in.
        oldAccount = accountBeanMap.get(oldUid);
        if (oldAccount == null) {
            oldAccount = new AccountBean();
        }
        if (evvenia_gup_id_tv_account_tip != null) {
            if (oldAccount.isCommonUse()) {
                evvenia_gup_id_tv_account_tip.setVisibility(View.VISIBLE);
            } else {
                evvenia_gup_id_tv_account_tip.setVisibility(View.INVISIBLE);
            }
        }
        // The icon follows the type read from preferences or taken from the first account, while
        // the text below branches on oldAccount's own type.
        setLoginTypeImg(type);
        if (evvenia_gup_id_tv_account != null) {
            // Type 2 accounts show their name formatted by PhoneAccountUtils.getFormatPhoneNum;
            // every other type shows it as is.
            if (2 == oldAccount.getType()) {
                evvenia_gup_id_tv_account.setText(PhoneAccountUtils.getFormatPhoneNum(viewName));
            } else {
                evvenia_gup_id_tv_account.setText(viewName);
            }
        }

        accountSwitchImg();
    }

    @Override
    protected void initView() {
        GupTitleViewUtils.setViewIndexTitle(this, false, "11041");

        //  用户登录成功耗时
        try {
            JSONObject jsonObject = new JSONObject();
            String data = "";
            if (GiantSdkApi.getInstance().startLoginTime != 0) {
                long spendTime = System.currentTimeMillis() - GiantSdkApi.getInstance().startLoginTime;
                jsonObject.put("ga_interval", spendTime);
                GiantSdkApi.getInstance().startLoginTime = 0;
                data = jsonObject.toString();
            }
            ZTBuriedPoint.sdkBuriedPoint("10006", data);
        } catch (Throwable th) {
            th.printStackTrace();
        }

        // Views are looked up by resource name; the arrow gets this activity as its click listener
        // only when it exists.
        evvenia_gup_id_account_ll = findCastViewById("evvenia_gup_id_account_ll");
        evvenia_gup_id_tv_account = findCastViewById("evvenia_gup_id_tv_account");
        evvenia_gup_id_acc_login_type = findCastViewById("evvenia_gup_id_acc_login_type");
        evvenia_gup_id_tv_account_tip = findCastViewById("evvenia_gup_id_tv_account_tip");
        evvenia_gup_id_iv_account_arrow = findCastViewById("evvenia_gup_id_iv_account_arrow");
        if (evvenia_gup_id_iv_account_arrow != null) {
            evvenia_gup_id_iv_account_arrow.setOnClickListener(this);
        }

        initLoginView();
        initPrivateView("11017", "11016");

        // A config value of "0" forces the privacy box off. Otherwise a saved privacy_checkbox
        // value of "1" restores it. In both cases gup_privacy_checked mirrors the state, and
        // agreePrivacy gates the buttons in onClick.
        try {
            String privacyIsCheck = IZTLibBase.getUserInfo().get("config_privacy_ischeck");
            if ("0".equals(privacyIsCheck)) {
                privacyCheckBox.setChecked(false);
                agreePrivacy = false;
                IZTLibBase.getUserInfo().set("gup_privacy_checked", "0");
            } else {
                String haveChecked = ZTSharedPrefs.getString(this, "privacy_checkbox");
                if ("1".equals(haveChecked)) {
                    IZTLibBase.getUserInfo().set("gup_privacy_checked", "1");
                    privacyCheckBox.setChecked(true);
                    agreePrivacy = true;
                } else {
                    IZTLibBase.getUserInfo().set("gup_privacy_checked", "0");
                    privacyCheckBox.setChecked(false);
                    agreePrivacy = false;
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    protected void permissionGranted() {
        // A progress dialog is shown first; each presenter callback dismisses it. onClick sets
        // isClickTVLogin to true before the permission check for the main login button.
        showDialog();
        if (isClickTVLogin) {
            //  点击切换账号按钮
            try {
                // Event 11013 carries the uid of the account about to be used; a failure to build
                // or send it is ignored so the login still runs.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ga_uid", oldAccount.getUid());

                String data = "";
                data = jsonObject.toString();
                ZTBuriedPoint.sdkBuriedPoint("11013", data);
            } catch (Throwable e) {
            }
            try {
                getPresenter().autoLoginAuth(oldAccount.getAuthCode(), null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 游客新建账号
            String visitorInfo = ZTSharedPrefs.getString(this, "giant_visitor_login_info");
            getPresenter().guestLogin(this, visitorInfo, null, null);
        }
    }

    @NonNull
    @Override
    public AccountSwitchPresenter createPresenter() {
        return new AccountSwitchPresenter();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        String type = "";
        // A tap on the same view id that checkDoubleClick reports as a repeat is dropped before
        // any other check.
        if (checkDoubleClick(vId)) {
            return;
        }
        // 隐私条款验证，账号切换按钮不受限制
        if (agreePrivacy || vId == ResourceUtil.getId(this, "evvenia_gup_id_iv_account_arrow")) {
            if (vId == ResourceUtil.getId(this, "evvenia_gup_login_btn")) {
                // With mobile login configured or saved accounts present, the main button logs in
                // with the selected account after the permission check. Otherwise it acts as a
                // login-type button and routes by its tag.
                if (AccountLayoutService.checkIsConfigMobile(resourceConfigList) || isHaveAccountLoacl()) {
                    isClickTVLogin = true;
                    checkLoginPermission();
                } else {
                    // The tag holds the login type string; with no tag, type stays empty and
                    // router receives "".
                    if (v.getTag() != null) {
                        type = v.getTag().toString();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("ga_type", type);
                        ZTBuriedPoint.sdkBuriedPoint("11015", jsonObject.toString());
                    } catch (Throwable e) {
                    }
                    router(type);
                }
            } else if (vId == ResourceUtil.getId(this, "evvenia_gup_login_btn2")) {

                // The second login button always routes by its tag and reports event 11015 with
                // that type.
                if (v.getTag() != null) {
                    type = v.getTag().toString();
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ga_type", type);
                    ZTBuriedPoint.sdkBuriedPoint("11015", jsonObject.toString());
                } catch (Throwable e) {
                }
                router(type);
                //切换账号
            } else if (vId == ResourceUtil.getId(this, "evvenia_gup_id_iv_account_arrow")) {
                accountPopShow();

            } else if (vId == ResourceUtil.getId(this, "evvenia_gup_login_type_iv_position1")
                    || vId == ResourceUtil.getId(this, "evvenia_gup_login_type_tv_position1")) {
                // The first and second slots each take the type from the slot's image view tag,
                // whichever of its image or text was tapped.
                if (evvenia_gup_login_type_iv_position1.getTag() != null) {
                    type = evvenia_gup_login_type_iv_position1.getTag().toString();
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ga_type", type);
                    ZTBuriedPoint.sdkBuriedPoint("11015", jsonObject.toString());
                } catch (Throwable e) {
                }
                router(type);
            } else if (vId == ResourceUtil.getId(this, "evvenia_gup_login_type_iv_position2")
                    || vId == ResourceUtil.getId(this, "evvenia_gup_login_type_tv_position2")) {
                if (evvenia_gup_login_type_iv_position2.getTag() != null) {
                    type = evvenia_gup_login_type_iv_position2.getTag().toString();
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ga_type", type);
                    ZTBuriedPoint.sdkBuriedPoint("11015", jsonObject.toString());
                } catch (Throwable e) {
                }
                router(type);
            } else if (vId == ResourceUtil.getId(this, "evvenia_gup_login_type_iv_position3")
                    || vId == ResourceUtil.getId(this, "evvenia_gup_login_type_tv_position3")) {


                if (evvenia_gup_login_type_iv_position3.getTag() != null) {
                    type = evvenia_gup_login_type_iv_position3.getTag().toString();

                }
                try {
                    // A tag of "-1" on the third slot reports event 11014 with no data instead of
                    // 11015, and still goes through router.
                    if ("-1".equals(type)) {
                        ZTBuriedPoint.sdkBuriedPoint("11014", "");
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("ga_type", type);
                        ZTBuriedPoint.sdkBuriedPoint("11015", jsonObject.toString());
                    }
                } catch (Throwable e) {
                }
                router(type);
            }
        } else {
            ToastUtils.showToast(this, ResourceUtil.getStringId(this, "evvenia_base_string_need_private_read"), Toast.LENGTH_SHORT);
        }
    }

    /**
     * True only when beanList is non-null and has at least one account.
     */
    public boolean isHaveAccountLoacl() {
        if (beanList != null && beanList.size() > 0) {
            return true;
        } else {
            return false;
        }


    }

    /**
     * The login-type data is set up first. With mobile config or saved accounts the bottom icons
     * take the default layout with argument 3; otherwise initBottomViewImage lays them out.
     */
    private void accountSwitchImg() {
        initLoginTypeSmallData();
        if (AccountLayoutService.checkIsConfigMobile(resourceConfigList) || isHaveAccountLoacl()) {
            initBottomViewImageDefault(3);
        } else {
            initBottomViewImage();
        }
    }


    @Override
    public void onGuestVerificationImage(int errorCode, JSONObject serrorBody) {
        dismissDialog();
        if (serrorBody != null && serrorBody.has("detail")) {
            try {
                showToast(ZTException.ServerFail(serrorBody.getString("detail"), errorCode));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final GiantCaptchaDialog dialog = new GiantCaptchaDialog(this);
        dialog.setmIGiantCaptchaBack(new GiantCaptchaDialog.IGiantCaptchaBack() {
            @Override
            public void onBack(String mCaptcha, String mcaptchaID) {
                showDialog();
                String visitorInfo = ZTSharedPrefs.getString(AccountSwitchActivity.this, "giant_visitor_login_info");
                getPresenter().guestLogin(AccountSwitchActivity.this, visitorInfo, mCaptcha, mcaptchaID);
            }
        });
        dialog.show();
    }

    @Override
    public void onAuthLoginSuccess(JSONObject resultObj, String accessTokenStr) {
        // Passes the response and access token to GiantUtil.loginAutoOrSwitchData, marked as a UI
        // invocation.
        if (!TextUtils.isEmpty(resultObj.toString())) {
            GiantUtil.loginAutoOrSwitchData(GiantInvocation.UI, this, resultObj, accessTokenStr);
        }
    }

    @Override
    public void onAuthLoginFailure(int errorCode, String errorMsg) {
        // This overload has no server body, so onFailureMes gets no phone number and falls back to
        // the saved values.
        onFailureMes(errorCode, errorMsg, null);
    }

    @Override
    public void onAuthLoginFailure(int errorCode, String errorMsg, JSONObject serrorBody) {
        try {
            // Starts from the selected account's saved mobile and uses the phonenum field of the
            // server body when present.
            String mobile = oldAccount.getMobile();
            if (serrorBody != null && serrorBody.has("phonenum")) {
                mobile = serrorBody.getString("phonenum");
            }
            onFailureMes(errorCode, errorMsg, mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Error 412 goes to onCheckSupport with no toast. Other codes show the message, and only 401
     * on a non-guest account (type not 0) leads to a new login. Example: 401 on a type 2 account
     * with no phonenum in the body opens GupMobileSmsActivity prefilled with
     * oldAccount.getMobile().
     */
    private void onFailureMes(final int errorCode, String errorMsg, String phoneNum) {
        dismissDialog();
        if (412 == errorCode) {
            onCheckSupport(errorCode, errorMsg);

            return;
        }
        showToast(errorMsg);

        if (errorCode == 401 && oldAccount.getType() != 0) {
            Intent intent = null;
            // Type 1 prefills LoginPassportActivity with the phone number, or with the view name
            // when the number is empty; both activity branches mark the account as registered and
            // pass the 401 flag.
            if (oldAccount.getType() == 1) {
                // 通行证账号
                intent = new Intent(AccountSwitchActivity.this, LoginPassportActivity.class);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT,
                        TextUtils.isEmpty(phoneNum) ? oldAccount.getView_name() : phoneNum);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_ISREGISTER, true);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_401, GiantConsts.IntentKey.GIANT_INTENTKEY_401);
            } else if (oldAccount.getType() == 2) {
                // 手机号
                intent = new Intent(AccountSwitchActivity.this, GupMobileSmsActivity.class);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT,
                        TextUtils.isEmpty(phoneNum) ? oldAccount.getMobile() : phoneNum);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_ISREGISTER, true);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_401, GiantConsts.IntentKey.GIANT_INTENTKEY_401);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE,
                        oldAccount.getNationcode());
            } else {
                // 第三方登录
                ThirdLoginApi.authorizedLogin(AccountSwitchActivity.this, oldAccount.getType(), mMShareSDKCallback);
                // The return is needed: intent is still null on this branch, so the shared
                // putExtra below would throw.
                return;
            }

            // The account type is added for both activity branches just before the start.
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_LOGIN_TYPE, oldAccount.getType());
            startActivity(intent);
        }
    }

    @Override
    public void onGuestFailure(int errorCode, String errorMsg) {
        onCommonFailure(errorCode, errorMsg);
    }

    @Override
    public void onGuestSuccess(JSONObject resultObj, String accessTokenStr) {
        if (!TextUtils.isEmpty(resultObj.toString())) {
            try {
                // The account name from the response is saved as the visitor info for later guest
                // logins before login success is processed. Gson maps the "account" object to
                // AccountBean only to read getAccount; a missing key throws JSONException, and
                // then neither step runs.
                ZTSharedPrefs.putPair(this, "giant_visitor_login_info", new Gson().fromJson(resultObj.get("account").toString(), AccountBean.class).getAccount());
                GiantUtil.loginSuccessData(GiantInvocation.UI, this, resultObj, accessTokenStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGuestNetError(Throwable e) {
        onCommonNetError(e);
    }

    private void accountPopShow() {
        // Event 11010 is sent on every tap, even when there are no accounts to show.
        ZTBuriedPoint.sdkBuriedPoint("11010", "");
        // The popup is built once, sized to the account row, and reused; with an empty or null
        // list nothing is built or shown.
        if (popwinSwitchAccount == null) {
            if (beanList != null && beanList.size() > 0) {
                popwinSwitchAccount = new PopwinSwitchAccount(this, beanList, evvenia_gup_id_account_ll.getWidth(), evvenia_gup_id_account_ll.getHeight());
                popwinSwitchAccount.setOnPopItemClickListener(new PopwinSwitchAccount.OnPopItemClicklListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The row position indexes beanList directly, so the popup must list the
                        // accounts in beanList order; deleteAccount pushes the changed list
                        // through updateAdapter to keep the two aligned.
                        oldAccount = beanList.get(position);
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("ga_uid", oldAccount.getUid());
                            ZTBuriedPoint.sdkBuriedPoint("11012", jsonObject.toString());
                        } catch (Throwable e) {
                        }
                        if (oldAccount.isCommonUse()) {
                            evvenia_gup_id_tv_account_tip.setVisibility(View.VISIBLE);
                        } else {
                            evvenia_gup_id_tv_account_tip.setVisibility(View.INVISIBLE);
                        }
                        int type = oldAccount.getType();
                        if (2 == type) {
                            evvenia_gup_id_tv_account.setText(PhoneAccountUtils.getFormatPhoneNum(oldAccount.getView_name()));
                        } else {
                            evvenia_gup_id_tv_account.setText(oldAccount.getView_name());
                        }
                        setLoginTypeImg(type);
                        popwinSwitchAccount.dismiss();
                    }
                });
                popwinSwitchAccount.setOnPopClickListener(new PopwinSwitchAccount.OnPopClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The delete control's tag holds the row index as an Integer, which
                        // becomes the index into beanList after the user confirms.
                        int tag = (int) view.getTag();
                        deleteAccountAlert(tag);
                    }
                });
            }
        }
        if (popwinSwitchAccount != null && beanList != null && beanList.size() > 0) {
            // The popup is anchored to the account row with a vertical offset of minus the row
            // height.
            popwinSwitchAccount.showPop(evvenia_gup_id_account_ll, 0, -evvenia_gup_id_account_ll.getHeight());
        }
    }

    private void deleteAccountAlert(final int index) {
        // The dialog is kept in the inherited tipsDialog field so its callbacks can dismiss it.
        // Only the right-hand delete button removes the account, using the index captured at
        // creation.
        tipsDialog = new TipsDialog(AccountSwitchActivity.this,
                getResources().getString(ResourceUtil.getStringId(AccountSwitchActivity.this, "evvenia_gup_string_dialog_deleteacc_tips")),
                getResources().getString(ResourceUtil.getStringId(AccountSwitchActivity.this, "evvenia_gup_string_dialog_cancel")),
                getResources().getString(ResourceUtil.getStringId(AccountSwitchActivity.this, "evvenia_gup_string_dialog_delete")), new TipsDialog.TipsDialogCallBack() {
            @Override
            public void onClickLeft() {
                if (tipsDialog != null) {
                    tipsDialog.dismiss();
                }
            }

            @Override
            public void onClickRight() {
                if (tipsDialog != null) {
                    tipsDialog.dismiss();
                }
                deleteAccount(index);
            }

        });
        tipsDialog.show();
    }

    private void deleteAccount(int index) {
        // The account is read from beanList before any removal, so its uid stays available for the
        // map, the database and the stored-uid check.
        AccountBean delAccount = beanList.get(index);

        // 删除游客账号时记录日志
        if (beanList != null && beanList.size() > 1 && delAccount.getType() == 0) {
            Log.i("EVVENIABaseActivity", " delete visitor.");
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ga_uid", delAccount.getUid());
            ZTBuriedPoint.sdkBuriedPoint("11011", jsonObject.toString());
        } catch (Throwable e) {
        }
        // Memory is updated first (list, map and common-use flags), then the database row, then
        // the popup's adapter.
        removeCurrentAccount(delAccount.getUid());
        DBManager.getInstance(this).deleteByUID(delAccount.getUid());
        popwinSwitchAccount.updateAdapter(beanList);
        // 如果删除的是当前选中的账号，需要刷新
        if (TextUtils.equals(oldAccount.getUid(), delAccount.getUid())) {

            if (beanList != null && beanList.size() > 0) {
                oldAccount = beanList.get(0);
                evvenia_gup_id_tv_account.setText(oldAccount.getView_name());
                setLoginTypeImg(oldAccount.getType());
            }

        }

        // Separately, if the deleted uid is the one stored as the current login, the stored
        // account info is cleared.
        if (delAccount.getUid().equals(ZTSharedPrefs.getString(this, GiantConsts.UserInfo.GIANT_USER_UID))) {
            // 删除的是当前登录账号，清除本地存储信息
            GiantUtil.saveAccountIntoSPNull(this);
        }

        // When the last account is gone, the accid and stored account are cleared and the logout
        // flag is set. A non-empty phone status from GAOneKeyLoginManager leads to
        // OneKeyLoginActivity; otherwise, or if that check throws, MainGiantActivity opens.
        if (beanList != null && beanList.size() == 0) {

            popwinSwitchAccount.dismiss();
            IZTLibBase.getUserInfo().set("accid", null);
            ZTSharedPrefs.putPair(this, "giant_user_is_logout", true);
            GiantUtil.saveAccountIntoSPNull(this);
            // 支持一键登录时进入一键登录界面，否则进入主登录界面
            try {
                if (!TextUtils.isEmpty(GAOneKeyLoginManager.getPhoneInfoStatus())) {
                    startActivity(new Intent(this, OneKeyLoginActivity.class));
                    finish();
                    return;
                }
            } catch (Throwable e) {
            }
            startActivity(new Intent(this, MainGiantActivity.class));
            finish();
        }
        // Sent in every case, so the handler reloads the config and the bottom icons from the
        // changed list.
        handler.sendEmptyMessage(GIANT_SWITCH_UPDATE_UI);

    }

    // 移除当前的账号
    private void removeCurrentAccount(String uid) {
        // An empty uid is ignored. The uid must be in accountBeanMap, because its login count is
        // read from the map directly.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        int loginCount = accountBeanMap.get(uid).getLoginCount();
        // 不包含当前账号登录最大数，直接删除
        if (loginCount != maxLoginCount) {
            for (int i = 0; i < beanList.size(); i++) {
                if (uid.equals(beanList.get(i).getUid())) {
                    beanList.remove(i);
                }
            }
            accountBeanMap.remove(uid);
            return;
        }
        // 重新赋值
        int maxLoginIndex = -1;
        // The maximum is found again over the other accounts only, so the removed account's count
        // no longer counts. Example: counts 7, 3, 7 and the first is removed; the new maximum is 7
        // from the third account, which becomes common-use.
        maxLoginCount = 0;
        if (beanList != null && beanList.size() > 0) {

            for (int i = 0; i < beanList.size(); i++) {
                AccountBean bean = beanList.get(i);
                if (uid.equals(beanList.get(i).getUid())) {
                    maxLoginIndex = i;
                } else {
                    if (bean.getLoginCount() > maxLoginCount) {
                        maxLoginCount = bean.getLoginCount();
                    }
                }
            }
        }
        beanList.remove(maxLoginIndex);
        // The map is rebuilt from scratch with the same first-match rule as initData, so exactly
        // one remaining account holds the common-use flag when any remain.
        accountBeanMap = new HashMap<>(16);
        boolean isSetCommon = false;// 适用于 maxLoginCount == 0 的时候
        for (int i = 0; i < beanList.size(); i++) {
            AccountBean bean = beanList.get(i);
            if (bean.getLoginCount() == maxLoginCount && !isSetCommon) {
                isSetCommon = true;
                bean.setCommonUse(true);
            } else {
                bean.setCommonUse(false);
            }
            accountBeanMap.put(bean.getUid(), bean);
        }
    }

    /**
     * 设置类型图片
     *
     * @param type 账号登录类型
     */
    private void setLoginTypeImg(int type) {
        // Maps the type code to a drawable name found by ResourceUtil. A type with no mapping,
        // such as 8 or 13, returns early and leaves the current image unchanged.
        if (evvenia_gup_id_acc_login_type == null) {
            return;
        }
        String imgName = "";
        if (type == 1) {
            imgName = "evvenia_gup_image_giantsmell_nor";
        } else if (type == 2) {
            imgName = "evvenia_gup_image_phone_nor";
        } else if (type == 0) {
            imgName = "evvenia_gup_image_uesr_nor";
        } else if (type == 3) {
            imgName = "evvenia_gup_image_wechat_icon_nor";
        } else if (type == 4) {
            imgName = "evvenia_gup_image_qq_icon_nor";
        } else if (type == 5) {
            imgName = "evvenia_gup_image_google_icon_nor";
        } else if (type == 6) {
            imgName = "evvenia_gup_image_facebook_icon_nor";
        } else if (type == 7) {
            imgName = "evvenia_gup_image_weibo_icon_nor";
        } else if (type == 9) {
            imgName = "evvenia_gup_image_twitter_icon_nor";
        } else if (type == 10) {
            imgName = "evvenia_gup_image_line_icon_nor";
        } else if (type == 11) {
            imgName = "evvenia_gup_image_ins_icon_nor";
        } else if (type == 12) {
            imgName = "evvenia_gup_image_tik_icon_nor";
        } else if (type == 19) {
            imgName = "evvenia_gup_image_feishu_icon_nor";
        } else if (type == 20) {
            imgName = "evvenia_gup_image_taptap_icon_nor";
        } else {
            return;
        }
        evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, imgName));
    }

    @Override
    protected int setLayout() {
        // The config is loaded first because the layout choice below reads resourceConfigList.
        initConfig();
        beanList = DBManager.getInstance(AccountSwitchActivity.this).queryAll();
        // The list is reversed in place, so its first entry is the fallback selection in initData.
        Collections.reverse(beanList);
        int layout;
        // With saved accounts the layout comes from variant 2. With none, MainGiantActivity is
        // started by class name and this activity finishes, but a variant 1 layout is still
        // returned for the base setup.
        if (beanList != null && beanList.size() > 0) {
            layout = new AccountLayoutService().getLayoutId(this, 2, resourceConfigList);
        } else {
            Intent intent = new Intent();
            intent.setClassName(this.getPackageName(), "com.evvenia.gup.ui.MainGiantActivity");
            startActivity(intent);
            finish();
            layout = new AccountLayoutService().getLayoutId(this, 1, resourceConfigList);

        }
        return layout;
    }

    @Override
    protected void onDestroy() {
        // The popup is destroyed before beanList is cleared, and the account map and list are
        // emptied and dropped.
        super.onDestroy();
        if (popwinSwitchAccount != null) {
            popwinSwitchAccount.destroy();
            popwinSwitchAccount = null;
        }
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
    public void loginConvertSuccess() {
        // The LoginConvertView callbacks only close the progress dialog; a failure also shows
        // ZTException.ServerFail text for the code, with no detail string.
        dismissDialog();
    }

    @Override
    public void loginConvertFailure(int errorCode) {
        dismissDialog();
        showToast(ZTException.ServerFail(null, errorCode));
    }

    @Override
    protected void onResume() {
        // Every resume reports event 10006 with p_status "1", the same event code initView uses
        // for the login duration.
        super.onResume();
        try {
            JSONObject object = new JSONObject();
            object.put("p_status", "1");
            ZTBuriedPoint.sdkBuriedPoint("10006", object.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
