package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Server stand-in: real-name binding, the report and feedback form and its SMS codes. */
public class StubReports {

    /** One feedback or report as the server keeps it. */
    public static class Report {
        public int id;
        public Map<String, String> fields = new LinkedHashMap<>();
        /** Files in the order sent: field name (screenshot[], upload[]), file name, bytes. */
        public List<FilePart> files = new ArrayList<>();
    }

    public static class FilePart {
        public String field;
        public String fileName;
        public byte[] bytes;
    }

    /** Seconds of play a minor gets after binding (0 for adults: no limit). */
    public static final long MINOR_PLAY_SECONDS = 3600;

    private static final List<Report> reports = new ArrayList<>();
    /** Open SMS codes by phone. */
    private static final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** Bound id cards by openid: name and id number. */
    private static final Map<String, String[]> idCards = new LinkedHashMap<>();
    /** Openids whose last login was held for a real name (reject 19): their binding completes that login. */
    private static final java.util.Set<String> held = new java.util.HashSet<>();
    private static final Random random = new Random();

    public static synchronized void reset() {
        reports.clear();
        smsCodes.clear();
        idCards.clear();
        held.clear();
    }

    /** StubAccounts: a login reply of this openid asked for a real name, or (false) no longer does. */
    static synchronized void held(String openid, boolean on) {
        if (on) held.add(openid);
        else held.remove(openid);
    }

    public static synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    /** The name and id number bound to an openid, or null. */
    public static synchronized String[] idCard(String openid) {
        return idCards.get(openid);
    }

    /** The open SMS code of a phone, or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    static void register(StubServer s) {
        s.on("POST", "/service/bind-idcard", StubReports::bindIdCard);
        s.on("POST", "/sdk-plugins/api/sms-captchas", StubReports::smsCaptcha);
        s.on("POST", "/sdk-plugins/api/feedback", StubReports::feedback);
    }

    private static StubServer.Reply fail(int code, String error) {
        return new StubServer.Reply(200, StubServer.obj("code", code, "error", error));
    }

    /** 18 characters, 17 digits then a digit or X, holding a real birth date. */
    static LocalDate birthDate(String idcard) {
        if (idcard == null || !idcard.matches("\\d{17}[\\dXx]")) return null;
        try {
            return LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * GARealNameDialog / GupAuthLoginRealNameActivity: a login-shaped reply (entity, extra_data and
     * sign of the login sent back, a new token) with realname: reject 0, duration (minors only), event_type 0 when the
     * account's login was held for a real name (the login completes, message 1), else 2 (message 34).
     */
    private static synchronized StubServer.Reply bindIdCard(StubServer.Req req) {
        String name = req.p("name") == null ? "" : req.p("name").trim();
        String idcard = req.p("idcard") == null ? "" : req.p("idcard").trim().toUpperCase();
        if (name.length() < 2 || !name.matches("[\\p{L}·. ]+")) return fail(1001, "姓名格式不正确");
        LocalDate birth = birthDate(idcard);
        if (birth == null || birth.isAfter(LocalDate.now())) return fail(1002, "身份证号格式不正确");
        JsonObject entity;
        try {
            entity = JsonParser.parseString(req.p("entity")).getAsJsonObject();
        } catch (Exception e) {
            return fail(1003, "登录信息无效，请重新登录");
        }
        if (!entity.has("openid") || StubInit.empty(req.p("sign"))) return fail(1003, "登录信息无效，请重新登录");
        String openid = entity.get("openid").getAsString();
        String[] bound = idCards.get(openid);
        if (bound != null && !bound[1].equals(idcard)) return fail(1004, "该账号已实名认证");
        idCards.put(openid, new String[]{name, idcard});
        boolean adult = Period.between(birth, LocalDate.now()).getYears() >= 18;
        JsonObject reply = StubServer.obj("code", 0, "entity", entity, "sign", req.p("sign"),
                "token", String.format("ct%08x%08x%08x", random.nextInt(), random.nextInt(), random.nextInt()));
        JsonElement extra;
        try {
            extra = JsonParser.parseString(req.p("extra_data"));
        } catch (Exception e) {
            extra = new JsonObject();
        }
        reply.add("extra_data", extra == null || extra.isJsonNull() ? new JsonObject() : extra);
        reply.add("realname", StubServer.obj("reject", 0, "duration", adult ? 0 : MINOR_PLAY_SECONDS,
                "event_type", held.remove(openid) ? 0 : 2, "adult", adult ? 1 : 0));
        StubServer.log("id card bound: " + openid + (adult ? " adult" : " minor"));
        return new StubServer.Reply(200, reply);
    }

    /** GAReportApi.feedBackSMS / GAReportActivity.sendSMS: a 6-digit code, logged, good once. */
    private static synchronized StubServer.Reply smsCaptcha(StubServer.Req req) {
        String phone = req.p("phone") == null ? "" : req.p("phone").trim();
        if (!phone.matches("\\+?\\d{5,20}")) return fail(2001, "手机号格式不正确");
        if (!"feedback".equals(req.p("type"))) return fail(2002, "unknown type: " + req.p("type"));
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        StubServer.log("SMS code for " + phone + " (feedback): " + code);
        return new StubServer.Reply(200, StubServer.obj("code", 0, "msg", "sent", "expire", 300));
    }

    /** GAReportActivity.report / GAReportApi.feedBackNoUI: multipart fields and files. */
    private static synchronized StubServer.Reply feedback(StubServer.Req req) {
        if (StubInit.empty(req.p("game_id"))) return fail(3001, "game_id is required");
        if (StubInit.empty(req.p("content"))) return fail(3002, "content is required");
        if (!"1".equals(req.p("notify_type"))) {
            String phone = req.p("phone") == null ? "" : req.p("phone").trim();
            String code = smsCodes.get(phone);
            if (code == null || !code.equals(req.p("sms_code"))) return fail(3003, "验证码错误");
            smsCodes.remove(phone);
        }
        Report r = new Report();
        r.id = reports.size() + 1;
        r.fields.putAll(req.params);
        r.files.addAll(fileParts(req));
        reports.add(r);
        StubServer.log("report " + r.id + " kept: " + r.fields.get("feedback_type") + ", " + r.files.size() + " files");
        return new StubServer.Reply(200, StubServer.obj("code", 0, "data", StubServer.obj("id", r.id)));
    }

    /** Every file part of a multipart body (Req.files keeps one per field name). */
    private static List<FilePart> fileParts(StubServer.Req req) {
        List<FilePart> out = new ArrayList<>();
        String type = String.valueOf(req.header("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) return out;
        String delimiter = "\r\n--" + type.substring(b + 9).replace("\"", "");
        String latin = "\r\n" + new String(req.body, StandardCharsets.ISO_8859_1);
        Pattern head = Pattern.compile("name=\"([^\"]*)\"; filename=\"([^\"]*)\"");
        int pos = latin.indexOf(delimiter);
        while (pos >= 0) {
            int headEnd = latin.indexOf("\r\n\r\n", pos + delimiter.length());
            int next = headEnd < 0 ? -1 : latin.indexOf(delimiter, headEnd);
            if (next < 0) break;
            Matcher m = head.matcher(latin.substring(pos, headEnd));
            if (m.find()) {
                FilePart f = new FilePart();
                f.field = m.group(1);
                f.fileName = m.group(2);
                f.bytes = latin.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                out.add(f);
            }
            pos = next;
        }
        return out;
    }
}
