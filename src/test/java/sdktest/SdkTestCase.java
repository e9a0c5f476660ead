package sdktest;

import com.quadania.mobileappsdk.common.IZTLibBase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import example.GameActivity;
import example.GameApplication;
import example.GameHost;
import example.SdkTestRunner;
import stubserver.StubAccounts;
import stubserver.StubData;
import stubserver.StubInit;
import stubserver.StubPay;
import stubserver.StubReports;
import stubserver.StubServer;

/** A test that plays the example game against the server stand-in, under Robolectric. */
@RunWith(SdkTestRunner.class)
@Config(application = GameApplication.class)
public abstract class SdkTestCase {

    protected GameHost host;

    @Before
    public void resetSdkAndServer() {
        // The SDK instance is dropped first, so each test builds its own.
        IZTLibBase.delInstance();
        // The local database's singletons outlive a test's Application: drop them.
        clearStatic(com.evvenia.gup.sqlDb.DBManager.class, "mInstance");
        clearStatic(com.evvenia.gup.sqlDb.DBHelper.class, "mInstance");
        // get() is null until the server has been started. Clearing the list keeps received counts
        // per test; RealNameTest relies on that.
        if (StubServer.get() != null) StubServer.get().received.clear();
        StubInit.reset();
        StubAccounts.reset();
        StubPay.reset();
        StubData.reset();
        StubReports.reset();
    }

    private static void clearStatic(Class<?> type, String field) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A field that is not found fails setup at once, instead of leaving state from the
            // previous test.
            throw new IllegalStateException(e);
        }
    }

    /** Starts the game, inits the SDK and agrees to the privacy terms. */
    protected GameHost started() {
        host = new GameHost().start();
        // Init must come before the privacy click, which acts on what init shows.
        host.step("init");
        host.step("click:evvenia_base_privacy_agree");
        return host;
    }

    /** The messages the game got with this what, in order. */
    protected static java.util.List<String> messages(int what) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // The trailing space in the prefix keeps what=3 from also matching what=34.
        for (String m : GameActivity.MESSAGES) if (m.startsWith("message what=" + what + " ")) out.add(m);
        return out;
    }
}
