/*
 * Runs guest login and the query of login accounts for a device, handing each HTTP call to the
 * ApiModel singleton and routing its callbacks. guestLogin reports to MainGiantView for UI calls,
 * and through ZTLibGiant messages or GiantUtil.vistorLoginOK for INTERFACE calls. guestZTLogin
 * always requests as INTERFACE and never touches the view. queryLoginAccount is view-only and
 * delivers either a JSON object or a JSON array, depending on which success callback ApiModel
 * invokes. On view paths, failures are also recorded through GupAPiBuriedPoint.
 */
package com.evvenia.gup.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpView.MainGiantView;
import com.evvenia.gup.mvpmodel.ApiModel;
import com.evvenia.gup.net.ResponseCallback;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.quadania.mobileappsdk.common.IZTLibBase;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainGiantPresenter extends MvpBasePresenter<MainGiantView> {

    /**
     * 游客一键登录
     *
     * @param context
     * @param username
     * @param password
     */
    public void guestLogin(Context context, String username, String password,String loginType) {
        // Forwards with GiantInvocation.UI, so the result goes to the view and the call is skipped
        // when no view is attached.
        guestLogin(GiantInvocation.UI, context, username, password,loginType);
    }

    /***
     * @param invocation
     * @param context
     * @param username
     * @param password
     */
    public void guestLogin(final GiantInvocation invocation, Context context, String username, String password,String loginType) {
        // UI calls stop here when no view is attached; INTERFACE calls continue because they
        // report through messages.
        if (!isViewAttached() && invocation.equals(GiantInvocation.UI)) {
            return;
        }

        // ApiModel receives the invocation as well, and the callback below splits on the same
        // value to choose where each outcome goes.
        ApiModel.getInstance().guestLogin(invocation, context, username, password,loginType, new ResponseCallback() {

            @Override
            public void onSuccess(int errcode, JSONObject result, String request_id) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    Log.d("LoginGuestPresenter", "onSuccess");

                    if (!TextUtils.isEmpty(result.toString())) {
                        // INTERFACE success passes the library context straight to vistorLoginOK,
                        // with no Activity cast.
                        GiantUtil.vistorLoginOK(GiantInvocation.INTERFACE, IZTLibBase.getInstance().getContext(), result, request_id);
                    }
                } else {
                    if (getView() != null) {
                        getView().onGuestSuccess(result, request_id);
                    }
                }

            }

            @Override
            public void onFailure(int errcode, String errmsg) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    ZTLibGiant.sendGiantMessage(-1, errmsg);
                } else {
                    //埋点
                    GupAPiBuriedPoint.sdkBuriedPoint("10002", errmsg + "");
                    if (getView() != null) {
                        getView().onGuestFailure(errcode, errmsg);
                    }
                }
            }

            @Override
            public void onNetErrorResponse(Throwable error) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    ZTLibGiant.sendGiantMessage(-4, GiantRequestApi.getNetError(error));
                } else {
                    GupAPiBuriedPoint.sdkBuriedPoint("10002", "网络异常");
                    if (getView() != null) {
                        getView().onGuestNetError(error);
                    }
                }
            }

            // A verification challenge gives INTERFACE callers only a -1 message with the text
            // from getVerificationError, while UI callers get the errcode and the image object.
            @Override
            public void onVerification(int errcode, JSONObject imageObj) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    ZTLibGiant.sendGiantMessage(-1, GiantRequestApi.getVerificationError());
                } else {
                    GupAPiBuriedPoint.sdkBuriedPoint("10002", "code" + errcode);
                    if (getView() != null) {
                        getView().onGuestVerificationImage(errcode, imageObj);
                    }
                }
            }
        });
    }

    /**
     * 游客登录，结果以接口消息形式返回
     *
     * @param context
     * @param username
     * @param password
     */
    public void guestZTLogin(Context context, String username, String password,String loginType) {

        // There is no view check and no view call, so this works whether or not a view is
        // attached. The request is made as INTERFACE, but success is passed to vistorLoginOK
        // tagged UI, and every other outcome goes through ZTLibGiant.
        ApiModel.getInstance().guestLogin(GiantInvocation.INTERFACE, context, username, password,loginType, new ResponseCallback() {

            @Override
            public void onSuccess(int errcode, JSONObject result, String request_id) {

                if (!TextUtils.isEmpty(result.toString())) {
                    GiantUtil.vistorLoginOK(GiantInvocation.UI, IZTLibBase.getInstance().getContext(), result, request_id);
                }


            }

            @Override
            public void onFailure(int errcode, String errmsg) {

                ZTLibGiant.sendGiantMessage(-1, errmsg);

            }

            @Override
            public void onNetErrorResponse(Throwable error) {

                ZTLibGiant.sendGiantMessage(-4, GiantRequestApi.getNetError(error));

            }

            @Override
            public void onVerification(int errcode, JSONObject imageObj) {

                ZTLibGiant.sendGiantMessage(-1, GiantRequestApi.getVerificationError());

            }
        });
    }

    /**
     * 查询登录账号
     *
     * @param devid
     * @param talk_token
     * @param device_os
     * @param device_type
     */
    public void queryLoginAccount(final String devid, String talk_token, String device_os, String device_type) {
        // View-only: with no view attached the query is not sent at all.
        if (!isViewAttached()) {
            return;
        }
        ApiModel.getInstance().queryLoginAccount(devid, talk_token, device_os, device_type, new ResponseCallback() {
            @Override
            public void onSuccess(int errcode, JSONObject result, String request_id) {
                if (getView() != null) {
                    // An object result is delivered with a null array, and onSuccessJsonArray
                    // below delivers the array with a null object, so the view must check which
                    // one is set.
                    getView().onLoginQuerySuccess(result, null);
                }
            }

            @Override
            public void onVerification(int errcode, JSONObject imageObj) {
                // Here the tracking call sits inside the view check, so nothing is recorded if the
                // view has detached before the response arrives.
                if (getView() != null) {
                    //埋点
                    GupAPiBuriedPoint.sdkBuriedPoint("10001", "code-" + errcode);
                    getView().onLoginQueryVerificationImage(errcode, imageObj);
                }
            }

            @Override
            public void onSuccessJsonArray(int errcode, JSONArray dataArr, String request_id) {
                if (getView() != null) {
                    getView().onLoginQuerySuccess(null, dataArr);
                }
            }

            @Override
            public void onFailure(int errcode, String errmsg) {
                if (getView() != null) {
                    //埋点
                    GupAPiBuriedPoint.sdkBuriedPoint("10001", errmsg + "");
                    getView().onLoginQueryFailure(errcode, errmsg);
                }
            }

            @Override
            public void onNetErrorResponse(Throwable error) {
                if (getView() != null) {
                    //埋点
                    GupAPiBuriedPoint.sdkBuriedPoint("10001", "网络异常");
                    getView().onLoginQueryNetError(error);
                }
            }

        });
    }
}
