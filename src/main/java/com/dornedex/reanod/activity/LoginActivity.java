/*
 * Login screen: sends the typed phone and password to the login URL and, when the reply is
 * "success", opens MainActivity with mark 3 and stores the username, password and returned user id
 * in shared preferences. The login button is made unclickable while a request is in flight and
 * made clickable again on each failure path in the callback, so any new failure path must restore
 * it too. The register and forgot-password buttons open their own activities, and Back starts
 * MainActivity instead of returning to whatever opened this screen.
 */
package com.dornedex.reanod.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.dornedex.reanod.R;
import com.dornedex.reanod.bean.OverallSituation;
import com.dornedex.reanod.util.DialogTool;
import com.dornedex.reanod.util.HttpSendTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    private AQuery aq = null;
    /**
     * Kept as fields so that loginCallBack saves the same values that were sent.
     */
    private String username = "";
    private String password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        aq = new AQuery(this);
        init();
    }

    /**
     * 初始化。
     */
    public void init() {
        // Each handler is bound by its method name, so a binding must match a method declared
        // here.
        aq.id(R.id.register_btn).clicked(this,
                "registerLoginCallBack");
        aq.id(R.id.forget_password).clicked(this,
                "forgetPasswordCallBack");
        aq.id(R.id.login_btn).clicked(this, "loginClicked");
        // Sets the click handler of the same view bound two lines above, so forgetPasswordClicked
        // is the one that runs.
        aq.id(R.id.forget_password).clicked(this,
                "forgetPasswordClicked");
    }

    /**
     * 点击忘记密码
     *
     * @param v
     */
    public void forgetPasswordClicked(View v) {
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * 注册按钮
     */
    public void registerLoginCallBack(View v) {
        Intent intent = new Intent(this, RegisterPhoneActivity.class);
        startActivity(intent);
    }

    /**
     * 登录按钮
     */
    public void loginClicked() {

        // 获取用户名
        username = aq.id(R.id.edit_login_phone).getText().toString();
        //获取密码
        password = aq.id(R.id.edit_login_password).getText().toString();
        // Only an empty password is rejected here; the username is sent exactly as typed.
        if (password != null && password.length() == 0) {
            DialogTool.dialogFunction(this, "密码不能为空!");
        } else {
            // 将用户名和密码提交到服务器登录
            Map<String, String> map = new HashMap<String, String>();
            map.put("username", username);
            map.put("password", password);
            HttpSendTool.asyncJson(this, getString(R.string.loginurl),
                    map, "loginCallBack");
            // Disabled after sending so that repeated taps can't start parallel logins;
            // loginCallBack makes it clickable again on failure.
            aq.id(R.id.login_btn).getButton().setClickable(false);

        }

    }

    /**
     * A null json, meaning there is no usable reply, is handled the same way as a failed login.
     */
    public void loginCallBack(String url, JSONObject json, AjaxStatus status) {

        if (json == null) {
            DialogTool.dialogFunction(this, "登录失败!");
            aq.id(R.id.login_btn).getButton().setClickable(true);
            return;
        }
        try {
            String state = json.getString("state");
            if (json != null && state.equals("success")) {
                Intent intent = new Intent();
                // mark 3 makes MainActivity open on the settings tab instead of the news tab.
                intent.putExtra("mark", 3);
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                finish();
                OverallSituation.getInstance();
                SharedPreferences sharedPreferences = OverallSituation
                        .getSharedPreferences(this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("username", username);
                editor.putString("password", password);
                // uid is written only when the reply carries a non-empty userid; otherwise any uid
                // saved earlier is kept.
                if (json.getString("userid") != null && json.getString("userid").length() != 0) {
                    editor.putString("uid", json.getString("userid"));
                }
                editor.commit();

            } else {
                DialogTool.dialogFunction(this, json.getString("msg"));
                aq.id(R.id.login_btn).getButton().setClickable(true);
            }
        } catch (JSONException e) {
            DialogTool.dialogFunction(this, "登录失败!");
            aq.id(R.id.login_btn).getButton().setClickable(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts a new MainActivity and finishes this one, then passes the key on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
