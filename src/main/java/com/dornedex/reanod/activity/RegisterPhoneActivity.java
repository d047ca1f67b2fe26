/*
 * Registers a new account by phone number, using a four-digit code made on the device. The
 * get-code button, handled by an inner listener class, checks the number, saves the code and the
 * number in shared preferences under keys separate from the reset flow, and posts both to the code
 * URL; a "success" reply starts a 60-second countdown on that button. The register button checks
 * the phone, the email, a non-empty password, a matching confirmation, and the code against the
 * saved code and number, in that order, and stops at the first failure with a dialog. Only after
 * all checks pass does it post the form to the register URL, and a successful reply shows the
 * server message and opens LoginActivity.
 */
package com.dornedex.reanod.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.dornedex.reanod.R;
import com.dornedex.reanod.bean.OverallSituation;
import com.dornedex.reanod.service.TimeCount;
import com.dornedex.reanod.util.CommonUtil;
import com.dornedex.reanod.util.DialogTool;
import com.dornedex.reanod.util.HttpSendTool;
import com.dornedex.reanod.util.VerificationTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterPhoneActivity extends Activity {

    private AQuery aq;
    /**
     * 计时器
     */
    private TimeCount time;
    /**
     * 获取验证码
     */
    private Button btnGetcode;
    /**
     * 存放获取到的验证码
     */
    private SharedPreferences sharedPreferences;
    /**
     * 上下文
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mContext = this;
        aq = new AQuery(this);
        OverallSituation.getInstance();
        // Same preferences store as the login and reset screens; the keys randomNum and
        // randomNumTel keep this flow's code apart from randomNum_forget.
        sharedPreferences = OverallSituation.getSharedPreferences(mContext);
        // Bound by method name, so renaming verification breaks this binding.
        aq.id(R.id.register_btn).clicked(this, "verification");
        btnGetcode = aq.id(R.id.btn_get_code).getButton();
        time = new TimeCount(60000, 1000, btnGetcode);// 构造CountDownTimer对象
        // A plain listener instead of a name-based binding; it reaches aq, mContext and
        // sharedPreferences through the outer activity.
        btnGetcode.setOnClickListener(new BtnGetCodeClickdListener());
    }

    /**
     * 获取验证码的点击事件
     */
    public class BtnGetCodeClickdListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 获取手机号码
            String phone = aq.id(R.id.et_phoneNumber).getText().toString();
            // For example, a 12-digit string fails the length check before phoneNumber is called.
            if (phone.length() != 11 || !VerificationTool.phoneNumber(phone)) {
                DialogTool.dialogFunction(mContext, "手机号码格式不正确！");
            } else {
                // 生成随机4为数
                String randomNum = String.valueOf(CommonUtil.random4(4));

                // 将数字存放 在sharedPreferences中
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("randomNum", randomNum);
                // The number is saved with the code so that verification can reject a code that
                // was sent to a different number.
                editor.putString("randomNumTel", phone);
                editor.commit();
                Map<String, String> param = new HashMap<String, String>();
                param.put("tel", phone);
                param.put("str", randomNum);
                // The callback name is looked up with mContext, the activity, which is where
                // getCodesCallBack is declared, not on this listener class.
                HttpSendTool.asyncJson(mContext,
                        getString(R.string.getcodesUrl), param,
                        "getCodesCallBack");
            }
        }

    }

    /**
     * When json is null nothing is shown and the button stays usable; the countdown starts only on
     * "success".
     */
    public void getCodesCallBack(String url, JSONObject json, AjaxStatus status) {
        if (json != null) {

            try {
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
     * 验证注册信息
     */
    public void verification() {
        // 获取手机号码
        String phone = aq.id(R.id.et_phoneNumber).getText().toString();
        if (phone.length() != 11 || !VerificationTool.phoneNumber(phone)) {
            DialogTool.dialogFunction(this, "手机号码格式不正确！");
        } else {
            // 获取邮箱
            String email = aq.id(R.id.et_email).getText().toString();
            // emailFormat runs before the empty check, and a failure of either gives the same
            // dialog.
            if (!VerificationTool.emailFormat(email) || email.length() == 0) {
                DialogTool.dialogFunction(this, "邮箱格式不正确！");
            }
            // 获取密码
            else {
                String password = aq.id(R.id.et_pwd).getText().toString();
                if (password.length() == 0) {
                    DialogTool.dialogFunction(this, "密码不允许为空！");
                } else {
                    // 获取确认密码
                    String passwordComfig = aq.id(R.id.et_comfig_pwd).getText().toString();
                    // equals is case-sensitive, while the code comparison below uses
                    // equalsIgnoreCase.
                    if (!password.equals(passwordComfig)) {
                        DialogTool.dialogFunction(this, "两次密码不一致！");
                    } else {
                        // 获取验证码
                        String codes = aq.id(R.id.et_codes).getText().toString();
                        // 获取随机数
                        String randomNum = sharedPreferences.getString(
                                "randomNum", "");
                        // 验证码须已获取，且是发给这个手机号码的
                        if (randomNum.length() == 0 || !codes.equalsIgnoreCase(randomNum)
                                || !phone.equals(sharedPreferences.getString("randomNumTel", ""))) {
                            // Reached when no code was requested (the saved value is empty), when
                            // the typed code differs, or when the number has changed since the
                            // code was sent.
                            DialogTool.dialogFunction(this, "验证码错误");
                        } else {
                            // 将信息存放到服务器
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("username", phone);
                            params.put("email", email);
                            params.put("password", password);
                            // repassword carries the confirmation, which is already known to equal
                            // password at this point.
                            params.put("repassword", passwordComfig);
                            HttpSendTool.asyncJson(this,
                                    getString(R.string.registerUrl), params,
                                    "registerCallback");
                        }
                    }
                }
            }

        }
    }

    /**
     * 发送之后的回调
     *
     * @param url
     * @param json
     * @param status
     */
    public void registerCallback(String url, JSONObject json, AjaxStatus status) {
        if (json != null) {
            System.out.println("json:" + json);
            try {
                String state = json.getString("state");
                if ("success".equalsIgnoreCase(state)) {

                    // This activity is not finished, so it stays under LoginActivity on the task
                    // stack.
                    DialogTool.dialogFunction(this, json.getString("msg"));
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    DialogTool.dialogFunction(this, json.getString("msg"));
                }
            } catch (JSONException e) {
                // Also covers a reply that is missing "state" or "msg".
                DialogTool.dialogFunction(this, "注册失败!");
            }
        }
    }

}
