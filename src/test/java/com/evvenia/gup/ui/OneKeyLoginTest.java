/*
 * Covers one-key phone login, driven through the static OneKeyLoginManager.failCode: the one-key
 * screen, the QuickPhoneLogin call and bindPhone type 2. Tests check the screen on top, the masked
 * number 138****8000, the requests StubServer received by path ending, and messages 1 and 33. The
 * server-side account for 13800138000 is created by login and attached to the guest by the bind.
 */
package com.evvenia.gup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import sdktest.SdkTestCase;
import stubserver.StubAccounts;
import stubserver.StubServer;

/** One-key phone login: the one-key screen, QuickPhoneLogin and bindPhone type 2, over the carrier SDK stand-in. */
public class OneKeyLoginTest extends SdkTestCase {

    @After
    public void carrierWorksAgain() {
        // failCode is static and outlives a test, so it is put back to 0 after each test so that a
        // failure set in one test does not carry into later ones.
        OneKeyLoginManager.failCode = 0;
    }

    /** The game offers one-key login ("2" in the button list) and asks for login. */
    private String oneKeyScreen() {
        started();
        host.step("config:config.login_button_list:0|1|2");
        return host.step("login");
    }

    /**
     * Matches by path ending, so the same check holds whatever prefix the path has.
     */
    private static List<StubServer.Req> requests(String pathEnd) {
        List<StubServer.Req> out = new ArrayList<>();
        for (StubServer.Req r : StubServer.get().received) if (r.path.endsWith(pathEnd)) out.add(r);
        return out;
    }

    @Test
    public void oneKeyScreenLogsInWithTheCarrierToken() {
        String shown = oneKeyScreen();
        assertTrue(shown, host.top() instanceof OneKeyLoginActivity);
        // The screen shows the masked number before the box is ticked.
        assertTrue(shown, shown.contains("138****8000"));

        host.step("click:evvenia_gup_id_privacy_check_box");
        host.step("click:evvenia_gup_login_btn");
        List<StubServer.Req> flash = requests("/auth/mobile-flash");
        assertEquals(1, flash.size());
        assertEquals("onekey-example-app", flash.get(0).p("app_id"));
        // The login request carries a non-empty carrier token and the configured app_id.
        assertTrue(flash.get(0).p("isp_token").length() > 0);
        assertEquals(1, messages(1).size());
        assertTrue(messages(1).get(0), messages(1).get(0).startsWith("message what=1 errcode=0 ")
                && messages(1).get(0).contains("\"account\":\"13800138000\""));
        // The account created by one-key login has type 2.
        assertEquals(2, StubAccounts.account("13800138000").type);
    }

    @Test
    public void loginWaitsForThePrivacyBoxAndOtherLoginOpensTheLoginScreen() {
        oneKeyScreen();
        String shown = host.step("click:evvenia_gup_login_btn");
        // Without the ticked box, login shows only a toast: no request and no message 1.
        assertTrue(shown, shown.contains("toast: Please read and agree"));
        assertTrue(requests("/auth/mobile-flash").isEmpty());
        assertTrue(messages(1).isEmpty());

        host.step("click:evvenia_gup_id_tv_other_login");
        assertTrue(host.top() instanceof MainGiantActivity);
    }

    @Test
    public void carrierRefusingTheTokenShowsItsCodeAndStaysOnTheScreen() {
        oneKeyScreen();
        host.step("click:evvenia_gup_id_privacy_check_box");
        // The failure is set after the screen opened, so only the token request fails. The toast
        // then carries the same code.
        OneKeyLoginManager.failCode = 1031;
        String shown = host.step("click:evvenia_gup_login_btn");
        assertTrue(shown, shown.contains("toast: ") && shown.contains("1031"));
        assertTrue(host.top() instanceof OneKeyLoginActivity);
        assertTrue(requests("/auth/mobile-flash").isEmpty());
        assertTrue(messages(1).isEmpty());
    }

    @Test
    public void failedPreFetchFallsBackToTheLoginScreen() {
        // Set before the screen opens, so the prefetch fails and the main login screen appears
        // without the masked number.
        OneKeyLoginManager.failCode = 1023;
        String shown = oneKeyScreen();
        assertTrue(shown, host.top() instanceof MainGiantActivity);
        assertTrue(shown, !shown.contains("138****8000"));
    }

    @Test
    public void quickPhoneLoginLogsInWithoutAScreenThenWithItsAuthCode() {
        started();
        host.step("call:QuickPhoneLogin");
        assertEquals(1, requests("/auth/mobile-flash").size());
        assertEquals(1, messages(1).size());
        assertTrue(messages(1).get(0), messages(1).get(0).startsWith("message what=1 errcode=0 ")
                && messages(1).get(0).contains("\"account\":\"13800138000\""));
        assertTrue(host.top() instanceof example.GameActivity);

        // the auth code it kept logs in the next time, with no new carrier token
        host.step("call:QuickPhoneLogin");
        // The counts after the second call: still one mobile-flash request and one /auth/auth
        // request, which is the one made with the kept code.
        assertEquals(1, requests("/auth/mobile-flash").size());
        assertEquals(1, requests("/auth/auth").size());
        assertEquals(2, messages(1).size());
        assertTrue(messages(1).get(1), messages(1).get(1).startsWith("message what=1 errcode=0 "));
    }

    @Test
    public void bindPhoneType2BindsTheCarrierNumberToTheAccount() {
        started();
        host.step("login:0");
        // Before binding, no account exists under the number.
        assertEquals(null, StubAccounts.account("13800138000"));
        host.step("call:bindPhone:type=2");
        assertEquals(1, requests("/mobile-flash-bindings").size());
        StubAccounts.Account bound = StubAccounts.account("13800138000");
        // The number now resolves to the guest account, so the bind attached it to that account
        // and did not create a new one.
        assertTrue(bound != null && bound.name.startsWith("guest"));
        assertEquals(1, messages(33).size());
        assertTrue(messages(33).get(0), messages(33).get(0).startsWith("message what=33 errcode=0 "));
    }
}
