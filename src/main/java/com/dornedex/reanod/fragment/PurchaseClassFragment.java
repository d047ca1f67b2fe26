/*
 * Shows a web page in a WebView after putting the login session into the WebView's cookies, and
 * opens a native full-screen player when a play page is shown and the device turns landscape. init
 * configures the WebView and starts LoginTool with handler. The handler writes the cookies and
 * only then loads url, so the first request already carries the session. Page script can report a
 * video id through the "local_obj" bridge, which keeps it in vid for the player.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.androidquery.AQuery;
import com.dornedex.reanod.R;
import com.dornedex.reanod.activity.IjkFullVideoActivity;
import com.dornedex.reanod.util.LoginTool;

import org.apache.http.cookie.Cookie;

public class PurchaseClassFragment extends Fragment {
	private View mBaseView;
	private AQuery aq;
	private Context mContext;
	private WebView webView;
	private String url;
	private String currUrl;
	private String vid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requires arguments holding "url"; without arguments getArguments() returns null and this
		// line throws.
		url = getArguments().getString("url");
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_purchase, null);
		aq = new AQuery(mBaseView);
		init();
		return mBaseView;
	}

	private void init() {
		webView = aq.id(R.id.purchase_webview).getWebView();
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setAllowFileAccess(true);// 设置允许访问文件数据
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);// 开启 DOM storage API
															// 功能
		webView.getSettings().setDatabaseEnabled(true);// 开启 database storage API
														// 功能

		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR); // 默认缩放模式

		// Exposed to page script as local_obj; showSource is its only method marked
		// @JavascriptInterface.
		webView.addJavascriptInterface(new InJavaScriptLocalObj() , "local_obj" );
		LoginTool loginTool = new LoginTool(handler, mContext);
		loginTool.start();
		// Returning true after loadUrl keeps every link inside this WebView instead of handing it
		// to a browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 使用当前WebView处理跳转
				return true;// true表示此事件在此处被处理，不需要再广播
			}

		});

		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes the back key only on key-down while there is web history; otherwise
				// returns false so the activity's normal back handling runs.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
					webView.goBack();
					return true;
				}
				return false;
			}

		});
	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the fragment. It expects msg.obj to be an Apache Cookie; any other object throws
	 * ClassCastException.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CookieSyncManager.createInstance(mContext);
			CookieManager cookieManager = CookieManager.getInstance();
			// 设置cookie可用
			cookieManager.setAcceptCookie(true);
			// 清空所有Cookie
			cookieManager.removeAllCookie();
			// All cookies were cleared just before, then the session is copied with its domain and
			// path: value v, domain d and path / give "PHPSESSID=v;domain=d;path=/". A second
			// cookie, app=m, follows with the same domain and path.
			String sessionCookie = String.format("PHPSESSID=%s", ((Cookie) msg.obj).getValue()) + String.format(";domain=%s", ((Cookie) msg.obj).getDomain()) + String.format(";path=%s", ((Cookie) msg.obj).getPath());
			cookieManager.setCookie(mContext.getString(R.string.url), sessionCookie);
			String appCookie = String.format("app=%s", "m") + String.format(";domain=%s", ((Cookie) msg.obj).getDomain()) + String.format(";path=%s", ((Cookie) msg.obj).getPath());
			cookieManager.setCookie(mContext.getString(R.string.url), appCookie);
			CookieSyncManager.getInstance().sync();

			webView.loadUrl(url);// 加载路径
		}
	};

	// 重写视图，屏蔽竖屏下标题重绘
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		isScreenChange();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Returns true when the URL is known and the orientation is landscape or portrait, and false
	 * otherwise. In landscape on a play page it starts IjkFullVideoActivity with the last reported
	 * vid and request code 1. In portrait it reloads a play page and hides the title bar, and
	 * shows the bar on any other page.
	 */
	public boolean isScreenChange() {
		currUrl = webView.getUrl();
		Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE && currUrl != null) { // 横屏
			//加载播放器
			if (currUrl.contains(this.getString(R.string.levelPlayUrl)) || currUrl.contains(this.getString(R.string.homePlayUrl))) {
				Intent playUrlFull = new Intent(mContext, IjkFullVideoActivity.class);
				playUrlFull.putExtra("vid", vid);
				startActivityForResult(playUrlFull, 1);
			}
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT && currUrl != null) { // 竖屏
			// 竖屏时播放页隐藏头部标题栏，其他页显示
			if (currUrl.contains(this.getString(R.string.levelPlayUrl)) || currUrl.contains(this.getString(R.string.homePlayUrl))) {
				webView.loadUrl(currUrl);
				aq.id(R.id.title_bar_news).visibility(View.GONE);
			} else {
				aq.id(R.id.title_bar_news).visibility(View.VISIBLE);
			}
			return true;
		}
		return false;
	}
	
	final class InJavaScriptLocalObj {  
        /**
         * Called from page script on the WebView's JavaScript bridge thread, not the UI thread.
         */
        @JavascriptInterface  
        public void showSource(String html) {  
            if (html.contains("vid")) {
				// Keeps the text between "'vid' : '" and the next single quote: for html
				// containing 'vid' : '42', vid becomes 42. Without the marker, vid stays
				// unchanged.
				String parts[] = html.split("'vid' : '");
				if (parts.length >= 2) {
					parts = parts[1].split("'");
					vid = parts[0];
				}
				
			}
        }  
    }  

}
