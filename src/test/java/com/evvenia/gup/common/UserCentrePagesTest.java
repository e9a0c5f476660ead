/*
 * Checks which user-centre address the host opens as a web view: none before login, then the
 * centre, password, phone-binding and delete pages after password login, and a login toast in
 * place of the delete page after logout. It also checks that the forgot-password link on the
 * passport screen carries the typed account.
 */
package com.evvenia.gup.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sdktest.SdkTestCase;
import stubserver.StubAccounts;

public class UserCentrePagesTest extends SdkTestCase {

    /**
     * Every page shares this prefix. The centre adds "s=", and each account page adds page= and
     * uid= before the common tail.
     */
    private static final String CENTRE = "web view: https://center.example/sdk/ucHome/?";

    @Test
    public void theCentreAndTheAccountPagesOpenInTheBrowser() {
        started();
        // Before login the centre opens no web view.
        String shown = host.step("center");
        assertFalse(shown, shown.contains("web view:"));
        StubAccounts.Account a = StubAccounts.addAccount("player1", "secret123", null, null);
        host.step("login:1:player1:secret123");
        // The query every logged-in page ends with. For uid 1001 it starts
        // "&uid=1001&login_type=0|1", so the account pages, which also put uid right after page=,
        // show the uid twice.
        String tail = "&uid=" + a.uid + "&login_type=0|1&game_id=5001&account_type=1&is_gp=0&lang=zh-CN";

        shown = host.step("center");
        assertTrue(shown, shown.contains(CENTRE + "s=") && shown.contains(tail));
        shown = host.step("call:setPassword");
        assertTrue(shown, shown.contains(CENTRE + "page=password-changes&uid=" + a.uid + tail));
        shown = host.step("call:bindPhone");
        assertTrue(shown, shown.contains(CENTRE + "page=mobile-bindings&uid=" + a.uid + tail));
        shown = host.step("call:deleteAccount");
        assertTrue(shown, shown.contains(CENTRE + "page=destroy&uid=" + a.uid + tail));

        // logged out: the delete page asks to log in first
        host.step("click:float_ball_close_iv");
        host.step("logout");
        shown = host.step("call:deleteAccount");
        assertTrue(shown, shown.contains("toast: Please log in first"));
        assertFalse(shown, shown.contains("web view:"));
    }

    @Test
    public void forgotPasswordOpensItsPageForTheTypedAccount() {
        started();
        host.step("login");
        host.step("click:evvenia_gup_id_privacy_check_box");
        host.step("click:evvenia_gup_login_btn2");
        host.step("type:evvenia_gup_et_passport=player9");
        String shown = host.step("click:evvenia_gup_tv_forget_password");
        // The account value comes from the text typed into the passport field. The uid is asserted
        // with no value after it, since no account is logged in.
        assertTrue(shown, shown.contains(CENTRE + "page=forget-password&account=player9&uid="));
    }
}
