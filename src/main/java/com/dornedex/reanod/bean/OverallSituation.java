/*
 * Holds app-wide helpers as statics: the private "userInfo" preferences that store login data, a
 * login check on the saved username, and a bottom-bar helper that selects one button among its
 * siblings. The singleton instance carries no state of its own.
 */
package com.dornedex.reanod.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

/**
 * 全局状态：登录信息的存储和底部按钮的选中状态。
 */
public class OverallSituation {

    private static final String PREFERENCES_NAME = "userInfo";

    private static OverallSituation instance;

    private OverallSituation() {
    }

    public static synchronized OverallSituation getInstance() {
        if (instance == null) {
            instance = new OverallSituation();
        }
        return instance;
    }

    /**
     * 存放用户名、密码、用户id和验证码的SharedPreferences
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 是否已登录
     */
    public static boolean isLogin(Context context) {
        String username = getSharedPreferences(context).getString("username", "");
        // Logged in only when a non-empty username is saved.
        return username != null && username.length() != 0;
    }

    /**
     * 设置底部按钮状态：选中的按钮高亮，其余的恢复
     */
    public static void setButton(View v) {
        // v must sit in a ViewGroup; every sibling including v is set, so only v ends up selected.
        ViewGroup parent = (ViewGroup) v.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getChildAt(i).setSelected(parent.getChildAt(i) == v);
        }
    }
}
