/*
 * Covers what MainActivity does on start and at the top level: the default news tab and its page,
 * tab switching, the login gate for the mine tab, the offline warning, the first back press, and
 * the update check against the server's update.txt. Each test starts its own MainActivity, and
 * where network state or a login matters, it is set before the start.
 */
package com.dornedex.reanod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.dornedex.reanod.activity.LoginActivity;
import com.dornedex.reanod.activity.MainActivity;
import com.dornedex.reanod.fragment.ConstactFatherFragment;
import com.dornedex.reanod.fragment.FindFragment;
import com.dornedex.reanod.fragment.NewsFatherFragment;
import com.dornedex.reanod.fragment.SettingFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void opensOnTheNewsTabWithItsPageAndSessionCookie() throws Exception {
        MainActivity main = startMain();
        assertTrue(content(main) instanceof NewsFatherFragment);
        assertTrue(main.findViewById(R.id.buttom_news).isSelected());
        final WebView web = (WebView) main.findViewById(R.id.news_webview);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The news tab loads its portal page into news_webview.
        assertEquals("http://www.news-portal.example/", shadowOf(web).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(main.getString(R.string.url));
        // The session cookie needs a word-character value, and the app=m cookie is set alongside
        // it for the site URL.
        assertTrue(cookies, cookies.matches(".*PHPSESSID=\\w+.*") && cookies.contains("app=m"));

        // A loading dialog stays up until the page reports full progress.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(loading.isShowing());
    }

    @Test
    public void tabsReplaceTheContentAndMarkTheChosenTab() {
        MainActivity main = startMain();
        click(main, R.id.buttom_constact);
        assertTrue(content(main) instanceof ConstactFatherFragment);
        // Only the chosen tab is selected; the previously chosen one is cleared.
        assertTrue(main.findViewById(R.id.buttom_constact).isSelected());
        assertFalse(main.findViewById(R.id.buttom_news).isSelected());
        click(main, R.id.buttom_deynaimic);
        assertTrue(content(main) instanceof FindFragment);
        assertTrue(main.findViewById(R.id.buttom_deynaimic).isSelected());
        assertFalse(main.findViewById(R.id.buttom_constact).isSelected());
    }

    @Test
    public void mineTabNeedsALogin() {
        MainActivity main = startMain();
        click(main, R.id.buttom_setting);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Without a login, the mine tab starts LoginActivity and finishes the main activity.
        assertTrue(main.isFinishing());

        login("13800000000", "123456", "1");
        MainActivity mine = start(MainActivity.class, new Intent().putExtra("mark", 3));
        // With a login and mark 3, the activity opens straight on the mine tab.
        assertTrue(content(mine) instanceof SettingFragment);
        assertTrue(mine.findViewById(R.id.buttom_setting).isSelected());
    }

    @Test
    public void withoutANetworkOffersTheNetworkSettings() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network must be set before the start, because the check runs while the
        // activity starts up.
        shadowOf(cm).setActiveNetworkInfo(null);
        startMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络状态提醒", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The dialog's positive button opens the system wireless settings.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void backOnATopScreenAsksOnce() {
        MainActivity main = startMain();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows a toast and leaves the activity running.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void offersANewerVersionAndIsSilentOnTheSame() throws Exception {
        startMain();
        // Exactly one request to the update file shows the check was made.
        waitUntil(() -> server.requests("/update.txt") == 1);
        // The pause and idle give the reply time to be handled, so an offer would have appeared by
        // now.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The latest dialog has no txt_msg view, so no update offer was shown for the current
        // version.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg));

        // Making the server report version 1.2 makes the next start offer that version.
        server.setUpdate("1.2", "修复了播放问题", "http://127.0.0.1:18080/reanod-1.2.apk");
        startMain();
        Dialog offer = awaitCustomDialog();
        assertEquals("发现新版本 1.2", text(offer, R.id.txt_title));
        // The message is the release note and download link, separated by a newline.
        assertEquals("修复了播放问题\nhttp://127.0.0.1:18080/reanod-1.2.apk", text(offer, R.id.txt_msg));
    }
}
