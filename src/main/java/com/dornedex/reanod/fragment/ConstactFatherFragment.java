/*
 * Shows a web page in a WebView after installing a session cookie, and starts IjkFullVideoActivity
 * when the device turns to landscape on a play page. onCreateView shows a progress dialog and
 * calls init, which configures the WebView, exposes a JavaScript bridge and hands the handler to
 * LoginTool; the handler then installs cookies and loads the list page. The bridge stores a vid
 * taken from page source, which isScreenChange later passes to IjkFullVideoActivity.
 */
package com.dornedex.reanod.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.androidquery.AQuery;
import com.dornedex.reanod.R;
import com.dornedex.reanod.activity.IjkFullVideoActivity;
import com.dornedex.reanod.fragmentlistener.MyWebViewClient;
import com.dornedex.reanod.util.CustomProgressDialog;
import com.dornedex.reanod.util.LoginTool;

import org.apache.http.cookie.Cookie;

public class ConstactFatherFragment extends Fragment {
    private View mBaseView;
    private Context mContext;
    private AQuery aq;
    private WebView webView;
    private CustomProgressDialog typeDialog;

    /**
     * Built without a Looper argument, so it is bound to the thread that creates the fragment.
     * msg.obj must be an org.apache.http Cookie; all cookies are cleared first, then its PHPSESSID
     * value and a fixed app=m cookie, both carrying its domain and path, are set for the
     * R.string.url address.
     */
    private Handler handler=new Handler() {
        public void handleMessage(Message msg) {
            CookieSyncManager.createInstance(mContext);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeAllCookie();

            String phpsessid = String.format("PHPSESSID=%s", ((Cookie)msg.obj).getValue());
            phpsessid += String.format(";domain=%s", ((Cookie)msg.obj).getDomain());
            phpsessid += String.format(";path=%s", ((Cookie)msg.obj).getPath());
            cookieManager.setCookie(mContext.getString(R.string.url), phpsessid);

            String app = String.format("app=%s", "m");
            app += String.format(";domain=%s", ((Cookie)msg.obj).getDomain());
            app += String.format(";path=%s", ((Cookie)msg.obj).getPath());
            cookieManager.setCookie(mContext.getString(R.string.url), app);

            // Writes the new cookies out before loadUrl requests the list page.
            CookieSyncManager.getInstance().sync();

            webView.loadUrl("http://www.videoportal.example/video/list/index.html");
        };
    };
    /**
     * Set by the bridge and read on landscape; null until a page exposes one.
     */
    private String vid;
    private String currUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mBaseView = inflater.inflate(R.layout.fragment_constact_father, null);
        aq = new AQuery(mBaseView);
        typeDialog=new CustomProgressDialog(mContext, "正在加载中", R.drawable.frame, R.style.customdialog);
        typeDialog.show();
        init();
        return mBaseView;
    }

    public void init(){
        webView = aq.id(R.id.type_webview).getWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // Page script calls showSource through the name local_obj.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        new LoginTool(handler, mContext).start();

        webView.setWebViewClient(new MyWebViewClient(this.mContext,getActivity()));

        // On key-down, Back steps through WebView history; with no history it returns false so the
        // activity handles the key.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Cancels the dialog from onCreateView when any load, including later navigations,
                // reaches 100.
                if(newProgress==100){
                    typeDialog.cancel();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        aq.id(R.id.customer_service_btn).clicked(this, "customerServiceClicked");
    }

    /**
     * Opens the service page in the same WebView, so Back returns to the previous page through its
     * history.
     */
    public void customerServiceClicked(View view){
        webView.loadUrl("http://www5.53kf.com/webCompany.php?arg=YOUR_53KF_ID&style=1&kflist=off&kf=&zdkf_type=1&language=zh-cn&charset=gbk&lytype=0&referer=http%3A%2F%2Fwww.vendor.example%2F&keyword=&tfrom=1&tpl=crystal_blue&timeStamp=1447726479989&ucust_id=");
    }

    class InJavaScriptLocalObj {
        /**
         * Runs on the WebView's bridge thread, not the UI thread. For html containing "'vid' :
         * 'abc12', x", the first split leaves "abc12', x" and the second yields "abc12"; without
         * the marker vid keeps its old value.
         */
        @JavascriptInterface
        public void showSource(String html) {
            if(html.contains("vid")) {
                String[] parts = html.split("'vid' : '");
                if(parts.length>=2){
                    parts = parts[1].split("'");
                    vid = parts[0];
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        isScreenChange();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Uses the current resources' orientation and returns true only for landscape or portrait with
     * a non-null URL. In landscape on a page matching either play-URL string it starts
     * IjkFullVideoActivity with vid under request code 1; in portrait it shows the title bar off
     * play pages, and on play pages reloads the URL and hides the bar.
     */
    public boolean isScreenChange(){
        boolean isChange = false;
        currUrl = webView.getUrl();
        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if(ori == Configuration.ORIENTATION_LANDSCAPE && currUrl != null){
            isChange = true;
            if(currUrl.contains(getString(R.string.levelPlayUrl)) || currUrl.contains(getString(R.string.homePlayUrl))) {
                Intent playUrlFull = new Intent(mContext, IjkFullVideoActivity.class);
                playUrlFull.putExtra("vid", vid);
                startActivityForResult(playUrlFull, 1);
            }
        }else if(ori == Configuration.ORIENTATION_PORTRAIT && currUrl != null){
            isChange = true;
            if(!currUrl.contains(getString(R.string.levelPlayUrl))
                    && !currUrl.contains(getString(R.string.homePlayUrl))){
                aq.id(R.id.title_bar_news).visibility(View.VISIBLE);
            }else{
                webView.loadUrl(currUrl);
                aq.id(R.id.title_bar_news).visibility(View.GONE);
            }
        }
        return isChange;
    }

}
