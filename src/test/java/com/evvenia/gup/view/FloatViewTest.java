/*
 * Exercises the SDK's floating toolbar through host steps. One test opens its menu and follows
 * each entry. The other checks when the toolbar offers nothing, using the bracketed state after
 * GameActivity in each step's text.
 */
package com.evvenia.gup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvenia.gup.api.GiantSdkApi;

import org.junit.Before;
import org.junit.Test;

import sdktest.SdkTestCase;
import stubserver.StubAccounts;

public class FloatViewTest extends SdkTestCase {

    /** The toolbar an earlier game left (its activity was never destroyed) goes as the game's end takes it. */
    @Before
    public void endTheEarlierGamesToolbar() {
        GiantSdkApi.getInstance().onDestroy();
    }

    /**
     * The menu as listed after the toolbar root is clicked while logged in.
     */
    private static final String MENU = "on top: GameActivity [Account, Community, Log out]";

    @Test
    public void theToolbarOpensTheUserCentreTheForumAndSwitchesAccount() {
        started();
        StubAccounts.Account a = StubAccounts.addAccount("player1", "secret123", null, null);
        host.step("login:1:player1:secret123");
        host.step("toolbar");
        String shown = host.step("click:evvenia_gup_id_ll_root");
        assertTrue(shown, shown.contains(MENU));

        // The account entry opens the user-centre web page with uid, login types, game id 5001 and
        // language in its query.
        shown = host.step("click:evvenia_gup_float_person");
        assertTrue(shown, shown.contains("web view: https://center.example/sdk/ucHome/?s="));
        assertTrue(shown, shown.contains("&uid=" + a.uid + "&login_type=0|1&game_id=5001&account_type=1&is_gp=0&lang=zh-CN"));
        // Closes the page; the root is clicked again to reopen the menu before each next entry.
        host.step("click:float_ball_close_iv");

        host.step("click:evvenia_gup_id_ll_root");
        // The forum entry opens ZTBaseWebActivity with the uid as openid and empty zone, character
        // and server fields.
        shown = host.step("click:evvenia_gup_float_forum");
        assertTrue(shown, shown.contains("on top: ZTBaseWebActivity"));
        assertTrue(shown, shown.contains("web view: https://channel.example/game/fun/login?entity={\"openid\":\"" + a.uid + "\""));
        assertTrue(shown, shown.contains("&game_id=5001&zone_id=&character=&server_name=&extra=&lang=zh-CN"));
        host.step("back");

        host.step("click:evvenia_gup_id_ll_root");
        // The log-out entry ends in message 7.
        shown = host.step("click:evvenia_gup_float_exit");
        assertTrue(shown, shown.contains("message what=7 errcode=0"));
    }

    @Test
    public void theToolbarIsHiddenWhenLoggedOutOrHidden() {
        started();
        String shown = host.step("toolbar");
        // Before login the toolbar step shows the init state, and after login an empty list. Both
        // hidetoolbar and logout bring back the init state; only the logout sends message 7.
        assertTrue(shown, shown.contains("on top: GameActivity [init,"));
        StubAccounts.addAccount("player1", "secret123", null, null);
        host.step("login:1:player1:secret123");
        assertTrue(host.step("toolbar").contains("on top: GameActivity []"));
        shown = host.step("hidetoolbar");
        assertTrue(shown, shown.contains("on top: GameActivity [init,"));
        host.step("toolbar");
        host.step("logout");
        shown = host.step("toolbar");
        assertTrue(shown, shown.contains("on top: GameActivity [init,"));
        assertEquals(1, messages(7).size());
    }
}
