package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import static stubserver.StubServer.obj;

/**
 * Server stand-in: accounts: guest, password, phone and SMS, mail, auth codes, bindings, third-party, authorization.
 * Paths are matched without the host, so the "abd-" hosts of overseas builds get the same answers. Account
 * replies carry "account", "token" and, when the request asks for channel login (channel_login=1) or binds,
 * "channel_info" shaped like the channel login reply; the auth code goes in the Set-Authentication header.
 */
public class StubAccounts {

    /** One account as the stand-in keeps it. */
    public static class Account {
        public String uid, name, password, mobile, nationcode = "86", mail, viewName, device, stk;
        /** 0 guest, 1 passport (name or mail), 2 mobile, else the third-party login type it was made with. */
        public int type;
        /** Third-party login type ("3", "4", ...) to the id on that platform; relations likewise. */
        public final Map<String, String> thirds = new LinkedHashMap<>(), relations = new LinkedHashMap<>();
    }

    private static class Fail extends Exception {
        final Reply reply;

        Fail(Reply reply) {
            super(reply.body);
            this.reply = reply;
        }
    }

    private static final int LOCK_SECONDS = 60;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Account> accounts = new LinkedHashMap<>();   // uid -> account
    private static final Map<String, String> authCodes = new LinkedHashMap<>();   // auth code -> uid
    private static final Map<String, String> expired = new HashMap<>();          // auth code no longer valid -> uid
    private static final Map<String, String[]> tokens = new HashMap<>();          // login token -> {uid, type, qrcode, webcode}
    private static final Map<String, String> signs = new HashMap<>();             // channel sign -> uid
    private static final Map<String, String> codes = new HashMap<>();             // phone or mail -> unused code
    private static final Map<String, String> lastCodes = new HashMap<>();
    private static final Map<String, Long> locks = new HashMap<>();               // phone or mail -> millis
    private static final Map<String, String> captchas = new LinkedHashMap<>();    // image captcha id -> answer
    private static final Map<String, String> keys = new HashMap<>();              // change / reset key -> uid
    private static final Map<String, String> states = new HashMap<>();            // authorize code or qr token -> state
    private static final Set<String> ispTokens = new HashSet<>();
    private static boolean captchaRequired;
    private static int realnameReject;
    private static long realnameDuration = -1;
    private static String carrierPhone = "13800138000";
    private static long nextUid = 10000001;

    static void register(StubServer s) {
        String v2 = "/v2/quadania/", user = v2 + "users/([^/]+)/";
        on(s, "POST", v2 + "auth/guest", StubAccounts::guest);
        on(s, "POST", v2 + "auth/login", StubAccounts::passwordLogin);
        on(s, "POST", v2 + "auth/auth", r -> authLogin(r, false));
        on(s, "POST", v2 + "auth/re-auth", r -> authLogin(r, true));
        on(s, "POST", v2 + "auth/mobile-register", StubAccounts::mobileRegister);
        on(s, "POST", v2 + "auth/mobile-flash", r -> login(r, byPhone(carrier(r), r.p("nationcode")), 2, null, null));
        on(s, "POST", v2 + "auth/third-login", StubAccounts::thirdLogin);
        on(s, "POST", v2 + "auth/mail", StubAccounts::mailLogin);
        on(s, "GET", v2 + "users", StubAccounts::queryPhone);
        on(s, "POST", "/v2/sms-captchas", StubAccounts::smsCaptcha);
        on(s, "POST", "/v2/mail-captchas", StubAccounts::mailCaptcha);
        on(s, "POST", "/v2/image-captchas", StubAccounts::imageCaptcha);
        on(s, "POST", user + "sms-captchas", r -> sendCode(need(me(r).mobile, "no phone bound")));
        on(s, "POST", user + "mail-captchas", r -> sendCode(need(me(r).mail, "no mail bound")));
        on(s, "POST", user + "mobile-bindings", r -> bindPhone(r, me(r), r.p("mobile"), r.p("captcha")));
        on(s, "POST", user + "mobile-flash-bindings", r -> bindPhone(r, me(r), carrier(r), null));
        on(s, "POST", user + "mail-bindings", StubAccounts::bindMail);
        on(s, "POST", user + "third-bindings", StubAccounts::bindThird);
        on(s, "POST", user + "third-unbindings", StubAccounts::unbindThird);
        on(s, "POST", user + "third-relation", StubAccounts::thirdRelation);
        on(s, "POST", user + "binding-list", StubAccounts::bindingList);
        on(s, "POST", user + "password-changes", StubAccounts::passwordChange);
        on(s, "POST", user + "name-bindings", StubAccounts::bindName);
        on(s, "POST", user + "change-mobile-keys", r -> changeKey(r, me(r).mobile));
        on(s, "POST", user + "change-mail-keys", r -> changeKey(r, me(r).mail));
        on(s, "POST", user + "mobile-changes", r -> change(r, true));
        on(s, "POST", user + "mail-changes", r -> change(r, false));
        on(s, "POST", v2 + "user-center/forget-password/forget-password-keys", StubAccounts::forgetKey);
        on(s, "POST", v2 + "user-center/forget-password/forget-password-update", StubAccounts::forgetUpdate);
        on(s, "*", "/service/v2/login/?", StubAccounts::channelLogin);
        on(s, "POST", "/service/3rd/info", StubAccounts::thirdInfo);
        on(s, "POST", "/qrcode/state", r -> state("token", need(r.p("token"), "token missing"), need(r.p("type"), "type missing")));
        on(s, "POST", "/authorize/state", r -> state("authorize_code", need(r.p("authorize_code"), "authorize_code missing"), "scanned"));
    }

