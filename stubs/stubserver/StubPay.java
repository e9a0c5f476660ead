package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadania.mobileappsdk.common.ZTConsts;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server stand-in: orders (created unpaid), the cashier and H5 pay pages, paid lists and SKU
 * details.
 */
public class StubPay {

    /** Key of the cashier's order sign (DefaultPayStrategy); the server's own, never sent. */
    private static final String CASHIER_KEY = "stub-cashier-key";
    private static final String EXIT = "pay://exit.mobpay.gamepay.example/";

    /** One order as the server keeps it. */
    public static class Order {
        public String orderId;
        /** The fields of the create request (or of the H5 pay page). */
        public Map<String, String> fields = new LinkedHashMap<>();
        /** Amount in cents, from the "amount" sent in units. */
        public long amountCents;
        public boolean paid;
    }

    private static final Map<String, Order> orders = new LinkedHashMap<>();
    /** SKU details by product id. */
    private static final Map<String, JsonObject> skus = new LinkedHashMap<>();
    private static int refuseStatus;
    private static String refuseBody;

    public static synchronized void reset() {
        orders.clear();
        skus.clear();
        refuseStatus = 0;
        refuseBody = null;
    }

    /**
     * The next create request is refused with this status. A null body is made from the request:
     * 412 carries realname {reject 1, duration 0, event_type 1} (see antiAddictionNext), 420 creates
     * the order unpaid and gives its order_id, any other status {code, detail}.
     */
    public static synchronized void refuseNext(int status, String body) {
        refuseStatus = status;
        refuseBody = body;
    }

    /** The next create request gets 412 with anti-addiction data (reject 19 asks for a real name). */
    public static void antiAddictionNext(int reject, long duration, int eventType) {
        JsonObject realname = StubServer.obj("reject", reject, "duration", duration, "event_type", eventType);
        refuseNext(412, StubServer.obj("code", 412, "detail", "anti-addiction: payment refused", "realname", realname).toString());
    }

