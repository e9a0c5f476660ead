package com.quadania.mobileappsdk.athena;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.quadania.mobileappsdk.athena.popup.FloatBallFrameLayout;
import com.quadania.mobileappsdk.common.IZTLibBase;

import org.json.JSONObject;

/**
 * Entry of the Athena web window (a dialog with a web view over the game, FloatBallFrameLayout).
 * The SDK reaches it by name: openAthenaWeb opens a page, sendDataToAthena passes each message of
 * the SDK's listener to the page, shareDataToAthena the share data, setDataToAthena the game's
 * data. The page gets them through its functions window.onAthenaMessage(what, errorcode, json),
 * window.onAthenaShareData(json) and window.onAthenaData(data) when it has them, and can read the
 * last ones at any time through window.AthenaH5Sdk (AthenaJsIntef).
 */
public class AthenaWebEnter {

    private static final String TAG = "athena";
    private static volatile AthenaWebEnter instance;

    private volatile FloatBallFrameLayout floatBall;
    /**
     * What the page is for, e.g. "openCaptcha"; "" for a plain page.
     */
    private String pageType = "";
    /**
     * Whether the game got the page's answer (message 81 of its type) before the window closed.
     */
    private boolean answered;
    /**
     * Failures told for earlier pages of the open page's type whose message 81 has not come back
     * yet (messages reach the page after the game): they are not the open page's answer.
     */
    private int earlierFailures;
    private String athenaData = "";
    private String shareData = "";

    public static AthenaWebEnter getInstance() {
        if (instance == null) {
            synchronized (AthenaWebEnter.class) {
                if (instance == null) {
                    instance = new AthenaWebEnter();
                }
            }
        }
        return instance;
    }

    private AthenaWebEnter() {
    }

    /**
     * Opens a page over the SDK's activity.
     *
     * @param animaType window animation: 0 none, 1 left, 2 bottom up, 3 right, 4 top
     */
    public void openAthenaWeb(String url, String animaType) {
        openAthenaWeb(IZTLibBase.getInstance().getActivity(), url, animaType, "");
    }

    /**
     * Opens a page over an activity.
     *
     * @param info  window animation, as in {@link #openAthenaWeb(String, String)}
     * @param title what the page is for ("openCaptcha"...); the game hears of it when the window
     *              closes before the page answered
     */
    public void openAthenaWeb(final Activity activity, final String url, final String info, final String title) {
        Log.d(TAG, "openAthenaWeb: url = " + url + ", info = " + info + ", title = " + title);
        if (activity == null) {
            Log.e(TAG, "openAthenaWeb: no activity");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String failed;
                synchronized (AthenaWebEnter.this) {
                    failed = answered ? "" : pageType;
                    pageType = title == null ? "" : title;
                    answered = false;
                    earlierFailures = !TextUtils.isEmpty(failed) && failed.equals(pageType) ? earlierFailures + 1 : 0;
                }
                if (!TextUtils.isEmpty(failed)) {
                    IZTLibBase.onAthenaH5Event(1, failed, null);
                }
                if (floatBall != null && floatBall.mActivity == activity
                        && (floatBall.webView != null || floatBall.isAdded())) {
                    // a window is open over this activity: it shows the new page
                    FloatBallFrameLayout.mqttOpenUrl = url;
                    if (floatBall.webView != null) {
                        floatBall.refreshWeb();
                    }
                    return;
                }
                floatBall = new FloatBallFrameLayout();
                floatBall.showBallDialog(activity, url, parseAnimaType(info));
            }
        });
    }

    /**
     * Passes a message of the SDK's listener to the open page.
     */
    public void sendDataToAthena(int what, int errorcode, String jsonData) {
        synchronized (this) {
            if (!TextUtils.isEmpty(pageType) && what == 81 && !TextUtils.isEmpty(jsonData)) {
                try {
                    if (pageType.equals(new JSONObject(jsonData).optString("type"))) {
                        if (earlierFailures > 0) {
                            earlierFailures--;
                        } else {
                            answered = true;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "sendDataToAthena: " + e.getMessage());
                }
            }
        }
        callPage("onAthenaMessage", what + "," + errorcode + "," + JSONObject.quote(jsonData == null ? "" : jsonData));
    }

    /**
     * Keeps the share data of the SDK for the page and passes it to the open page.
     */
    public void shareDataToAthena(String json) {
        shareData = json == null ? "" : json;
        callPage("onAthenaShareData", JSONObject.quote(shareData));
    }

    /**
     * Keeps the game's data for the page and passes it to the open page.
     */
    public void setDataToAthena(String data) {
        athenaData = data == null ? "" : data;
        callPage("onAthenaData", JSONObject.quote(athenaData));
    }

    public String getAthenaData() {
        return athenaData;
    }

    public String getShareData() {
        return shareData;
    }

    /**
     * Closes the open window.
     */
    public void closeAthenaWeb() {
        final FloatBallFrameLayout ball = floatBall;
        final Activity activity = ball == null ? null : ball.mActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ball.onRemove();
            }
        });
    }

    /**
     * The window is gone (FloatBallFrameLayout.onDestroyView). When the page was opened for a
     * task (captcha...) and the game has not had its answer, the game is told that it failed.
     * An earlier window, over another activity, leaves the open one as it is: its task was settled
     * when the open one came.
     */
    public void deleteView(FloatBallFrameLayout view) {
        Log.d(TAG, "deleteView");
        if (view != floatBall) {
            return;
        }
        floatBall = null;
        String type;
        synchronized (this) {
            type = answered ? "" : pageType;
            pageType = "";
            answered = false;
        }
        if (!TextUtils.isEmpty(type)) {
            IZTLibBase.onAthenaH5Event(1, type, null);
        }
    }

    /**
     * The game ends: the window closes and the kept data is dropped.
     */
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        closeAthenaWeb();
        athenaData = "";
        shareData = "";
    }

    private void callPage(final String function, String arguments) {
        final FloatBallFrameLayout ball = floatBall;
        if (ball == null || ball.webView == null || ball.mActivity == null) {
            return;
        }
        final String script = "if(typeof window." + function + "==='function'){window."
                + function + "(" + arguments + ");}";
        ball.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView webView = ball.webView;
                if (webView != null) {
                    webView.evaluateJavascript(script, null);
                }
            }
        });
    }

    private static int parseAnimaType(String info) {
        try {
            return Integer.parseInt(info.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
