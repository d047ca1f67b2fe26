/*
 * Host stand-in (not part of the app): Android runs here under Robolectric. This starts the app's
 * launcher activity, MainActivity, as the device would, and prints what its screen shows (visible
 * texts, buttons, web pages and dialogs). Each argument then acts on the screen in turn:
 * an id name taps that view (e.g. buttom_setting), id=text types into it (edit_login_phone=13800000000),
 * id:n taps row n of a list (list_play_record:0), "back" presses back, "landscape" turns the screen.
 */
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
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

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Scanner;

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

    private ActivityController<? extends Activity> current;
    private final Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        current = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        print("start");
        for (String step : System.getProperty("app.start.steps", "").split("\\s+")) {
            if (step.isEmpty()) {
                continue;
            }
            Activity a = current.get();
            if (step.equals("back")) {
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (step.equals("landscape")) {
                Configuration c = new Configuration(a.getResources().getConfiguration());
                c.orientation = Configuration.ORIENTATION_LANDSCAPE;
                RuntimeEnvironment.setQualifiers("+land");
                current.configurationChange(c);
            } else if (step.contains(":")) {
                ListView list = (ListView) find(step.split(":")[0]);
                int row = Integer.parseInt(step.split(":")[1]);
                list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            } else {
                String[] kv = step.split("=", 2);
                View v = find(kv[0]);
                if (kv.length == 2) {
                    ((EditText) v).setText(kv[1]);
                } else {
                    v.performClick();
                }
            }
            settle();
            print(step);
        }
    }

    private View find(String name) {
        int id = current.get().getResources().getIdentifier(name, "id", current.get().getPackageName());
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() ? d.findViewById(id) : null;
        if (v == null) {
            v = current.get().findViewById(id);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view " + name + " on the screen");
        }
        return v;
    }

    /** Lets the app's background work and server answers arrive, and follows a newly started screen. */
    private void settle() throws Exception {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        finishPages(current.get().getWindow().getDecorView());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            if (!current.get().isFinishing()) {
                below.push(current);
            }
            current = Robolectric.buildActivity(cls, next).setup();
            settle();
        } else if (next != null) {
            System.out.println("  [intent] " + next.getAction() + " " + next.getData());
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
                System.out.println("  [page not found] " + url);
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
        print(a.getWindow().getDecorView(), "  ");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getOwnerActivity() == a) {
            System.out.println("  [dialog]");
            print(d.getWindow().getDecorView(), "    ");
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
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String kind = v instanceof EditText ? "[field] " : v.isClickable() ? "[button] " : "";
            System.out.println(indent + kind + ((TextView) v).getText());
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
