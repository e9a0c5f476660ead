/*
 * Drives the SDK's phone-number login through the test host as a script of step strings.
 * phoneScreen opens the login screen with the phone option. smsScreen then submits a number and
 * lands on the SMS screen, and typeCode enters a code through an input dialog. Each test checks
 * the activity on top, the text a step returned, the messages the game received, and the requests
 * and accounts the stub server recorded. The helpers must run in that order, because each step
 * acts on whatever screen the previous one left on top.
 */
package com.evvenia.gup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.evvenia.gup.sqlDb.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import example.GameHost;
import sdktest.SdkTestCase;
import stubserver.StubAccounts;
import stubserver.StubServer;

/** Phone on the login screen: SMS code login or register, setting a password, phone and password, binding a phone. */
public class PhoneLoginTest extends SdkTestCase {

    /**
     * Used as a number with no account, unless a test adds one first with StubAccounts.addAccount.
     */
    private static final String PHONE = "13900000002";

    @Before
    public void noSavedAccounts() {
        // Clears the saved-account table so each test's login flow starts with no remembered
        // account.
        DBManager.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
    }

    /**
     * Walks every request the stub server received and keeps the last one whose path ends with
     * pathEnd, so a repeated call reports its newest parameters. Returns null when nothing
     * matched, which tests use to prove a request was never sent.
     */
    private static StubServer.Req lastRequest(String pathEnd) {
        StubServer.Req found = null;
        for (StubServer.Req r : StubServer.get().received) if (r.path.endsWith(pathEnd)) found = r;
        return found;
    }

    /** The login screen with the phone field ("2" in the button list), the privacy box ticked. */
    private GameHost phoneScreen() {
        started();
        // The button list must be configured before "login" opens the screen, since the screen is
        // built from it.
        host.step("config:config.login_button_list:0|1|2");
        host.step("login");
        // The other-login link must lead to MainGiantActivity, checked next, where the phone field
        // is.
        host.step("click:evvenia_gup_id_tv_other_login");
        assertTrue(host.top() instanceof MainGiantActivity);
        // The privacy box is ticked here, before any login button is pressed, so every test starts
        // from a ticked box.
        host.step("click:evvenia_gup_id_privacy_check_box");
        return host;
    }

    /** Types the phone and presses next: the SMS screen opens and the stand-in sends a code. */
    private String smsScreen(String phone) {
        host.step("type:evvenia_gup_id_phonelist_et=" + phone);
        // The step's text is returned so callers can assert on what the SMS screen shows, such as
        // the password-login link.
        String shown = host.step("click:evvenia_gup_login_btn");
        assertTrue(shown, host.top() instanceof GupMobileSmsActivity);
        return shown;
    }

    private String typeCode(String code) {
        // Clicking the code field opens an input dialog, and the code is typed into that dialog's
        // edit field. The returned text is what shows after the code is checked.
        host.step("click:evvenia_gup_id_et_smscode");
        return host.step("type:evvenia_base_id_ipdialog_input_edit=" + code);
    }

    @Test
    public void newPhoneRegistersWithTheSmsCodeSetsAPasswordAndEndsInMessage1() {
        phoneScreen();
        smsScreen(PHONE);
        // Submitting the number queries /v2/quadania/users with the number as its account
        // parameter.
        assertEquals(PHONE, lastRequest("/v2/quadania/users").p("account"));
        // StubAccounts.lastCode reads the code the stub issued, so the right code is typed. For a
        // number with no account, this leads to the set-password screen, which shows the number.
        String shown = typeCode(StubAccounts.lastCode(PHONE));
        assertTrue(shown, host.top() instanceof GupSettingPasswordActivity);
        assertTrue(shown, shown.contains(PHONE));
        // No login message yet: message 1 is expected only after the password step.
        assertEquals(0, messages(1).size());

        // A short password is refused with a toast, and no /password-changes request is sent.
        host.step("type:evvenia_gup_id_et_login_password=short");
        shown = host.step("click:evvenia_gup_id_frame_ok");
        assertTrue(shown, shown.contains("toast: "));
        assertNull(lastRequest("/password-changes"));

        host.step("type:evvenia_gup_id_et_login_password=secret123");
        host.step("click:evvenia_gup_id_frame_ok");
        // A valid password completes the login with exactly one message 1 carrying the phone as
        // account. The stub account then holds the password and nation code 86, which is used when
        // no code was picked.
        assertEquals(1, messages(1).size());
        assertTrue(messages(1).get(0), messages(1).get(0).startsWith("message what=1 errcode=0 ")
                && messages(1).get(0).contains("\"account\":\"" + PHONE + "\""));
        assertEquals("secret123", StubAccounts.account(PHONE).password);
        assertEquals("86", StubAccounts.account(PHONE).nationcode);
    }

    @Test
    public void skippingThePasswordStillLogsIn() {
        phoneScreen();
        smsScreen(PHONE);
        typeCode(StubAccounts.lastCode(PHONE));
        // Cancel on the password screen still sends a successful message 1, and the account keeps
        // no password.
        host.step("click:evvenia_gup_id_button_cancel");
        assertTrue(messages(1).get(0), messages(1).get(0).startsWith("message what=1 errcode=0 "));
        assertNull(StubAccounts.account(PHONE).password);
    }

