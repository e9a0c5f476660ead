package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Server stand-in: start-up and game config, notices, gifts, device model, the Feishu chat group,
 * account removal, and the anti-addiction page.
 */
public class StubInit {

    /** Gift request signs end with this key (ZTBaseUtils.getGiftInfo). */
    static final String GIFT_SIGN_KEY = "GIFT_SIGN_KEY_PLACEHOLDER";

    /** Game config "extra" and "channel_config" per game id; "" holds what every game gets. */
    private static final Map<String, JsonObject> extras = new LinkedHashMap<>();
    private static final Map<String, JsonObject> channelConfigs = new LinkedHashMap<>();
    private static final List<JsonObject> notices = new ArrayList<>();
    /** Gift codes handed out, by game|uid|char_id|gakey. */
    private static final Map<String, String> gifts = new LinkedHashMap<>();
    /** Feishu chat members, by game id. */
    private static final Map<String, List<String>> chatters = new LinkedHashMap<>();
    private static final List<String> destroyed = new ArrayList<>();
    private static volatile int failStatus;

    static {
        reset();
    }

    /** Back to the plain config: the example game's welcome notice; no gifts, members or removals; start-up answers. */
    public static synchronized void reset() {
        extras.clear();
        channelConfigs.clear();
        notices.clear();
        gifts.clear();
        chatters.clear();
        destroyed.clear();
        failStatus = 0;
        JsonObject extra = new JsonObject();
        extra.addProperty("privacy_china", "1");
        extra.addProperty("privacy_oversea", "1");
        extra.addProperty("privacy_checkbox", "0");
        extra.addProperty("privacy_oversea_checkbox", "0");
        extra.addProperty("realNameAuth_Close", "0");
        extra.addProperty("checkActived_Close", "0");
        extra.addProperty("funLogin_Close", "0");
        extra.addProperty("quickPhoneLogin_Close", "0");
        // "1" would make the real-name form's switch button end the process
        extra.addProperty("ga_is_switch_login", "0");
        extra.addProperty("operatedata_close", "0");
        extra.addProperty("pay_page_type", "2");
        extra.addProperty("switch2.0", "{\"record\":\"0\",\"shotscreen\":\"0\",\"voice\":\"0\",\"barrage\":\"0\"}");
        extras.put("", extra);
        JsonObject channel = new JsonObject();
        channel.addProperty("qq_group_key", "");
        channelConfigs.put("", channel);
        notice("5001", "home", "", "Welcome", "Welcome to the example game");
    }

    /** Sets a key of the config "extra" of every game (a null value removes it). */
    public static void extra(String key, String value) {
        extra("", key, value);
    }

    /** Sets a key of the config "extra" of one game (a null value removes it). */
    public static synchronized void extra(String gameId, String key, String value) {
        JsonObject o = extras.computeIfAbsent(gameId, k -> new JsonObject());
        if (value == null) o.remove(key);
        else o.addProperty(key, value);
    }

    /** Sets a key of the config "channel_config" of every game, e.g. qq_group_key. */
    public static synchronized void channelConfig(String key, String value) {
        channelConfigs.get("").addProperty(key, value);
    }

    /** Start-up answers with this HTTP status (and no config) until fail(0) or reset(). */
    public static void fail(int status) {
        failStatus = status;
    }

    /** Adds a notice; getNoticeInfo returns those of the asked game, group and language. */
    public static synchronized void notice(String gameId, String group, String language, String title, String content) {
        JsonObject n = StubServer.obj("id", notices.size() + 1, "game_id", gameId, "notice_group", group,
                "language", language, "title", title, "content", content);
        notices.add(n);
    }

    public static synchronized List<String> destroyed() {
        return new ArrayList<>(destroyed);
    }

    public static synchronized Map<String, String> gifts() {
        return new LinkedHashMap<>(gifts);
    }

    public static synchronized Map<String, List<String>> chatters() {
        return new LinkedHashMap<>(chatters);
    }

    static void register(StubServer s) {
        s.on("POST", "/game/startup", StubInit::startup);
        s.on("GET", "/game/notice", StubInit::notices);
        s.on("GET", "/game/gift", StubInit::gift);
        s.on("GET", "/service/mobile-model", StubInit::mobileModel);
        s.on("GET", "/chatter/add", StubInit::chatter);
        s.on("POST", "/game/destroy", StubInit::destroy);
        s.on("GET", "/sdk-plugins/h5/anti-addiction", StubInit::antiAddictionPage);
    }

