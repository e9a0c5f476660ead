/*
 * Drives the example under Robolectric with its own stack of Screens, one per Activity, with the
 * game at the bottom. Robolectric only records the Activities that are started, so settle idles
 * the main looper, builds what was started and tears down finished screens, giving their results
 * to the screen below, until a fingerprint of the run's state stops changing. step performs one
 * action, settles and returns report, which prints only what is new since the last report. start
 * must run before step or report.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;


import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Plays the host under Robolectric: starts the game's Activity, launches the Activities that the SDK
 * starts, finishes them when they finish, and performs the steps a player or the game takes.
 */
public class GameHost {

    /**
     * One Activity on the stack: its controller, the intent that started it (none for the game)
     * and its request code, -1 when no result is awaited.
     */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        int requestCode;
    }

    /**
     * Index 0 is the game, and finishFinished never removes it, so top() always has an Activity.
     */
    private final List<Screen> stack = new ArrayList<>();
    private int seenMessages;
    private int seenToasts;
    public GameActivity game;

    public GameHost start() {
        // MESSAGES is static, so messages from an earlier run in the same process would otherwise
        // be printed again.
        GameActivity.MESSAGES.clear();
        Screen s = new Screen();
        s.controller = Robolectric.buildActivity(GameActivity.class).setup();
        s.requestCode = -1;
        stack.add(s);
        game = (GameActivity) s.controller.get();
        settle();
        return this;
    }

    public Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    /** Performs one step and returns what it printed. */
    public String step(String step) {
        if (step.startsWith("click:")) {
            View v = view(step.substring(6));
            v.performClick();
        } else if (step.startsWith("type:")) {
            // The id name runs up to the first '='; everything after that '=' is the text.
            int eq = step.indexOf('=');
            ((TextView) view(step.substring(5, eq))).setText(step.substring(eq + 1));
        } else if (step.startsWith("web:")) {
            WebView web = find(topRoot(), WebView.class);
            if (web == null) throw new IllegalStateException("no web view on top");
            String url = step.substring(4);
            // The page's WebViewClient sees the address first, as on a real navigation; the web
            // view loads the address only when the client does not take it over.
            if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) web.loadUrl(url);
        } else if (step.startsWith("link:")) {
            game.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(step.substring(5)))
                    .setClassName(game, "com.evvenia.gup.ui.GupRouteActivity"));
        } else if (step.equals("back")) {
            top().onBackPressed();
        } else {
            int colon = step.indexOf(':');
            String name = colon < 0 ? step : step.substring(0, colon);
            // For "login:1:player1:secret1" the name is login and args becomes 1, player1,
            // secret1, set before the click so the action reads them.
            game.args = colon < 0 ? new String[0] : step.substring(colon + 1).split(":");
            if (!game.buttons.containsKey(name)) throw new IllegalArgumentException("no such step: " + step);
            game.buttons.get(name).performClick();
        }
        settle();
        return report(step);
    }

    /** New messages, new toasts and the texts on the window on top. */
    public String report(String step) {
        StringBuilder sb = new StringBuilder("== " + step + "\n");
        List<String> messages = GameActivity.MESSAGES;
        for (; seenMessages < messages.size(); seenMessages++) sb.append(messages.get(seenMessages)).append('\n');
        int toasts = shadowOf(top().getApplication()).getShownToasts().size();
        // When toasts were shown, only the latest one's text is printed, so several toasts in one
        // step give one line.
        if (toasts > seenToasts) sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        seenToasts = toasts;
        sb.append("on top: ").append(top().getClass().getSimpleName()).append(" ").append(texts(topRoot())).append('\n');
        WebView web = find(topRoot(), WebView.class);
        if (web != null) sb.append("web view: ").append(shadowOf(web).getLastLoadedUrl()).append('\n');
        return sb.toString();
    }

    /** Runs the main looper, launching and finishing Activities, until nothing has changed for a while. */
    public void settle() {
        // The fingerprint joins the message count, stack size, requests the stub server received,
        // window count and running HTTP calls. Any change, or any call still running, restarts the
        // 700 ms quiet wait. The loop returns silently after 20 s or on interrupt.
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 20000;
        String last = "";
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            launchStarted();
            finishFinished();
            StubServer server = StubServer.get();
            int calls = ZTHttpService.getHttpClient("").dispatcher().runningCallsCount();
            String now = GameActivity.MESSAGES.size() + "/" + stack.size() + "/" + (server == null ? 0 : server.received.size())
                    + "/" + roots().size() + "/" + calls;
            if (!now.equals(last) || calls > 0) {
                last = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 700) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void launchStarted() {
        ShadowActivity inst = shadowOf(game);
        ShadowActivity.IntentForResult started;
        // Each start is built as a new Screen, with its intent and request code, after the current
        // top is paused.
        while ((started = inst.getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            if (intent.getComponent() == null) {
                // An intent with no component, such as an implicit VIEW, is reported and not
                // launched.
                System.out.println("opened outside the game: " + intent.getAction() + " " + intent.getData());
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Screen s = new Screen();
                s.intent = intent;
                s.requestCode = started.requestCode;
                stack.get(stack.size() - 1).controller.pause();
                s.controller = Robolectric.buildActivity(cls, intent).setup();
                stack.add(s);
            } catch (ClassNotFoundException e) {
                System.out.println("not started, no such Activity: " + intent.getComponent().getClassName());
            }
            inst.getNextStartedActivity();
        }
    }

    private void finishFinished() {
        // Walks from the top down to index 1: for [game, A, B] with both finishing, B is removed
        // and its result reaches A, then A is removed, its result reaches the game, and the game
        // is resumed because it is then on top.
        for (int i = stack.size() - 1; i > 0; i--) {
            Screen s = stack.get(i);
            Activity a = s.controller.get();
            if (!a.isFinishing() && !a.isDestroyed()) continue;
            ShadowActivity shadow = shadowOf(a);
            stack.remove(i);
            if (!a.isDestroyed()) s.controller.pause().stop().destroy();
            Screen below = stack.get(i - 1);
            if (s.requestCode >= 0) {
                shadowOf(below.controller.get()).receiveResult(s.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            // The screen below is resumed only once it is the top; a screen under one that is
            // still running stays paused.
            if (i - 1 == stack.size() - 1) below.controller.resume();
        }
    }

    /**
     * Reads the private list of the root views of all windows from WindowManagerGlobal by
     * reflection and copies it; on any failure the list is empty, and topRoot then uses the top
     * Activity's decor view.
     */
    @SuppressWarnings("unchecked")
    private static List<View> roots() {
        try {
            Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
            f.setAccessible(true);
            return new ArrayList<>((List<View>) f.get(WindowManagerGlobal.getInstance()));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** The window on top: the last shown dialog or popup, else the top Activity. */
    public View topRoot() {
        List<View> roots = roots();
        // Searching from the last window added lets an open dialog or popup win over the Activity
        // beneath it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i);
            if (v.isShown() || v.getVisibility() == View.VISIBLE) return v;
        }
        return top().getWindow().getDecorView();
    }

    public View view(String idName) {
        Activity a = top();
        // The id name is looked up in the top Activity's package, then searched in the top window
        // and, failing that, in the Activity.
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = topRoot().findViewById(id);
        if (v == null) v = a.findViewById(id);
        if (v == null) throw new IllegalStateException("no view " + idName + " on top");
        return v;
    }

    public static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, children in order; the root itself counts, and the first match wins.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the visible text views under root, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree; a text view gives its text, or its
        // hint in brackets when the text is empty, and buttons count as text views.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            if (t != null && t.length() > 0) out.add(t.toString());
            else if (hint != null && hint.length() > 0) out.add("[" + hint + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
