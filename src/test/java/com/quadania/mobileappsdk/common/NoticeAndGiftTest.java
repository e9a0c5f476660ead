/*
 * Checks the info calls the game makes through callFunction, each answered by message 81 whose
 * json names the call type. last81 reads the newest such message, so each assertion must follow
 * the step it checks.
 */
package com.quadania.mobileappsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import sdktest.SdkTestCase;
import stubserver.StubAccounts;
import stubserver.StubInit;

public class NoticeAndGiftTest extends SdkTestCase {

    private static String last81() {
        List<String> m = messages(81);
        // Throws IndexOutOfBoundsException when no message 81 has arrived, because get(-1) fails
        // on an empty list.
        return m.get(m.size() - 1);
    }

    @Test
    public void noticesGiftsAndTheDeviceModelAnswerOnMessage81() {
        started();
        // Adds two notices in different groups; asking for group main must return Maintenance and
        // leave Festival out.
        StubInit.notice("5001", "main", "en", "Maintenance", "Servers restart at 6");
        StubInit.notice("5001", "event", "en", "Festival", "Double drops");
        StubAccounts.Account a = StubAccounts.addAccount("player1", "secret123", null, null);
        host.step("login:1:player1:secret123");

        host.step("call:getNoticeInfo:notice_group=main");
        assertTrue(last81(), last81().startsWith("message what=81 errcode=0 json={\"type\":\"getNoticeInfo\",\"msg\":{\"code\":0"));
        assertTrue(last81(), last81().contains("\"title\":\"Maintenance\"") && !last81().contains("Festival"));

        // The first request for gift key spring and role r1 is recorded once and reports claimed
        // false; the same request again reports claimed true.
        host.step("call:getGiftCodeInfo:gakey=spring:char_id=r1");
        String gift = last81();
        assertTrue(gift, gift.startsWith("message what=81 errcode=0 json={\"type\":\"getGiftCodeInfo\""));
        assertTrue(gift, gift.contains("\"uid\":\"" + a.uid + "\"") && gift.contains("\"claimed\":false"));
        assertEquals(1, StubInit.gifts().size());
        host.step("call:getGiftCodeInfo:gakey=spring:char_id=r1");
        assertTrue(last81(), last81().contains("\"claimed\":true"));
        // no gift key: the server refuses
        host.step("call:getGiftCodeInfo:char_id=r1");
        assertTrue(last81(), last81().startsWith("message what=81 errcode=-1 json={\"type\":\"getGiftCodeInfo\""));

        host.step("call:getMobileModel");
        // The model field holds robolectric, the device model Robolectric reports.
        assertTrue(last81(), last81().startsWith("message what=81 errcode=0 json={\"type\":\"getMobileModel\",\"msg\":{\"code\":0,\"model\":\"robolectric\""));
    }

    @Test
    public void theFeishuGroupNeedsAFeishuUserAndQuitSendsMessage4() {
        started();
        // The count is taken first so the check shows the Feishu call added no message 81. With no
        // Feishu user, it shows a toast and adds no chatter on the stub.
        int count = messages(81).size();
        String shown = host.step("call:joinFeiShuGroup");
        assertTrue(shown, shown.contains("toast: no user to add"));
        assertEquals(count, messages(81).size());
        assertTrue(StubInit.chatters().isEmpty());

        shown = host.step("quit");
        // Quit answers with message 4 and empty json.
        assertTrue(shown, shown.contains("message what=4 errcode=0 json={}"));
    }
}
