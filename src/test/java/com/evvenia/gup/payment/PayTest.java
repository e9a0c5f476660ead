/*
 * Drives the game host with text steps ("login:…", "pay:cents:sku:name[:order id]", "web:url",
 * "back", "call:…") and checks three things: the messages the SDK sends the game, the activity on
 * top, and the orders StubPay records. Each test starts with loggedIn so that pay runs for an
 * account. The press helper plays the player's choice on the pay page: it fetches the result link
 * without following redirects, then navigates the web view to the redirect's Location. Message 19
 * carries the new order, message 3 carries the pay outcome by errcode, and message 81 answers
 * paid-list, sku and restore calls.
 */
package com.evvenia.gup.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.evvenia.gup.payment.ui.WebPayActivity;
import com.evvenia.gup.payment.ui.web.WebJsInterface;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.common.IZTLibBase;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

import example.GameActivity;
import example.GameHost;
import sdktest.SdkTestCase;
import stubserver.StubAccounts;
import stubserver.StubPay;
import stubserver.StubServer;

/** Pay: the order on the stand-in, message 19, the cashier page, and message 3 with the page's outcome. */
public class PayTest extends SdkTestCase {

    /**
     * Leaves the game logged in as payer01. Asserting exactly one message 1 makes a broken login
     * fail here rather than later inside a pay step.
     */
    private void loggedIn() {
        started();
        // the SDK's account table is a singleton that outlives a test: forget the last test's login
        DBManager.getInstance(host.game).deleteAll();
        // The account has to exist on StubAccounts before the login step sends its name and
        // password.
        StubAccounts.addAccount("payer01", "secret123", null, null);
        host.step("login:1:payer01:secret123");
        assertEquals(1, messages(1).size());
    }

    /**
     * Returns the newest order StubPay recorded and throws when there is none. Refused orders are
     * recorded too, which the 420 test relies on.
     */
    private StubPay.Order lastOrder() {
        java.util.List<StubPay.Order> orders = StubPay.orders();
        return orders.get(orders.size() - 1);
    }

    /** The player presses a button of the stand-in's pay page: its answer (a redirect) is the web view's next navigation. */
    private String press(String result, String orderId) throws Exception {
        // StubPay answers this result link with a 302, whatever the result value is.
        String link = "https://pay-sdk.example/app/pay/result?result=" + result + "&order_id=" + orderId;
        // The web view first navigates to the link, as the pressed button would.
        host.step("web:" + link);
        // The link is fetched again here with redirects turned off, so that the 302 and its
        // Location header can be read. A followed redirect would hide where the page sends the web
        // view.
        HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        // Navigating to the Location is what ends the pay. The returned report lets the caller
        // check the screen that follows.
        return host.step("web:" + c.getHeaderField("Location"));
    }

    /**
     * Counts /service/create requests the stub server received. Comparing the count before and
     * after a step shows whether that step created an order.
     */
    private int creates() {
        int n = 0;
        for (StubServer.Req r : StubServer.get().received) if (r.path.equals("/service/create")) n++;
        return n;
    }

    @Test
    public void payOnThePageEndsInMessage3() throws Exception {
        loggedIn();
        // The amount is in cents: 650 here. The SKU is gems_60 and its name is "60 gems".
        String shown = host.step("pay:650:gems_60:60 gems");
        StubPay.Order order = lastOrder();
        // Message 19 carries the order id that StubPay created.
        assertTrue(messages(19).get(0), messages(19).get(0).contains("\"order_id\":\"" + order.orderId + "\""));
        assertTrue(shown, host.top() instanceof WebPayActivity);
        // The cashier page URL names the same order through order3rd.
        assertTrue(shown, shown.contains("web view: https://pay-sdk.example/app/paylist?") && shown.contains("order3rd=" + order.orderId));
        // The order stays unpaid until the player presses a button.
        assertFalse(order.paid);

        // A success press marks the order paid and gives exactly one message 3, with errcode 0.
        // The pay activity closes, so the game is back on top.
        shown = press("success", order.orderId);
        assertTrue(order.paid);
        assertEquals(1, messages(3).size());
        assertTrue(messages(3).get(0), messages(3).get(0).startsWith("message what=3 errcode=0 "));
        assertTrue(shown, host.top() instanceof GameActivity);
    }

