/*
 * Handles account switching: a guest login and an auto-login with a stored auth code, both through
 * ApiModel, plus a fallback that restarts third-party authorization when the INTERFACE auto-login
 * fails. Results go either to the attached AccountSwitchView or, for GiantInvocation.INTERFACE, to
 * GiantUtil and ZTLibGiant.sendGiantMessage. On an INTERFACE failure, rePullAuth looks up the
 * account's login type by auth code and starts ThirdLoginApi authorization with
 * mMShareSDKCallback. That callback's success path passes the OAuth result to
 * GiantSdkApi.thirdLogin. Failures on the UI path are recorded through GupAPiBuriedPoint, under
 * code 10002 for guest login and 10003 for auto-login.
 */
package com.evvenia.gup.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.api.ThirdLoginApi;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpView.AccountSwitchView;
import com.evvenia.gup.mvpmodel.ApiModel;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.utils.GLog;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class AccountSwitchPresenter extends MvpBasePresenter<AccountSwitchView> {

    /**
     * Overload for the UI path, which returns at once when no view is attached.
     */
    public void autoLoginAuth(String authCode, String flag_first_login, String auth_phone) {
        autoLoginAuth(GiantInvocation.UI, authCode, flag_first_login, auth_phone);
    }

    /**
     * This method always uses the UI path and has no INTERFACE branch, so it requires an attached
     * view before any request is sent.
     */
    public void guestLogin(Context context, String token, String authorize_code, String appId) {
        if (!isViewAttached()) {
            //SwitchPresenter则需要在依附在View的情况下，再请求网络
            return;
        }
        ApiModel.getInstance().guestLogin(GiantInvocation.UI, context, token, authorize_code, appId, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject response, String errorMsg) {
                if (getView() != null) {
                    getView().onGuestSuccess(response, errorMsg);
                }
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                // The buried point is sent only when a view is present, so a failure after the
                // view detaches is neither shown nor recorded.
                if (getView() != null) {
                    GupAPiBuriedPoint.sdkBuriedPoint("10002", "网络异常");
                    getView().onGuestNetError(throwable);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                if (getView() != null) {
                    GupAPiBuriedPoint.sdkBuriedPoint("10002", errorMsg + "");
                    getView().onGuestFailure(code, errorMsg);
                }
            }

            @Override
            public void onVerification(int code, JSONObject response) {
                if (getView() != null) {
                    GupAPiBuriedPoint.sdkBuriedPoint("10002", "code-" + code);
                    getView().onGuestVerificationImage(code, response);
                }
            }
        });

    }

    //对外暴露的使用接口
    public void autoLoginAuth(final GiantInvocation invocation, final String authCode, final String flag_first_login, final String auth_phone) {
        // INTERFACE calls proceed without a view, and none of their result handling below touches
        // the view.
        if (!isViewAttached() && invocation.equals(GiantInvocation.UI)) {
            return;
        }

        ApiModel.getInstance().autoLoginAuth(invocation, authCode, flag_first_login, auth_phone, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject response, final String errorMsg) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    if (!TextUtils.isEmpty(response.toString())) {
                        // When the response carries no message, the auth code is passed on as the
                        // last argument; otherwise the message takes its place.
                        if (TextUtils.isEmpty(errorMsg)) {
                            GiantUtil.loginAutoOrSwitchData(GiantInvocation.INTERFACE, (Activity)IZTLibBase.getInstance().getContext(), response, authCode);
                        } else {
                            GiantUtil.loginAutoOrSwitchData(GiantInvocation.INTERFACE, (Activity)IZTLibBase.getInstance().getContext(), response, errorMsg);
                        }
                    }
                } else {
                    if (getView() != null) {
                        if (TextUtils.isEmpty(errorMsg)) {
                            getView().onAuthLoginSuccess(response, authCode);
                        } else {
                            getView().onAuthLoginSuccess(response, errorMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    // Instead of reporting, an INTERFACE failure retries by restarting third-party
                    // authorization for the account stored under authCode.
                    rePullAuth(code, authCode);
                } else {
                    GupAPiBuriedPoint.sdkBuriedPoint("10003", errorMsg + "");
                    if (getView() != null) {
                        getView().onAuthLoginFailure(code, errorMsg);
                    }
                }
            }

            // Overload that also carries the response body; the UI path forwards it to the view.
            @Override
            public void onFailure(int code, String message, JSONObject response) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    Log.i("GiantSDKLogin", "AccountSwitchPresenter -- auto auth onFailure");
                    rePullAuth(code, authCode);
                } else {
                    GupAPiBuriedPoint.sdkBuriedPoint("10003", message + "");
                    if (getView() != null) {
                        getView().onAuthLoginFailure(code, message, response);
                    }
                }
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                // Default used when throwable is null or matches none of the types below.
                String tcpExceptionMessage = ZTException.RuntimeException;
                try {
                    if (throwable != null) {
                        // Order matters: ConnectException is a subclass of SocketException, and
                        // every type here is an IOException, so the more specific checks must come
                        // first. For example, a ConnectException would otherwise be reported as
                        // SocketException.
                        if (throwable instanceof SocketTimeoutException) {
                            tcpExceptionMessage = ZTException.SocketTimeoutException;
                        } else if (throwable instanceof ConnectException) {
                            tcpExceptionMessage = ZTException.ConnectException;
                        } else if (throwable instanceof SocketException) {
                            tcpExceptionMessage = ZTException.SocketException;
                        } else if (throwable instanceof UnknownHostException) {
                            tcpExceptionMessage = ZTException.UnknownHostException;
                        } else if (throwable instanceof IOException) {
                            tcpExceptionMessage = ZTException.IOException;
                        }
                    }
                    GupAPiBuriedPoint.sdkBuriedPoint("10003", tcpExceptionMessage);

                    // Any exception while recording the buried point or the analytics event is
                    // caught below, so the notification that follows still runs.
                    String game_id = IZTLibBase.getUserInfo().get("game_id");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("account_switch_net_exception", throwable.toString());
                    IZTLibBase.getInstance().onGAEvent(game_id, "pt.2001", jsonObject.toString(), 0, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    ZTLibGiant.sendGiantMessage(-1, tcpExceptionMessage);
                    return;
                }

                if (getView() != null) {
                    // The UI path reports network errors as a failure with code 600 and the mapped
                    // message.
                    getView().onAuthLoginFailure(600, tcpExceptionMessage);
                }

                // String concatenation prints "null" when throwable is null.
                GLog.e("AccountSwitchPresenter", "网络问题 ：" + throwable);
            }

        });
    }

    /**
     * Used only by rePullAuth. Each callback first calls onDestroy on the current MShareSDK
     * platform, then reports the outcome: a cancel sends -2, an error sends -1, and a success
     * continues the login through GiantSdkApi.thirdLogin with the platform id and OAuth result.
     */
    private MShareSDKCallback mMShareSDKCallback = new MShareSDKCallback() {
        //一般为用户取消授权
        @Override
        public void onCancel(int platformId, String errorMsg) {
            MShareSDK.getInstance().getmPlatform().onDestroy();

            ZTLibGiant.sendGiantMessage(-2, errorMsg);
        }

        @Override
        public void onSuccess(final int platformId, final String oAuth2Result) {
            MShareSDK.getInstance().getmPlatform().onDestroy();

            GiantSdkApi.getInstance().thirdLogin(platformId, oAuth2Result);
        }

        @Override
        public void onError(int platformId, final String errorMsg) {
            MShareSDK.getInstance().getmPlatform().onDestroy();
            ZTLibGiant.sendGiantMessage(-1, errorMsg);
        }
    };

    /**
     * Looks up the stored account for authCode to find its login type, then starts authorization
     * for that type on the library's activity. Any exception, including one from the lookup, ends
     * with a -1 message instead of a retry.
     */
    private void rePullAuth(int code, final String authCode) {
        try {
            Log.i("GiantSDKLogin", "rePullAuth");
            DBManager dbManager = DBManager.getInstance(IZTLibBase.getInstance().getActivity());

            int type = dbManager.queryAccountByAuth(authCode).getType();

            ThirdLoginApi.authorizedLogin(IZTLibBase.getInstance().getActivity(), type, mMShareSDKCallback);
        } catch (Exception e) {
            ZTLibGiant.sendGiantMessage(-1, "登录出错");
            Log.i("GiantSDKLogin", "rePullAuth: exception" + e.getMessage());
        }
    }

}
