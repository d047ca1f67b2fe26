/*
 * Drives the signed-in screens end to end against the test server: buying a course and paying, the
 * order list, class and play-record lists, paged notes, feedback, and the routing of links in the
 * news web page. Most tests start through mine, which writes the demo user's login and opens
 * MainActivity with mark 3. They then click through tabs and list rows, wait for lists to reach an
 * exact row count, and check both what is shown and what the server recorded. Alerts are read and
 * dismissed through awaitAlert, so each expected message must appear in the order asserted.
 */
package com.dornedex.reanod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dornedex.reanod.activity.LoginActivity;
import com.dornedex.reanod.activity.MainActivity;
import com.dornedex.reanod.adapter.PlayRecordAdapter;
import com.dornedex.reanod.fragment.FeeOfClassFragment;
import com.dornedex.reanod.fragment.FeeOfClassPayFragment;
import com.dornedex.reanod.fragment.PaymentMethodFragment;
import com.dornedex.reanod.fragment.PlayRecordFragment;
import com.dornedex.reanod.fragment.PurchaseClassFragment;

import org.junit.Test;

import java.time.Duration;
import java.util.Map;

public class ListsTest extends AppTestBase {
    /**
     * Demo account phone; the server lookups for orders, records and feedback use the same key.
     */
    private static final String DEMO = "13800000000";

    /**
     * Login has to be written before the activity starts; mark 3 opens the mine tab, as StartTest
     * confirms with SettingFragment.
     */
    private MainActivity mine() {
        login(DEMO, "123456", "1");
        return start(MainActivity.class, new Intent().putExtra("mark", 3));
    }

    private static ListView awaitList(MainActivity main, int id, int rows) throws Exception {
        // Waiting for an exact count, not just a non-empty adapter, also covers lists that reload,
        // such as after a page load or a return from another screen.
        waitUntil(() -> main.findViewById(id) != null && ((ListView) main.findViewById(id)).getAdapter() != null
                && ((ListView) main.findViewById(id)).getAdapter().getCount() == rows);
        return (ListView) main.findViewById(id);
    }

    private static void tap(ListView list, int position) {
        // The row view is built through the adapter and the position doubles as the id, so item
        // click listeners get the same arguments a real tap would give.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shown(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private <T extends Fragment> T awaitContent(MainActivity main, Class<T> cls) throws Exception {
        // Fragment swaps may follow a network reply, so this polls until the content frame holds
        // the wanted type.
        waitUntil(() -> cls.isInstance(content(main)));
        return cls.cast(content(main));
    }

    @Test
    public void buysACourseAndTheOrderStaysUnpaid() throws Exception {
        MainActivity main = mine();
        click(main, R.id.buttom_deynaimic);
        click(main, R.id.class_fee_find);
        ListView courses = awaitList(main, R.id.listview_find_fee_class, 3);
        // Each course row lists its price options in item_detail, two for the first course.
        assertEquals("600元(12个月)  1000元(24个月)",
                ((TextView) courses.getAdapter().getView(0, null, courses).findViewById(R.id.item_detail)).getText().toString());
        // Opens the second course, whose options the pay screen then shows in its validity
        // spinner.
        tap(courses, 1);
        awaitContent(main, FeeOfClassPayFragment.class);
        assertEquals("搜索引擎优化", shown(main, R.id.fee_class_commodity_name));
        Spinner validity = (Spinner) main.findViewById(R.id.fee_class_commodity_validity);
        assertEquals("300元(6个月)", validity.getAdapter().getItem(0));
        // Chooses the second option, which the payment screen below reports as amount 500 for 12
        // months.
        validity.setSelection(1);
        click(main, R.id.fee_class_commodity_pay);

        awaitContent(main, PaymentMethodFragment.class);
        // The demo user already has two orders, so index 2 is the order this purchase created.
        String ordid = server.orderIds(DEMO).get(2);
        assertEquals("订单号：" + ordid, shown(main, R.id.payment_method_ordid));
        assertEquals("订单金额：500", shown(main, R.id.payment_method_ordfee));
        assertEquals("购买时长：12个月", shown(main, R.id.payment_method_buytime));

        // Paying with no method chosen must only alert, before any payment is attempted.
        click(main, R.id.pay_now_btn);
        assertEquals("请选择支付方式!", awaitAlert());
        ((CheckBox) main.findViewById(R.id.checkbox_pay_wechat)).setChecked(true);
        click(main, R.id.pay_now_btn);
        // After a method is chosen, the pay button is made unclickable while the payment runs, so
        // a second tap cannot start another.
        assertFalse(main.findViewById(R.id.pay_now_btn).isClickable());
        assertEquals("支付未完成，订单" + ordid + "未支付", awaitAlert());
        // The unpaid order id is kept in the userInfo preferences.
        assertEquals(ordid, main.getSharedPreferences("userInfo", 0).getString("ordid", ""));

        click(main, R.id.buttom_setting);
        click(main, R.id.my_order_relative);
        // The new order appears as a third row, and its detail ends with the unpaid status.
        ListView orders = awaitList(main, R.id.listview_my_order, 3);
        assertTrue(((TextView) orders.getAdapter().getView(2, null, orders).findViewById(R.id.item_detail))
                .getText().toString().endsWith("未支付"));
    }

