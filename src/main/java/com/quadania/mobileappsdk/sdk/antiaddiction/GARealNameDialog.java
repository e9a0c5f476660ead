/*
 * Shows a real-name verification dialog that either collects a name and ID number or runs an
 * Alipay authorization, then submits the result to the bind-idcard endpoint. onCreateView picks a
 * two-page layout or a single-page form and wires the switch-account, submit and input-field
 * handlers for whichever layout it inflated. realName and aliRealName each build RequestParams
 * from the user's input plus the scan-login JSON given to setJsonObject, and both hand them to
 * realNameApi. realNameApi posts the request and, on response code 0, shows a styled toast, calls
 * channelRealNameCallBack reflectively and dismisses. The static lastClickTime and eventId are
 * shared by every instance, and dismiss and onDestroyView reset state held by GAAntiAddictionApi.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.IGACommonListener;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.api.GADCWritePolicy;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.view.GABaseDialogFragment;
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
 * 实名认证
 */
@Keep
public class GARealNameDialog extends GABaseDialogFragment {
    public static final String TAG = "GARealNameDialog";
    /**
     * Manifest meta-data key whose value is read into appid; if the key is missing or empty,
     * onCreateView falls back to the single-page form.
     */
    private static final String KEY_APPID = "EVVENIA_ALIAUTH_APPID";
    /**
     * Class name resolved by reflection, once in onCreateView as an availability check and again
     * in aliRealName to start the authorization task.
     */
    public static final String alipayManager = "com.quadania.mobileappsdk.sdk.antiaddiction.GAAliAuthManager";
    /**
     * Static, so the 800 ms throttle in isFastDoubleClick spans every field, button and instance
     * of this dialog, not one view.
     */
    private static long lastClickTime = 0;
    /**
     * Static page event id that the layout choice and the ID-page switch reassign; onPause reports
     * whatever value it holds at that moment.
     */
    public static String eventId = "10013";

    private int type = 2;
    /**
     * Its single %s receives appid in aliRealName; with an empty appid that path is never offered,
     * because the two-page layout is not inflated.
     */
    private static String ALIAUTH_URL = "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=%s&scope=auth_user&state=init"; //接口支付宝授权地址
    private String appid = ""; //支付宝授权appid，从manifest读取

    //界面控件
    protected GAScreenAdapterLinear evvenia_base_id_antiaddiction_realname_lin,//实名认证
            evvenia_base_id_antiaddiction_lin_btn,//底部button
            evvenia_base_id_antiaddiction_lin_ali,//支付宝授权
            evvenia_base_id_antiaddiction_lin_ali_front,//支付宝授权第一个界面
            evvenia_base_id_antiaddiction_content_lin_front,//第一个界面
            evvenia_base_id_antiaddiction_content_lin;//第二个界面

    protected TextView evvenia_base_id_antiaddiction_content_one;
    protected Button evvenia_base_id_antiaddiction_btn_ali,//支付宝
            evvenia_base_id_antiaddiction_btn_idauth_front,//身份证授权
            evvenia_base_id_antiaddiction_btn_aliauth_front,//支付宝授权
            evvenia_base_id_antiaddiction_btn_switch_front; //切换账号
    private EditText evvenia_base_id_realname_et_name;
    private EditText evvenia_base_id_realname_et_id;

    /**
     * Each of these is recreated on every tap of its field, after dismissing any earlier one, so
     * at most one of each is tracked.
     */
    private GAGupInputDialog nameGupInputDialog;
    private GAGupInputDialog idGupInputDialog;

    //扫码登录信息
    private JSONObject channel_info;


    public GARealNameDialog() {
    }