    private static void on(StubServer s, String method, String path, StubServer.Handler h) {
        s.on(method, path, r -> {
            synchronized (StubAccounts.class) {
                try {
                    return h.handle(r);
                } catch (Fail f) {
                    return f.reply;
                }
            }
        });
    }

    // ---- public calls for tests and the example ----

    public static synchronized void reset() {
        for (Map<?, ?> m : List.of(accounts, authCodes, expired, tokens, signs, codes, lastCodes, locks, captchas, keys, states)) {
            m.clear();
        }
        ispTokens.clear();
        captchaRequired = false;
        realnameReject = 0;
        realnameDuration = -1;
        carrierPhone = "13800138000";
    }

    /** The last SMS or mail code made for this phone or mail (used or not), or null. */
    public static synchronized String lastCode(String phoneOrMail) {
        return lastCodes.get(phoneOrMail);
    }

    /** The answer of the last image captcha handed out, or null. */
    public static synchronized String lastCaptchaAnswer() {
        String last = null;
        for (String answer : captchas.values()) last = answer;
        return last;
    }

    /** The account with this uid, account name, phone or mail, or null. */
    public static synchronized Account account(String key) {
        return find(a -> key != null && (key.equals(a.uid) || key.equals(a.name) || key.equals(a.mobile) || key.equalsIgnoreCase(a.mail)));
    }

    /** Makes an account that can log in with a password (by name, phone or mail); type 1, or 2 with only a phone. */
    public static synchronized Account addAccount(String name, String password, String mobile, String mail) {
        Account a = newAccount(name == null && mail == null ? 2 : 1, name != null ? name : mobile != null ? mobile : mail);
        a.password = password;
        a.mobile = mobile;
        a.mail = mail;
        return a;
    }

    /** The newest auth code handed out for this uid, or null. */
    public static synchronized String lastAuthCode(String uid) {
        String last = null;
        for (Map.Entry<String, String> e : authCodes.entrySet()) if (e.getValue().equals(uid)) last = e.getKey();
        return last;
    }

    /** Makes every auth code of this account (uid, name, phone or mail) invalid: auto login then answers 401. */
    public static synchronized void expireAuth(String key) {
        Account a = account(key);
        authCodes.entrySet().removeIf(e -> {
            boolean mine = a != null && e.getValue().equals(a.uid);
            if (mine) expired.put(e.getKey(), e.getValue());
            return mine;
        });
    }

    /** true: the next password login answers 403 captcha_required until one comes with a right image captcha. */
    public static synchronized void requireCaptcha(boolean on) {
        captchaRequired = on;
    }

