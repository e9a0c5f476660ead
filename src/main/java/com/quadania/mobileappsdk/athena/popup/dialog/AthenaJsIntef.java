package com.quadania.mobileappsdk.athena.popup.dialog;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.quadania.mobileappsdk.athena.AthenaWebEnter;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTService;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The object that the Athena page reaches as window.AthenaH5Sdk: it calls the SDK's functions
 * (the same names and parameters as IZTLibBase.callFunction, given as a JSON object), reads the
 * data that the game gave to the page, and closes the window.
 */
public class AthenaJsIntef {

    private static final String TAG = "athena";
    /**
     * JavascriptInterface methods run on a WebView background thread, so SDK calls are posted to
     * the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs an SDK function on the main thread, e.g. callFunction("setCaptchaResult", "{...}").
     */
    @JavascriptInterface
    public void callFunction(final String functionName, final String jsonParams) {
        Log.d(TAG, "callFunction: " + functionName + ", " + jsonParams);
        if (TextUtils.isEmpty(functionName)) {
            return;
        }
        // The parameters are parsed on the calling thread, before the call is posted.
        final Map<String, String> params = toMap(jsonParams);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    IZTLibBase.getInstance().callFunction(functionName, params);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs an SDK function that answers a text, and returns that text ("" when none).
     */
    @JavascriptInterface
    public String callFuncWithSync(String functionName, String jsonParams) {
        Log.d(TAG, "callFuncWithSync: " + functionName + ", " + jsonParams);
        if (TextUtils.isEmpty(functionName)) {
            return "";
        }
        try {
            // This runs on the bridge thread, and the page waits for the result.
            String result = IZTLibBase.getInstance().CallFuncWithSync(functionName, toMap(jsonParams));
            return result == null ? "" : result;
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @return the game data saved for the H5 pages (saveGameDataForH5), as a JSON object
     */
    @JavascriptInterface
    public String getGameDataForH5() {
        Map<String, String> data = ZTService.getGameDataForH5();
        // A null map gives "{}".
        return data == null ? "{}" : new JSONObject(new HashMap<>(data)).toString();
    }

    /**
     * @return the data that the game last gave to the page (setDataToAthena), "" when none
     */
    @JavascriptInterface
    public String getAthenaData() {
        return AthenaWebEnter.getInstance().getAthenaData();
    }

    /**
     * @return the last share data of the SDK (message 82), "" when none
     */
    @JavascriptInterface
    public String getShareData() {
        return AthenaWebEnter.getInstance().getShareData();
    }

    /**
     * Closes the Athena window.
     */
    @JavascriptInterface
    public void closeWeb() {
        Log.d(TAG, "closeWeb");
        AthenaWebEnter.getInstance().closeAthenaWeb();
    }

    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        // Empty or missing parameters give an empty map, and the function is still called.
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values are turned into text: {"a":1,"b":null,"c":{"d":true}} gives a="1", b="",
                // c="{\"d\":true}".
                map.put(key, object.isNull(key) ? "" : String.valueOf(object.get(key)));
            }
        } catch (Exception e) {
            // When the text is not a JSON object, the function is called with an empty map.
            Log.e(TAG, "parameters are not a JSON object: " + json);
        }
        return map;
    }
}
