package example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The example's run under Robolectric: the game starts, then each step is taken and printed. */
@RunWith(SdkTestRunner.class)
@Config(application = GameApplication.class)
public class ExampleScript {

    @Test
    public void run() {
        GameHost host = new GameHost().start();
        System.out.println(host.report("start"));
        String steps = System.getProperty("example.steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\n")) {
            System.out.println(host.step(step));
        }
    }
}
