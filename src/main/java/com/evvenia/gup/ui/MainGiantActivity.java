/*
 * Drives the SDK's main login screen. It loads a country calling-code list from a JSON asset and
 * shows a phone-number field with a code picker. It also sends each login-type click to the shared
 * router after reporting an analytics event. When a mobile layout is configured, the login button
 * queries the presenter for accounts tied to the typed number and then opens the SMS page. Guest
 * login starts once permissions are granted. Both query flows answer through the MainGiantView
 * callbacks, which can show a captcha dialog and resend the same request with the captcha values.
 */
package com.evvenia.gup.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpBean.NationCodeBean;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.mvpView.MainGiantView;
import com.evvenia.gup.presenter.MainGiantPresenter;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.view.GiantCaptchaDialog;
import com.evvenia.gup.view.GupTitleViewUtils;
import com.evvenia.gup.view.layout.AccountLayoutService;
import com.evvenia.gup.widget.PopwinNationCode;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.view.GAGupInputDialog;
import com.quadania.mobileappsdk.sdk.view.InputDialogListener;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MainGiantView for the account-query and guest-login callbacks, and LoginConvertView,
 * whose callbacks only close the progress dialog and, on failure, show a server error toast.
 */
public class MainGiantActivity extends IndexCommonActivity<MainGiantView, MainGiantPresenter>
        implements MainGiantView,LoginConvertView {

    private static final String TAG = "MainGiantActivity";

    private LinearLayout evvenia_gup_id_phonelist_ll;// 选择国际编号布局
    private TextView evvenia_gup_id_phonelist_tv;// 选择国际编号,
    private EditText evvenia_gup_id_phonelist_et;// 输入手机号
    private LinearLayout evvenia_gup_id_phone_ll;// 选择国际编号合集
    /**
     * Row that opens one-key login; initView hides it when GAOneKeyLoginManager reports an empty
     * phone-info status.
     */
    private LinearLayout evvenia_gup_id_ll_phonelist_onekeylogin;

    /**
     * Accounts returned by the latest phone query; gotoPage(1) reads its first entry, so it must
     * be non-empty before that call.
     */
    private List<AccountBean> accountList;

    private PopwinNationCode popwinNationCode;// 选择国际编号的pop
    /**
     * Filled by initNationCode; it becomes an empty list if the asset cannot be parsed, and the
     * picker popup is only built or shown when it has entries.
     */
    private ArrayList<NationCodeBean> nationCodeArray;// 国际编号数组

    /**
     * All locally stored accounts from DBManager, kept in reversed order; released in onDestroy.
     */
    private List<AccountBean> beanList;
    //是否是手机号登陆页面 true:是
    private boolean isPhoneLogin = false;

    /**
     * Joins the asset's lines without their line breaks, so a file of "[", "{...}", "]" becomes
     * "[{...}]", which JSON parsing accepts. Any read error is swallowed and whatever was read so
     * far is returned, possibly an empty string, which makes the JSONArray parse in initNationCode
     * throw.
     */
    public static String getAssetsFileString(String fileName ,Context context) {

        InputStreamReader ir = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            ir = new InputStreamReader(am.open(fileName),"utf-8");
            br = new BufferedReader(ir);

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
        } finally {
            // The buffered reader and the stream reader are each closed in their own try, so a
            // failure closing one does not skip the other.
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
            }
            try {
                if (ir != null) {
                    ir.close();
                }
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    @Override
    protected void initView() {
        // Reading the extra is guarded; on any failure isPhoneLogin keeps its default of false.
        try {
            isPhoneLogin = getIntent().getBooleanExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISPHONELOGIN,false);
        } catch (Exception e) {

        }
        //是否是手机号码 直接登录跳转并支持手机号码登录
        if (isPhoneLogin && AccountLayoutService.checkIsConfigMobile(resourceConfigList)) {
            // The phone-login title variant is used only when both the intent flag and the mobile
            // configuration are set; otherwise the plain variant is used with the same text key.
            GupTitleViewUtils.setViewIndexTitle(this, true, "11038");
        } else {
            GupTitleViewUtils.setViewIndexTitle(this, false, "11038");
        }
        // If a login start time was recorded, the elapsed milliseconds are sent as ga_interval and
        // the start is reset to 0, so the interval is reported once per start. For example, a
        // start at 1000 and a current time of 3500 give ga_interval 2500. Without a start time,
        // event 10002 goes out with an empty payload.
        try {
            JSONObject jsonObject;
            jsonObject = new JSONObject();
            String bs = "";
            if (GiantSdkApi.getInstance().startLoginTime != 0) {
                long spend = System.currentTimeMillis() - GiantSdkApi.getInstance().startLoginTime;
                jsonObject.put("ga_interval", spend);
                GiantSdkApi.getInstance().startLoginTime = 0;
                bs = jsonObject.toString();
            }
            ZTBuriedPoint.sdkBuriedPoint("10002",bs);
        }catch (Throwable t){
            t.printStackTrace();
        }
        initLoginView();
        // These lookups can return null depending on which layout setLayout picked, so every later
        // use of these fields is null-checked.
        evvenia_gup_id_phonelist_ll = findCastViewById("evvenia_gup_id_phonelist_ll");
        evvenia_gup_id_phonelist_tv = findCastViewById("evvenia_gup_id_phonelist_tv");
        evvenia_gup_id_phonelist_et = findCastViewById("evvenia_gup_id_phonelist_et");
        evvenia_gup_id_phone_ll = findCastViewById("evvenia_gup_id_phone_ll");
        evvenia_gup_id_ll_phonelist_onekeylogin = findCastViewById("evvenia_gup_id_ll_phonelist_onekeylogin");
        if (evvenia_gup_id_ll_phonelist_onekeylogin != null) {
            evvenia_gup_id_ll_phonelist_onekeylogin.setOnClickListener(this);
            // One-key login is offered only when phone-info status is non-empty.
            if (TextUtils.isEmpty(GAOneKeyLoginManager.getPhoneInfoStatus())){
                evvenia_gup_id_ll_phonelist_onekeylogin.setVisibility(View.GONE);
            }else {
                evvenia_gup_id_ll_phonelist_onekeylogin.setVisibility(View.VISIBLE);
            }
        }
        if (evvenia_gup_id_phonelist_et != null) {
            // Digits only. Tapping the field opens GAGupInputDialog instead of typing in place:
            // onInput copies the dialog text back into this field, and onConfirm clicks the login
            // button, which runs the normal onClick path, including the privacy check.
            evvenia_gup_id_phonelist_et.setInputType(InputType.TYPE_CLASS_NUMBER);
            evvenia_gup_id_phonelist_et.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkDoubleClick(v.getId())) {
                        return;
                    }
                    GAGupInputDialog gaGupInputDialog = new GAGupInputDialog(MainGiantActivity.this);
                    gaGupInputDialog.setmInputDialogListener(new InputDialogListener() {
                        @Override
                        public void onConfirm(int accountLogin) {
                            if (evvenia_gup_login_btn != null) {
                                evvenia_gup_login_btn.performClick();
                            }
                        }

                        @Override
                        public void onInput(EditText editText, String editTextContent) {
                            evvenia_gup_id_phonelist_et.setText(editTextContent);
                        }
                    });
                    gaGupInputDialog.show(evvenia_gup_id_phonelist_et, "");
                }
            });
        }
        if (evvenia_gup_id_phonelist_ll != null) {
            evvenia_gup_id_phonelist_ll.setOnClickListener(this);
        }
        initPrivateView("11009","11007");
        //设置底部协议复选框状态
        if ("1".equals(IZTLibBase.getUserInfo().get("gup_privacy_checked"))) {
            //已同意
            privacyCheckBox.setChecked(true);
            agreePrivacy = true;
        } else {
            //未同意
            privacyCheckBox.setChecked(false);
            agreePrivacy = false;
        }
    }

    /**
     * Uses the Chinese list when no language is stored or the stored one equals the ZH constant,
     * and the English list otherwise. Each array element must hold "code" and "name" strings; any
     * missing key or bad JSON throws. The catch then replaces the whole list with an empty one,
     * dropping entries already parsed.
     */
    private void initNationCode() {
        try {
            String userLanguage = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(),"evvenia_base_Language");
            String nationCode;
            if (TextUtils.isEmpty(userLanguage) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(userLanguage)) {
                nationCode = "evvenia_gup_string_nationcode.txt";
            } else {
                nationCode = "evvenia_gup_string_nationcode_en.txt";
            }
            String stringJson = getAssetsFileString(nationCode, this);
            JSONArray jsonArray = new JSONArray(stringJson);
            nationCodeArray = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                NationCodeBean nationCodeBean = new NationCodeBean();
                JSONObject jb = (JSONObject) jsonArray.get(i);
                nationCodeBean.setCode(jb.getString("code"));
                nationCodeBean.setName(jb.getString("name"));
                nationCodeArray.add(nationCodeBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            nationCodeArray = new ArrayList<>();
        }
    }

    /**
     * Type 0 passes the typed number; type 1 passes the first queried account and sets haveza to
     * true. Both pass the country code currently shown, and nothing happens if either phone view
     * is missing.
     */
    private void gotoPage(int type) {//0 去mobile 1去mobiletype
        if(evvenia_gup_id_phonelist_tv == null){
            return;
        }
        String code = evvenia_gup_id_phonelist_tv.getText().toString();
        if(evvenia_gup_id_phonelist_et == null){
            return;
        }
        String mobile="";
        boolean haveza=false;
        if(type == 0){
            mobile = evvenia_gup_id_phonelist_et.getText().toString().trim();
        }else{
            mobile =  accountList.get(0).getAccount();
            haveza = true;

        }
        GiantUtil.startIntentBase(this, GupMobileSmsActivity.class,mobile, code,haveza);

    }

    @Override
    protected void initData() {
        // Starts empty so accountList is never null before the first query result arrives.
        accountList= new ArrayList<>();
        hasIndex = true;
        initNationCode();
        beanList = DBManager.getInstance(MainGiantActivity.this).queryAll();
        // Reverses the stored accounts in place, so the last row returned by queryAll comes first.
        Collections.reverse(beanList);
        initLoginTypeSmallData();
        // With a mobile login configured, the bottom area is drawn with default variant 3;
        // otherwise the normal bottom images are used.
        if (AccountLayoutService.checkIsConfigMobile(resourceConfigList)) {
            initBottomViewImageDefault(3);
        } else {
            initBottomViewImage();
        }
    }

    /**
     * 覆写监听回车键，结束本次login
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_NEXT:
                    if (evvenia_gup_login_btn != null) {
                        evvenia_gup_login_btn.performClick();
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    };

    @Override
    protected int setLayout() {
        // initConfig runs before the layout lookup, which is given resourceConfigList and variant
        // 0 to choose the layout.
        initConfig();
        return new AccountLayoutService().getLayoutId(this,
                0, resourceConfigList);
    }

    @Override
    protected void permissionGranted() {
        // Shows progress and starts guest login with the stored visitor info and no captcha
        // values; the result arrives in onGuestSuccess, onGuestFailure, onGuestVerificationImage
        // or onGuestNetError.
        showDialog();
        String visitorStr = ZTSharedPrefs.getString(this, "giant_visitor_login_info");
        getPresenter().guestLogin(this, visitorStr, null, null);
    }

    /**
     * 号码选择
     */
    private void nationCodePopShow() {
        // Built once, sized from the phone row's width and height at first use, and reused on
        // later taps. Showing it with a negative y offset of the row's height places it relative
        // to the row.
        if (popwinNationCode == null) {
            if (nationCodeArray != null && nationCodeArray.size() > 0) {
                popwinNationCode = new PopwinNationCode(this,
                        nationCodeArray,
                        evvenia_gup_id_phone_ll.getWidth(),
                        evvenia_gup_id_phone_ll.getHeight());
                popwinNationCode.setOnPopItemClickListener(new PopwinNationCode.OnPopItemClicklListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        try {
                            // The tapped position indexes nationCodeArray directly, so the popup
                            // list must keep the same order; a bad index is ignored and the popup
                            // still closes.
                            NationCodeBean bean = nationCodeArray.get(position);
                            evvenia_gup_id_phonelist_tv.setText(bean.getCode());
                        } catch (Exception e) {
                        }
                        popwinNationCode.dismiss();
                    }
                });
            }
        }
        if (popwinNationCode != null) {
            if (nationCodeArray != null && nationCodeArray.size() > 0) {
                popwinNationCode.showPop(evvenia_gup_id_phone_ll, 0, -evvenia_gup_id_phone_ll.getHeight());
            }
        }
    }

    /**
     * 点击进入下一步,根据手机号查询当前账号是否已存在
     */
    private void nextStep() {
        if(evvenia_gup_id_phonelist_et == null){
            return;
        }
        // The typed number is reported as event 11006 before any validation, so empty input is
        // reported too.
        String checkphone_tv = evvenia_gup_id_phonelist_et.getText().toString().trim();
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ga_mobile", checkphone_tv);
            ZTBuriedPoint.sdkBuriedPoint("11006", jsonObject.toString());
        }catch (Throwable e){

        }
        if (TextUtils.isEmpty(checkphone_tv)) {
            ZTGiantCommonUtils.ZTToast.showShort(MainGiantActivity.this,
                    getString(ResourceUtil.getStringId(MainGiantActivity.this, "evvenia_gup_toast_input_phone_empty")));
            return;
        }
        if (TextUtils.isEmpty(checkphone_tv)) {
            ZTGiantCommonUtils.ZTToast.showShort(MainGiantActivity.this,
                    getString(ResourceUtil.getStringId(MainGiantActivity.this, "evvenia_gup_toast_input_phone_error")));
            return;
        }
        // No captcha values on the first request; if the server demands one,
        // onLoginQueryVerificationImage resends with sign and id.
        showDialog();
        getPresenter().queryLoginAccount(checkphone_tv, null, null, evvenia_gup_id_phonelist_tv.getText().toString());
    }

    @Override
    public void onLoginQuerySuccess(JSONObject jsonResponse, JSONArray jsonArray) {
        // Prefers the object form of the response and falls back to the array form. If both are
        // null, only the dialog is closed and no page opens.
        Object response = jsonResponse;
        if (jsonResponse == null){
            response = jsonArray;
        }
        dismissDialog();
        if (response != null) {
            Type type = new TypeToken<List<AccountBean>>() {
            }.getType();
            try {
                // Gson expects an array here. An object body or malformed text throws
                // JsonSyntaxException and yields an empty list, which sends the user to
                // gotoPage(0) as a number with no accounts.
                accountList = new Gson().fromJson(response.toString(), type);
            } catch (JsonSyntaxException e) {
                accountList = new ArrayList<>();
            }
            // A non-empty list means accounts already exist for the number, so gotoPage(1) passes
            // the first account instead of the typed text.
            if(accountList != null && accountList.size()>0){
                gotoPage(1);
            }else{
                gotoPage(0);
            }
        }
    }

    @Override
    public void onLoginQueryFailure(int errorCode, String message) {
        dismissDialog();
        // Error code 412 goes to onCheckSupport; every other failure just shows the server
        // message.
        if (412 == errorCode) {
            onCheckSupport(errorCode, message);
        } else {
            showToast(message);
        }
    }

    @Override
    public void onLoginQueryVerificationImage(int errorCode, JSONObject jsonObject) {
        dismissDialog();
        // The server's detail text is shown only when present; the captcha dialog opens either
        // way, as long as both phone views exist.
        if (jsonObject != null && jsonObject.has("detail")){
            try {
                showToast(ZTException.ServerFail(jsonObject.getString("detail"), errorCode));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        GiantCaptchaDialog captchaDialog = new GiantCaptchaDialog(MainGiantActivity.this);
        if (evvenia_gup_id_phonelist_et != null && evvenia_gup_id_phonelist_tv != null) {
            captchaDialog.setmIGiantCaptchaBack(new GiantCaptchaDialog.IGiantCaptchaBack() {
                @Override
                public void onBack(String sign, String id) {
                    MainGiantActivity.this.showDialog();
                    // Re-reads the current field contents, so edits made while the captcha was
                    // open are used in the retry.
                    getPresenter().queryLoginAccount(evvenia_gup_id_phonelist_et.getText().toString().trim(), sign, id, evvenia_gup_id_phonelist_tv.getText().toString());
                }
            });
            captchaDialog.show();
        }
    }

    @Override
    public void onLoginQueryNetError(Throwable e) {
        onCommonNetError(e);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("p_status", "1");
            // Sent on every resume with p_status 1, under the same event id as the one sent from
            // initView.
            ZTBuriedPoint.sdkBuriedPoint("10002", jsonObject1.toString());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        String loginType = "";
        // Order matters here. The double-click guard runs first, and one-key login skips the
        // privacy check. After that, every action except the country-code picker is blocked until
        // the privacy box is agreed.
        int id = v.getId();
        if (checkDoubleClick(id)) {
            return;
        }

        if (id == ResourceUtil.getId(this, "evvenia_gup_id_ll_phonelist_onekeylogin")) {
            ZTBuriedPoint.sdkBuriedPoint("11040", "");
            Intent intent = new Intent(this, OneKeyLoginActivity.class);
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISPHONELOGIN, true);
            // NEW_TASK flag is set on this launch only.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }

        if (!agreePrivacy && id != ResourceUtil.getId(this, "evvenia_gup_id_phonelist_ll")) {
            ToastUtils.showToast(this,
                    ResourceUtil.getStringId(this, "evvenia_base_string_need_private_read"),
                    Toast.LENGTH_SHORT);
            return;
        }

        if (id == ResourceUtil.getId(this, "evvenia_gup_login_btn")) {
            //输入手机号码判断是否是手机号码登陆
            if (AccountLayoutService.checkIsConfigMobile(resourceConfigList)) {
                nextStep();
                return;
            }
            // The login type comes from the view's tag; a missing tag leaves an empty string,
            // which is still reported and passed to router.
            if (v.getTag() != null) {
                loginType = v.getTag().toString();
            }
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ga_type", loginType);
                ZTBuriedPoint.sdkBuriedPoint("11005",jsonObject.toString());
            }catch(Throwable e){
            }
            router(loginType);
            return;
        }
        if (id == ResourceUtil.getId(this, "evvenia_gup_login_btn2")) {
            if (v.getTag() != null) {
                loginType = v.getTag().toString();
            }
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ga_type", loginType);
                ZTBuriedPoint.sdkBuriedPoint("11005",jsonObject.toString());
            }catch(Throwable e){
            }
            router(loginType);
            return;
        }

        if (id == ResourceUtil.getId(this, "evvenia_gup_login_type_iv_position1")
                || id == ResourceUtil.getId(this, "evvenia_gup_login_type_tv_position1")) {
            if (evvenia_gup_login_type_iv_position1.getTag() != null) {
                loginType = evvenia_gup_login_type_iv_position1.getTag().toString();
            }
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ga_type", loginType);
                ZTBuriedPoint.sdkBuriedPoint("11005",jsonObject.toString());
            }catch(Throwable e){
            }
            router(loginType);
            return;
        }

        if (id == ResourceUtil.getId(this, "evvenia_gup_login_type_iv_position2")
                || id == ResourceUtil.getId(this, "evvenia_gup_login_type_tv_position2")) {
            if (evvenia_gup_login_type_iv_position2.getTag() != null) {
                loginType = evvenia_gup_login_type_iv_position2.getTag().toString();
            }
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ga_type", loginType);
                ZTBuriedPoint.sdkBuriedPoint("11005",jsonObject.toString());
            }catch(Throwable e){
            }
            router(loginType);
            return;
        }
        if (id == ResourceUtil.getId(this, "evvenia_gup_login_type_iv_position3")
                || id == ResourceUtil.getId(this, "evvenia_gup_login_type_tv_position3")) {
            if (evvenia_gup_login_type_iv_position3.getTag() != null) {
                loginType = evvenia_gup_login_type_iv_position3.getTag().toString();
            }
            try{
                // A tag of "-1" in the third slot is reported as event 11008 instead of 11005 with
                // ga_type, but it is still routed the same way.
                if("-1".equals(loginType)){
                    ZTBuriedPoint.sdkBuriedPoint("11008","");
                }else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ga_type", loginType);
                    ZTBuriedPoint.sdkBuriedPoint("11005", jsonObject.toString());
                }

            }catch(Throwable e){
            }
            router(loginType);
            return;
        }
        // Reachable without privacy agreement, since the privacy gate above exempts this id.
        if (id == ResourceUtil.getId(this, "evvenia_gup_id_phonelist_ll")) {//选择国家编号
            ZTBuriedPoint.sdkBuriedPoint("11039","");
            nationCodePopShow();
            return;
        }

    }

    @Override
    public void onGuestSuccess(JSONObject jsonResponse, String userid) {
        // Hands the response and user id to GiantUtil.vistorLoginOK with the UI invocation type.
        if(!TextUtils.isEmpty(jsonResponse.toString())) {
            GiantUtil.vistorLoginOK(GiantInvocation.UI,MainGiantActivity.this, jsonResponse, userid);
        }
    }

    @Override
    public void onGuestFailure(int errorCode, String message) {
        onCommonFailure(errorCode,message);
    }

    @Override
    public void onGuestVerificationImage(int errorCode, JSONObject jsonObject) {
        dismissDialog();
        if (jsonObject != null && jsonObject.has("detail")){
            try {
                showToast(ZTException.ServerFail(jsonObject.getString("detail"), errorCode));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Unlike the query captcha, this dialog always opens. Its callback re-reads the stored
        // visitor info and retries guest login with the validate and challenge values.
        GiantCaptchaDialog captchaDialog = new GiantCaptchaDialog(MainGiantActivity.this);
        captchaDialog.setmIGiantCaptchaBack(new GiantCaptchaDialog.IGiantCaptchaBack() {
            @Override
            public void onBack(String validate, String challenge) {
                MainGiantActivity.this.showDialog();
                String visitorStr = ZTSharedPrefs.getString(MainGiantActivity.this, "giant_visitor_login_info");
                getPresenter().guestLogin(MainGiantActivity.this, visitorStr, validate, challenge);
            }
        });
        captchaDialog.show();
    }

    @Override
    public void onGuestNetError(Throwable e) {
        onCommonNetError(e);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys and clears the popup and the stored-account list so neither is held after the
        // activity ends.
        if (popwinNationCode != null) {
            popwinNationCode.destroy();
            popwinNationCode = null;
        }
        if (beanList != null) {
            beanList.clear();
            beanList = null;
        }
    }

    @NonNull
    @Override
    public MainGiantPresenter createPresenter() {
        return new MainGiantPresenter();
    }

    @NonNull
    @Override
    public MainGiantPresenter getPresenter() {
        return super.getPresenter();
    }

    @Override
    public void loginConvertSuccess() {
        dismissDialog();
    }

    @Override
    public void loginConvertFailure(int errorCode) {
        dismissDialog();
        // The server-failure text is built from the error code alone, with no detail message.
        showToast(ZTException.ServerFail(null, errorCode));
    }
}
