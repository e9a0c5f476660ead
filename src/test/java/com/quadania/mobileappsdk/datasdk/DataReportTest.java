/*
 * Tests the data SDK's event path. Policy 0 events go straight to the collector. Policy 1 events,
 * and sends that fail, become lines in files under gadc-data that a later start uploads through
 * multiCollect. Work runs on GADCThreadPool's serial executor, so eventsDone waits on it and await
 * polls the host until a condition holds. freshDataSdk clears the static api field before each
 * test so the SDK is built again for the new app.
 */
package com.quadania.mobileappsdk.datasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.internal.GADCThreadPool;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import example.GameHost;
import sdktest.SdkTestCase;
import stubserver.StubData;

public class DataReportTest extends SdkTestCase {

    /**
     * The data SDK is a process-wide singleton: once the events of earlier tests are done, it starts
     * again with this test's app.
     */
    @Before
    public void freshDataSdk() throws Exception {
        eventsDone();
        // The static field is nulled by reflection only after eventsDone, so no earlier task still
        // holds the old instance.
        Field api = GADCSDKApi.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(null, null);
    }

    /** The game reports an event through callFunction("onGAEvent"); policy 0 sends it at once, else spools it. */
    private void event(String type, int policy, String data) {
        // Every event carries game id 5001 and isCollectBasedata=1; the first test checks device
        // data in base_data.
        host.step("call:onGAEvent:gameId=5001:eventType=" + type + ":eventdata=" + data + ":policyType=" + policy
                + ":isCollectBasedata=1");
    }

    /** Waits until the events given so far have been handled (sent off or spooled). */
    private static void eventsDone() throws Exception {
        // An empty task on the serial executor finishes only after every task submitted before it,
        // so get returns once those are done.
        GADCThreadPool.SERIAL_EXECUTOR.submit(() -> { }).get();
    }

    private void await(BooleanSupplier done) {
        // Polls for up to 20 seconds, settling the host each time, then fails with "timed out" if
        // done is still false.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            host.settle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private boolean arrived(String type, String path) {
        // True once the first event of the type reached the stub at the given path; a direct send
        // arrives at collectV31.
        return !StubData.events(type).isEmpty() && path.equals(StubData.events(type).get(0).get("_path"));
    }

    /** Lines in the spool files not yet zipped, and how many zips wait. */
    private int[] spool() throws Exception {
        int[] n = new int[2];
        // n[0] counts the lines of files not ending in .zip, and n[1] counts the zip files. A
        // missing directory gives null and counts as zero.
        File[] files = new File(host.game.getFilesDir(), "gadc-data").listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.getName().endsWith(".zip")) n[1]++;
            else n[0] += Files.readAllLines(f.toPath()).size();
        }
        return n;
    }

    private void restart() {
        // Drops the SDK instance and inits a new host; spooled events are uploaded at that start.
        IZTLibBase.delInstance();
        host = new GameHost().start();
        host.step("init");
    }

    @Test
    public void eventSentAtOnceReachesCollectorWithDeviceData() {
        started();
        event("5555", 0, "{\"level\":\"5\"}");
        await(() -> arrived("5555", "collectV31"));
        Map<String, String> e = StubData.events("5555").get(0);
        assertEquals("{\"level\":\"5\"}", e.get("extra_data"));
        // base_data must hold the app id, the expected android id, and keys for model, screen
        // width, CPU cores and network type.
        for (String key : new String[]{"\"app_id\":\"5001\"", "\"android_id\":\"5f1e0c2a7b3d4e69\"", "\"b_model\":", "\"screen_width\":", "\"cpu_cores\":", "\"net_type\":"}) {
            assertTrue(key, e.get("base_data").contains(key));
        }
    }

    @Test
    public void spooledEventIsZippedAndUploadedAtNextStart() throws Exception {
        started();
        event("5556", 1, "{\"level\":\"6\"}");
        // The policy 1 event becomes one spool line and is not sent. After a restart it arrives
        // through multiCollect, and no lines or zips remain.
        await(() -> spoolLines() == 1);
        assertTrue(StubData.events("5556").isEmpty());
        restart();
        await(() -> arrived("5556", "multiCollect"));
        await(() -> spoolLines() == 0 && zips() == 0);
    }

    @Test
    public void eventsOfflineOrRefusedAreSpooledForLater() throws Exception {
        started();
        // Waits out startup's own events before cutting the network, so only this test's event is
        // spooled.
        eventsDone();
        host.settle();
        ConnectivityManager cm = (ConnectivityManager) host.game.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, a policy 0 event is spooled instead of sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        event("5557", 0, "{}");
        eventsDone();
        assertEquals(1, spoolLines());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online but with the stub refusing, the next event is spooled too, for two lines;
        // both arrive through multiCollect after a restart.
        StubData.refuse(true);
        event("5558", 0, "{}");
        await(() -> spoolLines() == 2);
        StubData.refuse(false);
        assertTrue(StubData.events("5557").isEmpty() && StubData.events("5558").isEmpty());
        restart();
        await(() -> arrived("5557", "multiCollect") && arrived("5558", "multiCollect"));
    }

    @Test
    public void spoolFileRollsOverAtOneMiBAndIsSentAtOnce() throws Exception {
        started();
        // Each event holds a 400000-character pad. After the second one, both events reach the
        // stub with no restart, the second through multiCollect, and the spool ends empty.
        String pad = "{\"pad\":\"" + new String(new char[400000]).replace('\0', 'x') + "\"}";
        event("5559", 1, pad);
        await(() -> spoolLines() == 1);
        event("5559", 1, pad);
        await(() -> StubData.events("5559").size() == 2);
        assertEquals("multiCollect", StubData.events("5559").get(1).get("_path"));
        await(() -> spoolLines() == 0 && zips() == 0);
    }

    @Test
    public void uploadSwitchOffDropsEvents() throws Exception {
        started();
        // While data_upload_switch is 1 in the gadc_sdk preferences, events of both policies are
        // dropped, neither sent nor spooled. Once it is removed, a policy 0 event is sent again.
        prefs().edit().putString("data_upload_switch", "1").commit();
        event("5560", 0, "{}");
        event("5561", 1, "{}");
        prefs().edit().remove("data_upload_switch").commit();
        event("5562", 0, "{}");
        await(() -> arrived("5562", "collectV31"));
        assertTrue(StubData.events("5560").isEmpty() && StubData.events("5561").isEmpty());
        assertEquals(0, spoolLines());
    }

    private android.content.SharedPreferences prefs() {
        return host.game.getSharedPreferences("gadc_sdk", Context.MODE_PRIVATE);
    }

    private int spoolLines() {
        // Wraps spool's checked exception so the count can be used inside the BooleanSupplier
        // lambdas given to await.
        try {
            return spool()[0];
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private int zips() {
        try {
            return spool()[1];
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
