/*
 * Drives the Athena web window through host steps ("browser:url", "call:…", "click:…") and through
 * the page's AthenaH5Sdk bridge. It checks the scripts that AthenaWebEnter.callPage evaluates, the
 * messages 81 the game receives, and the fallback pages. The captcha tests follow AthenaWebEnter's
 * pageType and answered state: an openCaptcha page that never answered gives the game one failure
 * message, either when its window closes or when a newer page of the same type replaces it.
 */
package com.quadania.mobileappsdk.athena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadania.mobileappsdk.athena.popup.FloatBallFrameLayout;
import com.quadania.mobileappsdk.athena.popup.dialog.AthenaJsIntef;
import com.quadania.mobileappsdk.common.IZTLibBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import example.GameHost;
import sdktest.SdkTestCase;

public class AthenaBrowserTest extends SdkTestCase {

    /**
     * Returns the first WebView under the top screen, or null once the window is gone.
     */
    private WebView web() {
        return GameHost.find(host.topRoot(), WebView.class);
    }

    /**
     * Returns the newest message 81 and throws if none has arrived.
     */
    private String last81() {
        List<String> m = messages(81);
        return m.get(m.size() - 1);
    }

    @Test
    public void theBrowserShowsThePageAndTheSdkAndThePageTalk() {
        started();
        String shown = host.step("browser:https://event.example/page?id=1");
        assertTrue(shown, shown.contains("web view: https://event.example/page?id=1"));
        ShadowWebView page = shadowOf(web());
        AthenaJsIntef bridge = (AthenaJsIntef) page.getJavascriptInterface("AthenaH5Sdk");

        // setDataToAthena keeps the value for getAthenaData and quotes it with JSONObject.quote:
        // {"level":7} becomes "{\"level\":7}" inside window.onAthenaData(…).
        host.step("call:setDataToAthena:data={\"level\":7}");
        assertEquals("{\"level\":7}", bridge.getAthenaData());
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().contains("window.onAthenaData(\"{\\\"level\\\":7}\")"));

        // the page calls the SDK; the answer goes to the game and to the page
        bridge.callFunction("getMobileModel", "{}");
        host.settle();
        assertTrue(last81(), last81().contains("\"type\":\"getMobileModel\""));
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().contains("window.onAthenaMessage(81,0,"));

        // callFunction forms show their page in the open window
        assertTrue(host.step("call:openAthenaBrowser:url=https://event.example/b").contains("web view: https://event.example/b"));
        assertTrue(host.step("call:openH5Act:actUrl=https://act.example/c").contains("web view: https://act.example/c"));
        bridge.closeWeb();
        host.settle();
        assertNull(web());
    }

    @Test
    public void theCaptchaPageAnswersTheGameOrTheGameHearsItFailed() {
        started();
        String shown = host.step("call:openCaptcha:scene=login");
        assertTrue(shown, shown.contains("web view: https://captcha.sdkvendor.example/static/verify2023/index.html?implant=android&scene=login"));
        AthenaJsIntef bridge = (AthenaJsIntef) shadowOf(web()).getJavascriptInterface("AthenaH5Sdk");
        // The game's message 81 of type openCaptcha goes through sendDataToAthena. That sets
        // answered, because no earlier failure is pending.
        bridge.callFunction("setCaptchaResult", "{\"code\":\"0\",\"token\":\"tk1\"}");
        host.settle();
        assertTrue(last81(), last81().startsWith("message what=81 errcode=0 json={\"type\":\"openCaptcha\",\"msg\":{")
                && last81().contains("\"token\":\"tk1\""));
        int count = messages(81).size();
        // Closing after the answer sends nothing, because deleteView finds answered set.
        host.step("click:float_ball_close_iv");
        assertEquals(count, messages(81).size());

        // closed before the page answered
        host.step("call:openCaptcha:scene=pay");
        // Closing without an answer makes deleteView report openCaptcha failed. The game sees this
        // as message 81 with a net error.
        host.step("click:float_ball_close_iv");
        assertNull(web());
        assertTrue(last81(), last81().contains("\"type\":\"openCaptcha\"") && last81().contains("\"error\":\"net error\""));
    }

    @Test
    public void aWindowOverAnotherActivityOutlivesTheEarlierOne() {
        started();
        host.step("call:openCaptcha:scene=login");
        FloatBallFrameLayout first = (FloatBallFrameLayout) host.game.getFragmentManager().findFragmentByTag("athenaWeb");
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // The other activity differs from the first window's mActivity, so a new window opens. The
        // unanswered first captcha is reported failed at this point.
        IZTLibBase.getInstance().openAthenaBrowser(other, "https://captcha.sdkvendor.example/b", "0", "openCaptcha");
        host.settle();
        // the first captcha failed when the second came; closing its window tells the game nothing more
        int count = messages(81).size();
        // deleteView ignores a view that is not the current floatBall, so no further message is
        // sent.
        first.onRemove();
        host.settle();
        assertEquals(count, messages(81).size());
        // callPage now reaches only the second window.
        host.step("call:setDataToAthena:data=x");
        FloatBallFrameLayout second = (FloatBallFrameLayout) other.getFragmentManager().findFragmentByTag("athenaWeb");
        assertTrue(shadowOf(second.webView).getLastEvaluatedJavascript(),
                shadowOf(second.webView).getLastEvaluatedJavascript().contains("window.onAthenaData(\"x\")"));
        // the second captcha closed before its page answered
        second.onRemove();
        host.settle();
        assertEquals(count + 1, messages(81).size());
    }

    @Test
    public void anEmptyAddressOrALoadErrorShowsTheFallBackPages() {
        started();
        // An empty address loads the test.html asset.
        assertTrue(host.step("browser:").contains("web view: file:///android_asset/test.html"));
        host.step("browser:https://down.example/page");
        WebView web = web();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // a failed sub-resource of another host leaves the page
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://cdn.example/a.js");
        assertEquals("https://down.example/page", shadowOf(web).getLastLoadedUrl());
        // An error for the page's own URL replaces it with error.html.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://down.example/page");
        assertTrue(host.report("error").contains("web view: file:///android_asset/error.html"));
    }
}