    @Test
    public void wrongCodeStaysOnTheSmsScreenAndResendShowsTheLockTime() {
        phoneScreen();
        smsScreen(PHONE);
        String code = StubAccounts.lastCode(PHONE);
        // Picks a code that surely differs from the issued one: 1111 if the issued code is 0000,
        // otherwise 0000.
        String shown = typeCode(code.equals("0000") ? "1111" : "0000");
        assertTrue(shown, shown.contains("wrong or expired verification code"));
        assertTrue(host.top() instanceof GupMobileSmsActivity);
        assertEquals(0, messages(1).size());

        // Resending right after the first send is refused as too frequent, and the button counts
        // down instead.
        shown = host.step("click:evvenia_gup_id_resend_smscode");
        assertTrue(shown, shown.contains("too often"));
        TextView resend = (TextView) host.view("evvenia_gup_id_resend_smscode");
        // Strips every non-digit from the button text to get the seconds left; text holding 57
        // gives 57. The value must lie in 51..60, with the button disabled.
        int left = Integer.parseInt(resend.getText().toString().replaceAll("\\D", ""));
        assertTrue(resend.getText().toString(), left > 50 && left <= 60 && !resend.isEnabled());
        // No new code was issued, so the first code still works and leads to the set-password
        // screen.
        assertEquals(code, StubAccounts.lastCode(PHONE));

        typeCode(code);
        assertTrue(host.top() instanceof GupSettingPasswordActivity);
    }

    @Test
    public void registeredPhoneLogsInWithItsPassword() {
        // Adding the account with a password first makes the number known, so the SMS screen
        // offers the switch to password login.
        StubAccounts.addAccount(null, "secret123", PHONE, null);
        phoneScreen();
        String shown = smsScreen(PHONE);
        assertTrue(shown, host.view("evvenia_gup_id_tv_exchange_pwd").isShown());
        host.step("click:evvenia_gup_id_tv_exchange_pwd");
        assertTrue(host.top() instanceof GupMobilePasswordActivity);

        // A wrong password shows an error and sends no message 1.
        host.step("type:evvenia_gup_id_et_login_password=wrong1234");
        shown = host.step("click:evvenia_gup_id_fram_login");
        assertTrue(shown, shown.contains("wrong account or password"));
        assertEquals(0, messages(1).size());

        host.step("type:evvenia_gup_id_et_login_password=secret123");
        host.step("click:evvenia_gup_id_fram_login");
        assertEquals(1, messages(1).size());
        assertTrue(messages(1).get(0), messages(1).get(0).startsWith("message what=1 errcode=0 ")
                && messages(1).get(0).contains("\"account\":\"" + PHONE + "\""));
        // The successful login posted the phone as the account to /auth/login.
        assertEquals(PHONE, lastRequest("/auth/login").p("account"));
    }

    @Test
    public void nationCodePickerSetsTheCodeSent() {
        phoneScreen();
        // Opens the nation-code picker, whose list holds 10 entries. Clicking position 1 must set
        // the label to 852.
        host.step("click:evvenia_gup_id_phonelist_ll");
        ListView list = GameHost.find(host.topRoot(), ListView.class);
        assertEquals(10, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(1), 1, 1);
        // settle lets the click's UI work finish before the label is read.
        host.settle();
        assertEquals("852", ((TextView) host.view("evvenia_gup_id_phonelist_tv")).getText().toString());
        smsScreen(PHONE);
        // The chosen code travels with both the users query and the SMS code request.
        assertEquals("852", lastRequest("/v2/quadania/users").p("nationcode"));
        assertEquals("852", lastRequest("/sms-captchas").p("nationcode"));
    }

    @Test
    public void bindPhoneByCodeSendsMessage33() {
        started();
        StubAccounts.addAccount("player1", "secret1", null, null);
        // Logs in as player1 directly, then asks for an SMS code of type 1 for the phone before
        // binding.
        host.step("login:1:player1:secret1");
        host.step("sms:" + PHONE + ":type=1");
        // The password parameter carries the SMS code; the bind with 0000 is expected to fail as
        // message 33 with errcode -1.
        host.step("call:bindPhone:type=1:account=" + PHONE + ":password=0000" + ":nationcode=86");
        assertTrue(messages(33).get(0), messages(33).get(0).startsWith("message what=33 errcode=-1 "));
        // With the issued code the bind succeeds, message 33 names player1, and the phone account
        // ends up with player1's uid.
        host.step("call:bindPhone:type=1:account=" + PHONE + ":password=" + StubAccounts.lastCode(PHONE) + ":nationcode=86");
        String bound = messages(33).get(1);
        assertTrue(bound, bound.startsWith("message what=33 errcode=0 ") && bound.contains("\"account\":\"player1\""));
        assertEquals(StubAccounts.account("player1").uid, StubAccounts.account(PHONE).uid);
    }
}
