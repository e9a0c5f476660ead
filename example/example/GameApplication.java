package example;

import com.quadania.mobileappsdk.common.ZTBaseApplication;

/** The example game's Application: the SDK's own, which starts the SDK when the game starts. */
public class GameApplication extends ZTBaseApplication {
}
