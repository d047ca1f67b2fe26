/*
 * Hosts the news site in a WebView that loads only after a background LoginTool hands a session
 * cookie to handler, which copies it into the WebView cookie store. A progress dialog shown at
 * creation closes when a page reaches 100 percent, and the back key walks WebView history. A
 * record button opens PlayRecordFragment or sends the user to log in. Rotating to landscape on a
 * play page opens the full-screen player with the vid that page scripts report through local_obj;
 * rotating to portrait reloads the page and hides the title bar.
 */
package com.dornedex.reanod.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.dornedex.reanod.activity.LoginActivity;
import com.dornedex.reanod.bean.OverallSituation;
import com.dornedex.reanod.fragmentlistener.MyWebViewClient;
import com.dornedex.reanod.util.CustomProgressDialog;
import com.dornedex.reanod.util.LoginTool;

import org.apache.http.cookie.Cookie;

public class NewsFatherFragment extends Fragment {
	private static final String TAG = "NewsFatherFragment";
	private WebView webView;
	private AQuery aq;
	private Context mContext;
	private View mBaseView;
	private CustomProgressDialog newsDialog;
	private String currUrl;
	/**
	 * Video id taken from page HTML by InJavaScriptLocalObj. It stays null until a page reports
	 * one and is passed as-is to the full-screen player.
	 */
	private String vid;
	
	private FragmentTransaction ft;
	private PlayRecordFragment playRecordFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_news_father, null);
		
		aq = new AQuery(mBaseView);
		webView = aq.id(R.id.news_webview).getWebView();
		
		newsDialog = new CustomProgressDialog(mContext, "正在加载中", R.drawable.frame, R.style.customdialog);
		newsDialog.show();
		
		playRecordFragment = new PlayRecordFragment();
		
		init();
		return mBaseView;
	}
	
	//登录需要的接受类
	private Handler handler = new  Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			CookieSyncManager.createInstance(mContext);
			CookieManager cookieManager = CookieManager.getInstance();            
			cookieManager.setAcceptCookie(true);
        
			//删除cookie
			cookieManager.removeAllCookie();
        
			// Old cookies were removed just above, so only this session id and the app=m marker
			// remain, both reusing the login cookie's domain and path. For example, value abc,
			// domain d and path / give PHPSESSID=abc;domain=d;path=/.
			String cookiestring = String.format("PHPSESSID=%s",((Cookie)msg.obj).getValue())
			+ String.format(";domain=%s",((Cookie)msg.obj).getDomain())
			+ String.format(";path=%s",((Cookie)msg.obj).getPath());
        
			cookieManager.setCookie(mContext.getString(R.string.url), cookiestring);
			
			
			String mobilestring = String.format("app=%s", "m")
					+ String.format(";domain=%s",((Cookie)msg.obj).getDomain())
					+ String.format(";path=%s",((Cookie)msg.obj).getPath());
					        
			cookieManager.setCookie(mContext.getString(R.string.url), mobilestring);
			
			System.out.println("======="+((Cookie)msg.obj).getDomain());
        
			CookieSyncManager.getInstance().sync();
        
			webView.loadUrl("http://www.news-portal.example/");
		}
	};
	
	public void init(){
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);  //设可以访问文件  
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        
        webView.getSettings().setBuiltInZoomControls(true); //支持缩放
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
        // Exposes showSource to page scripts as local_obj. It is registered before the login
        // thread starts, so it is in place for the first load.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        // Starts the login in the background; the WebView loads nothing until its message reaches
        // handler.
        new LoginTool(handler, mContext).start();
		webView.setWebViewClient(new MyWebViewClient(mContext, getActivity()));
        webView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only a back-key press with history is consumed. Returning false otherwise lets
				// the host activity handle back normally.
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
				// Cancels the dialog shown in onCreateView; later pages that reach 100 call cancel
				// again.
				if (newProgress == 100) {
					newsDialog.cancel();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
        
        // AQuery finds recordClicked by name, so the method must stay public with a single View
        // parameter.
        aq.id(R.id.home_record_btn).clicked(this, "recordClicked");
	}

	@Override
	public void onPause() {
		webView.reload();
		super.onPause();
	}
 	
	public void recordClicked(View view){
		// When logged in, swaps the record list into fl_content under back-stack name main,
		// skipping the transaction if it is already added. When logged out, opens LoginActivity
		// and finishes this activity.
		if(OverallSituation.isLogin(mContext)){
			ft = getFragmentManager().beginTransaction();
			if (!playRecordFragment.isAdded()) {
				ft.replace(R.id.fl_content, playRecordFragment);
				ft.addToBackStack("main");
				ft.commit();
			}
		}else{
			startActivity(new Intent(mContext, LoginActivity.class));
			getActivity().finish();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		isScreenChange();
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * 监听屏幕变化
	 * */
	public boolean isScreenChange(){
		// Returns true whenever the WebView has a URL in landscape or portrait. Returns false when
		// the URL is null or the orientation is neither.
		boolean flag = false; 
		currUrl = webView.getUrl();
		Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息  
		int ori = mConfiguration.orientation; //获取屏幕方向  
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			
			if (currUrl == null) {
				//横屏
			}else {
				flag = true;
				if (currUrl.contains(getString(R.string.levelPlayUrl))||currUrl.contains(getString(R.string.homePlayUrl))) {//播放页面横屏之后跳入全屏播放界面
					// A play page is one whose URL contains either play URL string; request code 1
					// tags the player's result.
					Intent playUrlFull = new Intent(mContext, IjkFullVideoActivity.class);
					playUrlFull.putExtra("vid", vid);
					startActivityForResult(playUrlFull, 1);
				}
			}
		}else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			//竖屏
			if (currUrl == null) {
				
			}else {
				flag = true;
				if (currUrl.contains(getString(R.string.levelPlayUrl)) || currUrl.contains(getString(R.string.homePlayUrl))) {
					// In portrait a play page is reloaded and the title bar hidden; any other page
					// shows the title bar again.
					webView.loadUrl(currUrl);
					aq.id(R.id.title_bar_news).visibility(View.GONE);
				}else {
					aq.id(R.id.title_bar_news).visibility(View.VISIBLE);
				}
			}
		}
		return flag;
	}
	
	final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            // 处理html
            if (html.contains("vid")) {
                // Example: html containing 'vid' : 'abc' splits into the text after the marker,
                // abc'..., and the second split keeps abc. Without that exact marker spacing, vid
                // is left unchanged.
                String[] parts = html.split("'vid' : '");
                if (parts.length >= 2) {
                    parts = parts[1].split("'");
                    vid = parts[0];
                }
            }
        }
    }
	
}
