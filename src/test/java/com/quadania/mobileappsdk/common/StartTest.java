/*
 * Covers the SDK start: the privacy dialog on first init, what agreeing or disagreeing does, init
 * when startup fails, and skipping the dialog once agreed. Tests that need the dialog build a
 * fresh GameHost rather than calling started. startupRequested scans the stub server log for the
 * startup request.
 */
package com.quadania.mobileappsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.text.TextUtils;

import org.junit.Test;

import java.security.Permission;

import example.GameHost;
import sdktest.SdkTestCase;
import stubserver.StubData;
import stubserver.StubInit;
import stubserver.StubServer;

public class StartTest extends SdkTestCase {

    @Test
    public void agreeingToPrivacyRunsStartupAndFinishesInit() {
        host = new GameHost().start();
        // A new host on its first init shows the privacy dialog with an Agree button.
        String shown = host.step("init");
        assertTrue(shown, shown.contains("Agree"));
        host.step("click:evvenia_base_privacy_agree");
        // Agreeing ends init with message 8, requests startup for game 5001, and saves a config
        // containing privacy_china.
        assertEquals("message what=8 errcode=0 json={}", messages(8).get(0));
        assertTrue(startupRequested());
        assertTrue(ZTSharedPrefs.getString(host.game, "GAMECONFIG", "GAMECONFIG").contains("\"privacy_china\""));
        // PluginUtils.doPlugin -> ZTBaseUtils.initDataPlugin registers the data SDK, whose tracking starts with 1001
        for (long end = System.currentTimeMillis() + 15000; StubData.events("1001").isEmpty() && System.currentTimeMillis() < end; ) {
            // Settles repeatedly until the first 1001 event reaches the stub or 15 seconds pass.
            host.settle();
        }
        assertTrue(StubData.events("1001").get(0).get("base_data").contains("\"app_id\":\"5001\""));
    }

    private static boolean startupRequested() {
        boolean startup = false;
        // ORs over every request, so any one startup request for game 5001 yields true.
        for (StubServer.Req r : StubServer.get().received) startup |= r.path.equals("/game/startup") && "5001".equals(r.p("game_id"));
        return startup;
    }

    @Test
    public void disagreeingFinishesTheGameAndExits() {
        host = new GameHost().start();
        host.step("init");
        SecurityManager before = System.getSecurityManager();
        // Swaps in a security manager so System.exit throws instead of ending the test JVM.
        // checkPermission is emptied so every other permission check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The message carries the exit status, checked below as 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            host.step("click:evvenia_base_privacy_dis_agree");
            fail("no System.exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so the earlier manager is back even when the assertions fail.
            System.setSecurityManager(before);
        }
        // After the exit attempt the game activity is finishing and agreement is not saved. No
        // message 8 is sent, and startup was never requested.
        host.settle();
        assertTrue(host.game.isFinishing());
        assertFalse(ZTSharedPrefs.getBoolean(host.game, "giant_user_agree_privacy"));
        assertTrue(messages(8).isEmpty());
        assertFalse(startupRequested());
    }

    @Test
    public void failedStartupStillFinishesInitWithoutConfig() {
        // A 500 from startup still ends init with message 8, but leaves the saved config empty.
        StubInit.fail(500);
        started();
        assertTrue(startupRequested());
        assertEquals("message what=8 errcode=0 json={}", messages(8).get(0));
        assertTrue(TextUtils.isEmpty(ZTSharedPrefs.getString(host.game, "GAMECONFIG", "GAMECONFIG")));
    }

    @Test
    public void privacyDialogIsSkippedOnceAgreed() {
        started();
        // Drops the SDK instance so a new host inits again with the same preferences, where the
        // saved agreement skips the dialog.
        IZTLibBase.delInstance();
        host = new GameHost().start();
        String shown = host.step("init");
        assertFalse(shown, shown.contains("Agree"));
        assertEquals("message what=8 errcode=0 json={}", messages(8).get(0));
    }
}
