/*
 * Gives each Robolectric test its own test server, started before the test and stopped after it.
 * It also supplies helpers that start activities, click views, read the fragment in the content
 * frame or the next started intent, and wait for dialogs. The wait helpers poll a condition while
 * draining the main looper, so work the app has queued runs between checks. Tests call login
 * before starting an activity whenever they need a signed-in user.
 */
package com.dornedex.reanod;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dornedex.reanod.activity.MainActivity;
import com.dornedex.reanod.bean.OverallSituation;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stub.app.AppServer;

/** Runs each test against a fresh app stand-in server on the port that the app's settings name. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Set by startServer before every test and stopped by stopServer after it; subclasses query it
     * to check what the app stored or requested.
     */
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start(AppServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline; every pass asserts it has not passed, so a condition that never
        // holds fails with "timed out" instead of hanging the run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Draining the main looper lets callbacks the app posted run, and the short sleep
            // gives other threads time to progress before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more drain runs anything posted after the condition became true, so callers see a
        // settled state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void login(String phone, String password, String uid) {
        // commit writes synchronously, so an activity started right after this call already sees
        // the credentials.
        OverallSituation.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("username", phone).putString("password", password).putString("uid", uid).commit();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup drives the activity through create, start and resume, so its views exist when it
        // is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static MainActivity startMain() {
        return start(MainActivity.class, null);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click finishes fragment transactions and other posted work before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Fragment content(FragmentActivity activity) {
        // The fragment currently in the fl_content container, which tab and menu clicks replace.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    protected static Intent nextStarted() {
        // Each call removes the intent it returns, so successive calls give successive starts, and
        // null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the message of a DialogTool dialog. */
    protected static String awaitAlert() throws Exception {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Dismissing and resetting stop this dialog from satisfying the next awaitAlert call
        // straight away.
        dialog.dismiss();
        ShadowAlertDialog.reset();
        // String.valueOf turns a missing message into the text "null" instead of throwing.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Waits for a util.AlertDialog and gives its view. */
    protected static Dialog awaitCustomDialog() throws Exception {
        // Requiring a txt_msg view tells this dialog apart from plain alert dialogs and other
        // dialogs that may be showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Dialog dialog, int id) {
        View v = dialog.findViewById(id);
        // Throws if the id is absent from the dialog or its view is not a TextView.
        return ((TextView) v).getText().toString();
    }
}
