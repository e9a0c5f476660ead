package com.evvenia.gup.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.common.IZTLibBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdktest.SdkTestCase;
import stubserver.StubAccounts;
import stubserver.StubServer;

/** Logging in without the SDK's screens: login(type, params), fastLogin, sendMobileCode and the account calls. */
public class LoginCallsTest extends SdkTestCase {

    private static final String PHONE = "13900000001";

    @Before
    public void noSavedAccounts() {
        DBManager.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
    }

    private static String last(int what) {
        List<String> m = messages(what);
        return m.isEmpty() ? "" : m.get(m.size() - 1);
    }

    private static StubServer.Req lastRequest(String pathEnd) {
        StubServer.Req found = null;
        for (StubServer.Req r : StubServer.get().received) if (r.path.endsWith(pathEnd)) found = r;
        return found;
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private boolean call(String name, String... kv) {
        boolean result = IZTLibBase.getInstance().callFunction(name, map(kv));
        host.settle();
        return result;
    }

    @Test
    public void loginTypesZeroOneTwoEachEndInMessage1() {
        started();
        host.step("login:0");
        assertTrue(last(1), last(1).startsWith("message what=1 errcode=0 ") && last(1).contains("\"account\":\"guest"));

        StubAccounts.addAccount("player1", "secret1", null, null);
        host.step("login:1:player1:secret1");
        assertTrue(last(1), last(1).startsWith("message what=1 errcode=0 ") && last(1).contains("\"account\":\"player1\""));
        assertEquals("1", lastRequest("/auth/login").header("X-API"));

        host.step("sms:" + PHONE);
        assertTrue(last(53), last(53).startsWith("message what=53 errcode=0 ") && last(53).contains("lock_time"));
        assertEquals("register", lastRequest("/sms-captchas").p("type"));
        host.step("login:2:" + PHONE + ":" + StubAccounts.lastCode(PHONE));
        assertTrue(last(1), last(1).startsWith("message what=1 errcode=0 ") && last(1).contains("\"account\":\"" + PHONE + "\""));
        assertEquals("1", lastRequest("/auth/mobile-register").header("X-API"));
        assertEquals(3, messages(1).size());
        assertEquals(GiantInvocation.INTERFACE, GiantSdkApi.getInstance().getmInvocation());
    }

    @Test
    public void smsLoginNeedsTheRightCode() {
        started();
        host.step("sms:" + PHONE);
        String code = StubAccounts.lastCode(PHONE);
        host.step("login:2:" + PHONE + ":" + (code.equals("0000") ? "1111" : "0000"));
        assertTrue(last(1), last(1).startsWith("message what=1 errcode=-1 ") && last(1).contains("wrong or expired verification code"));
        host.step("login:2:" + PHONE + ":" + code);
        assertTrue(last(1), last(1).startsWith("message what=1 errcode=0 "));
        // a second code within the lock time is refused with the time left
        host.step("sms:" + PHONE);
        assertTrue(last(53), last(53).startsWith("message what=53 errcode=-1 ") && last(53).contains("too often"));
        // type 1: a code for binding, refused for a phone already registered
        host.step("sms:" + PHONE + ":type=1");
        assertEquals("bind-mobile", lastRequest("/sms-captchas").p("type"));
        assertTrue(last(53), last(53).contains("already registered"));
    }

    @Test
    public void type100LogsInTheLastSavedAccountOrFails() {
        started();
        host.step("login:100");
        assertEquals("message what=1 errcode=-1 json={\"error\":\"登录出错\"}", last(1));

        StubAccounts.addAccount("player1", "secret1", null, null);
        host.step("login:1:player1:secret1");
        String uid = StubAccounts.account("player1").uid;
        host.step("login:100");
        assertEquals(3, messages(1).size());
        assertTrue(last(1), last(1).startsWith("message what=1 errcode=0 ") && last(1).contains("\"accid\":\"" + uid + "\""));
        assertEquals(StubAccounts.lastAuthCode(uid), lastRequest("/auth/auth").header("Authentication"));
    }

    @Test
    public void fastLoginIsAGuestFirstThenTheSavedAccount() {
        started();
        host.step("call:fastLogin");
        assertTrue(last(1), last(1).startsWith("message what=1 errcode=0 ") && last(1).contains("\"account\":\"guest"));
        assertTrue(lastRequest("/auth/guest").p("device_udid").length() > 0);
        host.step("back");
        host.step("call:fastLogin");
        assertEquals(2, messages(1).size());
        assertTrue(last(1), last(1).startsWith("message what=1 errcode=0 ") && last(1).contains("\"account\":\"guest"));
        assertTrue(lastRequest("/auth/auth") != null);
    }

    @Test
    public void callsFindZTLibGiantThenZTServiceAndFailOnUnknownNames() {
        started();
        assertFalse(call("noSuchFunction"));
        assertTrue(IZTLibBase.getInstance().CallFuncWithSync("getDeviceInfo", map()).contains("mobile_type"));
        assertEquals("", IZTLibBase.getInstance().CallFuncWithSync("noSuchFunction", map()));
    }

    @Test
    public void accountCallsReadAndChangeTheSavedAccount() {
        started();
        host.step("login:0");
        assertFalse(call("isHasSetPassword"));
        StubAccounts.addAccount("player1", "secret1", null, null);
        host.step("login:1:player1:secret1");
        String uid = StubAccounts.account("player1").uid;
        assertTrue(call("isHasSetPassword"));

        host.step("call:getAuthCode");
        assertTrue(last(81), last(81).contains("\"authCode\":\"" + StubAccounts.lastAuthCode(uid) + "\"")
                && last(81).contains("\"device_udid\""));

        // a changed account (for example from the web user centre): its new auth code is saved and message 33 sent
        String changed = "{\"account\":{\"uid\":\"" + uid + "\",\"account\":\"player1\",\"view_name\":\"player1\",\"type\":1},"
                + "\"token\":\"pt1\",\"optype\":\"bind\",\"authentication\":\"acchanged\","
                + "\"channel_info\":{\"code\":0,\"entity\":{\"openid\":\"" + uid + "\",\"account\":\"player1\",\"type\":1},"
                + "\"token\":\"ct1\",\"sign\":\"s\",\"gaplaySign\":\"g\",\"extra_data\":{}}}";
        assertTrue(call("updateUserInfo", "changeInfo", changed));
        assertTrue(last(33), last(33).startsWith("message what=33 errcode=0 ") && last(33).contains("\"accid\":\"" + uid + "\""));
        DBManager db = DBManager.getInstance(host.game);
        assertEquals("acchanged", db.queryAuthCode(uid));

        call("deleteAccountByUid", "uid", "");
        assertEquals("message what=1 errcode=-1 json={\"error\":\"uid不能为空\"}", last(1));
        int rows = db.queryAll().size();
        call("deleteAccountByUid", "uid", uid);
        assertEquals(rows - 1, db.queryAll().size());

        host.step("login:1:player1:secret1");
        call("deleteLoginHistory");
        assertEquals(rows - 1, db.queryAll().size());
        String code = db.queryAuthCode(uid);
        assertTrue(code, code == null || code.isEmpty());
    }
}
