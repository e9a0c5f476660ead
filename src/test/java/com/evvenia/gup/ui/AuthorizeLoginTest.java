/*
 * Tests the authorize deep link and scan login against StubServer and StubAccounts. Each test
 * first logs in as a guest so that an account is saved on the device, then opens the link or scans
 * and taps through the screens. It then checks the requests the server received, the state
 * StubAccounts keeps for the authorize code ("scanned", then "authorized"), the saved account rows
 * and the links the SDK opened outside the game. opened() empties Robolectric's queue of started
 * activities as it reads it.
 */
package com.evvenia.gup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.sqlDb.DBManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import example.GameActivity;
import sdktest.SdkTestCase;
import stubserver.StubAccounts;
import stubserver.StubServer;

/** Web authorization through the evveniagup://authorize deep link, and scan-code login (message 25). */
public class AuthorizeLoginTest extends SdkTestCase {

    /**
     * The authorize code web123 is used throughout the tests.
     */
    private static final String LINK = "link:evveniagup://authorize?authorize_code=web123";

    private static List<String> paths() {
        List<String> out = new ArrayList<>();
        for (StubServer.Req r : StubServer.get().received) out.add(r.path);
        return out;
    }

    /**
     * Returns the newest request to an exact path, or null if none was sent. The tests use null to
     * mean the request was never made.
     */
    private static StubServer.Req last(String path) {
        StubServer.Req found = null;
        for (StubServer.Req r : StubServer.get().received) if (r.path.equals(path)) found = r;
        return found;
    }

    /** The links the SDK opened outside the game (intents with no component). */
    private static List<String> opened() {
        List<String> out = new ArrayList<>();
        Intent i;
        // getNextStartedActivity removes each intent it returns, so a later call sees only newer
        // starts. Keeping only component-less VIEW intents skips the SDK's own screens.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() == null && Intent.ACTION_VIEW.equals(i.getAction())) out.add(String.valueOf(i.getData()));
        }
        return out;
    }

    /** Started, with a guest account saved on the device. */
    private void guestSaved() {
        started();
        host.step("login:0");
        // Exactly one login message, so the tests can check that later steps add none or add one.
        assertEquals(1, messages(1).size());
    }

    @Test
    public void deepLinkLogsInThroughTheAuthorizeScreenAndOpensTheRedirect() {
        guestSaved();
        // Reads the guest account name from the login message and looks up its uid in
        // StubAccounts.
        String uid = StubAccounts.account(messages(1).get(0).replaceAll(".*\"account\":\"([^\"]+)\".*", "$1")).uid;
        String shown = host.step(LINK);
        assertTrue(shown, host.top() instanceof GupAuthorizeLoginActivity);
        // The screen shows the guest label with the last four uid digits. For uid "10023456" that
        // is 游客3456.
        assertTrue(shown, shown.contains("游客" + uid.substring(uid.length() - 4)));
        assertEquals("web123", last("/authorize/state").p("authorize_code"));
        // Opening the link already asked the server about the code and moved it to "scanned".
        assertEquals("scanned", StubAccounts.state("web123"));

        host.step("click:evvenia_gup_login_btn");
        assertEquals("web123", last("/v2/quadania/auth/auth").p("webcode"));
        assertEquals("authorized", StubAccounts.state("web123"));
        // Authorizing does not send another message 1 to the game.
        assertEquals(1, messages(1).size());
        assertTrue(host.top() instanceof GameActivity);
        List<String> opened = opened();
        assertEquals(1, opened.size());
        // The redirect carries the code and the account's uid as openid.
        assertTrue(opened.get(0), opened.get(0).endsWith("/authorize/callback?authorize_code=web123&openid=" + uid));
    }

    @Test
    public void authorizingPutsTheAccountFirstAndKeepsTheOtherAccountsNationCode() {
        guestSaved();
        StubAccounts.addAccount("player1", "secret1", null, null);
        host.step("login:1:player1:secret1");
        host.step(LINK);
        host.step("click:evvenia_gup_login_btn");
        List<AccountBean> saved = DBManager.getInstance(host.game).queryAll();
        assertEquals(2, saved.size());
        // player1, logged in after the guest and then authorized, is now the first row with login
        // count 2. The guest row stays second with nation code "86".
        assertEquals(StubAccounts.account("player1").uid, saved.get(0).getUid());
        assertEquals(2, saved.get(0).getLoginCount());
        assertEquals("86", saved.get(1).getNationcode());
    }

    @Test
    public void linkWithoutCodeOpensNothing() {
        guestSaved();
        host.step("link:evveniagup://authorize");
        host.step("link:evveniagup://authorize?authorize_code=");
        assertTrue(host.top() instanceof GameActivity);
        // A missing or empty authorize_code neither leaves the game screen nor sends a state
        // request.
        assertTrue(paths().toString(), !paths().contains("/authorize/state"));
    }

    @Test
    public void closingTheScreenDropsTheCodeAndRunsTheLoginTheGameAskedFor() {
        guestSaved();
        host.step(LINK);
        // the game asks for login while the authorization is open: it waits for the screen
        host.step("login");
        assertTrue(host.top() instanceof GupAuthorizeLoginActivity);

        // Closing the screen shows the account switch screen for the pending login, with no
        // redirect opened and no auth request sent.
        String shown = host.step("click:evvenia_gup_id_login_common_close");
        assertTrue(shown, host.top() instanceof AccountSwitchActivity);
        assertTrue(opened().isEmpty());
        assertEquals(null, last("/v2/quadania/auth/auth"));
        host.step("click:evvenia_gup_id_privacy_check_box");
        host.step("click:evvenia_gup_login_btn");
        // The pending login adds a second message 1. Its auth request carries no webcode, and the
        // code stays "scanned".
        assertEquals(2, messages(1).size());
        assertEquals(null, last("/v2/quadania/auth/auth").p("webcode"));
        assertEquals("scanned", StubAccounts.state("web123"));
    }

    @Test
    public void scanCodeLoginReportsOnMessage25() {
        guestSaved();
        String shown = host.step("scan");
        assertTrue(shown, host.top() instanceof AccountSwitchActivity);
        host.step("click:evvenia_gup_id_privacy_check_box");
        host.step("click:evvenia_gup_login_btn");
        // Scan login reports on message 25 as well as message 1.
        assertEquals(1, messages(25).size());
        assertTrue(messages(25).get(0), messages(25).get(0).startsWith("message what=25 errcode=0 ")
                && messages(25).get(0).contains("\"account\":\"guest"));
        assertEquals(1, messages(1).size());
    }
}
