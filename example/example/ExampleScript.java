package example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.regex.Pattern;

import stubserver.StubAccounts;

/** The example's run under Robolectric: the game starts, then each step is taken and printed. */
@RunWith(SdkTestRunner.class)
@Config(application = GameApplication.class)
public class ExampleScript {

    /**
     * The group takes everything up to the first '}', so a phone or mail address cannot contain
     * '}'.
     */
    private static final Pattern CODE = Pattern.compile("\\{code:([^}]*)}");

    @Test
    public void run() {
        GameHost host = new GameHost().start();
        System.out.println(host.report("start"));
        String steps = System.getProperty("example.steps", "");
        // With no steps the property is "", and "".split("\n") would give one empty step, so that
        // case gives no steps at all.
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\n")) {
            // {code:<phone or mail>} stands for the last code that the stand-in made (and printed) for it
            step = CODE.matcher(step).replaceAll(m -> String.valueOf(StubAccounts.lastCode(m.group(1))));
            System.out.println(host.step(step));
        }
    }
}
