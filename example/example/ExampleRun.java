package example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubserver.StubAccounts;
import stubserver.StubServer;

/**
 * Starts the server stand-in, then the example game under Robolectric, and takes each argument as a
 * step: a game button's name (with its parameters after ':'), click:&lt;view id name&gt;,
 * type:&lt;view id name&gt;=&lt;text&gt;, web:&lt;url&gt; (a navigation of the web view on top) or back.
 */
public class ExampleRun {

    public static void main(String[] args) throws Exception {
        StubServer.start();
        // an account to log in with by name and password (login:1:player1:secret1)
        StubAccounts.addAccount("player1", "secret1", null, null);
        // "--overseas" counts only as the first argument, and it is removed so that it never runs
        // as a step.
        if (args.length > 0 && args[0].equals("--overseas")) {
            System.setProperty("example.overseas", "1");
            args = java.util.Arrays.copyOfRange(args, 1, args.length);
        }
        // JUnit runs ExampleScript by class and passes it no arguments, so the steps go through a
        // system property, one per line.
        System.setProperty("example.steps", String.join("\n", args));
        Result result = new JUnitCore().run(ExampleScript.class);
        for (Failure f : result.getFailures()) {
            System.out.println("failed: " + f.getMessage());
            System.out.println(f.getTrace());
        }
        // The exit code is 0 only when the script ran without a failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