    @Test
    public void buyingNeedsALogin() throws Exception {
        MainActivity main = startMain();
        click(main, R.id.buttom_deynaimic);
        click(main, R.id.class_fee_find);
        tap(awaitList(main, R.id.listview_find_fee_class, 3), 0);
        awaitContent(main, FeeOfClassPayFragment.class);
        click(main, R.id.fee_class_commodity_pay);
        // Without a login, pay hands over to LoginActivity instead of creating an order.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The count is still the two orders that existed before, so no order was created.
        assertEquals(0, server.orderIds(DEMO).size() - 2);
    }

    @Test
    public void myOrdersOpenAnUnpaidOneForPaymentAndRefuseAPaidOne() throws Exception {
        MainActivity main = mine();
        click(main, R.id.my_order_relative);
        ListView orders = awaitList(main, R.id.listview_my_order, 2);
        tap(orders, 0);
        // Row 0 is a paid order: tapping it only alerts and opens no payment screen.
        assertEquals("此订单已支付!", awaitAlert());
        tap(orders, 1);
        awaitContent(main, PaymentMethodFragment.class);
        // Row 1 is unpaid and opens the payment screen with its own amount.
        assertEquals("订单金额：300", shown(main, R.id.payment_method_ordfee));
    }

    @Test
    public void myClassesOpenTheClassPageWithTheSession() throws Exception {
        MainActivity main = mine();
        click(main, R.id.my_class_relative);
        ListView classes = awaitList(main, R.id.listview_my_class, 1);
        tap(classes, 0);
        awaitContent(main, PurchaseClassFragment.class);
        WebView web = (WebView) main.findViewById(R.id.purchase_webview);
        String page = main.getString(R.string.url) + "index.php/level/play/cid/1";
        // The class page loads the play URL for cid 1 under the site's base URL.
        waitUntil(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
        // The page is opened with a session cookie set for the site, so it loads as the signed-in
        // user.
        assertTrue(CookieManager.getInstance().getCookie(main.getString(R.string.url)).contains("PHPSESSID="));
    }

    @Test
    public void playRecordsOpenTheirPageAndDeleteTheChosenOnes() throws Exception {
        MainActivity main = mine();
        click(main, R.id.play_record_relative);
        ListView records = awaitList(main, R.id.list_play_record, 4);
        tap(records, 0);
        awaitContent(main, PurchaseClassFragment.class);
        // Going back and idling returns to the record list, which is then awaited again at four
        // rows.
        main.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();

        records = awaitList(main, R.id.list_play_record, 4);
        click(main, R.id.btn_play_record_edit);
        // Edit swaps in a PlayRecordAdapter, whose rows carry check boxes, and shows the bottom
        // button bar.
        waitUntil(() -> ((ListView) main.findViewById(R.id.list_play_record)).getAdapter() instanceof PlayRecordAdapter);
        assertEquals(View.VISIBLE, main.findViewById(R.id.play_record_bottom_btn).getVisibility());
        click(main, R.id.btn_play_record_delete);
        // Deleting with nothing checked only alerts and sends nothing to the server.
        assertEquals("请选择记录...", awaitAlert());

        records = (ListView) main.findViewById(R.id.list_play_record);
        ((CheckBox) records.getAdapter().getView(1, null, records).findViewById(R.id.item_check)).setChecked(true);
        ((CheckBox) records.getAdapter().getView(3, null, records).findViewById(R.id.item_check)).setChecked(true);
        click(main, R.id.btn_play_record_delete);
        // With rows chosen, a confirmation dialog comes first, and the records are deleted only
        // after its positive button is pressed.
        Dialog confirm = awaitCustomDialog();
        assertEquals("确认删除?", text(confirm, R.id.txt_title));
        confirm.findViewById(R.id.btn_pos).performClick();
        assertEquals("已删除2条记录", awaitAlert());
        // Two of the four records remain on the server, and their vids are checked in order.
        assertEquals(2, server.records(DEMO).size());
        assertEquals(101, server.records(DEMO).get(0).get("vid"));
        assertEquals(103, server.records(DEMO).get(1).get("vid"));
    }

    @Test
    public void cancelGoesBackToThePlainRecordList() throws Exception {
        MainActivity main = mine();
        click(main, R.id.play_record_relative);
        awaitList(main, R.id.list_play_record, 4);
        click(main, R.id.btn_play_record_edit);
        click(main, R.id.btn_play_record_cancel);
        // Cancel swaps the adapter back, hides the bottom bar and resets the button text, while
        // staying on the same fragment.
        waitUntil(() -> !(((ListView) main.findViewById(R.id.list_play_record)).getAdapter() instanceof PlayRecordAdapter));
        assertTrue(content(main) instanceof PlayRecordFragment);
        assertEquals(View.GONE, main.findViewById(R.id.play_record_bottom_btn).getVisibility());
        assertEquals("编辑", shown(main, R.id.btn_play_record_edit));
    }

    @Test
    public void theNewsTabRecordButtonNeedsALogin() throws Exception {
        MainActivity main = startMain();
        click(main, R.id.home_record_btn);
        // Not signed in: the record button hands over to LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login(DEMO, "123456", "1");
        // A fresh activity is needed so the stored login is read when it starts.
        main = startMain();
        click(main, R.id.home_record_btn);
        assertTrue(content(main) instanceof PlayRecordFragment);
    }

    @Test
    public void notesLoadAPageAtATime() throws Exception {
        MainActivity main = mine();
        click(main, R.id.my_notes);
        ListView notes = awaitList(main, R.id.xlistview_my_notes, 12); // header + 10 notes + footer
        // Row 11 is the footer; clicking it loads the next page.
        View footer = notes.getAdapter().getView(11, null, notes);
        footer.performClick();
        // Advancing the clock by two seconds runs delayed work the load may post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Header plus 20 notes plus footer: the second page added ten.
        notes = awaitList(main, R.id.xlistview_my_notes, 22);
        // Because the header takes row 0, row n holds note n, so row 20 is the twentieth note.
        assertEquals("笔记20", ((Map<?, ?>) notes.getAdapter().getItem(20)).get("title"));
        notes.getAdapter().getView(21, null, notes).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The third page adds five notes, making 25, for 27 rows in total.
        notes = awaitList(main, R.id.xlistview_my_notes, 27);

        // Clicking the header refreshes the list back to the first page of ten.
        notes.getAdapter().getView(0, null, notes).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        notes = awaitList(main, R.id.xlistview_my_notes, 12);
        TextView time = (TextView) notes.getAdapter().getView(0, null, notes).findViewById(R.id.xlistview_header_time);
        // The header shows the refresh time as year-month-day hours:minutes:seconds.
        assertTrue(time.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void feedbackNeedsAMessageAndAContact() throws Exception {
        MainActivity main = mine();
        click(main, R.id.feed_back_relative);
        click(main, R.id.btn_feedback_submit);
        // The message is checked before the contact, so an empty form reports the message first.
        assertEquals("留言内容不允许为空!", awaitAlert());
        ((EditText) main.findViewById(R.id.edit_leave_message)).setText("希望增加更多课程");
        click(main, R.id.btn_feedback_submit);
        assertEquals("联系方式不允许为空！", awaitAlert());
        ((EditText) main.findViewById(R.id.edit_contact_information)).setText("13900000000");
        click(main, R.id.btn_feedback_submit);
        assertEquals("感谢您的反馈，我们会尽快与您联系", awaitAlert());
        // The first stored feedback entry holds the message at index 1.
        assertEquals("希望增加更多课程", server.feedback().get(0)[1]);
    }

    @Test
    public void pageLinksOpenTheAppsScreens() throws Exception {
        // Each part below starts a new MainActivity, so the fragment and intents left by one part
        // do not affect the next.
        MainActivity main = startMain();
        WebView web = (WebView) main.findViewById(R.id.news_webview);
        String site = main.getString(R.string.url);
        String join = site + "index.php/course/join/cid/2/cname/%E6%90%9C%E7%B4%A2/price/"
                + "%7B%226%22%3A%22300%22%2C%2212%22%3A%22500%22%7D/.html";
        // A course join link is not loaded by the web view; instead the app opens the pay screen
        // for that course.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, join));
        FeeOfClassPayFragment pay = awaitContent(main, FeeOfClassPayFragment.class);
        // The cid path segment of the link becomes the fragment's cid argument.
        assertEquals("2", pay.getArguments().getString("cid"));
        // The course name and the second price option shown are the ones carried by the link's
        // cname and price segments.
        assertEquals("搜索", shown(main, R.id.fee_class_commodity_name));
        assertEquals("500元(12个月)", ((Spinner) main.findViewById(R.id.fee_class_commodity_validity)).getAdapter().getItem(1));
        // The find tab is marked selected, as if the user had opened it.
        assertTrue(main.findViewById(R.id.buttom_deynaimic).isSelected());

        main = startMain();
        web = (WebView) main.findViewById(R.id.news_webview);
        // A play link is loaded inside the web view itself, so the client returns true.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, site + "index.php/home/play/vid/101"));
        assertEquals(site + "index.php/home/play/vid/101", shadowOf(web).getLastLoadedUrl());
        // On a play page, the news title bar is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.title_bar_news).getVisibility());
        // The course list link opens FeeOfClassFragment instead of loading in the page.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, site + "index.php/course/later"));
        awaitContent(main, FeeOfClassFragment.class);

        main = startMain();
        web = (WebView) main.findViewById(R.id.news_webview);
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, main.getString(R.string.userLoginUrl)));
        // The login page link starts LoginActivity and finishes this activity.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
