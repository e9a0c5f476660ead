/*
 * Runs an identity-verification screen that collects a name and ID number, or an authorization
 * code from an external app, and posts them to a bind-idcard endpoint. setLayout chooses one of
 * two layouts and stores the choice in the static eventId; initView reads that value to decide
 * whether to wire the two-stage step page. initData parses the intent's channel_info, which both
 * realName and aliRealName merge into their request parameters before each hands off to
 * realNameApi. A successful response shows a styled toast and reports the result through
 * reflection, while the static lastClickTime debounces every guarded click across all instances.
 */
package com.evvenia.gup.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.baseAc.EVVENIABaseActivity;
import com.evvenia.gup.mvpView.AccountSwitchView;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.quadania.mobileappsdk.common.IGACommonListener;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.view.GAGupInputDialog;
import com.quadania.mobileappsdk.sdk.view.GAScreenAdapterLinear;
import com.quadania.mobileappsdk.sdk.view.InputDialogListener;
import com.quadania.mobileappsdk.utils.AppUtils;
import com.quadania.mobileappsdk.utils.DipUtils;
import com.quadania.mobileappsdk.utils.ManifestMetaDataUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 实名认证界面
 */

@Keep
public class GupAuthLoginRealNameActivity extends EVVENIABaseActivity<AccountSwitchView, AccountSwitchPresenter> implements AccountSwitchView, LoginConvertView {

    /**
     * Manifest meta-data key read in setLayout; if the value is missing or empty, appid stays
     * empty and the plain layout is used.
     */
    private static final String KEY_APPID = "EVVENIA_ALIAUTH_APPID";
    /**
     * Template with a single %s placeholder, which aliRealName fills with appid.
     */
    private static String ALIAUTH_URL = "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=%s&scope=auth_user&state=init";
    protected Button evvenia_base_id_antiaddiction_btn_aliauth_front;
    protected Button evvenia_base_id_antiaddiction_btn_idauth_front;
    protected Button evvenia_base_id_antiaddiction_btn_switch_front;
    protected GAScreenAdapterLinear evvenia_base_id_antiaddiction_content_lin_front;
    protected GAScreenAdapterLinear evvenia_base_id_antiaddiction_realname_lin;
    protected GAScreenAdapterLinear evvenia_base_id_antiaddiction_lin_btn;
    protected GAScreenAdapterLinear evvenia_base_id_antiaddiction_content_lin;
    protected GAScreenAdapterLinear evvenia_base_id_antiaddiction_lin_ali;
    protected GAScreenAdapterLinear evvenia_base_id_antiaddiction_lin_ali_front;
    public static final String TAG = "GupAuthLoginRealNameActivity";
    /**
     * Class name resolved by reflection: setLayout checks that it loads, and aliRealName
     * instantiates it to open the authorization task.
     */
    public static final String alipayManager = "com.quadania.mobileappsdk.sdk.antiaddiction.GAAliAuthManager";
    /**
     * Filled from manifest meta-data in setLayout and reused as the app_id request parameter after
     * authorization succeeds.
     */
    private String appid = "";
    /**
     * initData replaces this; it falls back to an empty object, so optString calls return ""
     * instead of throwing.
     */
    private JSONObject channel_info = new JSONObject();// 实名认证请求所需渠道信息
    /**
     * Static and shared by every instance; setLayout sets it to "10015" only when the step layout
     * is chosen, and initView compares against that value.
     */
    public static String eventId = "10013";
    protected Button evvenia_base_id_antiaddiction_btn_ali;
    //用于输入名字
    private GAGupInputDialog nameGupInputDialog;
    //用于输入身份证
    private GAGupInputDialog idGupInputDialog;
    /**
     * Both fields are filled only through the input dialogs' onInput callbacks, and realName reads
     * them back.
     */
    private EditText evvenia_base_id_realname_et_name;
    private EditText evvenia_base_id_realname_et_id;
    protected TextView evvenia_base_id_antiaddiction_content_one;
    /**
     * Token taken from channel_info and passed to ZTDeviceUtil.requestHeader for each bind
     * request.
     */
    private String authentication = "";

