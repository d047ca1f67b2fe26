/*
 * Count-down for the get-code button. Once started, each tick disables the button and shows the
 * whole seconds left. On finish it restores the text captured at construction and re-enables the
 * button.
 */
package com.dornedex.reanod.service;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时。
 */
public class TimeCount extends CountDownTimer {

    private Button button;
    private CharSequence text;

    public TimeCount(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        // Integer division drops the fraction: 59500 ms left shows "59秒".
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setClickable(true);
    }
}