    static StubServer.Reply error(int status, int code, String msg) {
        return new StubServer.Reply(status, StubServer.obj("code", code, "msg", msg, "error", msg));
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized StubServer.Reply startup(StubServer.Req req) {
        if (failStatus != 0) return error(failStatus, failStatus, "startup refused");
        String gameId = req.p("game_id");
        if (empty(gameId) || empty(req.p("package"))) return error(400, 400, "game_id and package are required");
        JsonObject extra = extras.get("").deepCopy();
        JsonObject own = extras.get(gameId);
        if (own != null) for (String k : own.keySet()) extra.add(k, own.get(k));
        JsonObject config = StubServer.obj("code", 0, "game_id", gameId, "channel", req.p("channel"),
                "os_type", req.p("os_type"), "first", "1".equals(req.p("first")));
        config.add("extra", extra);
        config.add("channel_config", channelConfigs.get("").deepCopy());
        return new StubServer.Reply(200, config);
    }

    private static synchronized StubServer.Reply notices(StubServer.Req req) {
        String gameId = req.p("game_id");
        if (empty(gameId)) return error(400, 400, "game_id is required");
        String group = req.p("notice_group");
        String language = req.p("language");
        JsonArray list = new JsonArray();
        for (JsonObject n : notices) {
            if (!gameId.equals(n.get("game_id").getAsString())) continue;
            if (!empty(group) && !group.equals(n.get("notice_group").getAsString())) continue;
            if (!empty(language) && !language.equals(n.get("language").getAsString())) continue;
            list.add(n);
        }
        return new StubServer.Reply(200, StubServer.obj("code", 0, "game_id", gameId, "data", list));
    }

    private static synchronized StubServer.Reply gift(StubServer.Req req) {
        String gameId = req.p("game_id");
        String channelId = req.p("channel_id");
        String partition = req.p("partition") == null ? "" : req.p("partition");
        String uid = req.p("uid");
        String gakey = req.p("gakey");
        String expected = md5(gameId + "&" + channelId + "&" + partition + "&" + uid + "&" + gakey + "&" + GIFT_SIGN_KEY);
        if (!expected.equals(req.p("sign"))) return error(403, 403, "sign error");
        if (empty(uid) || empty(gakey)) return error(400, 400, "uid and gakey are required");
        String key = gameId + "|" + uid + "|" + req.p("char_id") + "|" + gakey;
        boolean claimed = gifts.containsKey(key);
        if (!claimed) gifts.put(key, md5(key + gifts.size()).substring(0, 12).toUpperCase());
        return new StubServer.Reply(200, StubServer.obj("code", 0, "gift_code", gifts.get(key), "gakey", gakey,
                "uid", uid, "char_id", req.p("char_id"), "claimed", claimed));
    }

    private static StubServer.Reply mobileModel(StubServer.Req req) {
        // ZTBaseUtils.sign: the values in key order, the whole text twice, MD5
        TreeMap<String, String> sorted = new TreeMap<>(req.params);
        sorted.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (String v : sorted.values()) sb.append(v);
        if (!md5(sb.toString() + sb).equals(req.p("sign"))) return error(403, 403, "sign error");
        if (empty(req.p("model"))) return error(400, 400, "model is required");
        long mem = 0;
        try {
            mem = Long.parseLong(req.p("mem_total").trim());
        } catch (Exception ignored) {
        }
        int level = mem >= 8000 ? 3 : mem >= 4000 ? 2 : 1;
        return new StubServer.Reply(200, StubServer.obj("code", 0, "model", req.p("model"), "level", level,
                "mem_total", req.p("mem_total"), "screen_px", req.p("screen_px"), "is_gp", req.p("is_gp")));
    }

    private static synchronized StubServer.Reply chatter(StubServer.Req req) {
        String gameId = req.p("game_id");
        if (!"feishu".equals(req.p("adapter"))) return new StubServer.Reply(200, StubServer.obj("code", 1, "msg", "unknown adapter"));
        if (empty(req.p("chat_data"))) return new StubServer.Reply(200, StubServer.obj("code", 2, "msg", "no user to add"));
        JsonArray ids = JsonParser.parseString(req.p("chat_data")).getAsJsonObject().getAsJsonArray("user_ids");
        List<String> members = chatters.computeIfAbsent(gameId, k -> new ArrayList<>());
        for (int i = 0; i < ids.size(); i++) {
            if (!members.contains(ids.get(i).getAsString())) members.add(ids.get(i).getAsString());
        }
        String chatId = "oc_" + md5("chat" + gameId).substring(0, 16);
        return new StubServer.Reply(200, StubServer.obj("code", 0, "data", StubServer.obj("chat_id", chatId,
                "members", members.size(), "app_link", "https://applink.feishu.cn/client/chat/open?openChatId=" + chatId)));
    }

    private static synchronized StubServer.Reply destroy(StubServer.Req req) {
        if (empty(req.p("game_id")) || empty(req.p("sign")) || empty(req.p("entity"))) {
            return error(400, 400, "game_id, entity and sign are required");
        }
        String openid;
        try {
            openid = JsonParser.parseString(req.p("entity")).getAsJsonObject().get("openid").getAsString();
        } catch (Exception e) {
            return error(400, 400, "bad entity");
        }
        if (!destroyed.contains(openid)) destroyed.add(openid);
        StubServer.log("account removed: " + openid);
        return new StubServer.Reply(200, StubServer.obj("code", 0, "openid", openid));
    }

    /** The anti-addiction page: its buttons call the dialog's forgetpwJsObject bridge. */
    private static StubServer.Reply antiAddictionPage(StubServer.Req req) {
        boolean zh = empty(req.p("language")) || req.p("language").startsWith("zh");
        String type = req.p("type") == null ? "" : req.p("type");
        long duration = 0;
        try {
            duration = Long.parseLong(req.p("duration"));
        } catch (Exception ignored) {
        }
        String text;
        if ("1".equals(type)) {
            text = zh ? "今日游戏时间已用完" : "Your play time for today is over";
        } else if (duration > 0) {
            text = (zh ? "剩余游戏时间（分钟）：" : "Play time left (minutes): ") + (duration + 59) / 60;
        } else {
            text = (zh ? "防沉迷提示，类型 " : "Anti-addiction notice, type ") + esc(type);
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>anti-addiction</title></head><body>"
                + "<p id=\"text\">" + text + "</p><p>" + esc(req.p("accid")) + "</p>"
                + "<button onclick=\"forgetpwJsObject.jumpView('realname')\">" + (zh ? "实名认证" : "Verify") + "</button>"
                + "<button onclick=\"forgetpwJsObject.jumpView('login')\">" + (zh ? "继续" : "Continue") + "</button>"
                + "<button onclick=\"forgetpwJsObject.closePage()\">" + (zh ? "关闭" : "Close") + "</button>"
                + "</body></html>";
        return new StubServer.Reply(200, html).header("Content-Type", "text/html; charset=utf-8");
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
