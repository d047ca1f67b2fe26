/*
 * Background thread that logs in with the saved username and password. run posts them as a UTF-8
 * form to the login URL, discards the response body, and sends each PHPSESSID cookie from the
 * client's cookie store to the handler as message 0, with the cookie as obj. Any failure only
 * prints a stack trace, so the handler receives nothing. start() must be used so that run does not
 * execute on the calling thread.
 */
package com.dornedex.reanod.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.dornedex.reanod.R;
import com.dornedex.reanod.bean.OverallSituation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用保存的用户名和密码在后台登录，把会话的Cookie交给handler。
 */
public class LoginTool extends Thread {
    private Handler handler;
    private Context context;

    public LoginTool(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run() {
        SharedPreferences sp = OverallSituation.getSharedPreferences(context);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", sp.getString("username", "")));
        params.add(new BasicNameValuePair("password", sp.getString("password", "")));
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpPost post = new HttpPost(context.getString(R.string.loginurl));
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            // The body is consumed so the connection is released; only the cookies set by the
            // response are used.
            client.execute(post).getEntity().consumeContent();
            for (Cookie cookie : client.getCookieStore().getCookies()) {
                if ("PHPSESSID".equals(cookie.getName())) {
                    handler.obtainMessage(0, cookie).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, closing the client's connections.
            client.getConnectionManager().shutdown();
        }
    }
}
