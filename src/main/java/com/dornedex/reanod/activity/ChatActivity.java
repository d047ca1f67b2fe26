/*
 * Shows a web page, whose address comes in the launching Intent's "url" extra, in a WebView with
 * JavaScript and DOM storage turned on, and intercepts link navigation so that two fixed links
 * leave the WebView. A link containing a fixed web chat address is rewritten to a messaging-app
 * URI scheme and opened with ACTION_VIEW; if no app can open it, a dialog appears and a fixed page
 * loads instead. A link containing a fixed tel: number places a call when CALL_PHONE is granted
 * and opens the dialer otherwise. All other URLs load back into the same WebView, and the Back key
 * walks the WebView history before it leaves the activity.
 */
package com.dornedex.reanod.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.androidquery.AQuery;
import com.dornedex.reanod.R;
import com.dornedex.reanod.util.DialogTool;

public class ChatActivity extends Activity {

    private AQuery aq;
    /**
     * 加载页面布局
     */
    private WebView webView;
    /**
     * 获取Intent
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        aq = new AQuery(this);
        intent = getIntent();
        init();
    }

    private void init() {
        webView = aq.id(R.id.chat_webview).getWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // LOAD_NO_CACHE makes each page load come from the network, while app cache and DOM
        // storage stay available to page scripts.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("====:" + url);
                // Uses contains rather than equals, so any URL that embeds this exact address, for
                // example with parameters appended, is also caught.
                if (url.contains("http://wpa.qq.com/msgrd?v=3&uin=100000001&site=qq&menu=yes")) {
                    String url_qq = "mqqwpa://im/chat?chat_type=wpa&uin=100000001&version=1";
                    try {
                        // startActivity throws ActivityNotFoundException when no installed app
                        // handles the scheme, and the catch turns that into the dialog and the
                        // fallback page.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url_qq)));
                        return true;
                    } catch (Exception e) {
                        DialogTool.dialogFunction(ChatActivity.this, "未安装QQ应用程序!");
                        view.loadUrl("http://www.company.example/wangzhanjianshe/");
                        return true;
                    }
                }
                if (url.contains("tel:400 0000 001")) {

                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000001"));
                    // ACTION_CALL needs the runtime CALL_PHONE permission, so without it the
                    // dialer intent, which needs no permission, is started with the same Uri.
                    if (ActivityCompat.checkSelfPermission(ChatActivity.this,
                            Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent);
                        return true;
                    } else {
                        // 未获准拨打电话：打开拨号界面
                        startActivity(new Intent(Intent.ACTION_DIAL, intent.getData()));
                    }
                }

                // Returning true after loading the URL here keeps the navigation inside this
                // WebView instead of handing it to a browser.
                view.loadUrl(url);
                return true;
            }
        });
        // Loaded after the client is set, so links on the first page are intercepted as well.
        webView.loadUrl(intent.getStringExtra("url"));
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Consumes Back only while the WebView has history; at the first page it
                    // returns false, so the activity handles the key and closes.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
