/*
 * Shows a one-tap authorized login for the saved account chosen from the local account database,
 * and reports the authorization state to the server. setLayout loads and reverses the stored
 * accounts, and opens MainGiantActivity when there are none. initView binds the views and click
 * handlers. initData picks the account to show and which bean is marked common use. The login
 * button goes through the base permission check into permissionGranted, which asks the presenter
 * to log in. The presenter reports back through the view callbacks, and failures go to
 * onFailureMes, which can lead to a re-login screen. onDestroy resets GiantSdkApi's static
 * authorize code and redirect URI, and may start a deferred SDK login.
 */
package com.evvenia.gup.ui;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.evvenia.gup.mvpmodel.ApiModel;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.utils.AESUtils;
import com.evvenia.gup.utils.PhoneAccountUtils;
import com.evvenia.gup.view.GiantCaptchaDialog;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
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
 * @Description 授权登录
 */

public class GupAuthorizeLoginActivity extends IndexCommonActivity<AccountSwitchView, AccountSwitchPresenter> implements AccountSwitchView, LoginConvertView {

    /**
     * Stored accounts keyed by uid, rebuilt on every doInitData call; with duplicate uids the
     * later bean in beanList wins.
     */
    private Map<String, AccountBean> accountBeanMap;
    // 账号
    private TextView evvenia_gup_id_tv_account;
    // 账号登录类型图标
    private ImageView evvenia_gup_id_acc_login_type;
    private ImageView evvenia_gup_id_tv_account_tip;
    /**
     * Holds the scheme title with its highlighted substring, set in doInitData.
     */
    private TextView evvenia_gup_id_tv_phone;
    /**
     * Account the login button signs in as and that 401 handling re-logs; never null between
     * doInitData and onDestroy, which nulls it.
     */
    private AccountBean oldAccount = new AccountBean();
    /**
     * Highest loginCount seen; doInitData never resets it, so a later call only raises it.
     */
    private int maxLoginCount = 0;//最大登录次数
    /**
     * Rows from DBManager.queryAll; setLayout reverses them, onNewIntent stores them unreversed.
     */
    private List<AccountBean> beanList;

    @NonNull
    @Override
    public AccountSwitchPresenter createPresenter() {
        return new AccountSwitchPresenter();
    }

