/*
 * Intercepts link clicks inside a WebView and routes some URLs to native screens: the login URL
 * starts LoginActivity and finishes the current activity, a membership URL is parsed into course
 * id, name and price for FeeOfClassPayFragment, and a later-courses URL opens FeeOfClassFragment.
 * Any other URL is loaded in the same WebView after the title bar news view is hidden or shown.
 * After each page finishes, injected JavaScript hands the page HTML to a JavaScript interface
 * named local_obj, which must already be registered on the WebView.
 */
package com.dornedex.reanod.fragmentlistener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.androidquery.AQuery;
import com.dornedex.reanod.R;
import com.dornedex.reanod.activity.LoginActivity;
import com.dornedex.reanod.bean.OverallSituation;
import com.dornedex.reanod.fragment.FeeOfClassFragment;
import com.dornedex.reanod.fragment.FeeOfClassPayFragment;
import com.dornedex.reanod.util.TypeConversionTool;

import java.net.URLDecoder;
import java.util.Map;

public class MyWebViewClient extends WebViewClient {

	private FragmentActivity mActivity;// 当前Fragment所在的活动。
	private Context mContext;// 上下文语境。
	/**
	 * Created anew in the fallback branch on each click, not in the constructor.
	 */
	private AQuery aq;

	/*
	 * 构造一个MyWebViewClient对象。 参数1：上下文语境。 参数2：当前的Fragment所在的活动。
	 */
	public MyWebViewClient(Context context, FragmentActivity activity) {
		mActivity = activity;
		mContext = context;
	}

	/*
	 * 用于拦截处理用户点击的URL链接。
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Checks run in order and the first match wins; the login URL must match exactly, while
		// the others only need to appear inside the URL.
		if (url.equals(mContext.getString(R.string.userLoginUrl))) {
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
			mActivity.finish();
			// Returning false lets the WebView go on to load the URL itself as well.
			return false;
		} 
		
		else if (url.contains(mContext.getString(R.string.joinMembershipUrl))) {
			// Decoding first turns percent-escapes back into characters so the split markers and
			// the price JSON can be found.
			String s = URLDecoder.decode(url);
			// Expects a layout like ".../cid/7/cname/Math/price/{...}/x", giving cid "7", cname
			// "Math" and the price text "{...}"; a missing marker throws
			// ArrayIndexOutOfBoundsException. split takes a regex, so "/." ends the price at the
			// first slash followed by any character.
			String cname = s.split("cname/")[1].split("/price")[0];
			String buyTime = s.split("price/")[1].split("/.")[0];
			Map<String, Object> map = TypeConversionTool.getMapForJson(buyTime);

			String[] arr = TypeConversionTool.getBuyTimeTexts(map);
			
			String cid = s.split("cid/")[1].split("/cname")[0];

			FragmentManager fm = mActivity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			Bundle feeOfClassBundle = new Bundle();
			feeOfClassBundle.putString("cname", cname);
			feeOfClassBundle.putStringArray("buyTime", arr);
			feeOfClassBundle.putString("cid", cid);

			FeeOfClassPayFragment feeOfClassPayFragment = new FeeOfClassPayFragment();
			feeOfClassPayFragment.setArguments(feeOfClassBundle);

			ft.replace(R.id.fl_content, feeOfClassPayFragment);
			ft.addToBackStack("find");
			ft.commit();

			// After switching fragments, the bottom bar view is passed to OverallSituation; the
			// same step follows the later-courses branch.
			View v = mActivity.findViewById(R.id.buttom_deynaimic);
			OverallSituation.setButton(v);

			return false;
		} else if (url.contains(mContext.getString(R.string.coursesForLater))) {
			FragmentManager fm = mActivity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			FeeOfClassFragment feeofclassfragment = new FeeOfClassFragment();
			ft.replace(R.id.fl_content, feeofclassfragment);
			ft.addToBackStack("find");
			ft.commit();

			View v = mActivity.findViewById(R.id.buttom_deynaimic);
			OverallSituation.setButton(v);

			return false;
		} else {
			aq = new AQuery(mActivity);
			// Play pages at the level or home play URLs hide the news item in the title bar; every
			// other page shows it.
			if(url.contains(mContext.getString(R.string.levelPlayUrl)) || url.contains(mContext.getString(R.string.homePlayUrl))){
				aq.id(R.id.title_bar_news).visibility(View.GONE);
			}
			else{
				aq.id(R.id.title_bar_news).visibility(View.VISIBLE);
			}
			// The client loads the URL itself and then returns true, so the WebView does not load
			// it a second time.
			view.loadUrl(url);
		}
		
		return true;
	}
	

	@Override
	public void onPageFinished(WebView view, String url) {
		Log.d("WebView", "onPageFinished ");

		// Wraps the document's inner HTML in '<head>' markers and passes it as one string to
		// local_obj.showSource.
		view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
				+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
		
		super.onPageFinished(view, url);
	}
}
