/*
 * Host stand-in (not part of the app): Android runs here under Robolectric. This starts the app's
 * launcher activity, MainActivity, as the device would, and prints what its screen shows (visible
 * texts, buttons, web pages, and the dialogs, popups and toasts that a step shows). Each argument, then
 * each word typed on the input until it ends, acts on the screen in turn: an id name taps that view
 * (e.g. buttom_setting; a view that takes no tap passes it to the one around it), id=text types into
 * it (edit_login_phone=13800000000), id:n taps row n of a list (list_play_record:0; a row with a check
 * box ticks it), "back" presses back, "landscape" turns the screen, a text shown on a button taps it
 * (退出登录, 确定), link:URL follows that link of the page shown (%20 in it stands for a space).
 * The app's clock moves as time passes here.
 */
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornedex.reanod.activity.MainActivity;

import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry;
import net.torlevo.android.player.sdk.PLVVideoView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        System.setProperty("app.start.steps", String.join(" ", args));
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static final String INPUT_END = "\u0004";

    private ActivityController<? extends Activity> current;
    private final Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();
    /** What the last step made happen off the screen: intents to other apps, pages not found. */
    private final List<String> happened = new ArrayList<>();
    private int toasts;
    private long realClock = System.nanoTime();

    @Test
    public void start() throws Exception {
        current = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        print("start");
        BlockingQueue<String> typed = new LinkedBlockingQueue<>();
        typed.add(System.getProperty("app.start.steps", ""));
        Thread input = new Thread(() -> {
            try (Scanner in = new Scanner(System.in, "UTF-8")) {
                while (in.hasNextLine()) {
                    typed.add(in.nextLine());
                }
            }
            typed.add(INPUT_END);
        });
        input.setDaemon(true);
        input.start();
        for (String line = typed.take(); !line.equals(INPUT_END); line = typed.poll()) {
            for (String step : line.trim().split("\\s+")) {
                try {
                    if (!step.isEmpty()) {
                        step(step);
                    }
                } catch (IllegalArgumentException e) {
                    System.out.println("== " + step + ": " + e.getMessage());
                }
            }
            while (typed.isEmpty()) {
                tick();
            }
        }
    }

    private void step(String step) throws Exception {
        Activity a = current.get();
        if (step.equals("back")) {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (step.equals("landscape")) {
            Configuration c = new Configuration(a.getResources().getConfiguration());
            c.orientation = Configuration.ORIENTATION_LANDSCAPE;
            RuntimeEnvironment.setQualifiers("+land");
            current.configurationChange(c);
        } else if (step.startsWith("link:")) {
            WebView page = (WebView) shown(a.getWindow().getDecorView(), WebView.class::isInstance);
            if (page == null) {
                throw new IllegalArgumentException("no web page on the screen");
            }
            String url = step.substring("link:".length()).replace("%20", " ");
            if (!shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url)) {
                page.loadUrl(url);
            }
        } else if (step.matches("\\w+:\\d+")) {
            ListView list = (ListView) find(step.split(":")[0]);
            int row = Integer.parseInt(step.split(":")[1]);
            View item = list.getChildAt(row - list.getFirstVisiblePosition());
            item = item != null ? item : list.getAdapter().getView(row, null, list);
            View check = shown(item, CompoundButton.class::isInstance);
            if (check != null) {
                check.performClick();
            } else {
                list.performItemClick(item, row, row);
            }
        } else {
            String[] kv = step.split("=", 2);
            View v = find(kv[0]);
            if (kv.length == 2) {
                ((EditText) v).setText(kv[1]);
            } else {
                while (!v.isClickable() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                v.performClick();
            }
        }
        settle();
        print(step);
    }

    /** A view of the popup, the dialogs or the screen shown, topmost first: by its id name, else a button by its text. */
    private View find(String name) {
        int id = current.get().getResources().getIdentifier(name, "id", current.get().getPackageName());
        List<View> windows = new ArrayList<>(windows().keySet());
        for (int i = windows.size() - 1; i >= 0 && id != 0; i--) {
            if (windows.get(i).findViewById(id) != null) {
                return windows.get(i).findViewById(id);
            }
        }
        for (int i = windows.size() - 1; i >= 0; i--) {
            View button = shown(windows.get(i), v -> v instanceof TextView && v.isClickable()
                    && name.equals(((TextView) v).getText().toString()));
            if (button != null) {
                return button;
            }
        }
        throw new IllegalArgumentException("no view " + name + " on the screen");
    }

    /** The first shown view at or below v that matches. */
    private static View shown(View v, Predicate<View> matches) {
        if (v.getVisibility() != View.VISIBLE || matches.test(v)) {
            return v.getVisibility() == View.VISIBLE ? v : null;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), matches);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The current screen's windows, bottom first, with their labels: the screen, its dialogs shown, its popup shown. */
    private Map<View, String> windows() {
        Activity a = current.get();
        Map<View, String> windows = new LinkedHashMap<>();
        windows.put(a.getWindow().getDecorView(), "");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && activity(d.getContext()) == a) {
                windows.put(d.getWindow().getDecorView(), "[dialog]");
            }
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && activity(popup.getContentView().getContext()) == a) {
            windows.put(popup.getContentView(), "[popup]");
        }
        return windows;
    }

    private static Context activity(Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    /** Lets the app's clock move on by the time that has passed here, running what falls due. */
    private void tick() throws InterruptedException {
        Thread.sleep(50);
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - realClock));
        realClock = now;
    }

    /** Lets the app's background work and server answers arrive, and follows a newly started screen. */
    private void settle() throws Exception {
        for (int i = 0; i < 60; i++) {
            tick();
        }
        if (!current.get().isFinishing()) {
            finishPages(current.get().getWindow().getDecorView());
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            happened.add("[intent] " + next.getAction() + " " + next.getData());
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            if (!current.get().isFinishing()) {
                below.push(current);
            }
            current = Robolectric.buildActivity(cls, next).setup();
            settle();
        } else if (current.get().isFinishing() && !below.isEmpty()) {
            current.pause().stop().destroy();
            current = below.pop();
        }
    }

    /**
     * The page engine's part: a page that was asked for reports that it has loaded, and a page of
     * the app's site runs its script, which hands its source to the app's "local_obj".
     */
    private void finishPages(View v) throws Exception {
        String url = v instanceof WebView ? shadowOf((WebView) v).getLastLoadedUrl() : null;
        if (url != null && shadowOf((WebView) v).getWebChromeClient() != null) {
            shadowOf((WebView) v).getWebChromeClient().onProgressChanged((WebView) v, 100);
        }
        Object page = url == null ? null : shadowOf((WebView) v).getJavascriptInterface("local_obj");
        if (page != null && url.startsWith(v.getContext().getString(com.dornedex.reanod.R.string.url))
                && !url.equals(v.getTag())) {
            v.setTag(url);
            try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
                Method showSource = page.getClass().getMethod("showSource", String.class);
                showSource.setAccessible(true);
                showSource.invoke(page, "<head>" + in.useDelimiter("\\A").next() + "</head>");
            } catch (IOException e) {
                happened.add("[page not found] " + url);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                finishPages(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private void print(String step) {
        Activity a = current.get();
        System.out.println("== " + step + " -> " + a.getClass().getSimpleName() + (a.isFinishing() ? " (finishing)" : ""));
        for (String line : happened) {
            System.out.println("  " + line);
        }
        happened.clear();
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
        for (Map.Entry<View, String> w : windows().entrySet()) {
            if (w.getValue().isEmpty()) {
                print(w.getKey(), "  ");
            } else {
                System.out.println("  " + w.getValue());
                print(w.getKey(), "    ");
            }
        }
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                print(adapter.getView(i, null, (ViewGroup) v), indent + "| ");
            }
            return;
        }
        if (v instanceof PLVVideoView) {
            IPLVMediaPlayerStateListenerRegistry player = ((PLVVideoView) v).getStateListenerRegistry();
            System.out.println(indent + "[video] " + player.getPlayerState().getValue() + " "
                    + player.getProgressState().getValue() + "/" + player.getDurationState().getValue() + " ms");
        }
        if (v instanceof WebView) {
            System.out.println(indent + "[web page] " + shadowOf((WebView) v).getLastLoadedUrl());
        } else if (v instanceof CompoundButton) {
            System.out.println(indent + (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + ((TextView) v).getText());
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String kind = v instanceof EditText ? "[field] " : v.isClickable() ? "[button] " : "";
            System.out.println(indent + kind + ((TextView) v).getText().toString().replace("\n", "\n" + indent));
        } else if (v instanceof EditText) {
            System.out.println(indent + "[field] (" + ((EditText) v).getHint() + ")");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
