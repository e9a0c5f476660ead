/*
 * Receives a deep-link URL, takes its authorize_code value and hands it on, then finishes without
 * showing anything. If GiantSdkApi.authorize_code already holds a code, the link is ignored.
 * Otherwise the code is stored there and either put on the app's launch intent as
 * ga_authorize_code when the SDK is not initialised, or given straight to ZTLibGiant.doOauth.
 * onCreate and onNewIntent both route through getIntentInfo.
 */
package com.evvenia.gup.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantSdkApi;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.utils.SchemeUtil;

public class GupRouteActivity extends Activity {
    private String url = "";


    /**
     * 获取授权码并存入内存；SDK未初始化时启动应用并传入授权码，否则直接进行授权。
     */
    private void getIntentInfo(Intent intent) {
        Log.e("GupPayRoute", "getIntent---> start");

        // A missing URI or failed parse leaves the code empty; it is still stored and forwarded
        // below.
        String code = "";
        try {
            url = intent.getData().toString();
            Bundle bundle = SchemeUtil.parseScheme(url);
            code = bundle.getString("authorize_code");

            Log.e("GupPayRoute", "getIntent--->" + bundle.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Only one pending code is kept; a new link is dropped while a non-empty code is
            // already stored.
            if (!TextUtils.isEmpty(GiantSdkApi.authorize_code)) {
                finish();
                return;
            }
            GiantSdkApi.authorize_code = code;

            if (null == IZTLibBase.getInstance() || !IZTLibBase.isInit(null)) {
                Log.e("GupPayRoute", "getIntent---> 1");

                // Launching the app's main entry with the code lets it start its own
                // initialisation and pick the code up from the extra.
                Intent intentNew = getPackageManager().getLaunchIntentForPackage(getPackageName());
                intentNew.putExtra("ga_authorize_code" , code);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                if (intentNew != null)
                    startActivity(intentNew);
            } else {
                Log.e("GupPayRoute", "getIntent---> 2");
                // A bare intent used only to carry the code into doOauth.
                Intent intent11 = new Intent();
                intent11.putExtra("ga_authorize_code" , code);
                ((ZTLibGiant) IZTLibBase.getInstance()).doOauth(intent11);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Reached on every path except the early return above, so this screen never stays open.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntentInfo(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        getIntentInfo(intent);
    }
}