    /**
     * Anti-addiction data in login replies: "realname" with this reject (0 lets the login on, 19 asks for a real
     * name first, others open the anti-addiction page) and duration in seconds (-1: none sent). Accounts that gave a
     * real name (StubReports.idCard, from /service/bind-idcard) get reject 0, and duration 0 (adults) or this duration
     * (minors; StubReports.MINOR_PLAY_SECONDS if unset).
     */
    public static synchronized void antiAddiction(int reject, long duration) {
        realnameReject = reject;
        realnameDuration = duration;
    }

    /** The number the carrier gives for one-key login tokens (default 13800138000, as the SDK stand-in shows). */
    public static synchronized void carrierPhone(String phone) {
        carrierPhone = phone;
    }

    /** State of an authorize code or qr token: "scanned", the qrcode/state type, or "authorized" after a login with it. */
    public static synchronized String state(String codeOrToken) {
        return states.get(codeOrToken);
    }

    // ---- logins ----

    private static Reply guest(Req r) throws Fail {
        String name = r.p("account");
        Account a;
        if (!empty(name)) {
            a = find(x -> name.equals(x.name));
            if (a == null) throw fail(422, "visitor account does not exist");
            if (a.type != 0) throw fail(422, "this visitor account has been bound, log in with the bound account");
        } else {
            String device = r.p("device_udid");
            if (empty(device)) {
                Matcher m = Pattern.compile("\"device_udid\"\\s*:\\s*\"([^\"]*)\"").matcher(String.valueOf(r.header("X-Client-Info")));
                device = m.find() ? m.group(1) : null;
            }
            if (empty(device) || device.matches("0+")) throw fail(422, "device_udid missing");
            String d = device;
            a = find(x -> x.type == 0 && d.equals(x.device));
            if (a == null) {
                a = newAccount(0, null);
                a.name = "guest" + a.uid;
                a.viewName = "游客" + a.uid.substring(a.uid.length() - 4);
                a.device = d;
            }
        }
        return login(r, a, 0, null, null);
    }

    private static Reply passwordLogin(Req r) throws Fail {
        if (captchaRequired) {
            String id = r.p("captcha[id]"), answer = captchas.get(String.valueOf(id));
            if (answer == null || !answer.equalsIgnoreCase(r.p("captcha[input]"))) {
                return new Reply(403, obj("captcha_required", true, "detail", "please enter the image captcha"));
            }
            captchas.remove(id);
            captchaRequired = false;
        }
        String name = r.p("account");
        Account a = empty(name) ? null : account(name);
        if (a == null) throw fail(422, "account does not exist");
        if (a.password == null) throw fail(422, "no password set for this account, log in with an SMS code");
        if (!a.password.equals(r.p("password"))) throw fail(422, "wrong account or password");
        return login(r, a, name.equals(a.mobile) ? 2 : 1, null, null);
    }

    private static Reply authLogin(Req r, boolean renew) throws Fail {
        String code = r.header("Authentication");
        String uid = code == null ? null : authCodes.get(code);
        Account a = get(uid);
        if (a == null) {
            // extra: the phone of an expired code's account (prefilled for logging in again), or the uid of a
            // removed account (clearopenid: the SDK deletes it from its list)
            JsonObject extra = new JsonObject();
            String old = uid != null ? uid : code == null ? null : expired.get(code);
            if (old != null && get(old) != null && get(old).mobile != null) extra.addProperty("phonenum", get(old).mobile);
            if (old != null && get(old) == null) extra.addProperty("clearopenid", old);
            throw new Fail(new Reply(401, obj("detail", "login expired, please log in again", "extra", extra)));
        }
        return login(r, a, a.type, null, renew ? null : code);
    }

    private static Reply mobileRegister(Req r) throws Fail {
        String mobile = need(r.p("mobile"), "phone missing");
        useCode(mobile, r.p("captcha"));
        return login(r, byPhone(mobile, r.p("nationcode")), 2, null, null);
    }

    private static Reply thirdLogin(Req r) throws Fail {
        String type = need(r.p("type"), "login type missing"), id = thirdId(r.p("login_data"));
        Account a = find(x -> id.equals(x.thirds.get(type)));
        if (a == null) {
            // a visitor's auth code in the header (config.login_interface_bindvisitor) binds the platform to that visitor
            Account guest = get(authCodes.get(String.valueOf(r.header("Authentication"))));
            a = guest != null && guest.type == 0 ? guest : newAccount(number(type), null);
            if (a.name == null) a.name = "u" + a.uid;
            String nick = field(r.p("login_data"), "nickname", "name");
            a.viewName = nick != null ? nick : a.name;
            a.type = number(type);
            a.thirds.put(type, id);
        }
        return login(r, a, number(type), null, null);
    }

