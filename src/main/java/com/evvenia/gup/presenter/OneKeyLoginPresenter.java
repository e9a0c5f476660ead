/*
 * Runs SMS-code login through ApiModel.oneKeyLogin and sends the result either to OneKeyLoginView
 * or, for INTERFACE calls, to the library's message and login-success paths. Unlike the other
 * presenters, failures, network errors and verification challenges are recorded through
 * GupAPiBuriedPoint whatever the invocation. Verification challenges go only to the view.
 */
package com.evvenia.gup.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpView.OneKeyLoginView;
import com.evvenia.gup.mvpmodel.ApiModel;
import com.evvenia.gup.net.ResponseCallback;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.json.JSONObject;

public class OneKeyLoginPresenter extends MvpBasePresenter<OneKeyLoginView> {

    /**
     * 验证码登录
     *
     * @param phone
     * @param vcode
     * @param nationcode
     */
    public void oneKeyLogin(String phone, String vcode, String nationcode) {
        oneKeyLogin(GiantInvocation.UI, phone, vcode, nationcode);
    }

    public void oneKeyLogin(final GiantInvocation invocation, String phone, String vcode, String nationcode) {

        // UI calls stop here when no view is attached; INTERFACE calls continue because they
        // report through messages.
        if (!isViewAttached() && invocation.equals(GiantInvocation.UI)) {
            return;
        }

        // The invocation is not passed to ApiModel; it only decides how the callbacks below
        // report.
        ApiModel.getInstance().oneKeyLogin(phone, vcode, nationcode, new ResponseCallback() {

            @Override
            public void onVerification(int errcode, JSONObject imageObj) {
                //埋点
                GupAPiBuriedPoint.sdkBuriedPoint("10004", "code-" + errcode);
                // A verification challenge goes only to the view, so an INTERFACE call with no
                // view attached receives no message for this outcome.
                if (getView() != null) {
                    getView().onVerificationImage(errcode, imageObj);
                }
            }

            @Override
            public void onSuccess(int errcode, JSONObject result, String auth_code) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    //Giant接口统一返回给用户
                    if (!TextUtils.isEmpty(result.toString())) {

                        // For INTERFACE success, the third argument (named auth_code here) is
                        // stored in ZTSharedPrefs under onekeylogin_authcode before
                        // loginSuccessData runs, so it is saved before the login data is sent out.
                        ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(),"onekeylogin_authcode",auth_code);
                        // The library context is cast to Activity, so it must be an Activity when
                        // an INTERFACE login succeeds.
                        GiantUtil.loginSuccessData(GiantInvocation.INTERFACE, (Activity) IZTLibBase.getInstance().getContext(), result, auth_code);
                    }
                } else {
                    if (getView() != null) {
                        getView().onSuccess(result, auth_code);
                    }
                }
            }

            @Override
            public void onFailure(int errcode, String errmsg) {
                //埋点
                GupAPiBuriedPoint.sdkBuriedPoint("10004", errmsg + "");
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    ZTLibGiant.sendGiantMessage(-1, errmsg);
                } else {
                    if (getView() != null) {
                        getView().onFailure(errcode, errmsg);
                    }
                }
            }

            @Override
            public void onNetErrorResponse(Throwable error) {
                //埋点
                GupAPiBuriedPoint.sdkBuriedPoint("10004", "网络异常");
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    ZTLibGiant.sendGiantMessage(-4, GiantRequestApi.getNetError(error));
                } else {
                    if (getView() != null) {
                        getView().onNetError(error);
                    }
                }
            }

        });

    }
}
