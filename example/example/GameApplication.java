package example;

import android.provider.Settings;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseApplication;

/** The example game's Application: the SDK's own, which starts the SDK when the game starts. */
public class GameApplication extends ZTBaseApplication {

    @Override
    public void onCreate() {
        // The emulated device has no Android ID until one is given; a real device always has one.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e0c2a7b3d4e69");
        // overseasConfig must come after super.onCreate(), because its values are set once the SDK
        // has read the config from the assets.
        super.onCreate();
        if ("1".equals(System.getProperty("example.overseas"))) overseasConfig();
    }

    /**
     * The overseas build (-Dexample.overseas=1, or run.sh --overseas): its config, set once the SDK
     * has read the config from the assets: the flag that ZTGiantTools.isOverseas() reads and
     * privacy_china, which the overseas init reads (before any startup reply) to show its terms.
     */
    public static void overseasConfig() {
        // "1" is the value that turns the overseas flag on.
        IZTLibBase.getUserInfo().set("config.x-gp", "1");
        IZTLibBase.getUserInfo().set("privacy_china", "1");
    }
}