    /**
     * The view is built in three steps: choose and inflate a layout, wire the listeners common to
     * both layouts, then bind the name and ID fields to pop-up input dialogs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Makes the dialog window transparent so only the inflated layout's own background is
        // drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));//设置背景为透明

        // Any failure reading the meta-data is swallowed, and appid stays the empty string, which
        // selects the single-page form below.
        try {
            appid = ManifestMetaDataUtils.getMetadata(mActivity, KEY_APPID);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        //判断是否存在
        try {
            // The two-page layout needs a non-empty appid, an installed Alipay app and a
            // reflection lookup that does not throw; a throw anywhere in this block lands in the
            // catch at 128, which also inflates the single-page form.
            if (!TextUtils.isEmpty(appid) && AppUtils.isAppInstalled("com.eg.android.AlipayGphone")) {
                ReflectUtils GAAliAuthManagerClass = ReflectUtils.reflect(GARealNameDialog.alipayManager);
                if (GAAliAuthManagerClass.getClass() != null) {
                    view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_antiaddiction_realname"), container, false);
                    // 10015 marks the two-page layout and 10013 the single-page form; the value is
                    // kept in the static eventId so onPause can report the page shown.
                    eventId = "10015";
                    ZTBuriedPoint.sdkBuriedPoint(eventId, "");
                    initStepPage(view);
                } else {
                    eventId = "10013";
                    ZTBuriedPoint.sdkBuriedPoint(eventId, "");
                    view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_antiaddiction_realname_p"), container, false);

                }
            } else {
                eventId = "10013";
                ZTBuriedPoint.sdkBuriedPoint(eventId, "");
                view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_antiaddiction_realname_p"), container, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // The literal 10013 is reported here, but the static eventId is not reassigned in this
            // branch.
            ZTBuriedPoint.sdkBuriedPoint("10013", "");
            view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_antiaddiction_realname_p"), container, false);
        }
        //切换账号
        view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_btn_switch")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ZTBuriedPoint.sdkBuriedPoint("11054", "");
                // A missing or non-"1" ga_is_switch_login switches the account in-process; "1"
                // instead stores the auto-login flag, finishes the game activity and ends the
                // process.
                if (TextUtils.isEmpty(IZTLibBase.getUserInfo().get("ga_is_switch_login")) || !"1".equals(IZTLibBase.getUserInfo().get("ga_is_switch_login"))) {
                    try {
                        IZTLibBase.getInstance().switchAccountQuadaNia();//切换账号
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Written before exiting because nothing after System.exit runs.
                    ZTSharedPrefs.putPair(mActivity, "ga_is_auto_login", true);
                    try {
                        IZTLibBase.getInstance().getActivity().finish();//退出游戏
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    //退出游戏
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                // Reached only in the in-process switch branch, since the exit branch ends the
                // process; dismiss also closes both input dialogs and clears
                // GAAntiAddictionApi.isShowing.
                dismiss();
            }
        });
        //确认并提交
        view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_btn_next")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realName();
            }
        });
        evvenia_base_id_antiaddiction_btn_ali = (Button) view.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_id_antiaddiction_btn_ali"));
        // Only wired when the inflated layout contains this button.
        if (evvenia_base_id_antiaddiction_btn_ali != null) {
            evvenia_base_id_antiaddiction_btn_ali.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ZTBuriedPoint.sdkBuriedPoint("11056", "");
                        aliRealName();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            });
        }
        evvenia_base_id_realname_et_name = ((EditText) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_realname_et_name")));
        evvenia_base_id_realname_et_id = (EditText) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_realname_et_id"));
        evvenia_base_id_antiaddiction_content_one = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_content_one"));
        //内容可滚动
        evvenia_base_id_antiaddiction_content_one.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Tapping the name field opens a pop-up input dialog instead of editing in place; onInput
        // copies the text back, and onConfirm opens the ID dialog, so the flow runs name, then ID,
        // then submit.
        evvenia_base_id_realname_et_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap within 800 ms of the last accepted tap anywhere in this class is ignored.
                if (isFastDoubleClick()) {
                    return;
                }

                try {
                    // Closes the dialog from an earlier tap before replacing the reference; errors
                    // while doing so are ignored.
                    if (null != nameGupInputDialog && nameGupInputDialog.isShowing()) {
                        nameGupInputDialog.dismiss();
                    }
                } catch (Throwable e) {

                }

                nameGupInputDialog = new GAGupInputDialog(mActivity);
                nameGupInputDialog.setmInputDialogListener(new InputDialogListener() {
                    @Override
                    public void onInput(EditText et, String value) {
                        //填充输入内容
                        evvenia_base_id_realname_et_name.setText(value);
                    }

                    @Override
                    public void onConfirm(int type) {
                        clickEtId();
                    }
                });
                // The confirm button of the name dialog is labelled with the "next" string
                // resource, because confirming moves on to the ID field.
                nameGupInputDialog.show(evvenia_base_id_realname_et_name, ResourceUtil.getStringForResName(mActivity, "evvenia_base_string_float_input_btn_next"));
            }
        });
        evvenia_base_id_realname_et_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same shared throttle as the name field.
                if (isFastDoubleClick()) {
                    return;
                }
                clickEtId();
            }
        });
        initBottomSmallBg(view);
        return view;

    }

    //身份证输入框点击
    public void clickEtId() {
        // Opens a fresh input dialog for the ID number, closing the previous one first; it is
        // called from an ID-field tap and from the name dialog's confirm, and confirming here
        // submits through realName.
        try {
            if (null != idGupInputDialog && idGupInputDialog.isShowing()) {
                idGupInputDialog.dismiss();
            }
        } catch (Throwable e) {

        }
        idGupInputDialog = new GAGupInputDialog(mActivity);
        idGupInputDialog.setmInputDialogListener(new InputDialogListener() {
            @Override
            public void onInput(EditText et, String value) {
                //填充输入内容
                evvenia_base_id_realname_et_id.setText(value);
            }

            @Override
            public void onConfirm(int type) {
                realName();
            }
        });
        // Unlike the name dialog, an empty label is passed here.
        idGupInputDialog.show(evvenia_base_id_realname_et_id, "");
        idGupInputDialog.setKeyListener();
    }

    /**
     * Accepts a click and records its time unless it comes 1 to 799 ms after the last accepted
     * one. For example, after an accept at 1000, a call at 1500 gives 500 and returns true with
     * lastClickTime still 1000, while a call at 1900 gives 900, returns false and stores 1900. The
     * first call compares against 0 and is accepted; a zero or negative gap, such as the same
     * millisecond or a clock set back, is also accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            GiantSDKLog.getInstance().d("主人，慢点儿敲......");
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 实名验证接口请求
     */
    private void realName() {
        // Because the throttle is shared, a confirm arriving within 800 ms of the tap that opened
        // the ID dialog returns here without submitting or showing a message.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            // Only whether the name and id number were entered is put into the analytics event
            // before the empty-field checks run, so empty submissions are reported as well.
            object.put("ga_name", !TextUtils.isEmpty(evvenia_base_id_realname_et_name.getText().toString()));
            object.put("ga_idcard", !TextUtils.isEmpty(evvenia_base_id_realname_et_id.getText().toString()));
            ZTBuriedPoint.sdkBuriedPoint("11055", object.toString());

        } catch (Throwable e) {
            e.printStackTrace();
        }
        String evvenia_base_string_antiaddiction_hint_name = "evvenia_base_string_antiaddiction_hint_name";
        // The name is checked before the ID, so with both empty only the name hint is shown; each
        // failed check toasts and stops without a request.
        if (TextUtils.isEmpty(evvenia_base_id_realname_et_name.getText().toString())) {
            ToastUtils.showToast(mActivity, mActivity.getString(ResourceUtil.getStringId(mActivity,
                    evvenia_base_string_antiaddiction_hint_name)), Toast.LENGTH_SHORT);
            return;
        }
        String evvenia_base_string_antiaddiction_hint_id = "evvenia_base_string_antiaddiction_hint_id";
        if (TextUtils.isEmpty(evvenia_base_id_realname_et_id.getText().toString())) {
            ToastUtils.showToast(mActivity, mActivity.getString(ResourceUtil.getStringId(mActivity,
                    evvenia_base_string_antiaddiction_hint_id)), Toast.LENGTH_SHORT);
            return;
        }