    private static Reply mailLogin(Req r) throws Fail {
        String mail = need(r.p("mail"), "mail missing");
        useCode(mail, r.p("captcha"));
        Account a = find(x -> mail.equalsIgnoreCase(x.mail));
        if (a == null) {
            a = newAccount(1, mail);
            a.mail = mail;
        }
        return login(r, a, 1, null, null);
    }

    /** An account reply: account, token, channel_info when asked for or bound, optype and authentication for bindings. */
    private static Reply login(Req r, Account a, int type, String optype, String keepCode) {
        String code = keepCode != null ? keepCode : "ac" + hex(16);
        authCodes.put(code, a.uid);
        String token = "pt" + hex(12), qrcode = r.p("qrcode"), webcode = r.p("webcode");
        tokens.put(token, new String[]{a.uid, String.valueOf(type), qrcode, webcode});
        JsonObject body = obj("account", accountJson(a, type), "token", token);
        if (optype != null || "1".equals(r.p("channel_login"))) body.add("channel_info", channelReply(r, a, type, qrcode, webcode));
        if (optype != null) {
            body.addProperty("optype", optype);
            body.addProperty("authentication", code);
        }
        return new Reply(200, body).header("Set-Authentication", code);
    }

    private static JsonObject accountJson(Account a, int type) {
        JsonObject o = obj("uid", a.uid, "account", a.name, "view_name", a.viewName, "type", type);
        if (a.mobile != null) {
            o.addProperty("mobile", a.mobile);
            o.addProperty("nationcode", a.nationcode);
        }
        if (a.password == null && a.stk != null) o.addProperty("stk", a.stk);
        return o;
    }

    /** The channel login reply: code, entity (openid = uid), token, sign, gaplaySign, extra_data, realname. */
    private static JsonObject channelReply(Req r, Account a, int type, String qrcode, String webcode) {
        long now = System.currentTimeMillis() / 1000;
        String token = "ct" + hex(12), sign = hex(16);
        signs.put(sign, a.uid);
        JsonObject extra = obj("createtime", now);
        if (!empty(qrcode)) {
            extra.addProperty("qrcode", qrcode);
            states.put(qrcode, "authorized");
        }
        if (!empty(webcode)) {
            String host = String.valueOf(r.host).replaceFirst("^(abd-)?[a-z-]+(\\.[a-z])", "$1apis$2");
            extra.addProperty("web_redirect_uri", "https://" + host + "/authorize/callback?authorize_code=" + webcode + "&openid=" + a.uid);
            states.put(webcode, "authorized");
        }
        JsonObject entity = obj("openid", a.uid, "account", a.name, "account_type", a.type, "type", type, "time", now);
        JsonObject o = obj("code", 0, "entity", entity, "token", token, "sign", sign, "gaplaySign", md5(a.uid + token + sign), "extra_data", extra);
        // real names are given through /service/bind-idcard, which StubReports answers and keeps by openid
        String[] card = StubReports.idCard(a.uid);
        LocalDate birth = card == null ? null : StubReports.birthDate(card[1]);
        boolean adult = birth != null && Period.between(birth, LocalDate.now()).getYears() >= 18;
        int reject = card != null ? 0 : realnameReject;
        StubReports.held(a.uid, reject == 19);
        long duration = card == null ? realnameDuration : adult ? 0 : realnameDuration > 0 ? realnameDuration : StubReports.MINOR_PLAY_SECONDS;
        if (reject != 0 || duration >= 0) {
            JsonObject realname = obj("reject", reject, "event_type", 0);
            if (duration >= 0) realname.addProperty("duration", duration);
            o.add("realname", realname);
        }
        return o;
    }

    private static Reply channelLogin(Req r) {
        String[] t = tokens.get(String.valueOf(r.p("token")));
        if (t == null || !t[0].equals(r.p("openid")) || get(t[0]) == null) {
            return new Reply(200, obj("code", 1, "error", "token invalid, please log in again"));
        }
        return new Reply(200, channelReply(r, get(t[0]), number(t[1]), t[2], t[3]));
    }

