package com.evvenia.gup.payment.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evvenia.gup.payment.api.IPayCallback;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWebDefault;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Hosts the pay page: a BaseWebDefault fragment loading the cashier of the chosen strategy.
 * <ul>
 * <li>GIANT_PAY_TYPE "0" (DefaultPayStrategy): the SDK cashier with the order fields of
 * "payCoreList" in its query;</li>
 * <li>other types (the H5 strategies): the address in GIANT_PAY_URL.</li>
 * </ul>
 * An intent with GIANT_PAY_STATUS (sent by PayPlatformSdk.updatePageStatus after a native payment)
 * reports that status to the game and closes the page. Leaving the page any other way reports the
 * state the page last set (PayPlatformSdk.getCurrentState, EXIT unless the page said otherwise).
 */
public class WebPayActivity extends FragmentActivity {

    /**
     * This is the same log tag that the pay strategies use, so one filter shows the whole flow.
     */
    private static final String TAG = "GiantSdkPayBase";
    /**
     * The tag lets onBackPressed find the page fragment again.
     */
    private static final String FRAGMENT_TAG = "giant_pay_web";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation follows the flag that the strategy set from the game's orientation. The
        // sensor variants allow both directions of it.
        setRequestedOrientation(PayPlatformSdk.getInstance().ismIsHorizontalScreen()
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        Intent intent = getIntent();
        // A status intent only reports and closes; no page is built for it.
        if (intent.hasExtra(ConstantsUtil.GIANT_PAY_STATUS)) {
            reportStatus(intent.getIntExtra(ConstantsUtil.GIANT_PAY_STATUS, IPayCallback.EXIT));
            return;
        }
        // On recreation the current state is not reset, so the state the page last set survives.
        if (savedInstanceState != null) {
            // the fragment manager brings the page back
            return;
        }
        // The state is reset before the page loads, so leaving before the page sets one reports
        // EXIT.
        PayPlatformSdk.getInstance().setCurrentState(IPayCallback.EXIT);
        String url = pageUrl(intent);
        GiantSDKLog.getInstance().d(TAG, "WebPayActivity:onCreate-" + url);
        if (TextUtils.isEmpty(url)) {
            // The game is told EXCEPTION, and the page closes without a fragment.
            PayPlatformSdk.getInstance().callback("支付页面加载失败", IPayCallback.EXCEPTION);
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, BaseWebDefault.create(url), FRAGMENT_TAG)
                .commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest intent from here on.
        setIntent(intent);
        if (intent.hasExtra(ConstantsUtil.GIANT_PAY_STATUS)) {
            reportStatus(intent.getIntExtra(ConstantsUtil.GIANT_PAY_STATUS, IPayCallback.EXIT));
        }
    }

    /**
     * The cashier address for the intent, or null when it carries none.
     */
    @SuppressWarnings("unchecked")
    private String pageUrl(Intent intent) {
        String viewType = intent.getStringExtra(ConstantsUtil.GIANT_PAY_TYPE);
        // For type "0", only the first map of payCoreList is used. Each of its entries becomes one
        // query parameter, with null sent as "".
        if (ConstantsUtil.VIEW_TYPE_DEFAULT.equals(viewType)) {
            Object list = intent.getSerializableExtra(ConstantsUtil.PAY_CORE_LIST);
            // A missing, non-ArrayList or empty list gives null, which onCreate reports as a load
            // failure.
            if (!(list instanceof ArrayList) || ((ArrayList<?>) list).isEmpty()) {
                return null;
            }
            Map<String, String> fields = ((ArrayList<Map<String, String>>) list).get(0);
            Uri.Builder page = Uri.parse(ConstantsUtil.PAY_PAGE_URL).buildUpon();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                page.appendQueryParameter(field.getKey(), field.getValue() == null ? "" : field.getValue());
            }
            return page.build().toString();
        }
        return intent.getStringExtra(ConstantsUtil.GIANT_PAY_URL);
    }

    /**
     * Hands the status to the game (PayPlatformSdk.callback also closes this page).
     */
    private void reportStatus(int status) {
        GiantSDKLog.getInstance().d(TAG, "WebPayActivity:reportStatus-" + status);
        PayPlatformSdk.getInstance().setCurrentState(status);
        PayPlatformSdk.getInstance().callback(statusText(status), status);
        // finish() is called only when the callback has not already closed the page.
        if (!isFinishing()) {
            finish();
        }
    }

    private static String statusText(int status) {
        switch (status) {
            case IPayCallback.SUCCESS:
                return "支付成功";
            case IPayCallback.CHECK:
                return "等待支付结果确认";
            case IPayCallback.EXIT:
                return "退出支付";
            case IPayCallback.NETWORK:
                return "网络异常";
            case IPayCallback.EXCEPTION:
                return "支付出现异常";
            // Any other status reads as a plain failure.
            default:
                return "支付失败";
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof BaseWebDefault) {
            WebView webView = ((BaseWebDefault) fragment).getWebView();
            // Back steps through the page's web history first. The Activity closes only from the
            // first page.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // close the Alipay loading view, if that module is in the build
        try {
            // The class is looked up by name so that this works whether the Alipay module is in
            // the build or not. Any failure is ignored.
            ReflectUtils.reflect("com.evvenia.gup.payment.ali.AliPayInterceptor").method("destroy");
        } catch (Throwable ignored) {
        }
        // the page was left without a result reaching the game: report the state it last set
        if (isFinishing() && PayPlatformSdk.mIPayCallback != null) {
            int state = PayPlatformSdk.getInstance().getCurrentState();
            PayPlatformSdk.getInstance().callback(statusText(state), state);
        }
        super.onDestroy();
    }
}
