/*
 * Checks real-name verification. realNameAuth or a held login opens GARealNameDialog, and submit
 * fills the name and id fields and presses next. bindRequests counts the /service/bind-idcard
 * requests sent since loggedIn. Results are read from messages 34 and 1, toasts, the id card the
 * stub stored, and the dialog field on GAAntiAddictionApi.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quadania.mobileappsdk.datasdk.internal.GADCThreadPool;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sdktest.SdkTestCase;
import stubserver.StubAccounts;
import stubserver.StubData;
import stubserver.StubReports;
import stubserver.StubServer;

/** Real-name authentication: realNameAuth() and the login gate open GARealNameDialog, which binds the id card. */
public class RealNameTest extends SdkTestCase {

    private static final String ADULT_ID = "110101199003070013";

    /**
     * The stub request log's size before start, so bindRequests counts only this test's requests.
     */
    private int seen;

    private void loggedIn() {
        seen = StubServer.get().received.size();
        started();
        host.step("login:0");
        // login:0 must end in exactly one message 1 before a test opens the dialog.
        assertEquals(1, messages(1).size());
    }

    private String submit(String name, String id) {
        host.step("type:evvenia_base_id_realname_et_name=" + name);
        host.step("type:evvenia_base_id_realname_et_id=" + id);
        return host.step("click:evvenia_base_id_antiaddiction_btn_next");
    }

    private int bindRequests() {
        int n = 0;
        for (StubServer.Req r : StubServer.get().received.subList(seen, StubServer.get().received.size())) {
            if (r.path.equals("/service/bind-idcard")) n++;
        }
        return n;
    }

    @Test
    public void realNameAuthBindsTheIdCardAndSendsMessage34() throws Exception {
        loggedIn();
        String shown = host.step("realname");
        assertTrue(shown, shown.contains("Real-name verification"));
        submit("张三", ADULT_ID);
        assertEquals(1, messages(34).size());
        // Takes the digits after accid in message 34 to look up the id card the stub stored for
        // that account.
        String accid = messages(34).get(0).replaceAll(".*\"accid\":\"(\\d+)\".*", "$1");
        assertTrue(messages(34).get(0), messages(34).get(0).startsWith("message what=34 errcode=0 "));
        assertEquals(ADULT_ID, StubReports.idCard(accid)[1]);
        // Drains the data SDK's serial executor and settles so event 11055 has reached the stub.
        // Its extra data must contain neither the id number nor the name.
        GADCThreadPool.SERIAL_EXECUTOR.submit(() -> { }).get();
        host.settle();
        String reported = StubData.events("11055").get(0).get("extra_data");
        assertFalse(reported, reported.contains(ADULT_ID) || reported.contains("张三"));
        assertEquals(1, messages(1).size());
        // A successful bind sends no new message 1 and clears the dialog field.
        assertNull(GAAntiAddictionApi.getInstance().mGARealNameDialog);
    }

    @Test
    public void aLoginHeldForARealNameOpensTheDialogAndCompletesOnMessage1() {
        // With the stub set by antiAddiction(19, -1), login sends no message 1 and opens the
        // dialog. Submitting then completes the login as message 1 rather than message 34.
        StubAccounts.antiAddiction(19, -1);
        started();
        String shown = host.step("login:0");
        assertTrue(messages(1).isEmpty());
        assertTrue(shown, shown.contains("Real-name verification"));
        submit("李四", ADULT_ID);
        assertEquals(1, messages(1).size());
        assertTrue(messages(1).get(0), messages(1).get(0).startsWith("message what=1 errcode=0 ") && messages(1).get(0).contains("\"accid\""));
        assertTrue(messages(34).isEmpty());
        // with a real name given, the next login goes through
        host.step("logout");
        host.step("login:0");
        assertEquals(2, messages(1).size());
    }

    @Test
    public void anEmptyNameOrIdIsNotSent() {
        loggedIn();
        host.step("realname");
        // Each empty field gets its own toast. No bind request is made, and the dialog stays open.
        submit("", ADULT_ID);
        assertEquals("Please enter your real name", ShadowToast.getTextOfLatestToast());
        submit("张三", "");
        assertEquals("Please enter your ID card number", ShadowToast.getTextOfLatestToast());
        assertEquals(0, bindRequests());
        assertNotNull(GAAntiAddictionApi.getInstance().mGARealNameDialog);
    }

    @Test
    public void theStandInsRefusalIsShownAndTheDialogStays() {
        loggedIn();
        host.step("realname");
        // An id number one character shorter than ADULT_ID is refused by the stub with a toast,
        // and the dialog stays open.
        submit("张三", "11010119900307001");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("身份证号格式不正确"));
        assertNotNull(GAAntiAddictionApi.getInstance().mGARealNameDialog);
        submit("张三", ADULT_ID);
        assertEquals(1, messages(34).size());
        // the account already has a real name: another id number is refused
        host.step("realname");
        submit("王五", "11010120000101002X");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("该账号已实名认证"));
        assertEquals(1, messages(34).size());
        // Three bind requests in all: the refused short number, the accepted one, and the refused
        // second id.
        assertEquals(3, bindRequests());
    }
}
