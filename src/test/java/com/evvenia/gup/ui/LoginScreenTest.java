/*
 * Drives the login screens from an empty account table. loginScreen opens the main screen with the
 * terms ticked, and passportScreen continues to the passport screen and types the credentials.
 * Each test then taps login and checks message 1, toasts, the captcha dialog, the saved rows, or
 * how many login requests StubServer received. assertLoggedIn compares a success message 1 with
 * the StubAccounts record.
 */
package com.evvenia.gup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.view.GiantCaptchaDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import sdktest.SdkTestCase;
import stubserver.StubAccounts;
import stubserver.StubServer;

/** The login screen, as a guest and with account and password, to message 1. */
public class LoginScreenTest extends SdkTestCase {

    /** Game started, no saved account, the login screen open and the terms ticked. */
    private String loginScreen() {
        started();
        // the SDK's account table and the switch flag outlive a test: start without saved accounts
        DBManager.getInstance(host.game).deleteAll();
        GiantSdkApi.isActionSwitch = false;
        String shown = host.step("login");
        assertTrue(shown, host.top() instanceof MainGiantActivity);
        host.step("click:evvenia_gup_id_privacy_check_box");
        // Returns the text shown when the screen opened, before the box was ticked.
        return shown;
    }

    private String passportScreen(String account, String password) {
        loginScreen();
        host.step("click:evvenia_gup_login_btn2");
        assertTrue(host.top() instanceof LoginPassportActivity);
        host.step("type:evvenia_gup_et_passport=" + account);
        // Returns the text shown after the password is typed.
        return host.step("type:evvenia_gup_et_input_password=" + password);
    }

    /**
     * Counts requests whose path equals the given one exactly, not requests that only end with it.
     */
    private static int requests(String path) {
        int n = 0;
        for (StubServer.Req r : StubServer.get().received) if (r.path.equals(path)) n++;
        return n;
    }

    private static void assertLoggedIn(String message, StubAccounts.Account a) {
        assertTrue(message, message.startsWith("message what=1 errcode=0 "));
        assertTrue(message, message.contains("\"account\":\"" + a.name + "\"") && message.contains("\"accid\":\"" + a.uid + "\""));
        // The token must be "ct" followed by hex, for example "ct9a0f".
        assertTrue(message, message.matches(".*\"token\":\"ct[0-9a-f]+\".*"));
    }

    @Test
    public void guestLoginFromTheScreenEndsInMessage1() {
        String shown = loginScreen();
        assertTrue(shown, shown.contains("Guest") && shown.contains("Passport"));
        host.step("click:evvenia_gup_login_btn");
        assertEquals(1, messages(1).size());
        // The numeric accid from message 1 is used as the key to look the account up in
        // StubAccounts.
        java.util.regex.Matcher accid = java.util.regex.Pattern.compile("\"accid\":\"(\\d+)\"").matcher(messages(1).get(0));
        assertTrue(messages(1).get(0), accid.find());
        StubAccounts.Account a = StubAccounts.account(accid.group(1));
        // Guest accounts have type 0, password accounts have type 1, as the saved-row test shows.
        assertEquals(0, a.type);
        assertEquals("5f1e0c2a7b3d4e69", a.device);
        assertLoggedIn(messages(1).get(0), a);
    }

    @Test
    public void passwordLoginFromThePassportScreenEndsInMessage1() {
        StubAccounts.Account a = StubAccounts.addAccount("player1", "secret1", null, null);
        passportScreen("player1", "secret1");
        host.step("click:evvenia_gup_tv_login");
        assertEquals(1, messages(1).size());
        assertLoggedIn(messages(1).get(0), a);
    }

    @Test
    public void emptyAccountOrPasswordIsRefusedOnTheScreen() {
        passportScreen("", "secret1");
        String shown = host.step("click:evvenia_gup_tv_login");
        // The empty account gives some non-empty toast. Its text is kept so the next check can
        // tell the two refusals apart.
        assertTrue(shown, shown.contains("toast: ") && ShadowToast.getTextOfLatestToast().length() > 0);
        String emptyAccount = ShadowToast.getTextOfLatestToast();
        host.step("type:evvenia_gup_et_passport=player1");
        // A password of two spaces is refused with a different toast from the empty account.
        // Neither attempt sends a login request.
        host.step("type:evvenia_gup_et_input_password=  ");
        host.step("click:evvenia_gup_tv_login");
        assertTrue(!ShadowToast.getTextOfLatestToast().equals(emptyAccount));
        assertEquals(0, requests("/v2/quadania/auth/login"));
        assertTrue(host.top() instanceof LoginPassportActivity);
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStaysOnTheScreen() {
        StubAccounts.addAccount("player1", "secret1", null, null);
        passportScreen("player1", "wrong");
        String shown = host.step("click:evvenia_gup_tv_login");
        // The server's error text is shown as a toast, and no message 1 is sent.
        assertTrue(shown, shown.contains("toast: wrong account or password"));
        assertEquals(0, messages(1).size());
        assertTrue(host.top() instanceof LoginPassportActivity);
    }

    @Test
    public void captchaReplyOpensTheCaptchaDialogWhoseAnswerLogsIn() {
        StubAccounts.Account a = StubAccounts.addAccount("player1", "secret1", null, null);
        StubAccounts.requireCaptcha(true);
        passportScreen("player1", "secret1");
        host.step("click:evvenia_gup_tv_login");
        // The first login is answered with a captcha demand, which opens the dialog and sends no
        // message yet.
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiantCaptchaDialog);
        assertEquals(0, messages(1).size());
        host.step("type:evvenia_gup_et_captcha_card=" + StubAccounts.lastCaptchaAnswer());
        host.step("click:evvenia_gup_btn_captcha_finish");
        // Two login requests were made: the first, answered with the captcha, and the second,
        // carrying the answer.
        assertEquals(2, requests("/v2/quadania/auth/login"));
        assertEquals(1, messages(1).size());
        assertLoggedIn(messages(1).get(0), a);
    }

    @Test
    public void loginSavesTheAccountWithItsAuthCode() {
        StubAccounts.Account a = StubAccounts.addAccount("player1", "secret1", null, null);
        passportScreen("player1", "secret1");
        host.step("click:evvenia_gup_tv_login");
        List<AccountBean> saved = DBManager.getInstance(host.game).queryAll();
        assertEquals(1, saved.size());
        assertEquals(a.uid, saved.get(0).getUid());
        assertEquals(1, saved.get(0).getType());
        // The saved auth code equals the last one StubAccounts issued for this uid.
        assertEquals(StubAccounts.lastAuthCode(a.uid), saved.get(0).getAuthCode());
    }
}
