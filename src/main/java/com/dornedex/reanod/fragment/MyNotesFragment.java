/*
 * Shows the notes list for the stored username in a pull-to-refresh XListView, fetched page by
 * page from the notes URL. onCreateView sets up the title bar, whose back button pops the fragment
 * back stack, then requests page 1. Pull-down and pull-up each post a request two seconds later
 * through mHandler. Both share the refreshCnt page counter and then close the list's indicators
 * via onLoad.
 */
package com.dornedex.reanod.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornedex.reanod.R;
import com.dornedex.reanod.bean.OverallSituation;
import com.dornedex.reanod.util.CommonUtil;
import com.dornedex.reanod.util.HttpSendTool;
import com.dornedex.reanod.view.TitleBarView;
import com.dornedex.reanod.view.XListView;

import java.util.HashMap;
import java.util.Map;

// 我的笔记，分页读入笔记列表
public class MyNotesFragment extends Fragment implements XListView.IXListViewListener {

	private TitleBarView mTitleBarView;
	private Context mContext;
	private View mBaseView;

	private XListView mListView;
	/**
	 * Page number of the last page requested. Pull-to-refresh resets it to 1 and each load-more
	 * pre-increments it, so the first load-more after opening asks for page 2.
	 */
	private int refreshCnt = 1;
	private Handler mHandler;

	private SharedPreferences sharedPreferences;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_my_notes, null);
		
		findInitView();
		fillListView();

		return mBaseView;
	}

	private void fillListView() {
		mListView = (XListView) mBaseView.findViewById(R.id.xlistview_my_notes);
		mListView.setPullLoadEnable(true);

		OverallSituation overallSituation = OverallSituation.getInstance();
		sharedPreferences = overallSituation.getSharedPreferences(mContext);

		Map<String, String> param = new HashMap<>();
		// An empty username is sent when none has been stored.
		param.put("username", sharedPreferences.getString("username", ""));
		// 最开始加载的是第一页
		param.put("p", "1");
		HttpSendTool.asyncJson(mContext, getString(R.string.mynotesUrl), param, mListView, "mynotes");

		// mHandler must exist before the user can pull, because onRefresh and onLoadMore both post
		// through it.
		mListView.setXListViewListener(this);
		mHandler = new Handler();
	}

	private void findInitView() {
		mTitleBarView = (TitleBarView) mBaseView.findViewById(R.id.title_my_notes);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setBtnLeft(View.VISIBLE, R.string.back);
		mTitleBarView.setTitleText(R.string.mynotes);

		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			public void onClick(View v) {

				FragmentManager fm = MyNotesFragment.this.getActivity().getSupportFragmentManager();
				fm.popBackStack();

			}
		});
	}

	/**
	 * Called inside each delayed task right after the request is handed to HttpSendTool, so the
	 * indicators close and the time label updates as soon as that task runs.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(CommonUtil.formatCurrentData());
	}

	public void onRefresh() {
		// The task runs two seconds after the pull and asks for page 1 again, into the same list.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Map<String, String> param = new HashMap<>();
				param.put("username", sharedPreferences.getString("username", ""));
				// 下拉刷新的时候同样是请求第一页
				refreshCnt = 1;
				param.put("p", "1");
				HttpSendTool.asyncJson(mContext, getString(R.string.mynotesUrl), param, mListView, "mynotes");
				onLoad();
			}
		}, 2000);
	}

	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Map<String, String> param = new HashMap<>();
				param.put("username", sharedPreferences.getString("username", ""));
				// The counter is incremented before the request is built. Starting from 1 this
				// sends p=2, then p=3 on the next pull-up.
				param.put("p", String.valueOf(++refreshCnt));
				HttpSendTool.asyncJson(mContext, getString(R.string.mynotesUrl), param, mListView, "mynotes");
				onLoad();

			}
		}, 2000);
	}

}