    private static Reply queryPhone(Req r) throws Fail {
        String phone = need(r.p("account"), "phone missing");
        JsonArray list = new JsonArray();
        for (Account a : accounts.values()) {
            if (!phone.equals(a.mobile)) continue;
            JsonObject o = accountJson(a, a.type);
            o.addProperty("account", phone);   // the SMS screen takes the first entry's account as the phone to text
            list.add(o);
        }
        return new Reply(200, list);
    }

    // ---- codes and captchas ----

    private static Reply smsCaptcha(Req r) throws Fail {
        String mobile = need(r.p("mobile"), "phone missing"), type = String.valueOf(r.p("type"));
        Account owner = find(a -> mobile.equals(a.mobile));
        if (type.equals("bind-mobile") && owner != null) throw fail(422, "this phone is already registered");
        if (type.equals("reset-password") && owner == null) throw fail(422, "this phone is not registered");
        return sendCode(mobile);
    }

    private static Reply mailCaptcha(Req r) throws Fail {
        String mail = need(r.p("mail"), "mail missing");
        if ("bind-mail".equals(r.p("type")) && find(a -> mail.equalsIgnoreCase(a.mail)) != null) throw fail(422, "this mail is already bound");
        return sendCode(mail);
    }

    private static Reply sendCode(String key) throws Fail {
        long left = (locks.getOrDefault(key, 0L) - System.currentTimeMillis() + 999) / 1000;
        if (left > 0) throw new Fail(new Reply(403, obj("detail", "codes are sent too often, try again later", "lock_time", left)));
        // SMS codes have 4 digits (the SMS screen takes 4), mail codes 6
        String code = key.contains("@") ? String.format("%06d", RANDOM.nextInt(1000000)) : String.format("%04d", RANDOM.nextInt(10000));
        codes.put(key, code);
        lastCodes.put(key, code);
        locks.put(key, System.currentTimeMillis() + LOCK_SECONDS * 1000L);
        StubServer.log("verification code for " + key + ": " + code);
        return new Reply(200, obj("lock_time", LOCK_SECONDS));
    }

    private static void useCode(String key, String code) throws Fail {
        if (key == null || code == null || !code.equals(codes.get(key))) throw fail(422, "wrong or expired verification code");
        codes.remove(key);
    }

