/*
 * Runs the one-key phone login screen. It reads a phone number and operator agreement from
 * GAOneKeyLoginManager as JSON, shows the number, and builds an agreement line with clickable
 * spans next to a privacy checkbox whose state is saved in user info under "gup_privacy_checked".
 * Pressing login needs that agreement. loginAuth then gets a token from the manager, and
 * oneKeyLogin shows a progress dialog and passes the token to OneKeyLoginPresenter. Results come
 * back through the OneKeyLoginView and LoginConvertView callbacks, and the failure callbacks
 * dismiss the dialog before they report.
 */
package com.evvenia.gup.ui;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.baseAc.EVVENIABaseActivity;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.mvpView.OneKeyLoginView;
import com.evvenia.gup.presenter.OneKeyLoginPresenter;
import com.evvenia.gup.view.GupTitleViewUtils;
import com.quadania.mobileappsdk.common.IGACommonListener;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ManifestMetaData;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener and as the view that OneKeyLoginPresenter and the
 * login-conversion flow call back into.
 */
public class OneKeyLoginActivity extends EVVENIABaseActivity<OneKeyLoginView, OneKeyLoginPresenter> implements View.OnClickListener
        , OneKeyLoginView , LoginConvertView {
    /**
     * Prefixes the log lines written in loginAuth.
     */
    private String TAG = OneKeyLoginActivity.class.getSimpleName();
    private TextView evvenia_gup_id_tv_phone;
    private Button evvenia_gup_login_btn;
    private TextView evvenia_gup_id_tv_other_login;
    private CheckBox privacyCheckBox;
    private TextView privacyTextView;
    /**
     * Filled from the manager JSON and shown unchanged in the phone TextView; oneKeyLogin later
     * reads the number back from that view, not from this field.
     */
    private String phoneNumber;
    private String protocolName;
    /**
     * Opened by the span over protocolName; it stays null if the manager JSON failed to parse.
     */
    private String protocolUrl;
    /**
     * Gates the login button. The checkbox listener sets it, and onResume restores it from the
     * saved user info.
     */
    private boolean agreePrivacy = false;
    private View evvenia_gup_id_privacy_view_board;
    /**
     * Read from the launching intent and passed to the title helper; it defaults to false when the
     * extra is missing.
     */
    private boolean isPhoneLogin = false;

    @Override
    protected int setLayout() {
        // The layout is looked up by resource name at runtime, so the resource must keep exactly
        // this name.
        return ResourceUtil.getLayoutId(OneKeyLoginActivity.this, "evvenia_gup_layout_main_login_onekey");
    }

    @NonNull
    @Override
    public OneKeyLoginPresenter createPresenter() {
        return new OneKeyLoginPresenter();
    }

    @NonNull
    @Override
    public OneKeyLoginPresenter getPresenter() {
        return super.getPresenter();
    }

    @Override
    protected void initData() {
        //手机号、协议名、协议页
        try {
            String phoneInfoStatus = GAOneKeyLoginManager.getPhoneInfoStatus();
            // Any parse failure is swallowed, so phoneNumber and protocolUrl may stay null, and
            // protocolName falls back to an empty string for the agreement text below.
            JSONObject obj = new JSONObject(phoneInfoStatus);
            // optString returns an empty string for a missing key, so after a successful parse all
            // three fields are non-null; only a thrown exception leaves them null.
            phoneNumber = obj.optString("number");
            protocolName = obj.optString("protocolName");
            protocolUrl = obj.optString("protocolUrl");
        } catch (Throwable e) {
        }
        // The guard is required because protocolName is later passed to indexOf and length(), and
        // String.indexOf(null) throws.
        if (protocolName == null) {
            protocolName = "";
        }
        // evvenia_gup_id_tv_phone is set in initView, so the base class must call initView before
        // initData or this call has no view to write to.
        evvenia_gup_id_tv_phone.setText(phoneNumber);
        // If the layout has no agreement text view, none of the spans are built.
        if (privacyTextView != null) {
            final String string_please_login_read = ResourceUtil.getStringForResName(OneKeyLoginActivity.this, "evvenia_gup_string_please_login_read");
            final String string_user_policy = ResourceUtil.getStringForResName(OneKeyLoginActivity.this, "evvenia_base_string_privacy_user_policy");
            final String string_private_separator = ResourceUtil.getStringForResName(OneKeyLoginActivity.this, "evvenia_gup_string_private_separator");
            final String string_privacy_policy = ResourceUtil.getStringForResName(OneKeyLoginActivity.this, "evvenia_base_string_privacy_policy");
            String string_kids_policy = ResourceUtil.getStringForResName(OneKeyLoginActivity.this, "evvenia_base_string_kids_policy");
            final String string_giantphone = ResourceUtil.getStringForResName(OneKeyLoginActivity.this, "evvenia_gup_string_giantphone");

            // The order of pieces is prompt, protocolName, separator, user policy, separator,
            // privacy policy, separator, kids policy, suffix. The span offsets below depend on
            // this order.
            String totalString = string_please_login_read + protocolName + string_private_separator +
                    string_user_policy + string_private_separator +
                    string_privacy_policy + string_private_separator +
                    string_kids_policy + string_giantphone;
            // These are start offsets, not lengths: each span runs from its entry to entry plus
            // that piece's length. indexOf finds the first occurrence, so if a piece's text also
            // appears earlier in the line, its span lands on the earlier copy. Example: with a
            // 10-char prompt, a 6-char protocolName and a 1-char separator, the entries begin 10,
            // 17, ...
            final int[] hrefLength = new int[]{
                    totalString.indexOf(protocolName),
                    totalString.indexOf(string_user_policy),
                    totalString.indexOf(string_privacy_policy),
                    totalString.indexOf(string_kids_policy)
            };
            SpannableStringBuilder style = new SpannableStringBuilder(totalString);
            try {
                // The prompt span covers 0 to the prompt length. Tapping it calls performClick, so
                // the checkbox listener runs just as it would for a direct tap. The try means a
                // failure here leaves the text without this span but keeps the others.
                style.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (privacyCheckBox != null) {
                            privacyCheckBox.performClick();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false); //去除超链接的下划线
                        int colorId = ResourceUtil.getColorId(OneKeyLoginActivity.this,
                                "evvenia_gup_color_font_content_67");
                        // Draws the prompt in the gray content color instead of the default link
                        // color.
                        ds.setColor(getResources().getColor(colorId));
                    }
                }, 0, string_please_login_read.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // All four links send the same event, 11009, before they open their page.
                    ZTBuriedPoint.sdkBuriedPoint("11009", "");
                    // Only this link passes a URL, and it uses type 4. The other three pass an
                    // empty URL and differ only in the type argument, 1, 2 or 3.
                    GiantUtil.startIntentBase(OneKeyLoginActivity.this, protocolUrl, 4);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false); //去除超链接的下划线
                    int idColor = ResourceUtil.getColorId(OneKeyLoginActivity.this, "evvenia_gup_color_font_content_blue_f3");
                    ds.setColor(getResources().getColor(idColor));
                }
            }, hrefLength[0], hrefLength[0] + protocolName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ZTBuriedPoint.sdkBuriedPoint("11009", "");
                    GiantUtil.startIntentBase(OneKeyLoginActivity.this, "", 1);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false); //去除超链接的下划线
                    int idColor = ResourceUtil.getColorId(OneKeyLoginActivity.this, "evvenia_gup_color_font_content_blue_f3");
                    ds.setColor(getResources().getColor(idColor));
                }
            }, hrefLength[1], hrefLength[1] + string_user_policy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ZTBuriedPoint.sdkBuriedPoint("11009", "");
                    GiantUtil.startIntentBase(OneKeyLoginActivity.this, "", 2);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false); //去除超链接的下划线
                    int idColor = ResourceUtil.getColorId(OneKeyLoginActivity.this, "evvenia_gup_color_font_content_blue_f3");
                    ds.setColor(getResources().getColor(idColor));
                }
            }, hrefLength[2], hrefLength[2] + string_privacy_policy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ZTBuriedPoint.sdkBuriedPoint("11009", "");
                    GiantUtil.startIntentBase(OneKeyLoginActivity.this, "", 3);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false); //去除超链接的下划线
                    int idColor = ResourceUtil.getColorId(OneKeyLoginActivity.this, "evvenia_gup_color_font_content_blue_f3");
                    ds.setColor(getResources().getColor(idColor));
                }
            }, hrefLength[3], hrefLength[3] + string_kids_policy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());     //开始响应点击事件
            privacyTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));   //设置点击后的颜色为透明，否则会一直出现高亮
            privacyTextView.setText(style);
        }
    }

    @Override
    protected void initView() {
        //判断是否为手机号登录过来的
        try {
            // The catch leaves isPhoneLogin false if reading the intent fails.
            isPhoneLogin = getIntent().getBooleanExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISPHONELOGIN, false);
        } catch (Exception e) {
        }

        //表头
        GupTitleViewUtils.setViewIndexTitle(OneKeyLoginActivity.this, isPhoneLogin, "11050");

        //埋点
        try {
            JSONObject model = new JSONObject();
            String ex = "";
            // startLoginTime is shared state on the GiantSdkApi singleton. When it is set, the
            // elapsed time goes into ga_interval. Example: a start of 1000 and a current time of
            // 1850 give 850. Clearing it means a later entry sends event 10011 with an empty
            // extra.
            if (GiantSdkApi.getInstance().startLoginTime != 0) {
                model.put("ga_interval", System.currentTimeMillis() - GiantSdkApi.getInstance().startLoginTime);
                GiantSdkApi.getInstance().startLoginTime = 0; //用一次之后置为0
                ex = model.toString();
            }
            // onResume sends the same event id with a p_status extra.
            ZTBuriedPoint.sdkBuriedPoint("10011", ex);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Views are looked up by resource name. Each may come back null if the layout lacks it,
        // which is why most uses below check for null.
        evvenia_gup_id_tv_phone = findCastViewById("evvenia_gup_id_tv_phone");
        evvenia_gup_login_btn = findCastViewById("evvenia_gup_login_btn");
        evvenia_gup_id_tv_other_login = findCastViewById("evvenia_gup_id_tv_other_login");

        if (evvenia_gup_login_btn != null) {
            evvenia_gup_login_btn.setOnClickListener(this);
        }
        // Unlike the login button, there is no null check here, so the layout must contain
        // evvenia_gup_id_tv_other_login.
        evvenia_gup_id_tv_other_login.setOnClickListener(this);

        //勾选协议
        privacyCheckBox = findCastViewById("evvenia_gup_id_privacy_check_box");
        privacyTextView = findCastViewById("evvenia_gup_id_privacy_check_text");
        if (privacyCheckBox != null) {
            // onResume's setChecked also fires this listener when the saved state differs from the
            // current one, so restoring the state emits event 11049 as well.
            privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //勾选埋点
                    try {
                        JSONObject paramObj = new JSONObject();
                        String value = isChecked ? "1" : "0";
                        paramObj.put("ga_select", value);
                        ZTBuriedPoint.sdkBuriedPoint("11049", paramObj.toString());
                    } catch (Throwable e) {
                    }

                    // The saved "1"/"0" value is what onResume reads back, so the choice survives
                    // pauses and new instances of this screen.
                    agreePrivacy = isChecked;
                    if (isChecked) {
                        IZTLibBase.getUserInfo().set("gup_privacy_checked", "1");
                    } else {
                        IZTLibBase.getUserInfo().set("gup_privacy_checked", "0");
                    }
                }
            });
        }

        // The board only gets a listener when the agreement text exists. A tap on it toggles the
        // checkbox through performClick, the same way the prompt span does.
        if (privacyTextView != null) {
            evvenia_gup_id_privacy_view_board = findCastViewById("evvenia_gup_id_privacy_view_board");
            if (evvenia_gup_id_privacy_view_board != null) {
                evvenia_gup_id_privacy_view_board.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (privacyCheckBox != null) {
                            privacyCheckBox.performClick();
                        }
                    }
                });
            }
        }
    }

    //一键登录
    public void loginAuth() {
        // Stamps the start time on the manager's shared static field before the auth request.
        GAOneKeyLoginManager.currTime = System.currentTimeMillis();
        GAOneKeyLoginManager.loginAuth(new IGACommonListener() {

            @Override
            public void onFinished(int severcode, int errorcode, String responseInfo) {
                // 1000 is the success code here. The token is read from responseInfo JSON. A
                // missing key gives an empty token that is still sent, while a parse failure is
                // swallowed, so no request is made and no toast appears.
                if (1000 == errorcode) {
                    //成功
                    GiantSDKLog.getInstance().i(TAG + ":loginAuth-success");
                    try {
                        JSONObject root = new JSONObject(responseInfo);
                        String token = root.optString("token");
                        oneKeyLogin(token);
                    } catch (Throwable e) {
                    }

                } else {
                    //失败
                    showToastRequestError(errorcode);
                    GiantSDKLog.getInstance().i(TAG + ":loginAuth-failed--" + errorcode);
                }
            }
        });
    }

    /**
     * Returns early, before the dialog is shown, if the phone view is absent. Otherwise it reads
     * the app id from manifest metadata and sends the trimmed displayed number as the ga_mobile
     * analytics field.
     */
    private void oneKeyLogin(String token) {
        if (evvenia_gup_id_tv_phone == null) {
            return;
        }
        String metadata = ManifestMetaData.getMetadata(OneKeyLoginActivity.this, "EVVENIA_ONEKEY_LOGIN_APPID");
        String phoneNumString = evvenia_gup_id_tv_phone.getText().toString().trim();
        //埋点
        try {
            JSONObject model = new JSONObject();
            model.put("ga_mobile", phoneNumString);
            ZTBuriedPoint.sdkBuriedPoint("11006", model.toString());
        } catch (Throwable e) {
        }
        // The dialog shown here is dismissed by onFailure, onNetError, onVerificationImage or the
        // login-conversion callbacks.
        showDialog();
        // "1001" is passed as a fixed first argument along with the manifest app id and the token.
        getPresenter().oneKeyLogin("1001", metadata, token);
    }

    //做接口调用失败的提示
    private void showToastRequestError(int erroCode) {
        // The inner try falls back to an empty message if the resource lookup fails. The outer try
        // swallows anything else, so reporting an error never throws back into a callback.
        try {
            String msg;
            try {
                msg = ResourceUtil.getStringForResName(IZTLibBase.getInstance().getContext(), "evvenia_gup_string_onekeylogin_request_failure");
            } catch (Throwable e) {
                msg = "";
            }
            showToast(ZTException.ServerFail(msg, erroCode));
        } catch (Throwable e) {

        }
    }

    @Override
    public void onClick(View v) {

        // When the base class's double-click check returns true for this id, the click is dropped.
        int clickId = v.getId();
        if (checkDoubleClick(clickId)) {
            return;
        }

        // Ids are resolved by name on every click and compared with the clicked view's id.
        if (clickId == ResourceUtil.getId(OneKeyLoginActivity.this, "evvenia_gup_login_btn")) {//登录
            //隐私协议未同意不允许登录
            if (!agreePrivacy && clickId != ResourceUtil.getId(OneKeyLoginActivity.this, "evvenia_gup_id_phonelist_ll")) {
                ToastUtils.showToast(OneKeyLoginActivity.this,
                        ResourceUtil.getStringId(OneKeyLoginActivity.this, "evvenia_base_string_need_private_read"),
                        0);
                return;
            }
            //点击埋点
            ZTBuriedPoint.sdkBuriedPoint("11047", "");
            loginAuth();
        } else if (clickId == ResourceUtil.getId(OneKeyLoginActivity.this, "evvenia_gup_id_tv_other_login")) {
            //其他登录方式
            ZTBuriedPoint.sdkBuriedPoint("11048", "");
            // Opens the other login screen, flagged as coming from phone login. This activity does
            // not finish, so it stays on the back stack.
            Intent intent = new Intent(OneKeyLoginActivity.this, MainGiantActivity.class);
            intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISPHONELOGIN, true);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNetError(final Throwable t) {
        // The dialog from oneKeyLogin is dismissed before the network error is shown.
        dismissDialog();
        showCurNetError(t);
    }

    @Override
    public void onFailure(int status, String message) {
        dismissDialog();
        // Status 412 goes to onCheckSupport with the message. Any other status shows a toast and
        // reports a finished login with code 1 and an empty AccountBean.
        if (412 == status) {
            onCheckSupport(status, message);
        } else {
            showToastRequestError(status);
            //登录失败回调
            GiantSdkApi.getInstance()
                    .onLoginComplete(GiantInvocation.UI, OneKeyLoginActivity.this,
                            1, new AccountBean());
        }
    }

    @Override
    public void onSuccess(JSONObject json, String version) {
        // The response and version go to GiantUtil.loginSuccessData. This callback does not
        // dismiss the dialog itself.
        if (!TextUtils.isEmpty(json.toString())) {
            GiantUtil.loginSuccessData(GiantInvocation.UI, OneKeyLoginActivity.this, json, version);
        }
    }

    @Override
    public void onVerificationImage(int status, JSONObject jsonObj) {
        dismissDialog();
        // When jsonObj is null or has no detail key, only the dialog is dismissed. Otherwise the
        // status is shown as a request error.
        if (jsonObj != null && jsonObj.has("detail")) {
            try {
                jsonObj.getString("detail");
                showToastRequestError(status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //一键登录入口埋点，并显示协议状态
        try {
            // Sent again on every resume with p_status set to 1.
            JSONObject model = new JSONObject();
            model.put("p_status", "1");
            ZTBuriedPoint.sdkBuriedPoint("10011", model.toString());

            // Only the exact stored value "1" counts as agreed. If the checkbox is missing, the
            // catch absorbs the failure and agreePrivacy keeps its previous value.
            boolean agreePri = "1".equals(IZTLibBase.getUserInfo().get("gup_privacy_checked"));
            privacyCheckBox.setChecked(agreePri);
            agreePrivacy = agreePri;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loginConvertSuccess() {
        // On success the conversion flow only needs the dialog closed here.
        dismissDialog();
    }

    @Override
    public void loginConvertFailure(int code) {
        // On failure the code is shown with the same toast used for request errors.
        dismissDialog();
        showToastRequestError(code);
    }

    //网络异常提示并上报
    public void showCurNetError(Throwable t) {
        try {
            try {
                ResourceUtil.getStringForResName(IZTLibBase.getInstance().getContext(), "evvenia_base_request_failure");
            } catch (Throwable e) {
            }
            // This is the reason used when t is null or matches none of the listed types.
            String reason = ZTException.RuntimeException;
            if (t != null) {
                // The order of these checks matters. ConnectException is a subclass of
                // SocketException, and the socket and host exceptions are all IOExceptions, so the
                // specific types must be tested before their parents.
                if (t instanceof SocketTimeoutException) {
                    reason = ZTException.SocketTimeoutException;
                } else if (t instanceof ConnectException) {
                    reason = ZTException.ConnectException;
                } else if (t instanceof SocketException) {
                    reason = ZTException.SocketException;
                } else if (t instanceof UnknownHostException) {
                    reason = ZTException.UnknownHostException;
                } else if (t instanceof IOException) {
                    reason = ZTException.IOException;
                } else if (t instanceof NullPointerException) {
                    reason = ZTException.NullPointerException;
                } else if (t instanceof ClassCastException) {
                    reason = ZTException.ClassCastException;
                } else if (t instanceof IllegalArgumentException) {
                    reason = ZTException.IllegalArgumentException;
                } else if (t instanceof SecurityException) {
                    reason = ZTException.SecurityException;
                } else if (t instanceof UnsupportedOperationException) {
                    reason = ZTException.UnsupportedOperationException;
                }
            }
            Toast.makeText(OneKeyLoginActivity.this,
                    !TextUtils.isEmpty("") ? reason.replace(ZTException.getExceptionStr(), "") : reason,
                    Toast.LENGTH_SHORT).show();
            Log.e("giant", "base net exception reason \uff1a" + t.toString());
            Log.e("giant", "base net exception presenter \uff1a" + getPresenter());
            Log.e("giant", "base net exception class name \uff1a" + getLocalClassName());
            // Sends the exception text, the presenter and the class name as event pt.2001 under
            // the current game_id.
            String gameId = IZTLibBase.getUserInfo().get("game_id");
            JSONObject model = new JSONObject();
            model.put("base_net_exception", t.toString());
            model.put("base_presenter", getPresenter());
            model.put("base_class_name", getLocalClassName());
            IZTLibBase.getInstance().onGAEvent(gameId, "pt.2001", model.toString(), 0, true);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(ZTException.JSONException);
        }
    }
}
