/*
 * Runs the password-reset flow for a phone number in two steps. The code button checks the number,
 * makes a four-digit code on the device, saves the code and the number in shared preferences, and
 * posts both to the code-sending URL; a "success" reply starts a 60-second countdown on that
 * button. The confirm button compares the typed code with the saved code and the typed number with
 * the saved number, and only then posts the number to the reset URL. A successful reset shows a
 * dialog that can't be cancelled, whose button opens LoginActivity. Each server reply goes to a
 * callback named as a string in its asyncJson call, so renaming a callback means changing both
 * places.
 */
package com.dornedex.reanod.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.dornedex.reanod.R;
import com.dornedex.reanod.bean.OverallSituation;
import com.dornedex.reanod.service.TimeCount;
import com.dornedex.reanod.util.AlertDialog;
import com.dornedex.reanod.util.CommonUtil;
import com.dornedex.reanod.util.DialogTool;
import com.dornedex.reanod.util.HttpSendTool;
import com.dornedex.reanod.util.VerificationTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends Activity {

    private AQuery aq;
    /**
     * Holds the generated code and the number it was sent to between the two button presses, so
     * both are still there if the activity is recreated.
     */
    private SharedPreferences sharedPreferences;
    /**
     * 计时器
     */
    private TimeCount time;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        aq = new AQuery(this);
        mContext = this;
        OverallSituation.getInstance();
        sharedPreferences = OverallSituation.getSharedPreferences(this);

        // Counts 60000 ms in 1000 ms ticks on the code button; it starts only when the send reply
        // is "success", not when the button is clicked.
        time = new TimeCount(60000, 1000,
                aq.id(R.id.btn_forget_password_code).getButton());

        init();
    }

    private void init() {
        // clicked() binds by method name, so these strings must match the public methods below
        // that take a View.
        aq.id(R.id.btn_forget_password_code).clicked(this,
                "getCodeForgetClicked");
        aq.id(R.id.btn_forget_password_ok).clicked(this,
                "confirmForgetClicked");
    }

    /**
     * 点击获取验证码
     *
     * @param view
     */
    public void getCodeForgetClicked(View view) {
        // 获取手机号码
        String phone = aq.id(R.id.edit_forget_password_phone).getText()
                .toString();
        // The length check runs first, so, for example, a 10-digit number is rejected before
        // phoneNumber is called.
        if (phone.length() != 11 || !VerificationTool.phoneNumber(phone)) {
            DialogTool.dialogFunction(mContext, "手机号码格式不正确！");
        } else {
            // 生成随机4为数
            String randomNum_forget = String.valueOf(CommonUtil.random4(4));

            // 将数字存放 在sharedPreferences中
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The number is stored with the code so that confirm can reject a code that was
            // requested for a different number.
            editor.putString("randomNum_forget", randomNum_forget);
            editor.putString("randomNum_forget_tel", phone);
            // commit writes synchronously, so both values are stored before the request is sent.
            editor.commit();
            Map<String, String> param = new HashMap<String, String>();
            param.put("tel", phone);
            param.put("str", randomNum_forget);
            HttpSendTool.asyncJson(mContext,
                    getString(R.string.getcodesUrl), param,
                    "forgetPasswrodGetCodesCallBack");
        }
    }

    /**
     * Handles the code-send reply; when json is null, for example on a network failure, nothing is
     * shown and the countdown does not start.
     */
    public void forgetPasswrodGetCodesCallBack(String url, JSONObject json,
                                               AjaxStatus status) {
        if (json != null) {

            try {
                // getString throws JSONException when "state" is missing, and the catch turns that
                // into the generic failure dialog.
                String state = json.getString("state");
                if ("success".equalsIgnoreCase(state)) {

                    time.start();
                } else {
                    DialogTool.dialogFunction(this, json.getString("msg"));
                }
            } catch (JSONException e) {
                DialogTool.dialogFunction(this, "获取验证码失败!");
            }
        }
    }

    /**
     * 确定按钮
     *
     * @param view
     */
    public void confirmForgetClicked(View view) {
        // 获取手机号码
        String phone = aq.id(R.id.edit_forget_password_phone).getText()
                .toString();
        if (phone.length() != 11 || !VerificationTool.phoneNumber(phone)) {
            DialogTool.dialogFunction(mContext, "手机号码格式不正确！");
        } else {
            // 获取验证码
            String codes = aq.id(R.id.edit_forget_password_codes).getText()
                    .toString();

            // 获取保存的验证码
            String randomNum_forget = sharedPreferences.getString(
                    "randomNum_forget", "");
            // 验证码须已获取，且是发给这个手机号码的
            if (codes != null && randomNum_forget.length() != 0 && codes.equalsIgnoreCase(randomNum_forget)
                    && phone.equals(sharedPreferences.getString("randomNum_forget_tel", ""))) {

                // Only the number goes to the server; the code was checked on the device in the
                // condition above.
                Map<String, String> param = new HashMap<String, String>();
                param.put("username", phone);
                HttpSendTool.asyncJson(mContext,
                        getString(R.string.forwordUrl), param,
                        "confirmForgetClickedCallBack");

            } else {
                // Shown when the code is wrong, when no code was ever requested, or when the
                // number differs from the one the code was sent to.
                DialogTool.dialogFunction(this, "验证码错误!");
            }
        }
    }

    /**
     * Handles the reset reply; on success the user reaches LoginActivity only by tapping the
     * dialog button.
     */
    public void confirmForgetClickedCallBack(String url, JSONObject json,
                                             AjaxStatus status) {

        if (json != null) {

            try {
                String state = json.getString("state");
                if ("success".equalsIgnoreCase(state)) {

                    // setCancelable(false) leaves the confirm button as the only way out of the
                    // dialog, and it is the only path to LoginActivity here.
                    new AlertDialog(this).builder()
                            .setMsg(getString(R.string.resetpasswor))
                            .setCancelable(false)
                            .setPositiveButton("确认", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, LoginActivity.class);
                                    startActivity(intent);
                                }
                            }).show();

                } else {
                    DialogTool.dialogFunction(this, json.getString("msg"));
                }
            } catch (JSONException e) {
                DialogTool.dialogFunction(this, "获取验证码失败!");
            }
        }
    }
}
