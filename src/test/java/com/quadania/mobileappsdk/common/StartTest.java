package com.quadania.mobileappsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import example.GameHost;
import sdktest.SdkTestCase;
import stubserver.StubServer;

public class StartTest extends SdkTestCase {

    @Test
    public void agreeingToPrivacyRunsStartupAndFinishesInit() {
        host = new GameHost().start();
        String shown = host.step("init");
        assertTrue(shown, shown.contains("Agree"));
        host.step("click:evvenia_base_privacy_agree");
        assertEquals("message what=8 errcode=0 json={}", messages(8).get(0));
        boolean startup = false;
        for (StubServer.Req r : StubServer.get().received) startup |= r.path.equals("/game/startup") && "5001".equals(r.p("game_id"));
        assertTrue(startup);
    }
}
