/*
 * Sends the QR-code state query to the configured SDK host and hands every outcome straight to the
 * caller's ResponseCallback; unlike the account APIs it uses no stored uid or auth code and posts
 * no host message.
 */
package com.evvenia.gup.api;

import android.app.Activity;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.net.ResponseCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码接口
 */

public class ScanApi {

    /**
     * 查询二维码状态
     */
    public static void qrcodeState(final Activity activity, String type, String token, String uuid, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();

        params.put("type", type);

        // Channel and adapter share one try, so if the platform lookup throws, adapter is left out
        // too.
        try {
            String channel = "" + IZTLibBase.getInstance().getPlatform();
            params.put("channel_id", channel);
            params.put("adapter", IZTLibBase.getInstance().getAdapter());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        String gameId = ZTSharedPrefs.getString(activity, "game_id");
        params.put("game_id", gameId);
        params.put("token", token);

        Map<String, Object> header = new HashMap<>();
        // The Host header is set explicitly to the configured SDK API host, and the client-info
        // header is added only if building it succeeds.
        String Host = ZTConsts.Config.CONFIG_SDK_APIS_HOST;
        header.put("Host", Host);

        try {
            header.put("X-CLIENT-INFO", ZTDeviceUtil.getClientInfo());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // Client initialisation failures are printed and ignored; the request is still built
            // and enqueued.
            ZTHttpService.initZtHttpClient(null, activity.getApplication());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        String url = GiantConsts.Url.REQ_URL_POST_QRCODE_STATE;
        ZTPostBuilder ztPostBuilder = ZTHttpService.post().url(url).setMainDo(false);

        ztPostBuilder.addParams(params).addHeader(header).enqueue(responseCallback);
    }
}