    /** Marks an order paid; false when there is no such order. */
    public static synchronized boolean markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) return false;
        o.paid = true;
        StubServer.log("order paid: " + orderId);
        return true;
    }

    public static synchronized Order order(String orderId) {
        return orders.get(orderId);
    }

    public static synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    /** Adds a store product for GET_SKU_DETAILS; price in cents. */
    public static synchronized void sku(String productId, String title, long priceCents, String currency) {
        skus.put(productId, StubServer.obj("productId", productId, "type", "inapp", "title", title,
                "description", title, "price", String.format("%s %.2f", currency, priceCents / 100.0),
                "price_amount_micros", priceCents * 10000, "price_currency_code", currency));
    }

    static void register(StubServer s) {
        s.on("GET", "/service/create", StubPay::create);
        s.on("GET", "/service/([^/]+)/([^/]+)/paid-list", StubPay::paidList);
        s.on("GET", "/service/([^/]+)/([^/]+)/sku-details", StubPay::skuDetails);
        s.on("GET", "/app/paylist", StubPay::cashier);
        s.on("GET", "/h5/(oversea|ztht)/pay", StubPay::h5Pay);
        s.on("GET", "/app/pay/result", StubPay::payResult);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static synchronized Order newOrder(Map<String, String> fields) {
        Order o = new Order();
        o.orderId = String.format("SO%d%04d", System.currentTimeMillis() / 1000, orders.size() + 1);
        o.fields.putAll(fields);
        try {
            o.amountCents = Math.round(Double.parseDouble(fields.get("amount")) * 100);
        } catch (Exception ignored) {
        }
        orders.put(o.orderId, o);
        StubServer.log("order created unpaid: " + o.orderId + " " + fields.get("product_id") + " " + fields.get("amount"));
        return o;
    }

    /** QuadaNia4.payQuadaNia: the sign of ZTGiantTools.getStringBuilder, MD5. */
    private static synchronized StubServer.Reply create(StubServer.Req req) {
        String udid = nz(req.p("device_udid"));
        String text = StubInit.md5(ZTConsts.GASDKHTTPKEY + udid) + nz(req.p("game_id")) + nz(req.p("adapter"))
                + nz(req.p("channel_id")) + nz(req.p("openid")) + nz(req.p("zone_id")) + nz(req.p("product_id"))
                + nz(req.p("amount")) + nz(req.p("extra")) + udid + nz(req.p("currency")) + nz(req.p("order_type"))
                + nz(req.p("char_id")) + nz(req.p("gtime"));
        if (!StubInit.md5(text).equals(req.p("gsign"))) {
            return new StubServer.Reply(403, StubServer.obj("code", 403, "detail", "sign error"));
        }
        if (StubInit.empty(req.p("game_id")) || StubInit.empty(req.p("openid")) || StubInit.empty(req.p("product_id"))) {
            return new StubServer.Reply(400, StubServer.obj("code", 400, "detail", "game_id, openid and product_id are required"));
        }
        double amount;
        try {
            amount = Double.parseDouble(req.p("amount"));
        } catch (Exception e) {
            amount = 0;
        }
        if (amount <= 0) return new StubServer.Reply(400, StubServer.obj("code", 400, "detail", "bad amount: " + req.p("amount")));
        if (refuseStatus != 0) {
            int status = refuseStatus;
            String body = refuseBody;
            refuseStatus = 0;
            refuseBody = null;
            if (body == null) {
                JsonObject o = StubServer.obj("code", status, "detail", "order refused");
                if (status == 420) o.addProperty("order_id", newOrder(req.params).orderId);
                if (status == 412) o.add("realname", StubServer.obj("reject", 1, "duration", 0, "event_type", 1));
                body = o.toString();
            }
            return new StubServer.Reply(status, body);
        }
        Order o = newOrder(req.params);
        String fee = String.valueOf(o.amountCents / 100.0);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String notify = "https://" + ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST + "/service/notify";
        String subject = nz(req.p("product_name"));
        String paypeople = nz(req.p("character"));
        // the cashier's sign, as DefaultPayStrategy makes it when the order carries none
        String signText = "appid=" + req.p("game_id") + "&fee=" + fee + "&notify=" + notify + "&order3rd=" + o.orderId
                + (paypeople.isEmpty() ? "" : "&paypeople=" + paypeople) + "&pid=" + req.p("product_id")
                + (subject.isEmpty() ? "" : "&subject=" + subject) + "&ter=android&timestamp=" + timestamp
                + "&uid=" + req.p("openid") + "&v=1&viewtype=0" + CASHIER_KEY;
        JsonObject extra = StubServer.obj("appid", req.p("game_id"), "pid", req.p("product_id"), "timestamp", timestamp,
                "notify", notify, "uid", req.p("openid"), "fee", fee, "order3rd", o.orderId, "viewtype", 0, "v", "1",
                "sign", StubInit.md5(signText));
        if (!subject.isEmpty()) extra.addProperty("subject", subject);
        if (!paypeople.isEmpty()) extra.addProperty("paypeople", paypeople);
        return new StubServer.Reply(200, StubServer.obj("code", 0, "order_id", o.orderId, "amount", req.p("amount"),
                "currency", req.p("currency"), "extra", extra));
    }

    /** ZTBaseUtils.getPaidList: the product ids of the player's paid orders. */
    private static synchronized StubServer.Reply paidList(StubServer.Req req) {
        String adapter = req.groups.get(0);
        String gameId = req.groups.get(1);
        String udid = "";
        try {
            udid = JsonParser.parseString(req.header("X-CLIENT-INFO")).getAsJsonObject().get("device_udid").getAsString();
        } catch (Exception ignored) {
        }
        String text = StubInit.md5(ZTConsts.GASDKHTTPKEY + udid) + gameId + adapter + nz(req.p("channel_id"))
                + nz(req.p("openid")) + nz(req.p("gtime"));
        if (udid.isEmpty() || !StubInit.md5(text).equals(req.p("gsign"))) {
            return new StubServer.Reply(403, StubServer.obj("code", 403, "detail", "sign error"));
        }
        JsonArray list = new JsonArray();
        for (Order o : orders.values()) {
            Map<String, String> f = o.fields;
            if (o.paid && gameId.equals(f.get("game_id")) && adapter.equals(f.get("adapter"))
                    && nz(req.p("openid")).equals(f.get("openid")) && !list.contains(new com.google.gson.JsonPrimitive(f.get("product_id")))) {
                list.add(f.get("product_id"));
            }
        }
        // the client reads hex of the list's text with 2, 5, 7 and 9 written as s, g, u and o
        StringBuilder hex = new StringBuilder();
        for (byte b : list.toString().getBytes(StandardCharsets.UTF_8)) hex.append(String.format("%02x", b));
        String data = hex.toString().replace('2', 's').replace('5', 'g').replace('7', 'u').replace('9', 'o');
        return new StubServer.Reply(200, StubServer.obj("code", 0, "data", data));
    }

    /** ZTBaseUtils.querySkuDetailsAsync: the details of the asked products the store knows. */
    private static synchronized StubServer.Reply skuDetails(StubServer.Req req) {
        JsonArray data = new JsonArray();
        for (String id : nz(req.p("skus")).split(",")) {
            JsonObject sku = skus.get(id.trim());
            if (sku != null) data.add(sku);
        }
        return new StubServer.Reply(200, StubServer.obj("code", 0, "data", data));
    }

    /** The cashier (method "0"): checks the order and its sign, offers pay and cancel. */
    private static synchronized StubServer.Reply cashier(StubServer.Req req) {
        Order o = orders.get(nz(req.p("order3rd")));
        if (o == null) return page("Unknown order", null);
        String paypeople = nz(req.p("paypeople"));
        String subject = nz(req.p("subject"));
        String signText = "appid=" + req.p("appid") + "&fee=" + req.p("fee") + "&notify=" + req.p("notify")
                + "&order3rd=" + o.orderId + (paypeople.isEmpty() ? "" : "&paypeople=" + paypeople) + "&pid=" + req.p("pid")
                + (subject.isEmpty() ? "" : "&subject=" + subject) + "&ter=" + req.p("ter") + "&timestamp=" + req.p("timestamp")
                + "&uid=" + req.p("uid") + "&v=" + req.p("v") + "&viewtype=" + req.p("viewtype") + CASHIER_KEY;
        if (!StubInit.md5(signText).equals(req.p("sign"))) return page("Bad order sign", null);
        return page("Order " + o.orderId + ": " + req.p("fee") + " " + nz(o.fields.get("currency")), o);
    }

    /** The H5 pay pages (methods "2" and "3"): the page creates the order from its query. */
    private static StubServer.Reply h5Pay(StubServer.Req req) {
        if (StubInit.empty(req.p("game_id")) || StubInit.empty(req.p("product_id"))) return page("Missing game_id or product_id", null);
        Order o = newOrder(req.params);
        return page("Order " + o.orderId + ": " + req.p("amount") + " " + req.p("currency"), o);
    }

    /**
     * The pay page's buttons, ending on the pay://exit address: result=success marks the order paid
     * and says so; cancel leaves the page with the bare address (the player quit); any other result
     * (or an unknown order) reports a failed payment.
     */
    private static StubServer.Reply payResult(StubServer.Req req) {
        String orderId = nz(req.p("order_id"));
        String result = "success".equals(req.p("result")) ? (markPaid(orderId) ? "success" : "fail") : nz(req.p("result"));
        String exit = "cancel".equals(result) ? EXIT : EXIT + "?result=" + result + "&order_id=" + orderId;
        return new StubServer.Reply(302, "").header("Location", exit).header("Content-Type", "text/html; charset=utf-8");
    }

    private static StubServer.Reply page(String text, Order o) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>pay</title></head><body><p>")
                .append(StubInit.esc(text)).append("</p>");
        if (o != null) {
            html.append("<a id=\"pay\" href=\"/app/pay/result?result=success&amp;order_id=").append(o.orderId).append("\">Pay</a> ")
                    .append("<a id=\"cancel\" href=\"/app/pay/result?result=cancel&amp;order_id=").append(o.orderId).append("\">Cancel</a> ")
                    .append("<a id=\"fail\" href=\"/app/pay/result?result=fail&amp;order_id=").append(o.orderId).append("\">Fail</a>");
        } else {
            html.append("<a id=\"exit\" href=\"").append(EXIT).append("\">Exit</a>");
        }
        html.append("</body></html>");
        return new StubServer.Reply(200, html.toString()).header("Content-Type", "text/html; charset=utf-8");
    }
}