    private static Reply imageCaptcha(Req r) throws Exception {
        String id = hex(8), answer = String.format("%04d", RANDOM.nextInt(10000));
        captchas.put(id, answer);
        StubServer.log("image captcha " + id + ": " + answer);
        String image = "data:image/png;base64," + Base64.getEncoder().encodeToString(png(answer));
        return new Reply(200, obj("captcha_id", id, "image_data", image, "valid_hash", md5(id + answer.toLowerCase())));
    }

    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** A grey PNG of the digits, 3x5 cells each, drawn by hand so no font is needed. */
    private static byte[] png(String digits) throws Exception {
        int s = 6, w = (digits.length() * 4 + 1) * s, h = 7 * s;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int gx = x / s - 1, gy = y / s - 1, ch = gx / 4, col = gx % 4;
                boolean ink = gx >= 0 && gy >= 0 && gy < 5 && col < 3 && ch < digits.length()
                        && DIGITS[digits.charAt(ch) - '0'].charAt(gy * 3 + col) == '1';
                raw.write(ink ? 40 : 235);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put(new byte[4]).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- bindings and changes on the signed-in account (path uid + Authentication header) ----

    private static Account me(Req r) throws Fail {
        Account a = get(authCodes.get(String.valueOf(r.header("Authentication"))));
        if (a == null || (!r.groups.isEmpty() && !r.groups.get(0).equals(a.uid))) throw fail(401, "login expired, please log in again");
        return a;
    }

    private static Reply bound(Req r, Account a, String optype) {
        return login(r, a, a.type, optype, r.header("Authentication"));
    }

    private static Reply bindPhone(Req r, Account a, String mobile, String captcha) throws Fail {
        need(mobile, "phone missing");
        if (find(x -> mobile.equals(x.mobile)) != null) throw fail(422, "this phone is already registered");
        if (captcha != null || r.p("isp_token") == null) useCode(mobile, captcha);
        a.mobile = mobile;
        if (r.p("nationcode") != null) a.nationcode = r.p("nationcode");
        if (a.type == 0) {
            a.type = 2;
            a.viewName = mobile;
        }
        return bound(r, a, "bind");
    }

    private static Reply bindMail(Req r) throws Fail {
        Account a = me(r);
        String mail = need(r.p("mail"), "mail missing");
        if (find(x -> mail.equalsIgnoreCase(x.mail)) != null) throw fail(422, "this mail is already bound");
        useCode(mail, r.p("captcha"));
        a.mail = mail;
        if (a.type == 0) {
            a.type = 1;
            a.viewName = mail;
        }
        return bound(r, a, "bind");
    }

    private static Reply bindThird(Req r) throws Fail {
        Account a = me(r);
        String type = need(r.p("type"), "login type missing"), id = thirdId(r.p("login_data"));
        if (find(x -> id.equals(x.thirds.get(type))) != null) throw fail(422, "this third-party account is already bound");
        if (a.thirds.containsKey(type)) throw fail(422, "another account of this platform is already bound");
        a.thirds.put(type, id);
        if (a.type == 0) a.type = number(type);
        return bound(r, a, "bind");
    }

    private static Reply unbindThird(Req r) throws Fail {
        Account a = me(r);
        String type = need(r.p("type"), "login type missing"), id = thirdId(r.p("login_data"));
        if (!id.equals(a.thirds.get(type))) throw fail(422, "this third-party account is not bound");
        if (a.password == null && a.mobile == null && a.mail == null && a.thirds.size() == 1) {
            throw fail(422, "the only way to log in cannot be unbound");
        }
        a.thirds.remove(type);
        if (a.type == number(type)) {
            a.type = a.mobile != null ? 2 : a.password != null || a.mail != null ? 1 : number(a.thirds.keySet().iterator().next());
        }
        return bound(r, a, "unbind");
    }

    private static Reply thirdRelation(Req r) throws Fail {
        Account a = me(r);
        String type = String.valueOf(r.p("type")), id = thirdId(r.p("login_data"));
        Account other = find(x -> id.equals(x.relations.get(type)));
        if (other != null && other != a) return new Reply(200, obj("error", "this third-party account is related to another account"));
        a.relations.put(type, id);
        return new Reply(200, obj("event_type", "0", "type", type, "openid", id, "uid", a.uid));
    }

    private static Reply bindingList(Req r) throws Fail {
        Account a = me(r);
        JsonArray thirds = new JsonArray();
        for (Map.Entry<String, String> e : a.thirds.entrySet()) thirds.add(obj("type", e.getKey(), "openid", e.getValue()));
        return new Reply(200, obj("uid", a.uid, "account", a.name, "mobile", a.mobile, "mail", a.mail, "third", thirds));
    }

    private static Reply passwordChange(Req r) throws Fail {
        Account a = me(r);
        if (a.stk == null || !a.stk.equals(r.p("change_mobile_key"))) throw fail(422, "the key for setting a password is invalid");
        a.password = need(r.p("password"), "password missing");
        a.stk = null;
        String code = "ac" + hex(16);
        authCodes.put(code, a.uid);
        return new Reply(200, obj("uid", a.uid)).header("Set-Authentication", code);
    }

    private static Reply bindName(Req r) throws Fail {
        Account a = me(r);
        String name = need(r.p("account"), "account name missing");
        if (account(name) != null) throw fail(422, "this account name is taken");
        a.name = name;
        a.password = need(r.p("password"), "password missing");
        if (a.type == 0) {
            a.type = 1;
            a.viewName = name;
        }
        return bound(r, a, "bind");
    }

    private static Reply changeKey(Req r, String current) throws Fail {
        Account a = me(r);
        useCode(current, r.p("captcha"));
        String key = hex(12);
        keys.put(key, a.uid);
        return new Reply(200, obj("change_mobile_key", key));
    }

    private static Reply change(Req r, boolean phone) throws Fail {
        Account a = me(r);
        if (!a.uid.equals(keys.remove(String.valueOf(r.p("change_mobile_key"))))) throw fail(422, "the change key is invalid");
        String value = need(r.p(phone ? "mobile" : "mail"), phone ? "phone missing" : "mail missing");
        if (account(value) != null) throw fail(422, phone ? "this phone is already registered" : "this mail is already bound");
        useCode(value, r.p("captcha"));
        if (phone) a.mobile = value;
        else a.mail = value;
        return bound(r, a, "change");
    }

    private static Reply forgetKey(Req r) throws Fail {
        String name = need(r.p("account"), "account missing");
        Account a = account(name);
        if (a == null) throw fail(422, "account does not exist");
        useCode(name, r.p("captcha"));
        String key = hex(12);
        keys.put(key, a.uid);
        return new Reply(200, obj("forget_password_key", key));
    }

    private static Reply forgetUpdate(Req r) throws Fail {
        Account a = get(keys.remove(String.valueOf(r.p("forget_password_key"))));
        if (a == null) throw fail(422, "the reset key is invalid");
        a.password = need(r.p("password"), "password missing");
        return new Reply(200, obj("uid", a.uid));
    }

    // ---- channel host: third-party info; apis host: qr and authorize states ----

    private static Reply thirdInfo(Req r) throws Fail {
        String type = String.valueOf(r.p("login_type")), data = r.p("login_data"), id = thirdId(data);
        Account owner = find(x -> id.equals(x.thirds.get(type)));
        String nick = field(data, "nickname", "name"), avatar = field(data, "avatar", "headimgurl");
        return new Reply(200, obj("code", 0, "login_type", type, "openid", id, "nickname", nick == null ? "" : nick,
                "avatar", avatar == null ? "" : avatar, "bound", owner != null));
    }

    private static Reply state(String name, String codeOrToken, String state) {
        states.put(codeOrToken, state);
        return new Reply(200, obj("code", 0, name, codeOrToken, "state", state));
    }

    // ---- helpers ----

    private static Account newAccount(int type, String name) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.type = type;
        a.name = name;
        a.viewName = name;
        accounts.put(a.uid, a);
        return a;
    }

