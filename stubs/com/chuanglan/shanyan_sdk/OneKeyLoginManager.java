/*
 * Stand-in for the one-key phone login SDK (Shanyan, com.chuanglan.shanyan_sdk.OneKeyLoginManager),
 * a sign-in service that Maven Central does not serve. The real SDK asks the mobile carrier for the
 * number of the SIM in the device and hands the app a one-time token that the game's server trades
 * for that number. This stand-in has no carrier: it works plainly with one fixed sample number.
 * It answers, on the main thread, with the codes the SDK uses for success (1022 for init and
 * pre-fetch, 1000 for the authorization), a masked number in the pre-fetch result, and a token
 * that it makes for each authorization. Calls made before init() answer 1023 (not initialised), and
 * so do pre-fetch and authorization while a test or the example has set {@link #failCode}.
 * Only the members that com.evvenia.gup.ui.GAOneKeyLoginManager calls are here.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

import org.json.JSONObject;

import java.util.UUID;

public class OneKeyLoginManager {

    private static final int CODE_INIT_SUCCESS = 1022;
    private static final int CODE_PRE_SUCCESS = 1022;
    private static final int CODE_AUTH_SUCCESS = 1000;
    private static final int CODE_FAILED = 1023;

    /** The sample SIM number this stand-in reports, masked as carriers do. */
    private static final String SAMPLE_NUMBER = "13800138000";

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean initialized;
    private volatile int preLoginTimeOut = 4;

    /** A carrier failure code for pre-fetch and authorization to answer with (0: they succeed). */
    public static volatile int failCode;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** Seconds the pre-fetch may take; the stand-in answers at once, well inside it. */
    public void setTimeOutForPreLogin(int timeOut) {
        preLoginTimeOut = timeOut;
    }

    /**
     * Context and appId are ignored in this stub, so init always succeeds; the real SDK checks the
     * app id with its server and can fail.
     */
    public void init(Context context, String appId, final InitListener listener) {
        initialized = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getInitStatus(CODE_INIT_SUCCESS, "初始化成功");
                }
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!initialized || failCode != 0) {
                    listener.getPhoneInfoStatus(initialized ? failCode : CODE_FAILED, failure(initialized ? "carrier authentication failed" : "未初始化"));
                    return;
                }
                try {
                    JSONObject result = new JSONObject();
                    result.put("number", mask(SAMPLE_NUMBER));
                    result.put("protocolName", "Carrier authentication terms");
                    result.put("protocolUrl", "https://carrier.example/terms.html");
                    listener.getPhoneInfoStatus(CODE_PRE_SUCCESS, result.toString());
                } catch (Exception e) {
                    listener.getPhoneInfoStatus(CODE_FAILED, failure(String.valueOf(e.getMessage())));
                }
            }
        });
    }

    public void loginAuth(final LoginAuthListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!initialized || failCode != 0) {
                    listener.getLoginTokenStatus(initialized ? failCode : CODE_FAILED, failure(initialized ? "carrier authentication failed" : "未初始化"));
                    return;
                }
                try {
                    JSONObject result = new JSONObject();
                    result.put("token", UUID.randomUUID().toString().replace("-", ""));
                    listener.getLoginTokenStatus(CODE_AUTH_SUCCESS, result.toString());
                } catch (Exception e) {
                    listener.getLoginTokenStatus(CODE_FAILED, failure(String.valueOf(e.getMessage())));
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static String mask(String number) {
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    private static String failure(String desc) {
        try {
            JSONObject result = new JSONObject();
            result.put("innerDesc", desc);
            return result.toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
