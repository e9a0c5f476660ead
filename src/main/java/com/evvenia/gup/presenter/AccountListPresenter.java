/*
 * Runs a guest login through ApiModel and sends each outcome to one of two places, chosen by the
 * GiantInvocation passed in. With UI, the result goes to the attached AccountListView, and every
 * non-success outcome is also recorded through GupAPiBuriedPoint under code 10002. With INTERFACE,
 * no view is needed and results go to GiantUtil or ZTLibGiant.sendGiantMessage instead.
 */
package com.evvenia.gup.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpView.AccountListView;
import com.evvenia.gup.mvpmodel.ApiModel;
import com.evvenia.gup.net.ResponseCallback;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.quadania.mobileappsdk.common.IZTLibBase;

import org.json.JSONObject;

public class AccountListPresenter extends MvpBasePresenter<AccountListView> {

    /**
     * Convenience overload that always uses the UI path, so it does nothing unless a view is
     * attached.
     */
    public void guestLogin(Context context, String token, String authorize_code, String appId) {
        guestLogin(GiantInvocation.UI, context, token, authorize_code, appId);
    }

    public void guestLogin(final GiantInvocation invocation, Context context, String token, String authorize_code, String appId) {
        // Only the UI path needs a view; an INTERFACE call still sends the request while detached.
        if (!isViewAttached() && invocation.equals(GiantInvocation.UI)) {
            //未依附于任何View，就不用请求网络
            return;
        }
        ApiModel.getInstance().guestLogin(invocation, context, token, authorize_code, appId, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject response, final String errorMsg) {
                // On the INTERFACE path the result is handed on with the library's own context
                // from IZTLibBase, not the context passed to guestLogin.
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    Log.d("LoginGuestPresenter", "onSuccess");
                    if (!TextUtils.isEmpty(response.toString())) {
                        GiantUtil.vistorLoginOK(GiantInvocation.INTERFACE, IZTLibBase.getInstance().getContext(), response, errorMsg);
                    }
                    return;
                }
                // getView() can be null if the view detached while the request was in flight, so
                // each UI callback checks it before calling.
                if (getView() != null) {
                    getView().onGuestSuccess(response, errorMsg);
                }
            }
            @Override
            public void onNetErrorResponse(final Throwable throwable) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    // INTERFACE network errors report code -4, while failures and verification
                    // requests below report -1.
                    ZTLibGiant.sendGiantMessage(-4, GiantRequestApi.getNetError(throwable));
                    return;
                }
                GupAPiBuriedPoint.sdkBuriedPoint("10002", "网络异常");
                if (getView() != null) {
                    getView().onGuestNetError(throwable);
                }

            }
            @Override
            public void onFailure(int code, final String errorMsg) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    ZTLibGiant.sendGiantMessage(-1, errorMsg);
                    return;
                }
                GupAPiBuriedPoint.sdkBuriedPoint("10002", errorMsg + "");
                if (getView() != null) {
                    getView().onGuestFailure(code, errorMsg);
                }

            }
            @Override
            public void onVerification(int code, JSONObject response) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    ZTLibGiant.sendGiantMessage(-1, GiantRequestApi.getVerificationError());
                    return;
                }
                GupAPiBuriedPoint.sdkBuriedPoint("10002", "code-" + code);
                if (getView() != null) {
                    getView().onGuestVerificationImage(code, response);
                }
            }
        });
    }

}
