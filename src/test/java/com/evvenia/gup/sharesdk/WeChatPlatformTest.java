/*
 * Exercises MShareSDK's WeChat paths. With no WeChat app present, share, login, bind, unbind,
 * third relation and third info each report failure by a toast, a message or both. With a WeChat
 * package installed in Robolectric's package manager, an auth reply is delivered to
 * WXEntryActivity the way WeChat sends it. Results are read from the game's messages (1 login, 33
 * bind, 81 calls, 82 share) and from the requests StubServer received. In the installed cases,
 * installWeChat runs before the login step and replyFromWeChat after it, answering that login.
 */
package com.evvenia.gup.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.quadania.wzzt.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import sdktest.SdkTestCase;
import stubserver.StubServer;

/** Share, third-party login, bind and the third-party info calls, through MShareSDK to the WeChat platforms. */
public class WeChatPlatformTest extends SdkTestCase {

    /**
     * These texts are compared both in the toast and inside the JSON of messages 1 and 82.
     */
    private static final String LOGIN_MISSING = "WeChat is not installed, so you cannot sign in with WeChat";
    private static final String SHARE_MISSING = "WeChat is not installed, so you cannot share to WeChat";

    @Test
    public void shareToWeChatAndMomentsReportsTheAppMissing() {
        String shown = started().step("share:1:1");
        assertTrue(shown, shown.contains("toast: " + SHARE_MISSING));
        // Each share adds one message 82 in order. The JSON type matches the first number of the
        // share step, 1 for share:1:1 and 2 for share:2:3.
        host.step("share:2:3");
        assertEquals(List.of("message what=82 errcode=-4 json={\"type\":1,\"msg\":\"" + SHARE_MISSING + "\"}",
                "message what=82 errcode=-4 json={\"type\":2,\"msg\":\"" + SHARE_MISSING + "\"}"), messages(82));
    }

    @Test
    public void weChatLoginReportsTheAppMissingWithoutAskingTheServer() {
        // Counts the earlier requests so that only the ones made by this test's steps are checked.
        int before = StubServer.get().received.size();
        String shown = started().step("login:3");
        assertEquals(List.of("message what=1 errcode=-3 json={\"error\":\"" + LOGIN_MISSING + "\"}"), messages(1));
        assertTrue(shown, shown.contains("toast: " + LOGIN_MISSING));
        // No request made during the login has "third" in its path, so the server was never asked.
        for (StubServer.Req r : StubServer.get().received.subList(before, StubServer.get().received.size())) {
            assertTrue(r.path, !r.path.contains("third"));
        }
    }

    @Test
    public void loginScreenWeChatSlotShowsTheAppMissing() {
        // With 3 in the button list, the test expects the WeChat button at the position1 view.
        started().step("config:config.login_button_list:0|1|3");
        host.step("login");
        host.step("click:evvenia_gup_id_privacy_check_box");
        String shown = host.step("click:evvenia_gup_login_type_iv_position1");
        assertTrue(shown, shown.contains("toast: " + LOGIN_MISSING));
        // the screen keeps failures to itself (UI invocation): no message 1
        assertEquals(Collections.emptyList(), messages(1));
    }

    @Test
    public void bindAndUnbindReportTheirFailures() {
        started().step("call:bindGupType:type=3");
        host.step("call:unBindGupType:type=3");
        // Only the bind answers on message 33. The unbind failure comes on message 81 with its
        // call type.
        assertEquals(List.of("message what=33 errcode=-1 json={\"error\":\"Binding failed\"}"), messages(33));
        assertTrue(messages(81).contains("message what=81 errcode=-1 json={\"type\":\"unBindGupType\",\"msg\":{\"error\":\"Unbinding failed\"}}"));
    }

    @Test
    public void thirdRelationToastsAndThirdInfoReportsFailure() {
        String shown = started().step("call:doThirdRelation:type=3");
        assertTrue(shown, shown.contains("toast: " + LOGIN_MISSING));
        host.step("call:getThirdInfo:type=3");
        // The info call fails with an empty msg object and shows no JSON error text.
        assertTrue(messages(81).contains("message what=81 errcode=-1 json={\"type\":\"getThirdInfo\",\"msg\":{}}"));
    }

    @Test
    public void platformMissingFromTheAssetIsOnlyLogged() {
        // Login type 4 and share type 3 leave the platform null, and neither call sends message 1
        // or message 82.
        started().step("login:4");
        host.step("share:3:1");
        assertNull(MShareSDK.getInstance().getmPlatform());
        assertEquals(Collections.emptyList(), messages(1));
        assertEquals(Collections.emptyList(), messages(82));
    }

    @Test
    public void cancelledWeChatLoginSendsMinusTwo() throws Exception {
        installWeChat();
        started().step("login:3");
        SendAuth.Resp resp = new SendAuth.Resp();
        // User cancel maps to errcode -2, not the -3 used when WeChat is missing.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        replyFromWeChat(resp);
        assertEquals(List.of("message what=1 errcode=-2 json={\"error\":\"取消\"}"), messages(1));
    }

    @Test
    public void authorizedWeChatLoginLogsInThroughTheServer() throws Exception {
        installWeChat();
        started().step("login:3");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // This code is expected to reach the server inside login_data.
        resp.code = "wx-auth-code-1";
        replyFromWeChat(resp);
        StubServer.Req login = null;
        // Keeps the last third-login request. If none was received, login stays null and the next
        // line throws NullPointerException instead of failing an assertion.
        for (StubServer.Req r : StubServer.get().received) if (r.path.endsWith("auth/third-login")) login = r;
        assertEquals("3", login.p("type"));
        assertTrue(login.p("login_data"), login.p("login_data").contains("\"code\":\"wx-auth-code-1\""));
        assertTrue(messages(1).toString(), messages(1).get(0).startsWith("message what=1 errcode=0 "));
    }

    /** A WeChat app on the device, signed as the open SDK expects WeChat to be. */
    private static void installWeChat() throws Exception {
        // WX_APP_SIGNATURE is a static field, so it is read with get(null) after setAccessible.
        // Its value becomes the fake package's signature.
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) sign.get(null))};
        // Installs the package into Robolectric's shadow package manager, so the app sees
        // com.tencent.mm as present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** WeChat's answer to the auth request, sent as WeChat sends it to the game's wxapi.WXEntryActivity. */
    private void replyFromWeChat(SendAuth.Resp resp) throws Exception {
        Bundle bundle = new Bundle();
        // toBundle writes the reply's fields, such as errCode and code, into the bundle that
        // becomes the intent extras.
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        int version = 638058496;
        // The content, version and package name are passed both to this reflective call and to the
        // intent extras below, so the returned array is made from exactly the values the intent
        // carries. Change them in both places together.
        byte[] checksum = (byte[]) Class.forName("com.tencent.mm.opensdk.channel.a.a")
                .getMethod("a", String.class, int.class, String.class).invoke(null, content, version, "com.tencent.mm");
        Intent intent = new Intent(host.game, WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", checksum);
        // setup() drives the activity through create, start and resume, so it handles the intent
        // as it would on launch.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        host.settle();
    }
}