        // These params carry the typed name and ID and are merged with the scan-login data;
        // aliRealName builds a similar set with app_id and auth_code instead.
        RequestParams params = new RequestParams();
        //姓名
        params.put("name", evvenia_base_id_realname_et_name.getText().toString());
        //身份证号
        params.put("idcard", evvenia_base_id_realname_et_id.getText().toString());
        // contacts is always sent empty.
        params.put("contacts", "");

        // If channel_info is null, the first call throws and none of these three are added. If
        // entity or extra_data is missing, getJSONObject throws, so the puts after it are skipped;
        // for example, a missing entity keeps sign but drops both entity and extra_data.
        try {
            params.put("sign", channel_info.optString("sign"));//签名
            params.put("entity", channel_info.getJSONObject("entity").toString());//entity，登录接口返回
            params.put("extra_data", channel_info.getJSONObject("extra_data").toString());//extra_data，登录接口返回
        } catch (Throwable e) {
            e.printStackTrace();
        }

        //游戏id
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
//渠道id
        params.put("channel_id", IZTLibBase.getInstance().getPlatform() + "");
//来源固定传 client
        params.put("from", "client");

        // Separate try blocks let qrcode and webcode be added or skipped independently; optString
        // only throws here when channel_info is null, and it gives an empty string for a missing
        // key.
        try {
            //guplogin_qrcode
            params.put("qrcode", channel_info.optString("guplogin_qrcode"));//扫码登录返回的qrcode标志，
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            //guplogin_authorize_code
            params.put("webcode", channel_info.optString("guplogin_authorize_code"));  //扫码登录authorize_code字段
        } catch (Throwable e) {
            e.printStackTrace();
        }

