/*
 * Checks what the SDK does with an account saved on the device. loggedIn signs player1 in through
 * the passport screen and backs out to the game. Each test then replays login, switch, logout,
 * offline or delete steps against that saved state. Assertions read the game's messages, the top
 * activity, the login state in IZTLibBase and the requests the stub server recorded. The player
 * field that loggedIn sets supplies the uid expected in messages.
 */
package com.evvenia.gup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.view.TipsDialog;
import com.quadania.mobileappsdk.common.IZTLibBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import example.GameActivity;
import example.GameHost;
import sdktest.SdkTestCase;
import stubserver.StubAccounts;
import stubserver.StubServer;

/** Saved accounts: auto-login, the switch screen, switch account, logout, offline login. */
public class SavedAccountTest extends SdkTestCase {

    /**
     * Set by loggedIn; its uid must appear as accid in player messages.
     */
    private StubAccounts.Account player;

    /** player1 logged in once through the passport screen, so the device keeps the account. */
    private void loggedIn() {
        started();
        // the SDK's account table and the switch flag outlive a test: start without saved accounts
        DBManager.getInstance(host.game).deleteAll();
        GiantSdkApi.isActionSwitch = false;
        player = StubAccounts.addAccount("player1", "secret1", null, null);
        host.step("login");
        host.step("click:evvenia_gup_id_privacy_check_box");
        // The second login button leads to the passport form that the next steps type into.
        host.step("click:evvenia_gup_login_btn2");
        host.step("type:evvenia_gup_et_passport=player1");
        host.step("type:evvenia_gup_et_input_password=secret1");
        host.step("click:evvenia_gup_tv_login");
        // Exactly one message 1 proves the login. The loop after it presses back until the game's
        // own activity is on top again.
        assertEquals(1, messages(1).size());
        while (!(host.top() instanceof GameActivity)) host.step("back");
    }

    /**
     * Matches the whole path exactly. The last match wins, and the result is null when none
     * matched.
     */
    private static StubServer.Req last(String path) {
        StubServer.Req found = null;
        for (StubServer.Req r : StubServer.get().received) if (r.path.equals(path)) found = r;
        return found;
    }

    /**
     * A successful message of the given what for player1 must have errcode 0, account player1, and
     * accid equal to the stub uid.
     */
    private void assertPlayerMessage(String message, int what) {
        assertTrue(message, message.startsWith("message what=" + what + " errcode=0 "));
        assertTrue(message, message.contains("\"account\":\"player1\"") && message.contains("\"accid\":\"" + player.uid + "\""));
    }

    @Test
    public void loginAgainAutoLogsInWithTheSavedAuthCode() {
        loggedIn();
        // The auth code issued at the first login must come back in the Authentication header.
        // This second login opens no screen and adds a second message 1.
        String code = StubAccounts.lastAuthCode(player.uid);
        String shown = host.step("login");
        assertEquals(code, last("/v2/quadania/auth/auth").header("Authentication"));
        assertEquals(2, messages(1).size());
        assertPlayerMessage(messages(1).get(1), 1);
        assertTrue(shown, host.top() instanceof GameActivity);
    }

    @Test
    public void anUnknownAuthCodeSendsThePlayerBackToThePassportScreen() {
        loggedIn();
        // Once the stub forgets the auth code, login shows a toast and opens the passport screen
        // prefilled with player1. No new message 1 is sent.
        StubAccounts.expireAuth("player1");
        String shown = host.step("login");
        assertTrue(shown, shown.contains("toast: login expired, please log in again"));
        assertTrue(shown, host.top() instanceof LoginPassportActivity);
        assertEquals("player1", ((EditText) host.view("evvenia_gup_et_passport")).getText().toString());
        assertEquals(1, messages(1).size());
    }

