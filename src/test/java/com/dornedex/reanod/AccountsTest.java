/*
 * Robolectric tests that drive the account screens through their views against the server of
 * AppTestBase: login, registration by SMS code, password reset and logout. Each test types into
 * fields and clicks, then checks the alert text, the next started activity, the stored
 * preferences, and the server's request counts and outbox. follow asserts the class of the next
 * started intent and then starts it, so a test stops at the first unexpected screen.
 */
package com.dornedex.reanod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornedex.reanod.activity.ForgetPasswordActivity;
import com.dornedex.reanod.activity.LoginActivity;
import com.dornedex.reanod.activity.MainActivity;
import com.dornedex.reanod.activity.RegisterPhoneActivity;
import com.dornedex.reanod.bean.OverallSituation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

public class AccountsTest extends AppTestBase {
    /**
     * Demo phone. With password 123456, the login test expects it to be stored with uid 1.
     */
    private static final String DEMO = "13800000000";

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static SharedPreferences prefs() {
        return OverallSituation.getSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private <T extends Activity> T follow(Class<T> expected) {
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(expected, next);
    }

    private LoginActivity openLogin() {
        click(startMain(), R.id.buttom_setting);
        return follow(LoginActivity.class);
    }

    /**
     * Waits for a non-empty outbox for the phone and returns its newest message, such as the text
     * carrying the code.
     */
    private String lastMessage(String phone) throws Exception {
        waitUntil(() -> !server.outbox(phone).isEmpty());
        List<String> out = server.outbox(phone);
        return out.get(out.size() - 1);
    }

    @Test
    public void logsInAndShowsThePhoneOnTheMineTab() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.edit_login_phone, DEMO);
        type(login, R.id.edit_login_password, "123456");
        click(login, R.id.login_btn);
        // LoginActivity finishing marks success; the stored login is read only after that.
        waitUntil(login::isFinishing);
        assertEquals(DEMO, prefs().getString("username", ""));
        assertEquals("123456", prefs().getString("password", ""));
        assertEquals("1", prefs().getString("uid", ""));
        MainActivity main = follow(MainActivity.class);
        assertEquals(DEMO, ((TextView) main.findViewById(R.id.set_user_phone)).getText().toString());
    }

    @Test
    public void loginChecksThePasswordLocallyThenOnTheServer() throws Exception {
        LoginActivity login = openLogin();
        // The count first settles at 1, so the later assert proves that the empty-password click
        // sent no request.
        waitUntil(() -> server.requests("/index.php/app/login") == 1); // the news tab's background login
        type(login, R.id.edit_login_phone, DEMO);
        click(login, R.id.login_btn);
        assertEquals("密码不能为空!", awaitAlert());
        assertEquals(1, server.requests("/index.php/app/login"));

        type(login, R.id.edit_login_password, "wrong");
        click(login, R.id.login_btn);
        // The button is unclickable while the request runs, and clickable again once the error
        // alert shows.
        assertFalse(login.findViewById(R.id.login_btn).isClickable());
        assertEquals("用户名或密码错误", awaitAlert());
        assertTrue(login.findViewById(R.id.login_btn).isClickable());
        assertEquals("", prefs().getString("username", ""));

        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void registersWithACodeSentToThePhone() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.register_btn);
        RegisterPhoneActivity reg = follow(RegisterPhoneActivity.class);
        type(reg, R.id.et_phoneNumber, "13912345678");
        click(reg, R.id.btn_get_code);
        String code = prefs().getString("randomNum", "");
        // The stored code must be four digits and must appear in the SMS text.
        assertTrue(code, code.matches("\\d{4}"));
        assertEquals("您的验证码是" + code, lastMessage("13912345678"));
        Button getCode = (Button) reg.findViewById(R.id.btn_get_code);
        // While counting down, the button text ends in 秒 and the button is unclickable.
        waitUntil(() -> getCode.getText().toString().endsWith("秒"));
        assertFalse(getCode.isClickable());
        // idleFor advances Robolectric's clock by 61 s and runs the main-looper messages due by
        // then, so the button text resets without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());

        type(reg, R.id.et_email, "new@example.com");
        type(reg, R.id.et_pwd, "secret");
        type(reg, R.id.et_comfig_pwd, "secret");
        type(reg, R.id.et_codes, code);
        click(reg, R.id.register_btn);
        assertEquals("注册成功", awaitAlert());
        // Registration returns to LoginActivity, where the new phone and password log in.
        LoginActivity again = follow(LoginActivity.class);
        type(again, R.id.edit_login_phone, "13912345678");
        type(again, R.id.edit_login_password, "secret");
        click(again, R.id.login_btn);
        waitUntil(again::isFinishing);
        assertEquals("13912345678", prefs().getString("username", ""));
    }

    @Test
    public void registerRefusesAWrongCodeAndATakenPhone() throws Exception {
        // Started directly with no intent, which skips the login screen.
        RegisterPhoneActivity reg = start(RegisterPhoneActivity.class, null);
        type(reg, R.id.et_phoneNumber, DEMO);
        type(reg, R.id.et_email, "demo2@example.com");
        type(reg, R.id.et_pwd, "pw");
        type(reg, R.id.et_comfig_pwd, "pw");
        click(reg, R.id.register_btn); // no code asked for, none typed
        assertEquals("验证码错误", awaitAlert());
        click(reg, R.id.btn_get_code);
        lastMessage(DEMO);
        type(reg, R.id.et_codes, "0000");
        click(reg, R.id.register_btn);
        assertEquals("验证码错误", awaitAlert());

        // The right code now passes the code check, so this refusal comes from the server, because
        // the demo phone is registered.
        type(reg, R.id.et_codes, prefs().getString("randomNum", ""));
        click(reg, R.id.register_btn);
        assertEquals("该手机号已注册", awaitAlert());
        // Only this last attempt reached the server; both wrong-code attempts were refused on the
        // device.
        assertEquals(1, server.requests("/index.php/app/register"));
    }

    @Test
    public void resetsThePasswordAndLogsInWithTheNewOne() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.forget_password);
        ForgetPasswordActivity forget = follow(ForgetPasswordActivity.class);
        type(forget, R.id.edit_forget_password_phone, DEMO);
        click(forget, R.id.btn_forget_password_code);
        // Reset keeps its code under randomNum_forget, apart from registration's randomNum.
        String code = prefs().getString("randomNum_forget", "");
        assertEquals("您的验证码是" + code, lastMessage(DEMO));
        type(forget, R.id.edit_forget_password_codes, code);
        click(forget, R.id.btn_forget_password_ok);
        Dialog done = awaitCustomDialog();
        assertEquals(forget.getString(R.string.resetpasswor), text(done, R.id.txt_msg));
        // After the code check, the server texts the new password; stripping the prefix leaves the
        // password.
        String password = lastMessage(DEMO).replace("您的新密码是", "");
        done.findViewById(R.id.btn_pos).performClick();

        LoginActivity again = follow(LoginActivity.class);
        type(again, R.id.edit_login_phone, DEMO);
        type(again, R.id.edit_login_password, password);
        click(again, R.id.login_btn);
        waitUntil(again::isFinishing);
        assertEquals(password, prefs().getString("password", ""));
    }

    @Test
    public void resetRefusesACodeSentToAnotherPhoneAndAnUnknownPhone() throws Exception {
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, null);
        type(forget, R.id.edit_forget_password_phone, DEMO);
        click(forget, R.id.btn_forget_password_code);
        lastMessage(DEMO);
        // Changing the phone after the code was sent makes the same code fail, and the check runs
        // before any request reaches the server.
        type(forget, R.id.edit_forget_password_phone, "13700000000");
        type(forget, R.id.edit_forget_password_codes, prefs().getString("randomNum_forget", ""));
        click(forget, R.id.btn_forget_password_ok);
        assertEquals("验证码错误!", awaitAlert());
        assertEquals(0, server.requests("/index.php/app/forgetpassword"));

        // A code sent to the unregistered phone passes the local check, so the refusal shown comes
        // from the server.
        click(forget, R.id.btn_forget_password_code);
        type(forget, R.id.edit_forget_password_codes, prefs().getString("randomNum_forget", ""));
        click(forget, R.id.btn_forget_password_ok);
        assertEquals("该手机号未注册", awaitAlert());
    }

    @Test
    public void logsOutFromTheSettingsPopup() {
        // Logs in through the base helper rather than the UI, with the demo's uid.
        login(DEMO, "123456", "1");
        MainActivity main = start(MainActivity.class, new Intent().putExtra("mark", 3));
        click(main, R.id.btn_my_seting_icon);
        // The settings icon opens a PopupWindow. Robolectric's shadow returns the latest one, and
        // its exit item is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.app_exit).performClick();
        // Logout clears the login state, starts LoginActivity and finishes MainActivity.
        assertFalse(OverallSituation.isLogin(main));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
