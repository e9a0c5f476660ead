package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Server stand-in: the data collector. Records come as data=Base64(IV + AES-128/CBC cipher text)
 * (GADCAESUtils); single records are "key=value&..." text, spooled ones (a zip of
 * "data=...&ver=31" lines) JSON objects. Each record is signed with GADCMd5 over its other fields.
 */
public class StubData {

    /** The collector key, shared with GADCAESUtils. */
    private static final byte[] KEY = "gadc.collect.v31".getBytes(StandardCharsets.UTF_8);

    private static final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());
    private static final Set<String> accountsSeen = new HashSet<>();
    private static final Map<String, String> pageTypes = new HashMap<>();
    private static volatile boolean refuse;

    public static synchronized void reset() {
        events.clear();
        accountsSeen.clear();
        pageTypes.clear();
        refuse = false;
    }

    /**
     * Every record received, oldest first: its fields (base_data and extra_data as JSON text) and
     * "_path", the path it came by (collectV31, multiCollect, loginSearchV31, mpayRecommV31).
     */
    public static List<Map<String, String>> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** The records of one event type, e.g. "1001". */
    public static List<Map<String, String>> events(String eventType) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> e : events()) if (eventType.equals(e.get("event_type"))) out.add(e);
        return out;
    }

    /** While true, collectV31 and multiCollect answer 503 and keep nothing. */
    public static void refuse(boolean on) {
        refuse = on;
    }

    /** The pay page type mpayRecommV31 gives this openid (default "2"). */
    public static synchronized void pageType(String openid, String pageType) {
        pageTypes.put(openid, pageType);
    }

    static void register(StubServer s) {
        s.on("POST", "/dm/collectV31", StubData::collect);
        s.on("POST", "/dm/multiCollect", StubData::multiCollect);
        s.on("POST", "/dataapi/loginSearchV31", StubData::loginSearch);
        s.on("POST", "/dataapi/mpayRecommV31", StubData::mpayRecomm);
    }

    static String decrypt(String base64) throws Exception {
        byte[] all = Base64.getDecoder().decode(base64.trim());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(all, 0, 16));
        return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }

    /** "k=v&k=v" text; values URL-decoded for the given keys (null: all). */
    private static Map<String, String> pairs(String text, Set<String> encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String k = pair.substring(0, eq);
            String v = pair.substring(eq + 1);
            map.put(k, encoded == null || encoded.contains(k) ? URLDecoder.decode(v, StandardCharsets.UTF_8) : v);
        }
        return map;
    }

    /** GADCMd5: MD5 of the other fields as sorted "key=value" joined with "&". */
    private static boolean signed(Map<String, String> record) {
        TreeMap<String, String> sorted = new TreeMap<>(record);
        String sign = sorted.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) sb.append("&");
            sb.append(e.getKey()).append("=").append(e.getValue());
        }
        return StubInit.md5(sb.toString()).equals(sign);
    }

    private static boolean keep(Map<String, String> record, String path) {
        if (!signed(record)) {
            StubServer.log("data record dropped, bad sign: " + record.get("event_type"));
            return false;
        }
        record.put("_path", path);
        events.add(record);
        StubServer.log("data record via " + path + ": event_type=" + record.get("event_type") + " extra_data="
                + cut(record.get("extra_data")) + " base_data=" + cut(record.get("base_data")));
        return true;
    }

    private static String cut(String s) {
        return s != null && s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    private static Map<String, String> record(StubServer.Req req, Set<String> encoded) throws Exception {
        String data = req.p("data");
        if (data == null) return null;
        return pairs(decrypt(data), encoded);
    }

    private static StubServer.Reply collect(StubServer.Req req) throws Exception {
        if (refuse) return new StubServer.Reply(503, StubServer.obj("code", 503, "msg", "collector refuses uploads"));
        Set<String> encoded = new HashSet<>();
        encoded.add("extra_data");
        encoded.add("base_data");
        Map<String, String> record = record(req, encoded);
        if (record == null) return new StubServer.Reply(400, StubServer.obj("code", 400, "msg", "no data"));
        if (!keep(record, "collectV31")) return new StubServer.Reply(200, StubServer.obj("code", 1, "msg", "sign error"));
        return new StubServer.Reply(200, StubServer.obj("code", 0, "msg", "ok"));
    }

    private static StubServer.Reply multiCollect(StubServer.Req req) throws Exception {
        if (refuse) return new StubServer.Reply(503, StubServer.obj("code", 503, "msg", "collector refuses uploads"));
        byte[] zip = req.files.get("dmfile");
        if (zip == null) return new StubServer.Reply(400, StubServer.obj("code", 400, "msg", "no dmfile"));
        int kept = 0, dropped = 0;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String line = lines.readLine(); line != null; line = lines.readLine()) {
                    if (line.trim().isEmpty()) continue;
                    String data = pairs(line, null).get("data");
                    Map<String, String> record = new LinkedHashMap<>();
                    JsonObject json = JsonParser.parseString(decrypt(data)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        record.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                    if (keep(record, "multiCollect")) kept++;
                    else dropped++;
                }
            }
        }
        return new StubServer.Reply(200, StubServer.obj("code", 0, "msg", "ok", "kept", kept, "dropped", dropped));
    }

    /** Account history: result.code 1 when this app has seen the account before, else 0. */
    private static StubServer.Reply loginSearch(StubServer.Req req) throws Exception {
        Map<String, String> record = record(req, null);
        if (record == null) return new StubServer.Reply(400, StubServer.obj("code", 400, "msg", "no data"));
        if (!keep(record, "loginSearchV31")) return new StubServer.Reply(200, StubServer.obj("code", 1, "msg", "sign error"));
        boolean seen;
        synchronized (StubData.class) {
            seen = !accountsSeen.add(record.get("app_id") + "|" + record.get("openid"));
        }
        JsonObject result = StubServer.obj("code", seen ? 1 : 0, "openid", record.get("openid"));
        return new StubServer.Reply(200, StubServer.obj("code", 0, "result", result));
    }

    /** Balance recharge: the pay page type for this openid. */
    private static StubServer.Reply mpayRecomm(StubServer.Req req) throws Exception {
        Map<String, String> record = record(req, null);
        if (record == null) return new StubServer.Reply(400, StubServer.obj("code", 400, "msg", "no data"));
        if (!keep(record, "mpayRecommV31")) return new StubServer.Reply(200, StubServer.obj("code", 1, "msg", "sign error"));
        String pageType;
        synchronized (StubData.class) {
            pageType = pageTypes.getOrDefault(record.get("openid"), "2");
        }
        return new StubServer.Reply(200, StubServer.obj("code", 0, "result", StubServer.obj("page_type", pageType)));
    }
}
