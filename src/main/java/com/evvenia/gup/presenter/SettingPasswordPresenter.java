/*
 * Sends a password change through ApiModel.settingPwd and reports the outcome to
 * SettingPasswordView, and records failures and verification challenges through GupAPiBuriedPoint.
 * It is view-only: nothing is sent when no view is attached.
 */
package com.evvenia.gup.presenter;

import android.util.Log;

import com.evvenia.gup.mvpView.SettingPasswordView;
import com.evvenia.gup.mvpmodel.ApiModel;
import com.evvenia.gup.net.ResponseCallback;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingPasswordPresenter extends MvpBasePresenter<SettingPasswordView> {

    /**
     * 设置密码
     *
     * @param oldpassword
     * @param newpassword
     * @param renewpassword
     * @param imeil
     */
    public void settingPwd(String oldpassword, String newpassword, String renewpassword,String imeil) {

        if (!isViewAttached()) {
            return;
        }

        // The old, new and repeated passwords and the imeil value are passed as given; this
        // presenter does not compare the two new-password fields.
        ApiModel.getInstance().settingPwd(oldpassword, newpassword, renewpassword, imeil, new ResponseCallback() {
            @Override
            public void onSuccess(int errcode, JSONObject result, String request_id) {
                if (getView() != null) {
                    getView().settingPwdSuccess(result, request_id);
                }
            }

            @Override
            public void onSuccessJsonArray(int errcode, JSONArray result, String request_id) {

            }

            @Override
            public void onVerification(int errcode, JSONObject imageObj) {
                //埋点
                GupAPiBuriedPoint.sdkBuriedPoint("10008", "code-" + errcode);

                Log.e("onVerification", "图片验证码 暂时没有消息发出去");

            }

            @Override
            public void onFailure(int errcode, String errmsg) {
                //埋点
                GupAPiBuriedPoint.sdkBuriedPoint("10008", errmsg + "");

                // Tracking runs before the view check, so a failure is recorded even if the view
                // has detached, while the view call is skipped.
                if (getView() != null) {
                    getView().settingPwdFailure(errcode, errmsg);
                }

            }

            @Override
            public void onNetErrorResponse(Throwable error) {
                //埋点
                GupAPiBuriedPoint.sdkBuriedPoint("10008", "网络异常");
                if (getView() != null) {
                    getView().settingPwdError(error);
                }
            }



        });

    }
}