    @Override
    public void finish() {
        // The activity is also removed from ZTBaseApplication's activity list; any Throwable there
        // is only printed, so finish itself never fails.
        super.finish();
        try {
            if (ZTBaseApplication.getAcList().contains(this)) {
                ZTBaseApplication.getAcList().remove(this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // The state report is fire-and-forget; doInitData does not wait for it.
        setAuthorizeState();
        doInitData();
    }

    // 上报授权状态
    private void setAuthorizeState() {
        String gameId = ZTSharedPrefs.getString(this, "game_id");
        // The platform value is sent as a string, and the shared GiantSdkApi.authorize_code is
        // sent as it stands.
        String platform = "" + IZTLibBase.getInstance().getPlatform();
        String authorize_code = GiantSdkApi.authorize_code;
        ApiModel.getInstance().setAuthorizeState(gameId, platform, authorize_code, new ResponseCallback() {
            @Override
            public void onFailure(int errorCode, String res) {
            }

            @Override
            public void onNetErrorResponse(Throwable e) {
                super.onNetErrorResponse(e);
            }

            @Override
            public void onSuccess(int code, JSONObject content, String res) {
            }
        });
    }

    private void doInitData() {
        accountBeanMap = new HashMap<>(16);
        // hasIndex is inherited state, cleared on each rebuild, including the one from
        // onNewIntent.
        hasIndex = false;
        String uid = ZTSharedPrefs.getString(this, GiantConsts.UserInfo.GIANT_USER_UID);
        String viewName = AESUtils.decrypt(ZTSharedPrefs.getString(this, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME));
        // The stored level picks the login-type icon, even when the uid is taken from beanList
        // below.
        int type = ZTSharedPrefs.getInt(this, GiantConsts.UserInfo.GIANT_USER_LEVEL );
        // With no logged-in uid in prefs, the first bean supplies uid, name and type. After
        // setLayout's reverse that is the last row queryAll returned.
        if (TextUtils.isEmpty(uid)) {
            if (beanList != null && beanList.size() > 0) {
                AccountBean tempAccountBean = beanList.get(0);
                uid = tempAccountBean.getUid();
                viewName = tempAccountBean.getView_name();
                type = tempAccountBean.getType();
            }
        }

        if (beanList != null && beanList.size() > 0) {
            for (int i = 0; i < beanList.size(); i++) {
                AccountBean tempAccountBean = beanList.get(i);
                if (tempAccountBean.getLoginCount() > maxLoginCount) {
                    maxLoginCount = tempAccountBean.getLoginCount();
                }
            }
        }

        // At most one bean is flagged common use: the first whose count equals maxLoginCount.
        // Counts [3,5,5] give max 5, so index 1 is flagged and index 2 is cleared.
        boolean hasSetNewCommonUse = false;//是否设置过新常用
        for (int i = 0; i < beanList.size(); i++) {
            AccountBean accountBean = beanList.get(i);
            accountBean.getType();
            if (accountBean.getLoginCount() == maxLoginCount && !hasSetNewCommonUse) {
                accountBean.setCommonUse(true);
                hasSetNewCommonUse = true;
            } else {
                accountBean.setCommonUse(false);
            }
            accountBeanMap.put(accountBean.getUid(), accountBean);
        }
        // When uid matches no stored account, an empty bean stands in, so the type check below
        // and the login and 401 paths that read oldAccount still have an object to read.
        oldAccount = accountBeanMap.get(uid);
        // oldAccount is always non-null after this.
        if (oldAccount == null) {
            oldAccount = new AccountBean();
        }
        setLoginTypeImg(type);
        try {
            // If the highlight text is not in the title, indexOf gives -1, setSpan throws, and the
            // catch leaves the view's text unchanged.
            String title = getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_scheme_title"));
            String highlight = getResources().getString(ResourceUtil.getStringId(this, "evvenia_gup_string_scheme_highlight"));
            SpannableString msp = new SpannableString(title);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtil.getColorId(this, "evvenia_gup_color_font_content_67"));
            int key_start = title.indexOf(highlight);
            msp.setSpan(foregroundColorSpan, key_start, key_start + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            evvenia_gup_id_tv_phone.setText(msp);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (evvenia_gup_id_tv_account != null) {
            // Type 2 marks a phone account, so its name is shown through the phone formatter. The
            // type comes from oldAccount while the name comes from prefs or the fallback bean.
            if (2 == oldAccount.getType()) {
                evvenia_gup_id_tv_account.setText(PhoneAccountUtils.getFormatPhoneNum(viewName));
            } else {
                evvenia_gup_id_tv_account.setText(viewName);
            }
        }
    }

    /**
     * 控件初始化
     */
    @Override
    protected void initView() {
        ImageView mAuthLoginCommonClose = (ImageView) findCastViewById("evvenia_gup_id_login_common_close");
        mAuthLoginCommonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authorize code is cleared before finishing; onDestroy clears it again.
                GiantSdkApi.authorize_code = "";
                finish();
                ZTBuriedPoint.sdkBuriedPoint("11070", "");
            }
        });

        /* 跳转至账号切换页面 */
        TextView mAuthLoginOtherLogin = (TextView) findCastViewById("evvenia_gup_id_tv_other_login");
        mAuthLoginOtherLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened by class name; this activity stays on the stack beneath the switch
                // screen.
                Intent intent_account_switch = new Intent();
                intent_account_switch.setClassName(getPackageName(), "com.evvenia.gup.ui.AccountSwitchActivity");
                startActivity(intent_account_switch);
                ZTBuriedPoint.sdkBuriedPoint("11072", "");
            }
        });

        try {
            // Reported with an empty payload at view setup; onResume reports the same event again
            // with p_status 1.
            ZTBuriedPoint.sdkBuriedPoint("10018", "");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Bound after the listeners; setLoginTypeImg and doInitData null-check two of these views.
        evvenia_gup_id_tv_account = (TextView) findCastViewById("evvenia_gup_id_tv_account");
        evvenia_gup_id_acc_login_type = (ImageView) findCastViewById("evvenia_gup_id_acc_login_type");//登录类型图标
        evvenia_gup_id_tv_account_tip = (ImageView) findCastViewById("evvenia_gup_id_tv_account_tip");
        evvenia_gup_id_tv_phone = (TextView) findCastViewById("evvenia_gup_id_tv_phone");
        /* 初始化授权登录View */
        initLoginView();
    }

    /**
     * Maps the stored type to an icon name. Types with no branch, such as 8 or 13 to 18, return
     * early and leave the current icon in place.
     */
    private void setLoginTypeImg(int type) {
        if (evvenia_gup_id_acc_login_type == null) {
            return;
        }
        String imageName = "";
        if (type == 1) {
            imageName = "evvenia_gup_image_giantsmell_nor";
        } else if (type == 2) {
            imageName = "evvenia_gup_image_phone_nor";
        } else if (type == 0) {
            imageName = "evvenia_gup_image_uesr_nor";
        } else if (type == 3) {
            imageName = "evvenia_gup_image_wechat_icon_nor";
        } else if (type == 4) {
            imageName = "evvenia_gup_image_qq_icon_nor";
        } else if (type == 5) {
            imageName = "evvenia_gup_image_google_icon_nor";
        } else if (type == 6) {
            imageName = "evvenia_gup_image_facebook_icon_nor";
        } else if (type == 7) {
            imageName = "evvenia_gup_image_weibo_icon_nor";
        } else if (type == 9) {
            imageName = "evvenia_gup_image_twitter_icon_nor";
        } else if (type == 10) {
            imageName = "evvenia_gup_image_line_icon_nor";
        } else if (type == 11) {
            imageName = "evvenia_gup_image_ins_icon_nor";
        } else if (type == 12) {
            imageName = "evvenia_gup_image_tik_icon_nor";
        } else if (type == 19) {
            imageName = "evvenia_gup_image_feishu_icon_nor";
        }else if (type == 20){
            imageName = "evvenia_gup_image_taptap_icon_nor";
        } else {
            return;
        }
        evvenia_gup_id_acc_login_type.setImageResource(ResourceUtil.getDrawableId(this, imageName));
    }

    /**
     * 初始化布局
     */
    @Override
    protected int setLayout() {
        // The list is reversed in place. When it is empty, MainGiantActivity is started, yet the
        // same layout is still returned and this activity is not finished here.
        initConfig();
        beanList = DBManager.getInstance(this).queryAll();
        Collections.reverse(beanList);
        if (beanList != null && beanList.size() > 0) {
            return ResourceUtil.getLayoutId(this, "evvenia_gup_layout_oauth_account_login");
        }
        Intent intent = new Intent();
        intent.setClassName(this.getPackageName(), "com.evvenia.gup.ui.MainGiantActivity");
        startActivity(intent);
        return ResourceUtil.getLayoutId(this, "evvenia_gup_layout_oauth_account_login");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Accounts are re-read without setLayout's reverse, so the fallback bean in doInitData
        // comes from the other end of the list.
        Log.i("ActivityTaskManager", "test: onNewIntent");

        try {
            beanList = DBManager.getInstance(this).queryAll();
            doInitData();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Repeated taps that checkDoubleClick rejects are dropped.
        if (checkDoubleClick(id)) {
            return;
        }
        if (id == ResourceUtil.getId(this, "evvenia_gup_login_btn")) {
            // This flag steers permissionGranted to the authorized login instead of guest login.
            isClickTVLogin = true;
            checkLoginPermission();
        }
    }

    @Override
    protected void permissionGranted() {
        // The progress dialog shown here is dismissed by onFailureMes, onGuestVerificationImage
        // and the convert callbacks.
        showDialog();
        if (isClickTVLogin) {
            try {
                JSONObject obj = new JSONObject();
                // A failure to build or send the event payload is ignored, so the login below
                // still runs.
                obj.put("ga_uid", oldAccount.getUid());
                ZTBuriedPoint.sdkBuriedPoint("11071", obj.toString());
            } catch (Throwable e) {

            }
            try {
                // Logs in with the saved account's auth code; the two nulls are the captcha type
                // and ticket.
                getPresenter().autoLoginAuth(oldAccount.getAuthCode(), null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Guest path: the stored visitor account is reused, with no captcha on this first try.
            String visitorAccount = ZTSharedPrefs.getString(this, "giant_visitor_login_info");
            getPresenter().guestLogin(this, visitorAccount, null, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            JSONObject obj = new JSONObject();
            obj.put("p_status", "1");
            ZTBuriedPoint.sdkBuriedPoint("10018", obj.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * 412 goes only to onCheckSupport, with no toast. For 401, guests (type 0) get only the toast,
     * types 1 and 2 open a re-login screen, and any other type restarts third-party authorization.
     * A non-empty account argument overrides the stored name. For example, 401 on a type 2 account
     * with a null account uses oldAccount.getMobile().
     */
    private void onFailureMes(int errorCode, String errorMsg, String account) {
        dismissDialog();
        if (412 == errorCode) {//登录受限异常单独处理
            onCheckSupport(errorCode, errorMsg);
            return;
        }
        showToast(errorMsg);
        if (errorCode == 401) {//401 时引导重新登录
            if (oldAccount.getType() != 0) {//不是游客账号
                Intent intent;
                if (oldAccount.getType() == 1) {//ca登陆
                    intent = new Intent(this, LoginPassportActivity.class);
                    intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT,TextUtils.isEmpty(account) ? oldAccount.getView_name() : account);
                    intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_ISREGISTER,true);
                    intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_401,GiantConsts.IntentKey.GIANT_INTENTKEY_401);
                } else if (oldAccount.getType() == 2) {//手机号登陆
                    intent = new Intent(this, GupMobileSmsActivity.class);
                    intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT,TextUtils.isEmpty(account) ? oldAccount.getMobile() : account);
                    intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_ISREGISTER,true);
                    intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_401,GiantConsts.IntentKey.GIANT_INTENTKEY_401);
                    intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE,oldAccount.getNationcode());
                } else {//第三方登录
                    // Returns early because no intent was built, so the shared extras below are
                    // skipped.
                    ThirdLoginApi.authorizedLogin(this, oldAccount.getType(), mMShareSDKCallback);
                    return;
                }
                /*传递登录类型*/
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_LOGIN_TYPE,oldAccount.getType());
                startActivity(intent);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.i("ActivityTaskManager", "test: onDestroy");

        // Releases the account data; no callback that reads oldAccount should arrive after this.
        oldAccount = null;
        //清空数据
        if (accountBeanMap != null) {
            accountBeanMap.clear();
            accountBeanMap = null;

        }
        if (beanList != null) {
            beanList.clear();
            beanList = null;
        }
        GiantSdkApi.authorize_code = "";
        // A deferred SDK login is started once here, and the flag is cleared first so it won't be
        // started again.
        if (GiantSdkApi.isCallLogin) {
            GiantSdkApi.isCallLogin = false;
            Log.i("giant", "convertSuccess: isCallLogin true login");
            GiantSdkApi.getInstance().doLogin(false) ;
        }
        try {
            String web_redirect_uri = GiantSdkApi.web_redirect_uri;
            if (!TextUtils.isEmpty(web_redirect_uri)) {
                Log.i("giant", "convertSuccess: web_redirect_uri" + web_redirect_uri);
                // The redirect is opened as a VIEW intent from the SDK's current activity with
                // NEW_TASK, since this activity is being destroyed.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(web_redirect_uri));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IZTLibBase.getInstance().getActivity().startActivity(intent);
            }
            // Cleared so the redirect opens only once; a throw above skips this line.
            GiantSdkApi.web_redirect_uri = "";
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /***************************************view 展示层*********************************************/

    @Override
    public void onGuestFailure(int errorCode, String res) {
        onCommonFailure(errorCode, res);
    }

    @Override
    public void onGuestNetError(Throwable e) {
        onCommonNetError(e);
    }

    @Override
    public void onGuestSuccess(JSONObject content, String res) {
        if (!TextUtils.isEmpty(content.toString())) {
            try {
                // The returned account name is saved as the visitor login, which later guest
                // logins and the captcha retry send. A missing "account" key throws JSONException,
                // and the login data is not then handled.
                AccountBean accountBean = new Gson().fromJson(content.get("account").toString(), AccountBean.class);
                ZTSharedPrefs.putPair(this, "giant_visitor_login_info", accountBean.getAccount());
                GiantUtil.loginSuccessData(GiantInvocation.UI, this, content, res);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGuestVerificationImage(int errorCode, JSONObject content) {
        // The server detail, if present, is toasted before the captcha dialog opens. Its callback
        // retries guest login with the captcha type and ticket, never the authorized login.
        dismissDialog();
        if (content != null && content.has("detail")) {
            try {
                showToast(ZTException.ServerFail(content.getString("detail"), errorCode));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        GiantCaptchaDialog giantCaptchaDialog = new GiantCaptchaDialog(this);
        giantCaptchaDialog.setmIGiantCaptchaBack(new GiantCaptchaDialog.IGiantCaptchaBack() {
            @Override
            public void onBack(String type, String ticket) {
                showDialog();
                String visitorAccount = ZTSharedPrefs.getString(GupAuthorizeLoginActivity.this, "giant_visitor_login_info");
                getPresenter().guestLogin(GupAuthorizeLoginActivity.this, visitorAccount, type, ticket);
            }
        });
        giantCaptchaDialog.show();
    }

    @Override
    public void onAuthLoginSuccess(JSONObject content, String res) {
        if (!TextUtils.isEmpty(content.toString())) {
            // The result goes through the auto/switch login handling, not the guest success
            // handling.
            GiantUtil.loginAutoOrSwitchData(GiantInvocation.UI, this, content, res);
        }
    }

    @Override
    public void onAuthLoginFailure(int errorCode, String desc) {
        // With no response body the account is null, so onFailureMes falls back to the stored view
        // name or mobile.
        onFailureMes(errorCode, desc, null);
    }

    @Override
    public void onAuthLoginFailure(int errorCode, String desc, JSONObject content) {//返回的json串用于手机号
        try {
            // The stored mobile is the default, and the server's "phonenum" replaces it when
            // present. A JSONException skips onFailureMes, so the progress dialog stays open.
            String account = oldAccount.getMobile();
            if (content != null && content.has("phonenum")) {
                account = content.getString("phonenum");
            }
            onFailureMes(errorCode, desc, account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckSupport(int errorCode, String res, boolean z) {
        // Passes straight through to the base class.
        super.onCheckSupport(errorCode, res, z);
    }

    @Override
    public void loginConvertSuccess() {
        // Success here only closes the progress dialog.
        dismissDialog();
    }

    @Override
    public void loginConvertFailure(int errorCode) {
        dismissDialog();
        // The toast text is built from the error code alone, with no server detail.
        showToast(ZTException.ServerFail(null, errorCode));
    }

}