    @Test
    public void onlyThePayPagesHostGetsTheDeviceIds() {
        loggedIn();
        // The phone-state permission and the subscriber id give the bridge device data to return.
        shadowOf(host.game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(host.game.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
        host.step("pay:650:gems_60:60 gems");
        WebView web = GameHost.find(host.topRoot(), WebView.class);
        // WebJsInterface is the object the pay page sees as "giant".
        WebJsInterface bridge = (WebJsInterface) shadowOf(web).getJavascriptInterface("giant");
        // Robolectric's web view starts no page itself: the test tells the client, as a page load would
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        // WebViewClientDefault.onPageStarted passes the URL on through setPageUrl. On the pay
        // page's own host, the answer starts with the subscriber id.
        assertTrue(bridge.getmachineinfo(), bridge.getmachineinfo().startsWith("460001234567890,"));
        // a site the pay page links to
        host.step("web:https://bank.example/card");
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        // After a page on another host has started, both fields are empty, leaving only the
        // separating comma.
        assertEquals(",", bridge.getmachineinfo());
    }

    @Test
    public void cancelOrFailureOnThePageLeavesTheOrderUnpaid() throws Exception {
        loggedIn();
        host.step("pay:650:gems_60:60 gems");
        // Cancel gives errcode 4.
        press("cancel", lastOrder().orderId);
        assertTrue(messages(3).get(0), messages(3).get(0).startsWith("message what=3 errcode=4 "));

        // A second pay can begin right after the first one ended. Its outcome is the second
        // message 3.
        host.step("pay:650:gems_60:60 gems");
        // Fail gives errcode -1.
        press("fail", lastOrder().orderId);
        assertTrue(messages(3).get(1), messages(3).get(1).startsWith("message what=3 errcode=-1 "));
        // Neither outcome pays any order.
        for (StubPay.Order o : StubPay.orders()) assertFalse(o.paid);
        assertTrue(host.top() instanceof GameActivity);
    }

    @Test
    public void closingThePageTellsTheGameThePlayerQuit() {
        loggedIn();
        host.step("pay:650:gems_60:60 gems");
        assertTrue(host.top() instanceof WebPayActivity);
        // Leaving the page with back is reported like a cancel: errcode 4, and the order stays
        // unpaid.
        host.step("back");
        assertEquals(1, messages(3).size());
        assertTrue(messages(3).get(0), messages(3).get(0).startsWith("message what=3 errcode=4 "));
        assertTrue(host.top() instanceof GameActivity);
        assertFalse(lastOrder().paid);
    }

    @Test
    public void aRefusedOrderIsMessage3Errcode5AndTheNextPayGoesOn() {
        loggedIn();
        // StubPay refuses only the next order, here with HTTP 500. The SDK reports errcode 5 and
        // never opens the page.
        StubPay.refuseNext(500, null);
        host.step("pay:650:gems_60:60 gems");
        assertTrue(messages(19).isEmpty());
        assertTrue(messages(3).get(0), messages(3).get(0).startsWith("message what=3 errcode=5 "));
        assertTrue(host.top() instanceof GameActivity);

        // The refusal is used up, so this pay gets its message 19 and its page.
        host.step("pay:650:gems_60:60 gems");
        assertEquals(1, messages(19).size());
        assertTrue(host.top() instanceof WebPayActivity);
    }

    @Test
    public void http420KeepsTheStandInsOrderIdWithoutOpeningThePage() {
        loggedIn();
        // HTTP 420 gives errcode 20 and opens no page. The order id StubPay created is still kept
        // in the SDK's pay info.
        StubPay.refuseNext(420, null);
        host.step("pay:650:gems_60:60 gems");
        assertTrue(messages(19).isEmpty());
        assertTrue(messages(3).get(0), messages(3).get(0).startsWith("message what=3 errcode=20 "));
        assertEquals(lastOrder().orderId, IZTLibBase.getPayInfo().getOrderId());
        assertTrue(host.top() instanceof GameActivity);
    }

    @Test
    public void aGameGivenOrderIdIsNotCreatedAgain() {
        loggedIn();
        int before = creates();
        // The fifth field is an order id chosen by the game. Message 19 carries it, and no create
        // request is sent.
        host.step("pay:650:gems_60:60 gems:GAME-0001");
        assertTrue(messages(19).get(0), messages(19).get(0).contains("\"order_id\":\"GAME-0001\""));
        assertEquals(before, creates());
    }

    @Test
    public void theAmountInCentsIsSentInUnits() {
        loggedIn();
        // 1999 cents is sent as "19.99", both to the server and in the page's fee parameter.
        // StubPay converts it back to 1999.
        String shown = host.step("pay:1999:gems_300:300 gems");
        StubPay.Order order = lastOrder();
        assertEquals("19.99", order.fields.get("amount"));
        assertEquals(1999, order.amountCents);
        assertTrue(shown, shown.contains("fee=19.99"));
    }

    @Test
    public void paidListSkuDetailsAndRestoreAnswerOnMessage81() throws Exception {
        loggedIn();
        host.step("pay:650:gems_60:60 gems");
        press("success", lastOrder().orderId);
        // Only gems_60 is registered, so a query for gems_60 and gems_300 answers with gems_60
        // alone.
        StubPay.sku("gems_60", "60 gems", 650, "USD");

        host.step("call:getPaidList");
        host.step("call:querySkuDetailsAsync:skus=gems_60,gems_300");
        host.step("call:getAlreadyPayList");
        java.util.List<String> m81 = new java.util.ArrayList<>();
        // preGetPhonenumber messages also use what 81, so they are filtered out. The remaining
        // three answers then arrive in the order of the calls.
        for (String m : messages(81)) if (!m.contains("preGetPhonenumber")) m81.add(m);
        assertEquals(m81.toString(), 3, m81.size());
        assertTrue(m81.get(0), m81.get(0).contains("\"type\":\"paidList\"") && m81.get(0).contains("[\"gems_60\"]"));
        assertTrue(m81.get(1), m81.get(1).contains("\"type\":\"skuDetails\"") && m81.get(1).contains("\"productId\":\"gems_60\"")
                && !m81.get(1).contains("gems_300"));
        assertTrue(m81.get(2), m81.get(2).contains("\"type\":\"restore\"") && m81.get(2).contains("\"code\":\"0\""));
    }
}
