package com.quadania.mobileappsdk.utils;

import static org.junit.Assert.assertTrue;

import com.evvenia.gup.api.GiantSdkApi;

import org.junit.Before;
import org.junit.Test;

import sdktest.SdkTestCase;
import stubserver.StubAccounts;

public class LanguageTest extends SdkTestCase {

    /** The toolbar an earlier game left (its activity was never destroyed) goes as the game's end takes it. */
    @Before
    public void endTheEarlierGamesToolbar() {
        // The toolbar is removed before the test, so that only this test's toolbar is present.
        GiantSdkApi.getInstance().onDestroy();
    }

    @Test
    public void theLanguageSetChangesTheToolbarAndThePages() {
        started();
        StubAccounts.addAccount("player1", "secret123", null, null);
        host.step("login:1:player1:secret123");
        host.step("language:ja-JP");
        host.step("toolbar");
        String shown = host.step("click:evvenia_gup_id_ll_root");
        assertTrue(shown, shown.contains("[アカウント, コミュニティ, ログアウト]"));
        shown = host.step("click:evvenia_gup_float_person");
        assertTrue(shown, shown.contains("&lang=ja-JP"));
        host.step("click:float_ball_close_iv");

        // unknown tags are refused: the language stays
        host.step("language:fr-FR");
        host.step("language:en");
        shown = host.step("click:evvenia_gup_id_ll_root");
        assertTrue(shown, shown.contains("[アカウント, コミュニティ, ログアウト]"));
        // A second click on the root closes the menu again.
        host.step("click:evvenia_gup_id_ll_root");

        // a language without its own menu strings shows the plain ones
        host.step("language:zh-TW");
        shown = host.step("click:evvenia_gup_id_ll_root");
        assertTrue(shown, shown.contains("[Account, Community, Log out]"));
    }
}
