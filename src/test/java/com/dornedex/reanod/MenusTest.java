/*
 * Checks the menus of the find and mine tabs and the link handling of ChatActivity's web view.
 * Page entries start ChatActivity with the page in a url extra. Phone entries start a dial intent,
 * or a call intent once CALL_PHONE is granted. The messenger entry starts a view intent for a chat
 * URI, and the shown code alerts when nothing can handle it. The helpers only change what the
 * shadow package manager and application report, so each must run before the click it is meant to
 * affect.
 */
package com.dornedex.reanod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornedex.reanod.activity.ChatActivity;
import com.dornedex.reanod.activity.MainActivity;
import com.dornedex.reanod.fragment.ContactUsFragment;
import com.dornedex.reanod.fragment.MyAboutUsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MenusTest extends AppTestBase {
    /**
     * Deep link the app is expected to start for the chat; the same uin appears in the web chat
     * link.
     */
    private static final String QQ_CHAT = "mqqwpa://im/chat?chat_type=wpa&uin=100000001&version=1";

    private static void installQQ() {
        // Registering a resolve entry for the exact VIEW intent makes the package manager report
        // an app that can open the chat URI.
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        qq.activityInfo.name = "Chat";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(QQ_CHAT)), qq);
    }

    private static void allowCalls() {
        // Without this grant, the phone entries start the dialler rather than placing a call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    private static void noQQ() {
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so the chat link has no handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    private static void assertStarted(String action, String data) {
        // Consumes the next started intent, so each call checks a different start.
        Intent next = nextStarted();
        assertEquals(action, next.getAction());
        assertEquals(data, next.getDataString());
    }

    private static MainActivity findTab() {
        MainActivity main = startMain();
        click(main, R.id.buttom_deynaimic);
        return main;
    }

    @Test
    public void findTabOpensPagesAndCalls() {
        MainActivity main = findTab();
        click(main, R.id.foreign_website_rela);
        Intent page = nextStarted();
        assertEquals(ChatActivity.class.getName(), page.getComponent().getClassName());
        // Site entries open ChatActivity and pass the page address in the url extra.
        assertEquals("http://www.vendor.example/wangzhanjianshe/", page.getStringExtra("url"));
        click(main, R.id.google_optimization_rela);
        assertEquals("http://www.vendor.example/sousuoyinqin/", nextStarted().getStringExtra("url"));
        click(main, R.id.contact_us_rela);
        // Before CALL_PHONE is granted, the number goes to the dialler; once granted, the same
        // entry places the call.
        assertStarted(Intent.ACTION_DIAL, "tel:4000000001"); // calls not allowed: the dialler
        allowCalls();
        click(main, R.id.contact_us_rela);
        assertStarted(Intent.ACTION_CALL, "tel:4000000001");
        click(main, R.id.customer_service_btn);
        // The customer service button calls the same number.
        assertStarted(Intent.ACTION_CALL, "tel:4000000001");
        installQQ();
        click(main, R.id.contact_qq_rela);
        // With a handler registered, the chat entry starts a VIEW intent on the chat URI.
        assertStarted(Intent.ACTION_VIEW, QQ_CHAT);
    }

    @Test
    public void contactByQQSaysWhenQQIsMissing() throws Exception {
        MainActivity main = findTab();
        noQQ();
        click(main, R.id.contact_qq_rela);
        // No handler: the app shows an alert and starts nothing.
        assertEquals("未安装QQ应用程序!", awaitAlert());
    }

    @Test
    public void chatPageFollowsLinksInPlaceAndStartsQQAndCalls() throws Exception {
        click(findTab(), R.id.foreign_website_rela);
        // The intent recorded from the find tab is used to start ChatActivity, so the web view
        // gets the same url extra.
        ChatActivity chat = start(ChatActivity.class, nextStarted());
        WebView web = (WebView) chat.findViewById(R.id.chat_webview);
        assertEquals("http://www.vendor.example/wangzhanjianshe/", shadowOf(web).getLastLoadedUrl());
        // Links to other pages are loaded in the same web view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.vendor.example/anli/");
        assertEquals("http://www.vendor.example/anli/", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:400 0000 001");
        // Spaces in a tel link are removed from the number, and the same permission rule as the
        // menu decides between dial and call.
        assertStarted(Intent.ACTION_DIAL, "tel:4000000001");
        allowCalls();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:400 0000 001");
        assertStarted(Intent.ACTION_CALL, "tel:4000000001");

        String wpa = "http://wpa.qq.com/msgrd?v=3&uin=100000001&site=qq&menu=yes";
        installQQ();
        // A web chat link with a uin is turned into the chat deep link for that uin.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, wpa);
        assertStarted(Intent.ACTION_VIEW, QQ_CHAT);
    }

    @Test
    public void chatPageFallsBackWithoutQQ() throws Exception {
        click(findTab(), R.id.foreign_website_rela);
        ChatActivity chat = start(ChatActivity.class, nextStarted());
        WebView web = (WebView) chat.findViewById(R.id.chat_webview);
        noQQ();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://wpa.qq.com/msgrd?v=3&uin=100000001&site=qq&menu=yes");
        assertEquals("未安装QQ应用程序!", awaitAlert());
        assertEquals("http://www.company.example/wangzhanjianshe/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void courseTypeTabLoadsTheServicePage() {
        MainActivity main = startMain();
        click(main, R.id.buttom_constact);
        click(main, R.id.customer_service_btn);
        WebView web = (WebView) main.findViewById(R.id.type_webview);
        // Only the start of the service page address is checked, since the rest of the query is
        // left unchecked.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://www5.53kf.com/webCompany.php"));
    }

    @Test
    public void mineTabShowsContactAboutAndFavourites() throws Exception {
        login("13800000000", "123456", "1");
        // Signed in and opened on the mine tab, as in mine in ListsTest.
        MainActivity main = start(MainActivity.class, new Intent().putExtra("mark", 3));
        click(main, R.id.my_contact_us);
        assertTrue(content(main) instanceof ContactUsFragment);
        assertEquals("客服电话：4000000001", ((TextView) main.findViewById(R.id.contact_us_phone)).getText().toString());
        // The left title button returns from each sub-screen before the next menu entry is opened.
        click(main, R.id.title_btn_left);
        click(main, R.id.my_about_us);
        assertTrue(content(main) instanceof MyAboutUsFragment);
        assertEquals("版本：1.0", ((TextView) main.findViewById(R.id.about_us_version)).getText().toString());
        click(main, R.id.title_btn_left);
        click(main, R.id.favorites_list);
        // Favourites only shows an under-construction message in the custom dialog.
        assertEquals("正在建设...", text(awaitCustomDialog(), R.id.txt_msg));
    }
}