        realNameApi(params);

    }

    /**
     * 实名验证网络请求
     *
     * @param params
     */
    private void realNameApi(RequestParams params) {

        // The header is built from guplogin_authentication, or from an empty string when no
        // scan-login data was set.
        Map header = ZTDeviceUtil.requestHeader(channel_info == null ? "" : channel_info.optString("guplogin_authentication"));
        // addQRInfo is invoked reflectively on the library instance with the same header and
        // params objects before the request is built, so whatever it puts into them is sent.
        ReflectUtils reflect = ReflectUtils.reflect(IZTLibBase.getInstance().getClass());
        reflect.method("getInstance").method("addQRInfo", header, params);

        ((ZTPostBuilder) ((ZTPostBuilder) ZTHttpService.post().url(ZTConsts.Config.CONFIG_V4_LOGIN_URL + "/service/bind-idcard")
        ).addParams(params)).addHeader(header).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {

            // Event 12004 is reported for every HTTP success, whatever the body's code. Only a
            // JSON body with code 0 counts as verified. A missing code becomes -1, and the error
            // text is the body's error field or the code as text, for example "-1". A body that
            // fails to parse shows a server-fail message with an empty text.
            @Override
            public void onSuccess(ZTHttpBaseBean response) {
                super.onSuccess(response);
                String resp = response.rawResponse;
                int errorCode = response.errorCode;
                ZTBuriedPoint.sdkBuriedPoint("12004", "");
                try {
                    GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GARealNameDialog:realName-onSuccess：" + resp);
                    JSONObject jo = new JSONObject(resp);
                    int result = jo.has("code") ? jo.getInt("code") : -1;
                    boolean success = result == 0;
                    if (success) {
                        // Order matters: the toast is shown, then channelRealNameCallBack receives
                        // the full response JSON, and only then is the dialog dismissed.
                        showSucc();
                        ReflectUtils reflect = ReflectUtils.reflect(IZTLibBase.getInstance().getClass());
                        reflect.method("getInstance").method("channelRealNameCallBack", jo);
                        dismiss();
                    } else {
                        String error = jo.has("error") ? jo.getString("error") : result + "";
                        showError(ZTException.ServerFail(error, errorCode));
                    }
                } catch (Throwable e) {
                    showError(ZTException.ServerFail("", errorCode));
                }
            }

            // A network failure is only logged; the dialog stays open and the user sees no message
            // from this callback.
            @Override
            public void onNetFailure(Throwable e) {
                super.onNetFailure(e);
                GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GARealNameDialog:realName-onNetFailure：" + e.getMessage());
            }

            @Override
            public void onServerFailure(int errorCode, String errorMsg) {
                super.onServerFailure(errorCode, errorMsg);
                showError(ZTException.ServerFail("", errorCode));
            }

        });
    }

    /**
     * 扫码登录提交实名认证Tips显示
     *
     * @param message
     */
    private void showError(String message) {
        // Uses the library's activity rather than mActivity as the toast context.
        ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), message);
    }


    /**
     * Builds a two-line toast: the success text, then the certification text with its customDeep
     * part wrapped in a coloured font tag. If customDeep is empty, or any resource lookup or the
     * split and format throws, the plain success text is shown instead.
     */
    private void showSucc() {
        String evvenia_base_string_antiaddiction_toast_certification_succ = "evvenia_base_string_antiaddiction_toast_certification_succ";
        String custom_Toast = mActivity.getString(ResourceUtil.getStringId(mActivity, evvenia_base_string_antiaddiction_toast_certification_succ));
        try {
            String evvenia_base_string_antiaddiction_toast_certification = "evvenia_base_string_antiaddiction_toast_certification";
            String custom = mActivity.getString(ResourceUtil.getStringId(mActivity, evvenia_base_string_antiaddiction_toast_certification));
            String evvenia_base_string_antiaddiction_toast_certification_deep = "evvenia_base_string_antiaddiction_toast_certification_deep";
            String customDeep = mActivity.getString(ResourceUtil.getStringId(mActivity, evvenia_base_string_antiaddiction_toast_certification_deep));

            String evvenia_base_color_antiaddiction_toast_certification_deep = "evvenia_base_color_antiaddiction_toast_certification_deep";

            String customDeepColor = mActivity.getString(ResourceUtil.getColorId(mActivity, evvenia_base_color_antiaddiction_toast_certification_deep));

            if (TextUtils.isEmpty(customDeep)) {
                showToast(mActivity, custom_Toast, Toast.LENGTH_SHORT);
            } else {

                // With custom "A X B" and customDeep "X", split gives "A " and " B", producing
                // "succ<br>A <font color='c'>X</font> B". If customDeep ends the text, split
                // returns one element, the [1] access throws, and the catch shows the plain toast.
                Spanned spanned = Html.fromHtml(String.format("%s<br>%s<font color='%s'>%s</font>%s", custom_Toast, custom.split(customDeep)[0], customDeepColor, customDeep, custom.split(customDeep)[1]));
                showToast(mActivity, spanned, Toast.LENGTH_SHORT);
            }

        } catch (Throwable e) {
            showToast(mActivity, custom_Toast, Toast.LENGTH_SHORT);
        }
    }


    /**
     * Shows a toast with a custom TextView centred on screen: at least 60dp wide, 30dp horizontal
     * and 5dp vertical padding, and 5dp elevation and translationZ. If the background or colour
     * resource lookup throws, it uses a white background and grey text.
     */
    private void showToast(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);

        TextView textView = new TextView(context);
        textView.setMinWidth(DipUtils.dip2px(60, context));
        textView.setGravity(Gravity.CENTER);
        try {
            String evvenia_base_drawable_realname_toast_bg = "evvenia_base_drawable_realname_toast_bg";
            textView.setBackgroundResource(ResourceUtil.getDrawableId(context, evvenia_base_drawable_realname_toast_bg));
            String evvenia_base_color_antiaddiction_toast_certification = "evvenia_base_color_antiaddiction_toast_certification";
            textView.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context,
                    evvenia_base_color_antiaddiction_toast_certification)));
        } catch (Exception e) {
            textView.setBackgroundResource(android.R.color.white);
            textView.setTextColor(Color.parseColor("#676666"));
        }
        textView.setText(text);
        int ph = DipUtils.dip2px(30, context);
        int pv = DipUtils.dip2px(5, context);
        int elevation = DipUtils.dip2px(5, context);
        textView.setPadding(ph, pv, ph, pv);
        ViewCompat.setElevation(textView, elevation);
        ViewCompat.setTranslationZ(textView, elevation);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(textView);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * super.dismiss runs first; each input dialog is closed in its own try, so a failure in one
     * still lets the other close and the isShowing flag be cleared.
     */
    @Override
    public void dismiss() {
        super.dismiss();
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

    //支付宝认证
    private void aliRealName() {
        // Subject to the same shared 800 ms throttle as the other controls.
        if (isFastDoubleClick()) {
            return;
        }
        String authInfo = String.format(ALIAUTH_URL, appid);
        GiantSDKLog.getInstance().d(TAG,"GARealNameDialog:aliRealName-authInfo"+authInfo);
        // A new manager instance is created reflectively on every call; openAuthTask receives the
        // activity, the formatted auth URL and a listener for the result.
        ReflectUtils ut = ReflectUtils.reflect(alipayManager);
        ut.newInstance().method("openAuthTask", mActivity, authInfo, new IGACommonListener() {
            @Override
            public void onFinished(int i, int i1, String s) {
                try {
                    // A second argument of 0 is treated as success, and s is then sent as
                    // auth_code; any other value toasts the authorization failure with s appended
                    // and sends nothing.
                    if (i1 == 0) {
                        // Mirrors the params built in realName, but app_id and auth_code replace
                        // name, idcard and contacts; the same null and missing-key rules apply to
                        // the channel_info fields.
                        RequestParams params = new RequestParams();
                        params.put("app_id", appid);
                        params.put("auth_code", s);

                        try {
                            params.put("sign", channel_info.optString("sign"));//签名
                            params.put("entity", channel_info.getJSONObject("entity").toString());//entity，登录接口返回
                            params.put("extra_data", channel_info.getJSONObject("extra_data").toString());//extra_data，登录接口返回
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        //游戏id
                        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
//渠道id
                        params.put("channel_id", IZTLibBase.getInstance().getPlatform() + "");
//来源固定传 client
                        params.put("from", "client");
                        try {
                            //guplogin_qrcode
                            params.put("qrcode", channel_info.optString("guplogin_qrcode"));//扫码登录返回的qrcode标志，
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        try {
                            //guplogin_authorize_code
                            params.put("webcode", channel_info.optString("guplogin_authorize_code"));  //扫码登录authorize_code字段
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        realNameApi(params);
                    } else {
                        Toast.makeText(mActivity, "授权失败" + s, Toast.LENGTH_SHORT).show();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //第一个界面初始化
    public void initStepPage(View view) {
        // Binds the first-page controls of the two-page layout; it is called only from the
        // two-page branch of onCreateView.
        evvenia_base_id_antiaddiction_btn_aliauth_front = (Button) view.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_id_antiaddiction_btn_aliauth_front"));//支付宝认证
        evvenia_base_id_antiaddiction_btn_idauth_front = (Button) view.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_id_antiaddiction_btn_idauth_front"));//身份证认证
        evvenia_base_id_antiaddiction_btn_switch_front = (Button) view.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_id_antiaddiction_btn_switch_front"));//切换账号

        evvenia_base_id_antiaddiction_realname_lin = (GAScreenAdapterLinear) view.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_id_antiaddiction_realname_lin"));//身份证输入
        evvenia_base_id_antiaddiction_lin_btn = (GAScreenAdapterLinear) view.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_id_antiaddiction_lin_btn"));//底部button
        evvenia_base_id_antiaddiction_content_lin_front = (GAScreenAdapterLinear) view.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_id_antiaddiction_content_lin_front"));//第一个界面layout
        evvenia_base_id_antiaddiction_content_lin = (GAScreenAdapterLinear) view.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_id_antiaddiction_content_lin"));//第二个界面layout
        evvenia_base_id_antiaddiction_lin_ali = (GAScreenAdapterLinear) view.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_id_antiaddiction_lin_ali"));//支付宝授权
        evvenia_base_id_antiaddiction_lin_ali_front = (GAScreenAdapterLinear) view.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_id_antiaddiction_lin_ali_front"));//第一个支付宝授权

        // Switches from the first page to the ID form by hiding the two front sections and showing
        // the second page, form, button row and Alipay row; eventId becomes 10013 and is reported,
        // so a later onPause reports the ID page.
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
                eventId = "10013";
                ZTBuriedPoint.sdkBuriedPoint(eventId, "");
            }
        });
        // Starts the Alipay authorization directly from the first page; any throw is only printed.
        evvenia_base_id_antiaddiction_btn_aliauth_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ZTBuriedPoint.sdkBuriedPoint("11057", "");
                    aliRealName();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        // Same switch-account and exit logic as the button at 134, but it reports event 11059
        // instead of 11054.
        evvenia_base_id_antiaddiction_btn_switch_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZTBuriedPoint.sdkBuriedPoint("11059", "");
                if (TextUtils.isEmpty(IZTLibBase.getUserInfo().get("ga_is_switch_login")) || !"1".equals(IZTLibBase.getUserInfo().get("ga_is_switch_login"))) {
                    try {
                        IZTLibBase.getInstance().switchAccountQuadaNia();//切换账号
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ZTSharedPrefs.putPair(mActivity, "ga_is_auto_login", true);
                    try {
                        IZTLibBase.getInstance().getActivity().finish();//退出游戏
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    //退出游戏
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                dismiss();
            }
        });
        TextView content_front = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_content_front"));
        content_front.setMovementMethod(ScrollingMovementMethod.getInstance());

        // For any game id other than 5264, the first page is skipped at once with the same
        // visibility changes as the ID button, but eventId keeps 10015 and no page event is
        // re-reported.
        if (!TextUtils.equals("5264", IZTLibBase.getUserInfo().get("game_id"))) {
            evvenia_base_id_antiaddiction_content_lin_front.setVisibility(View.GONE);
            evvenia_base_id_antiaddiction_lin_ali_front.setVisibility(View.GONE);
            evvenia_base_id_antiaddiction_content_lin.setVisibility(View.VISIBLE);
            evvenia_base_id_antiaddiction_realname_lin.setVisibility(View.VISIBLE);
            evvenia_base_id_antiaddiction_lin_btn.setVisibility(View.VISIBLE);
            evvenia_base_id_antiaddiction_lin_ali.setVisibility(View.VISIBLE);
        }

    }

    //设置扫码登录信息
    public void setJsonObject(JSONObject jsonObject){
        // Stored as given and read only when a request is built, so it must be set before the user
        // submits; until then every channel_info field is left out of the params.
        this.channel_info = jsonObject;
    }

    //设置type
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("GARealNameDialog", "onResume:onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            JSONObject jo = new JSONObject();
            // Each pause sends one 12001 event carrying the current eventId under the ga_name key,
            // using the network write policy; any failure only writes a log line.
            jo.put("ga_name", eventId);
            GADCSDKApi.instance(mActivity).event("12001", jo.toString(), GADCWritePolicy.GADC_WriteDataPolicyNetwork, false);
        } catch (Throwable e) {
            Log.e("GARealNameDialog", "CompatibleApplicationHandles:logAppSwitch-error");
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Dismisses the dialog held by GAAntiAddictionApi and clears that reference when the
            // view is destroyed; errors are printed and do not stop destruction.
            if (null != GAAntiAddictionApi.getInstance().mGARealNameDialog) {
                GAAntiAddictionApi.getInstance().mGARealNameDialog.dismiss();
                GAAntiAddictionApi.getInstance().mGARealNameDialog = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
