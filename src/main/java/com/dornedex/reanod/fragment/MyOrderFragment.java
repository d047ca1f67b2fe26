/*
 * Shows the user's orders in a ListView. A title bar whose back button pops the fragment back
 * stack is set up first. Then the stored username is sent to the order URL, with the list and the
 * "myorder" tag handed to HttpSendTool.
 */
package com.dornedex.reanod.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dornedex.reanod.R;
import com.dornedex.reanod.bean.OverallSituation;
import com.dornedex.reanod.util.HttpSendTool;
import com.dornedex.reanod.view.TitleBarView;

import java.util.HashMap;
import java.util.Map;

public class MyOrderFragment extends Fragment{
	private TitleBarView mTitleBarView;
	private Context mContext;
	private View mBaseView;
	
	private ListView listView;
	private SharedPreferences sharedPreferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mContext = getActivity();
		// The throwaway LinearLayout only supplies a parent for resolving the root's layout
		// params. attachToRoot false keeps the inflated view detached, so the fragment manager can
		// add it itself.
		mBaseView = inflater.inflate(R.layout.fragment_my_order, new LinearLayout(
				mContext),false);
		
        findInitView();
        fillListView();

		return mBaseView;
	}
	
	private void fillListView() {

        OverallSituation overallSituation = OverallSituation.getInstance();
        sharedPreferences = overallSituation.getSharedPreferences(mContext);

        Map<String, String> param = new HashMap<>();
		// The username defaults to an empty string when none is stored.
		param.put("username", sharedPreferences.getString("username", ""));

		listView = (ListView) mBaseView.findViewById(R.id.listview_my_order);

		HttpSendTool httpSendTool = new HttpSendTool();
		// The host activity is set on this tool instance before the request starts.
		httpSendTool.setmActivity(getActivity());
		httpSendTool.asyncJson(mContext, getString(R.string.myorderUrl), param, listView, "myorder");

	}
	
	private void findInitView() {
		mTitleBarView = (TitleBarView) mBaseView.findViewById(R.id.title_my_notes);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setBtnLeft(View.VISIBLE, R.string.back);
		mTitleBarView.setTitleText(R.string.myorder);
		
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fm = MyOrderFragment.this.getActivity().getSupportFragmentManager();
				fm.popBackStack();
			}
		});
	}
}