    /** The account of this phone, made (type 2, with a key for setting a password) if there is none. */
    private static Account byPhone(String mobile, String nationcode) {
        Account a = find(x -> mobile.equals(x.mobile));
        if (a == null) {
            a = newAccount(2, mobile);
            a.mobile = mobile;
            a.stk = hex(12);
            if (!empty(nationcode)) a.nationcode = nationcode;
        }
        return a;
    }

    /** The phone behind a one-key login token; each token works once. */
    private static String carrier(Req r) throws Fail {
        String token = r.p("isp_token");
        // Any unused, non-empty token is accepted, and its content is never read. Every token
        // gives the one number set by carrierPhone, where a real one-key login exchange would turn
        // the token into the number of the SIM that asked for it.
        if (empty(token) || !ispTokens.add(token)) throw fail(422, "one-key login token is invalid");
        return carrierPhone;
    }

    /** The first account that passes the test; accounts removed through /game/destroy (StubInit) are gone. */
    private static Account find(Predicate<Account> test) {
        List<String> destroyed = StubInit.destroyed();
        for (Account a : new ArrayList<>(accounts.values())) if (!destroyed.contains(a.uid) && test.test(a)) return a;
        return null;
    }

    private static Account get(String uid) {
        return uid == null ? null : find(a -> a.uid.equals(uid));
    }

    /** The user's id on the platform, from the login data the platform SDK returned. */
    private static String thirdId(String data) throws Fail {
        String id = field(data, "openid", "unionid", "uid", "user_id", "userId", "id", "access_token", "token", "code");
        if (id == null && !empty(data) && !data.trim().startsWith("{")) id = data.trim();
        if (empty(id)) throw fail(422, "third-party login data is not valid");
        return id;
    }

    private static String field(String json, String... names) {
        try {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            for (String n : names) {
                JsonElement e = o.get(n);
                if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) return e.getAsString();
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private static String need(String value, String detail) throws Fail {
        if (empty(value)) throw fail(422, detail);
        return value;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Fail fail(int status, String detail) {
        return new Fail(new Reply(status, obj("detail", detail)));
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