    /**
     * Returns the step layout only when appid is non-empty, the package checked below is
     * installed, and the manager class loads by reflection. Otherwise it returns the plain layout.
     * Any throwable, such as a failed reflection lookup, also ends in the plain layout with
     * eventId "10013". Each branch fires an analytics event with the chosen id.
     */
    @Override
    protected int setLayout() {
        try {
            appid = ManifestMetaDataUtils.getMetadata(this, KEY_APPID);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            //此处判空
            if (!TextUtils.isEmpty(appid) && AppUtils.isAppInstalled("com.eg.android.AlipayGphone") && ReflectUtils.reflect(GupAuthLoginRealNameActivity.alipayManager).getClass() != null) {
                eventId = "10015";
                ZTBuriedPoint.sdkBuriedPoint(eventId, "");
                return ResourceUtil.getLayoutId(this, "evvenia_base_layout_antiaddiction_realname");
            } else {
                eventId = "10013";
                ZTBuriedPoint.sdkBuriedPoint(eventId, "");
                return ResourceUtil.getLayoutId(this, "evvenia_base_layout_antiaddiction_realname_p");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            eventId = "10013";
            ZTBuriedPoint.sdkBuriedPoint("10013", "");
            return ResourceUtil.getLayoutId(this, "evvenia_base_layout_antiaddiction_realname_p");
        }
    }

    /**
     * Wires the controls shared by both layouts; the step-page controls are wired only when
     * setLayout picked the step layout, which it signals through eventId.
     */
    @Override
    protected void initView() {
        if(TextUtils.equals(eventId,"10015")) {
            initStepPage();
        }
        ((Button) findViewById(ResourceUtil.getId(this, "evvenia_base_id_antiaddiction_btn_switch"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch button sends an analytics event, brings the login activity forward,
                // then finishes this screen.
                ZTBuriedPoint.sdkBuriedPoint("11054", "");
                closeRealNameAc();
                finish();
            }
        });

        ((Button) findViewById(ResourceUtil.getId(this, "evvenia_base_id_antiaddiction_btn_next"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                realName();
            }
        });
        evvenia_base_id_antiaddiction_btn_ali = (Button) findViewById(ResourceUtil.getId(this, "evvenia_base_id_antiaddiction_btn_ali"));

        // Only one of the two layouts may contain this button, so it is wired only when it is
        // found.
        if (evvenia_base_id_antiaddiction_btn_ali != null) {
            evvenia_base_id_antiaddiction_btn_ali.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ZTBuriedPoint.sdkBuriedPoint("11056", "");
                        aliRealName();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        }

        evvenia_base_id_realname_et_name = (EditText) findViewById(ResourceUtil.getId(this, "evvenia_base_id_realname_et_name"));
        evvenia_base_id_realname_et_id = (EditText) findViewById(ResourceUtil.getId(this, "evvenia_base_id_realname_et_id"));

        evvenia_base_id_antiaddiction_content_one = (TextView) findViewById(ResourceUtil.getId(this, "evvenia_base_id_antiaddiction_content_one"));
        // Makes the long hint text scrollable inside its fixed-size TextView.
        evvenia_base_id_antiaddiction_content_one.setMovementMethod(ScrollingMovementMethod.getInstance());

        evvenia_base_id_realname_et_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the static debounce window with every other guarded click, including
                // realName.
                if (isFastDoubleClick()) {
                    return;
                }
                // Dismisses any dialog that is still open before the reference is replaced, so
                // that dialog does not stay on screen without a reference.
                try {
                    if (null != nameGupInputDialog && nameGupInputDialog.isShowing()) {
                        nameGupInputDialog.dismiss();
                    }
                } catch (Throwable ignored) {
                }

                nameGupInputDialog = new GAGupInputDialog(GupAuthLoginRealNameActivity.this);

                nameGupInputDialog.setmInputDialogListener(new InputDialogListener() {
                    @Override
                    public void onConfirm(int point) {
                        // Confirming the name moves straight on to the ID-number dialog, which
                        // chains input into a single flow.
                        clickEtId();
                    }

                    @Override
                    public void onInput(EditText editText, String s) {
                        // The dialog edits its own field and mirrors each change back into the
                        // form field.
                        evvenia_base_id_realname_et_name.setText(s);
                    }
                });

                // The second argument is the label for the dialog's confirm button, taken from a
                // string resource.
                nameGupInputDialog.show(evvenia_base_id_realname_et_name, ResourceUtil.getStringForResName(GupAuthLoginRealNameActivity.this, "evvenia_base_string_float_input_btn_next"));
            }
        });

        evvenia_base_id_realname_et_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) {
                    return;
                }
                clickEtId();
            }
        });

        initBottomSmallBg();
    }

    /**
     * 点击执行弹窗 输入身份证
     */
    public void clickEtId() {
        try {
            if (null != idGupInputDialog && idGupInputDialog.isShowing()) {
                idGupInputDialog.dismiss();
            }
        } catch (Throwable ignored) {
        }
        idGupInputDialog = new GAGupInputDialog(this);

        idGupInputDialog.setmInputDialogListener(new InputDialogListener() {
            @Override
            public void onConfirm(int point) {
                realName();
            }

            @Override
            public void onInput(EditText editText, String s) {
                evvenia_base_id_realname_et_id.setText(s);
            }
        });

        idGupInputDialog.show(evvenia_base_id_realname_et_id, "");
        // Called after show, once the dialog has been bound to the ID field.
        idGupInputDialog.setKeyListener();
    }

    /**
     * Parses the channel_info string extra; if the extra is missing or malformed, parsing throws
     * and channel_info becomes an empty object.
     */
    @Override
    protected void initData() {
        try {
            channel_info = new JSONObject(getIntent().getStringExtra("channel_info"));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            channel_info = new JSONObject();
        }

        try {
            // optString returns "" when the key is absent, so authentication is never null here.
            authentication = channel_info.optString("guplogin_authentication");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            authentication = "";
        }
    }

    //防止快速重复点击
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long diff = time - lastClickTime;
        if (0 < diff && diff < 800) {
            GiantSDKLog.getInstance().d("主人，慢点儿敲......");
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Static, so the debounce window is shared by all instances and all guarded handlers.
     */
    private static long lastClickTime;

    /**
     * This method and the view callbacks that follow have empty bodies; the verification flow here
     * goes through realNameApi directly rather than through these callbacks.
     */
    @Override
    public void onGuestFailure(int i, String s) {

    }

    @Override
    public void onGuestNetError(Throwable throwable) {

    }

    @Override
    public void onAuthLoginSuccess(JSONObject data, String str) {

    }

    /**
     * Supplies the presenter the base activity is parameterized with; realName and aliRealName do
     * not use it.
     */
    @NonNull
    @Override
    public AccountSwitchPresenter createPresenter() {
        return new AccountSwitchPresenter();
    }

    @Override
    public void onGuestVerificationImage(int types, JSONObject data) {

    }

    @Override
    public void onAuthLoginFailure(int i, String s) {

    }

    @Override
    public void onAuthLoginFailure(int i, String s, JSONObject jsonObject) {

    }

    @Override
    public void loginConvertSuccess() {

    }

    @Override
    public void loginConvertFailure(int code) {
    }

    @Override
    public void onGuestSuccess(JSONObject jsonObject, String s) {
    }

    /**
     * Debounced submit path: it logs an analytics event, checks the name first and then the ID
     * number, and shows one hint toast for the first empty field. Only when both are filled does
     * it build the parameters and call realNameApi.
     */
    private void realName() {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject event_params = new JSONObject();
            // The event carries only booleans that say whether each field had text, never the text
            // itself.
            event_params.put("ga_name", !TextUtils.isEmpty(evvenia_base_id_realname_et_name.getText().toString()));
            event_params.put("ga_idcard", !TextUtils.isEmpty(evvenia_base_id_realname_et_id.getText().toString()));
            // The analytics event is sent before validation. It fires even for empty input, and it
            // carries only whether the name and id-card text were entered.
            ZTBuriedPoint.sdkBuriedPoint("11055", event_params.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        //是否输入名字
        if (TextUtils.isEmpty(evvenia_base_id_realname_et_name.getText().toString())) {
            ToastUtils.showToast(this, getString(ResourceUtil.getStringId(this, "evvenia_base_string_antiaddiction_hint_name")), 0);
        } else if (TextUtils.isEmpty(evvenia_base_id_realname_et_id.getText().toString())) {
            ToastUtils.showToast(this, getString(ResourceUtil.getStringId(this, "evvenia_base_string_antiaddiction_hint_id")), 0);
        } else {
            RequestParams params = new RequestParams();
            params.put("name", evvenia_base_id_realname_et_name.getText().toString());
            params.put("idcard", evvenia_base_id_realname_et_id.getText().toString());
            params.put("contacts", "");

            // All three values share one try block. If entity is missing, getJSONObject throws and
            // extra_data is skipped too, but sign has already been added.
            try {
                params.put("sign", channel_info.optString("sign"));
                params.put("entity", channel_info.getJSONObject("entity").toString());
                params.put("extra_data", channel_info.getJSONObject("extra_data").toString());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // game_id comes from the library's user-info map and is also the value initStepPage
            // compares against.
            params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
            params.put("channel_id", "" + (IZTLibBase.getInstance().getPlatform()));
            params.put("from", "client");

            // optString does not throw, so an absent key sends an empty qrcode value instead of
            // skipping the parameter.
            try {
                params.put("qrcode", channel_info.optString("guplogin_qrcode"));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            try {
                params.put("webcode", channel_info.optString("guplogin_authorize_code"));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            realNameApi(params);
        }
    }

    /**
     * Shared by both verification paths. It builds headers from authentication, then passes the
     * headers and params to addQRInfo by reflection before attaching them to the POST, so any
     * entries that call adds are sent as well.
     */
    private void realNameApi(RequestParams params) {
        Map headerMap = ZTDeviceUtil.requestHeader(authentication);
        ReflectUtils.reflect(IZTLibBase.getInstance().getClass()).method("getInstance")
                .method("addQRInfo", headerMap, params);
        // The endpoint is the configured login base URL plus the bind-idcard path.
        ZTPostBuilder post = (ZTPostBuilder) ZTHttpService.post().url(ZTConsts.Config.CONFIG_V4_LOGIN_URL + "/service/bind-idcard");
        ((ZTPostBuilder) post.addParams(params)).addHeader(headerMap)
                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onNetFailure(Throwable e) {
                        super.onNetFailure(e);
                        GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GARealNameDialog:realName-onNetFailure：" + e.getMessage());
                    }

                    @Override
                    public void onServerFailure(int errCode, String msg) {
                        super.onServerFailure(errCode, msg);
                        // ZTException.ServerFail builds the message with an empty text and the
                        // server's error code.
                        showError(ZTException.ServerFail("", errCode));
                    }

                    @Override
                    public void onSuccess(ZTHttpBaseBean result) {
                        super.onSuccess(result);
                        String rawResponse = result.rawResponse;
                        int errorCode = result.errorCode;
                        // This event fires for every response that reaches onSuccess, before its
                        // body is parsed.
                        ZTBuriedPoint.sdkBuriedPoint("12004", "");
                        try {
                            GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GARealNameDialog:realName-onSuccess：" + rawResponse);
                            JSONObject o = new JSONObject(rawResponse);
                            // A body without a code key keeps -1 and is treated as failure. For
                            // example, {"code":3,"error":"x"} shows "x", and {"code":3} shows "3".
                            int code = -1;
                            if (o.has("code")) {
                                code = o.getInt("code");
                            }

                            if (code == 0) {
                                showSucc();
                                // The whole response object is forwarded to the library instance's
                                // channelRealNameCallBack by reflection.
                                ReflectUtils.reflect(IZTLibBase.getInstance().getClass()).method("getInstance")
                                        .method("channelRealNameCallBack", o);

                                // 存在授权码时记录跳转地址；认证的是当前账号且实名界面已关闭时，标记需要登录
                                if (!TextUtils.isEmpty(GiantSdkApi.authorize_code)) {
                                    try {
                                        GiantSdkApi.web_redirect_uri = o.getJSONObject("extra_data").optString("web_redirect_uri");
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // isSelf is true when the verified entity's openid equals
                                        // the current user's accid. isCallLogin is then set only
                                        // if closeRealNameView also returns true.
                                        boolean isSelf = TextUtils.equals(o.getJSONObject("entity").optString("openid"), IZTLibBase.getUserInfo().get("accid"));
                                        if (isSelf && GAAntiAddictionApi.getInstance().closeRealNameView()) {
                                            GiantSdkApi.isCallLogin = true;
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Runs on every successful code, whether or not an authorize code
                                // was present.
                                if (ZTBaseApplication.getInstance() != null) {
                                    ZTBaseApplication.getInstance().clearActivity();
                                }
                            } else {
                                showError(ZTException.ServerFail(o.has("error") ? o.getString("error") : code + "", errorCode));
                            }

                        } catch (Throwable e) {
                            // Any parsing or reflection error in the success branch ends here with
                            // a generic message that carries the transport error code.
                            showError(ZTException.ServerFail("", errorCode));
                        }
                    }
                });
    }

    /**
     * Shows the toast on the library's current activity rather than on this one.
     */
    private void showError(String msg) {
        ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), msg);
    }

    /**
     * Builds a two-line toast. The second line is the certification text with the
     * certification_deep substring coloured. For example, text "Your account is verified now" with
     * deep "verified" splits into "Your account is " and " now", giving succ<br>Your account is
     * <font color='c'>verified</font> now. If any lookup or split fails, the toast shows only the
     * success line.
     */
    private void showSucc() {
        String certification_succ = getString(ResourceUtil.getStringId(GupAuthLoginRealNameActivity.this, "evvenia_base_string_antiaddiction_toast_certification_succ"));
        String certification, certification_deep, certification_deep_color;
        try {
            certification = getString(ResourceUtil.getStringId(GupAuthLoginRealNameActivity.this, "evvenia_base_string_antiaddiction_toast_certification"));
            certification_deep = getString(ResourceUtil.getStringId(GupAuthLoginRealNameActivity.this, "evvenia_base_string_antiaddiction_toast_certification_deep"));
            certification_deep_color = getString(ResourceUtil.getColorId(GupAuthLoginRealNameActivity.this, "evvenia_base_color_antiaddiction_toast_certification_deep"));
            // An empty highlight string skips the HTML form and shows the plain success text.
            if (TextUtils.isEmpty(certification_deep)) {
                showToast(GupAuthLoginRealNameActivity.this, certification_succ, 0);
            } else {
                showToast(GupAuthLoginRealNameActivity.this, Html.fromHtml(String.format("%s<br>%s<font color='%s'>%s</font>%s", certification_succ, certification.split(certification_deep)[0], certification_deep_color, certification_deep, certification.split(certification_deep)[1])), 0);
            }
        } catch (Throwable throwable) {
            showToast(GupAuthLoginRealNameActivity.this, certification_succ, 0);
        }
    }

    /**
     * Shows a centred custom toast whose TextView is built in code, so no toast layout resource is
     * needed.
     */
    private void showToast(Context context, CharSequence text, int duration) {
        final Toast toast = new Toast(context);
        final TextView textView = new TextView(context);
        textView.setMinWidth(DipUtils.dip2px(60, context));
        textView.setGravity(Gravity.CENTER);
        try {
            textView.setBackgroundResource(ResourceUtil.getDrawableId(context, "evvenia_base_drawable_realname_toast_bg"));
            textView.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_base_color_antiaddiction_toast_certification")));
        } catch (Exception e) {
            textView.setBackgroundResource(android.R.color.white);
            textView.setTextColor(Color.parseColor("#676666"));
        }
        textView.setText(text);
        // Padding is 30 dp horizontally and 5 dp vertically, and both elevation and translationZ
        // are 5 dp so the view casts a shadow.
        final int vPaddingPx = DipUtils.dip2px(5, context);
        final int hPaddingPx = DipUtils.dip2px(30, context);
        final int elevation = DipUtils.dip2px(5, context);
        textView.setPadding(hPaddingPx, vPaddingPx, hPaddingPx, vPaddingPx);
        ViewCompat.setElevation(textView, elevation);
        ViewCompat.setTranslationZ(textView, elevation);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(textView);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * 支付宝实名认证开始监听回调
     * <p>
     * auth_code 授权码，授权成功后由客户端传给后台
     */
    private void aliRealName() {
        if (isFastDoubleClick()) {
            return;
        }
        final String authInfo = String.format(ALIAUTH_URL, appid);
        GiantSDKLog.getInstance().d("GARealNameDialog", "GARealNameDialog:aliRealName-authInfo" + authInfo);
        ReflectUtils.reflect(alipayManager).newInstance().method("openAuthTask", this, authInfo, new IGACommonListener() {
            @Override
            public void onFinished(int id, int ret, final String response) {
                try {
                    if (ret == 0) {
                        //授权成功，发起实名认证请求
                        RequestParams params = new RequestParams();
                        params.put("app_id", appid);
                        params.put("auth_code", response);

                        try {
                            params.put("sign", channel_info.optString("sign"));
                            params.put("entity", channel_info.getJSONObject("entity").toString());
                            params.put("extra_data", channel_info.getJSONObject("extra_data").toString());
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
                        params.put("channel_id", "" + (IZTLibBase.getInstance().getPlatform()));
                        params.put("from", "client");

                        try {
                            params.put("qrcode", channel_info.optString("guplogin_qrcode"));
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        try {
                            params.put("webcode", channel_info.optString("guplogin_authorize_code"));
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        realNameApi(params);
                    } else {
                        //授权失败
                        Toast.makeText(GupAuthLoginRealNameActivity.this, "授权失败" + response, Toast.LENGTH_SHORT).show();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts the login activity by class name. NEW_TASK with CLEAR_TOP brings an existing instance
     * forward and clears activities above it, and each caller then finishes this screen.
     */
    public void closeRealNameAc() {
        Intent loginIntent = new Intent();
        loginIntent.setClassName(GupAuthLoginRealNameActivity.this, "com.evvenia.gup.ui.GupAuthorizeLoginActivity");
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
    }

    /**
     * Sets up the step layout. A front panel offers authorization or manual entry, and choosing
     * manual entry hides the front panels and shows the form. Unless game_id equals "5264", the
     * form is shown straight away and the front panel is skipped.
     */
    public void initStepPage() {
        evvenia_base_id_antiaddiction_btn_aliauth_front = (Button) findViewById(ResourceUtil.getId(this, "evvenia_base_id_antiaddiction_btn_aliauth_front"));
        evvenia_base_id_antiaddiction_btn_idauth_front = (Button) findViewById(ResourceUtil.getId(this, "evvenia_base_id_antiaddiction_btn_idauth_front"));
        evvenia_base_id_antiaddiction_btn_switch_front = (Button) findViewById(ResourceUtil.getId(this, "evvenia_base_id_antiaddiction_btn_switch_front"));
        evvenia_base_id_antiaddiction_realname_lin = (GAScreenAdapterLinear) findViewById(ResourceUtil.getId(this, "evvenia_base_id_antiaddiction_realname_lin"));
        evvenia_base_id_antiaddiction_lin_btn = (GAScreenAdapterLinear) findViewById(ResourceUtil.getId(this, "evvenia_base_id_antiaddiction_lin_btn"));
        evvenia_base_id_antiaddiction_content_lin_front = (GAScreenAdapterLinear) findViewById(ResourceUtil.getId(this, "evvenia_base_id_antiaddiction_content_lin_front"));
        evvenia_base_id_antiaddiction_content_lin = (GAScreenAdapterLinear) findViewById(ResourceUtil.getId(this, "evvenia_base_id_antiaddiction_content_lin"));
        evvenia_base_id_antiaddiction_lin_ali = (GAScreenAdapterLinear) findViewById(ResourceUtil.getId(this, "evvenia_base_id_antiaddiction_lin_ali"));
        evvenia_base_id_antiaddiction_lin_ali_front = (GAScreenAdapterLinear) findViewById(ResourceUtil.getId(this, "evvenia_base_id_antiaddiction_lin_ali_front"));
        evvenia_base_id_antiaddiction_btn_idauth_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZTBuriedPoint.sdkBuriedPoint("11058", "");
                evvenia_base_id_antiaddiction_content_lin_front.setVisibility(View.GONE);
                evvenia_base_id_antiaddiction_lin_ali_front.setVisibility(View.GONE);
                evvenia_base_id_antiaddiction_content_lin.setVisibility(View.VISIBLE);
                evvenia_base_id_antiaddiction_realname_lin.setVisibility(View.VISIBLE);
                evvenia_base_id_antiaddiction_lin_btn.setVisibility(View.VISIBLE);
                evvenia_base_id_antiaddiction_lin_ali.setVisibility(View.VISIBLE);
                // Switching to manual entry sets the same event id the plain layout uses and fires
                // it again.
                eventId = "10013";
                ZTBuriedPoint.sdkBuriedPoint(eventId, "");
            }
        });
        evvenia_base_id_antiaddiction_btn_aliauth_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ZTBuriedPoint.sdkBuriedPoint("11057", "");
                    aliRealName();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
        evvenia_base_id_antiaddiction_btn_switch_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZTBuriedPoint.sdkBuriedPoint("11059", "");
                closeRealNameAc();
                finish();
            }
        });
        TextView tvSwitchTips = (TextView) findViewById(ResourceUtil.getId(this, "evvenia_base_id_antiaddiction_content_front"));
        tvSwitchTips.setMovementMethod(ScrollingMovementMethod.getInstance());
        if(!TextUtils.equals("5264", IZTLibBase.getUserInfo().get("game_id"))) {
            evvenia_base_id_antiaddiction_content_lin_front.setVisibility(View.GONE);
            evvenia_base_id_antiaddiction_lin_ali_front.setVisibility(View.GONE);
            evvenia_base_id_antiaddiction_content_lin.setVisibility(View.VISIBLE);
            evvenia_base_id_antiaddiction_realname_lin.setVisibility(View.VISIBLE);
            evvenia_base_id_antiaddiction_lin_btn.setVisibility(View.VISIBLE);
            evvenia_base_id_antiaddiction_lin_ali.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismisses both input dialogs, each in its own try so one failure does not block the other.
     * It then resets the static GAAntiAddictionApi.isShowing flag on every destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (null != nameGupInputDialog && nameGupInputDialog.isShowing()) {
                nameGupInputDialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (null != idGupInputDialog && idGupInputDialog.isShowing()) {
                idGupInputDialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        GAAntiAddictionApi.isShowing = false;
    }

    /**
     * 设置底部背景图
     */
    public void initBottomSmallBg() {
        try {
            View mainView = findViewById(ResourceUtil.getId(this, "evvenia_base_id_main_lay_small_bg"));
            if (null != mainView) {
                int sourceId = ResourceUtil.getDrawableId(this, "evvenia_base_main_ui_bg");
                if (0 != sourceId)
                    mainView.setBackgroundResource(sourceId);
            }
        } catch (Throwable throwable) {

        }
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onPause() {
        super.onPause();
    }
}