    @Test
    public void switchAccountSendsMessage7AndTheSwitchScreenLogsIn() {
        loggedIn();
        // Switch sends message 7 with empty json and leaves the SDK logged out. The next login
        // opens the switch screen listing player1, and its login button logs in again.
        host.step("switch");
        assertEquals("message what=7 errcode=0 json={}", messages(7).get(0));
        assertFalse(IZTLibBase.getInstance().isLogined());
        String shown = host.step("login");
        assertTrue(shown, host.top() instanceof AccountSwitchActivity);
        assertTrue(shown, shown.contains("player1"));
        host.step("click:evvenia_gup_id_privacy_check_box");
        host.step("click:evvenia_gup_login_btn");
        assertEquals(2, messages(1).size());
        assertPlayerMessage(messages(1).get(1), 1);
        assertTrue(IZTLibBase.getInstance().isLogined());
    }

    @Test
    public void logoutSendsMessage7() {
        loggedIn();
        // Logout sends the same message 7 as a switch and leaves the SDK logged out.
        host.step("logout");
        assertEquals("message what=7 errcode=0 json={}", messages(7).get(0));
        assertFalse(IZTLibBase.getInstance().isLogined());
    }

    @Test
    public void offlineLoginEndsInMessage32AndReAuthInMessage34() {
        loggedIn();
        // Offline login answers with message 32 for player1. reAuthUserInfo then calls
        // /v2/quadania/auth/re-auth and answers with message 34.
        host.step("offline");
        assertPlayerMessage(messages(32).get(0), 32);
        host.step("call:reAuthUserInfo");
        assertNotNull(last("/v2/quadania/auth/re-auth"));
        assertPlayerMessage(messages(34).get(0), 34);

        // With the auth expired, offline login fails: the second message 32 has errcode -1 and
        // empty json.
        StubAccounts.expireAuth("player1");
        host.step("offline");
        assertEquals("message what=32 errcode=-1 json={}", messages(32).get(1));
    }

    @Test
    public void moreOnTheSwitchScreenListsTheOtherLoginTypes() {
        loggedIn();
        // The button list is set before switching. The switch screen's third-position button opens
        // GupAccountListActivity, with two rows tagged 1 and 0, in the order those types have in
        // the list. Clicking row 1 opens the passport screen.
        host.step("config:config.login_button_list:3|4|1|0");
        host.step("switch");
        host.step("login");
        host.step("click:evvenia_gup_id_privacy_check_box");
        host.step("click:evvenia_gup_login_type_iv_position3");
        assertTrue(host.top() instanceof GupAccountListActivity);
        LinearLayout list = (LinearLayout) host.view("evvenia_gup_id_accounttype_ll");
        assertEquals(2, list.getChildCount());
        assertEquals("1", list.getChildAt(0).getTag());
        assertEquals("0", list.getChildAt(1).getTag());
        list.getChildAt(0).performClick();
        host.settle();
        assertTrue(host.top() instanceof LoginPassportActivity);
    }

    @Test
    public void deletingTheLastSavedAccountOpensTheLoginScreen() {
        loggedIn();
        host.step("switch");
        host.step("login");
        // The arrow pops up a list of saved accounts holding the single row for player1.
        host.step("click:evvenia_gup_id_iv_account_arrow");
        ListView list = GameHost.find(host.topRoot(), ListView.class);
        assertNotNull("the saved accounts pop up", list);
        assertEquals(1, list.getAdapter().getCount());
        // The row view is built from the adapter, and its last child is the delete icon. Clicking
        // it raises a TipsDialog, and pressing the dialog's start button empties the account
        // table.
        LinearLayout row = (LinearLayout) list.getAdapter().getView(0, null, list);
        ImageView delete = (ImageView) row.getChildAt(row.getChildCount() - 1);
        delete.performClick();
        host.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipsDialog);
        host.step("click:evvenia_gup_visitor_dialog_start");
        assertEquals(0, DBManager.getInstance(host.game).queryAll().size());
        // With no saved account left, MainGiantActivity or OneKeyLoginActivity is on top;
        // host.report supplies the failure text.
        assertTrue(host.report("deleted"), host.top() instanceof MainGiantActivity || host.top() instanceof OneKeyLoginActivity);
    }
}
