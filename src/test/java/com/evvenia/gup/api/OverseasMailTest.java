/*
 * Drives the game host under the overseas config and checks the mail account flows through the
 * message texts the SDK reports: 8 for init, 1 for login, 33 for bindings and 81 for the other
 * calls. Every test except the privacy-dialog one calls started(), which passes init and the
 * privacy dialog before any login. Mail codes are read back from StubAccounts after each
 * sendMailCode, so a send must run before the step that uses its code. When a test needs an
 * account to exist up front, it adds that account to StubAccounts before started().
 */
package com.evvenia.gup.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import example.GameApplication;
import example.GameHost;
import sdktest.SdkTestCase;
import stubserver.StubAccounts;

/** The overseas build (the example's overseas config): its privacy dialog at init and the mail account calls. */
public class OverseasMailTest extends SdkTestCase {

    /**
     * ANN is the mail that logs in. BOB is the mail that gets bound, the mail changed to, or a
     * mail already taken by another account.
     */
    private static final String ANN = "ann@mail.example", BOB = "bob@mail.example";

    /** The game started with the overseas config (set again: the test's reset makes the SDK reload its config). */
    private GameHost overseasStart() {
        host = new GameHost().start();
        GameApplication.overseasConfig();
        return host;
    }

    /**
     * Overrides the base start so that started() uses the overseas config, runs init and taps
     * agree, which is the tap that sends message 8. The dialog test calls overseasStart instead,
     * so it can look at the dialog before agreeing.
     */
    @Override
    protected GameHost started() {
        overseasStart();
        host.step("init");
        host.step("click:evvenia_base_privacy_agree");
        return host;
    }

    /**
     * Returns the newest text for a message number. On an empty list, get(-1) throws
     * IndexOutOfBoundsException, so only call it after that message has been sent.
     */
    private static String last(int what) {
        return messages(what).get(messages(what).size() - 1);
    }

    /** sendMailCode, then login(1, {type: captcha}) with the code the stand-in made. */
    private void mailLogin(String mail) {
        host.step("call:sendMailCode:account=" + mail);
        // Checks that the send succeeded before the next step reads the code from StubAccounts, so
        // a failed send is reported here and not as a bad login.
        assertTrue(last(81), last(81).startsWith("message what=81 errcode=0 ") && last(81).contains("\"type\":\"sendMailCode\""));
        host.step("login:1:type=captcha:account=" + mail + ":password=" + StubAccounts.lastCode(mail));
    }

    @Test
    public void initShowsTheOverseasPrivacyDialog() {
        overseasStart();
        String shown = host.step("init");
        assertTrue(shown, shown.contains("Terms of Service and Privacy Policy"));
        assertTrue(messages(8).isEmpty());
        host.step("click:evvenia_base_privacy_agree");
        assertEquals("message what=8 errcode=0 json={}", messages(8).get(0));
    }

    @Test
    public void logsInByMailCodeAndBindsAMail() {
        started();
        mailLogin(ANN);
        assertTrue(last(1), last(1).startsWith("message what=1 errcode=0 ") && last(1).contains("\"account\":\"" + ANN + "\""));
        // The uid is kept to compare with the binding reply and with BOB's record after the bind.
        String uid = StubAccounts.account(ANN).uid;
        // This send uses type=1, which is the type aMailAlreadyBoundIsRefused shows being refused
        // for a mail that is already taken.
        host.step("call:sendMailCode:type=1:account=" + BOB);
        host.step("call:bindEmail:type=0:account=" + BOB + ":password=" + StubAccounts.lastCode(BOB));
        // the code answers a binding on message 33, as for every account binding
        assertTrue(last(33), last(33).startsWith("message what=33 errcode=0 ") && last(33).contains("\"accid\":\"" + uid + "\""));
        // BOB's mail now resolves to ANN's uid, so the bind attached the mail to the logged-in
        // account and did not create a new one.
        assertEquals(uid, StubAccounts.account(BOB).uid);
        host.step("call:bindList");
        assertTrue(last(81), last(81).contains("\"type\":\"bindList\"") && last(81).contains("\"mail\":\"" + BOB + "\""));
    }

    @Test
    public void logsInByMailPasswordAndChangesTheMail() {
        StubAccounts.addAccount(null, "secret9", null, ANN);
        started();
        host.step("login:1:type=password:account=" + ANN + ":password=secret9");
        assertTrue(last(1), last(1).startsWith("message what=1 errcode=0 "));
        host.step("call:sendChangeMailCode");
        assertTrue(last(81), last(81).startsWith("message what=81 errcode=0 ") && last(81).contains("sendChangeMailCode"));
        host.step("call:getMailKey:code=" + StubAccounts.lastCode(ANN));
        assertTrue(last(81), last(81).startsWith("message what=81 errcode=0 ") && last(81).contains("getMailKey"));
        // Pulls the hex key out of the getMailKey reply. If the pattern does not match, replaceAll
        // returns the whole message unchanged, and that text would then be sent as the key.
        String key = last(81).replaceAll(".*\"change_mobile_key\":\"([0-9a-f]+)\".*", "$1");
        host.step("call:sendMailCode:account=" + BOB);
        host.step("call:changeMailBind:key=" + key + ":account=" + BOB + ":password=" + StubAccounts.lastCode(BOB));
        assertTrue(last(81), last(81).startsWith("message what=81 errcode=0 ") && last(81).contains("\"type\":\"changeMailBind\""));
        // The record is still found under ANN but now carries BOB as its mail.
        assertEquals(BOB, StubAccounts.account(ANN).mail);
    }

    @Test
    public void aWrongMailCodeLogsNoOneIn() {
        started();
        host.step("call:sendMailCode:account=" + ANN);
        String code = StubAccounts.lastCode(ANN);
        // Picks a code that cannot equal the real one. For example, if the real code is "000000"
        // the test sends "111111", and otherwise it sends "000000".
        host.step("login:1:type=captcha:account=" + ANN + ":password=" + (code.equals("000000") ? "111111" : "000000"));
        // No message 1 may report success. An empty list also passes this check.
        for (String m : messages(1)) assertFalse(m, m.contains("errcode=0 "));
        assertEquals(null, StubAccounts.account(ANN));
    }

    @Test
    public void aMailAlreadyBoundIsRefused() {
        StubAccounts.addAccount(null, "secret9", null, BOB);
        started();
        mailLogin(ANN);
        host.step("call:sendMailCode:type=1:account=" + BOB);
        assertTrue(last(81), last(81).startsWith("message what=81 errcode=-1 ") && last(81).contains("already bound"));
        // The bind is tried with a fixed code after the send was refused, so the test checks that
        // bindEmail refuses the taken mail on its own.
        host.step("call:bindEmail:type=0:account=" + BOB + ":password=123456");
        assertTrue(last(33), last(33).startsWith("message what=33 errcode=-1 ") && last(33).contains("already bound"));
        // ANN's mail is unchanged by either refused call.
        assertEquals(ANN, StubAccounts.account(ANN).mail);
    }
}
