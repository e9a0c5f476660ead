/*
 * The example game's single screen: onCreate builds a vertical column of buttons, each running one
 * SDK call, and records each button under its label in buttons so a driver can press it by name.
 * Before a press the driver puts the words that follow the name into args, which arg, params and
 * loginParams read when the action runs. Every listener message is appended to the shared static
 * MESSAGES. The lifecycle callbacks pass each event on to the SDK instance that newInstance
 * creates at the end of onCreate.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The example game: one screen with a button for each SDK call a game makes. It prints every
 * message the SDK sends to its listener. A button's parameters come after its name, split on ':'
 * (for example "login:1:account:password" or "call:onGAEvent:event=1001:data={}").
 */
public class GameActivity extends Activity implements IZTListener {

    /**
     * Passed to initQuadaNia as the game's id.
     */
    public static final String GAME_ID = "5001";
    /**
     * Static, so a reader outside the Activity can see it; onFinished only appends and nothing
     * here clears it, so it grows over the whole run.
     */
    public static final List<String> MESSAGES = new ArrayList<>();

    /** The words after the button's name, for the button that is pressed next. */
    public String[] args = new String[0];
    /**
     * Keeps creation order; a click runs the button's action, which reads args as they are at that
     * moment.
     */
    public final Map<String, Button> buttons = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Passing this as the listener routes every SDK message to onFinished.
        button(layout, "init", () -> sdk().initQuadaNia(GAME_ID, "Example game", false, this));
        button(layout, "login", () -> {
            // With no words the last saved account is used; otherwise the first word must be a
            // whole number, the login type, or parseInt throws.
            if (args.length == 0) {
                sdk().loginQuadaNia("1", "server 1", true); // true: auto-login with the last saved account
            } else {
                sdk().login(Integer.parseInt(args[0]), loginParams());
            }
        });
        button(layout, "switch", () -> sdk().switchAccountQuadaNia());
        button(layout, "logout", () -> sdk().logoutQuadania());
        button(layout, "offline", () -> sdk().offlineLogin());
        button(layout, "pay", () -> {
            ZTPayInfo payInfo = new ZTPayInfo();
            // Amount, product id, product name and order id are words 0 to 3, each with its own
            // default, so a bare "pay" pays 650 for gems_60.
            payInfo.setAmount(Integer.parseInt(arg(0, "650")));
            payInfo.setProductId(arg(1, "gems_60"));
            payInfo.setProductName(arg(2, "60 gems"));
            payInfo.setOrderId(arg(3, ""));
            sdk().payQuadaNia(payInfo);
        });
        button(layout, "realname", () -> sdk().realNameAuth());
        button(layout, "center", () -> sdk().enterCenterQuadaNia());
        button(layout, "toolbar", () -> sdk().toolBarQuadaNia());
        button(layout, "hidetoolbar", () -> sdk().hideToolBar());
        button(layout, "scan", () -> sdk().scanCodeLogin());
        button(layout, "quit", () -> sdk().quitQuadaNia());
        button(layout, "language", () -> sdk().setLocalLanguage(arg(0, "en")));
        button(layout, "baseweb", () -> sdk().openBaseWeb(String.join(":", args)));
        button(layout, "browser", () -> sdk().openAthenaBrowser(String.join(":", args), ""));
        button(layout, "sms", () -> sdk().sendMobileCode(arg(0, ""), params(1)));
        button(layout, "call", () -> sdk().callFunction(arg(0, ""), params(1)));
        button(layout, "share", () -> { // share:<platform of GAShareType.getShareType>:<share type>:title=..:text=..
            GAShareParams share = new GAShareParams();
            share.setTitle(params(2).getOrDefault("title", "Example game"));
            share.setText(params(2).getOrDefault("text", "Come and play"));
            sdk().share(this, Integer.parseInt(arg(0, "1")), share, Integer.parseInt(arg(1, "1")));
        });
        button(layout, "config", () -> IZTLibBase.getUserInfo().set(arg(0, ""), arg(1, "")));
        setContentView(layout);
        // Created last; the actions above call sdk() only when they are clicked, so they see this
        // instance.
        IZTLibBase.newInstance(this);
    }

    private IZTLibBase sdk() {
        return IZTLibBase.getInstance();
    }

    private void button(LinearLayout layout, String name, Runnable action) {
        Button b = new Button(this);
        b.setText(name);
        b.setOnClickListener(v -> action.run());
        layout.addView(b);
        buttons.put(name, b);
    }

    private String arg(int i, String def) {
        return i < args.length ? args[i] : def;
    }

    /** "key=value" words from position from on. */
    private Map<String, String> params(int from) {
        Map<String, String> map = new HashMap<>();
        String last = null;
        for (int i = from; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            // Worked case: "call:onGAEvent:data={"a":1}" gives the words onGAEvent, data={"a" and
            // 1}; from position 1, data={"a" starts a key, then 1} has no '=' and is joined back
            // on, giving {"a":1}. A word with no '=' before any key is dropped.
            if (eq > 0) map.put(last = args[i].substring(0, eq), args[i].substring(eq + 1));
            // a word without '=' was cut off the value before it at a ':' (e.g. JSON): join it back
            else if (last != null) map.put(last, map.get(last) + ":" + args[i]);
        }
        return map;
    }

    /** login:type:... — type 1 takes account and password, type 2 phone and SMS code (read as account and password), the rest key=value. */
    private Map<String, String> loginParams() {
        Map<String, String> map = params(1);
        // For "login:1:player1:secret1" the words after the type contain no '=', so params is
        // empty and player1 and secret1 become account and password; if any word is key=value, the
        // words are read as keys instead.
        if (("1".equals(args[0]) || "2".equals(args[0])) && map.isEmpty() && args.length > 2) {
            map.put("account", args[1]);
            map.put("password", args[2]);
        }
        return map;
    }

    @Override
    public void onFinished(int what, int errcode, JSONObject json) {
        String line = "message what=" + what + " errcode=" + errcode + " json=" + json;
        MESSAGES.add(line);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle hook passes the event on only when getInstance returns an instance.
        if (sdk() != null) sdk().onResumeQuadaNia();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sdk() != null) sdk().onPauseQuadaNia();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (sdk() != null) sdk().onStartQuadaNia();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sdk() != null) sdk().onStopQuadaNia();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (sdk() != null) sdk().onNewIntentQuadaNia(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sdk() != null) sdk().onActivityResultQuadaNia(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sdk() != null) sdk().destroyQuadaNia();
    }
}
