/*
 * Default ZTAsynCallback with empty success and progress hooks, a start timestamp, and a
 * buried-point report on network failure; subclasses override only what they need.
 */
package com.quadania.mobileappsdk.http.httpservice.callback;

import android.support.annotation.CallSuper;
import android.support.annotation.Keep;

import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.http.httpservice.interceptor.ZTEventListener;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import okhttp3.Request;
import okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

@Keep
public abstract class ZTDefaultAsynCallback<T extends ZTHttpBaseBean> extends ZTAsynCallback<T> {

    @Override
    @CallSuper
    public void onStart(Request request) {
        // Records the request start in the inherited startTime; overrides must call super to keep
        // it set.
        startTime = System.currentTimeMillis();
    }


    @CallSuper
    public void onNetFailure(Throwable e) {
        try {
            // Reports error code 2001 for the current game id, with the call log from
            // ZTEventListener.
            ZTBuriedPoint.clientErrorBuriedPoint2001(ZTGiantTools.getGameId(), "2001", ZTEventListener.getCallLog(), 1);
        } catch (Throwable e1) {
            // Any failure of the report is logged instead of propagating out of onNetFailure.
            GiantSDKLog.getInstance().i("GiantSDKBase",":ZTAsynCallback exception "+e.getMessage());
        }
    }


    public void onSuccess(T bean) {
    }

    public void onSuccess(Response response, T bean) {
    }

    @CallSuper
    public void onFinish(Request request, boolean isSuccess) {
    }

    @Override
    public void onProgress(long currentSize, long totalSize, boolean isSending) {

    }

    @CallSuper
    public void onServerFailure(int code, String msg) {
    }


}
