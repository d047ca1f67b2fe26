/*
 * Loads the logged-in user's play records into a list and lets the user select and delete some of
 * them. init puts the stored uid into params once, and every later reload in editPlayRecordClicked
 * reuses that map, so init must run before any button is used. The edit button's own text holds
 * the mode: "编辑" is the normal view, while "取消" is the edit view with the bottom delete/cancel bar
 * shown. Deletion reads the chosen ids from PlayRecordAdapter, posts them to the delete URL, then
 * leaves the screen by popping the back stack.
 */
package com.dornedex.reanod.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dornedex.reanod.R;
import com.dornedex.reanod.adapter.PlayRecordAdapter;
import com.dornedex.reanod.bean.OverallSituation;
import com.dornedex.reanod.util.AlertDialog;
import com.dornedex.reanod.util.DialogTool;
import com.dornedex.reanod.util.HttpSendTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PlayRecordFragment extends Fragment {
	private Context mContext;
	private View mBaseView;
	private AQuery aq;
	private ListView playRecordList;
	private Map<String, String> params;
	private TextView textView;

	/**
	 * Replaced by PlayRecordAdapter's map when delete is pressed; its values, not its keys, are
	 * what get sent as vids.
	 */
	private Map<Integer, Integer> map = new HashMap<Integer, Integer>();

	private SharedPreferences sharedPreferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_play_record, null);
		aq = new AQuery(mBaseView);

		// AQuery calls the public method with this name by reflection, so renaming
		// editPlayRecordClicked breaks the binding without a compile error.
		aq.id(R.id.btn_play_record_edit).clicked(this, "editPlayRecordClicked");
		// 初始化布局
		init();
		setClicked();
		return mBaseView;
	}

	/**
	 * 初始化布局
	 */
	private void init() {
		// 获取sharedPreferences存储的用户id
		OverallSituation mOverallSituation = OverallSituation.getInstance();
		sharedPreferences = mOverallSituation.getSharedPreferences(mContext);

		params = new HashMap<String, String>();
		params.put("uid", sharedPreferences.getString("uid", ""));

		playRecordList = (ListView) mBaseView.findViewById(R.id.list_play_record);

		HttpSendTool httpSendTool = new HttpSendTool();
		httpSendTool.setmActivity(getActivity());
		// The last argument picks how the list is shown: "playRecord" is the normal list, and
		// editPlayRecordClicked swaps in "playRecordEdit" for edit mode.
		HttpSendTool.asyncJson(mContext, getString(R.string.playrecordUrl), params, playRecordList, "playRecord");
	}

	private void setClicked() {
		aq.id(R.id.btn_play_record_delete).clicked(this, "deletePlayRecordClicked");
		aq.id(R.id.btn_play_record_cancel).clicked(this, "cancelPlayRecordClicked");
	}

	/**
	 * 观看历史-编辑按钮
	 * 
	 * @param v
	 */
	public void editPlayRecordClicked(View v) {
		// Text "取消" means edit mode is on, so this branch reloads in normal mode and hides the
		// bottom bar; any other text enters edit mode and shows the bar.
		if ("取消".equals(aq.id(R.id.btn_play_record_edit).getText())) {
			HttpSendTool httpSendTool = new HttpSendTool();
			httpSendTool.setmActivity(getActivity());
			HttpSendTool.asyncJson(mContext, getString(R.string.playrecordUrl), params, playRecordList, "playRecord");
			aq.id(R.id.btn_play_record_edit).text("编辑");
			aq.id(R.id.play_record_bottom_btn).getView().setVisibility(View.GONE);
		} else {
			HttpSendTool httpSendTool = new HttpSendTool();
			httpSendTool.setmActivity(getActivity());
			HttpSendTool.asyncJson(mContext, getString(R.string.playrecordUrl), params, playRecordList, "playRecordEdit");
			aq.id(R.id.btn_play_record_edit).text("取消");
			aq.id(R.id.play_record_bottom_btn).getView().setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 观看历史-删除按钮
	 * 
	 * @param v
	 */
	public void deletePlayRecordClicked(View v) {
		map = PlayRecordAdapter.getVidsMap();
		if (map.isEmpty() && map.size() == 0) {
			// 需要删除的视频vid为空
			DialogTool.dialogFunction(mContext, "请选择记录...");
		} else {
			// On confirm the vid list is built from the map values: with values 12 and 34,
			// vids.toString() sends "[12, 34]", in HashMap iteration order.
			new AlertDialog(mContext).builder().setTitle("确认删除?").setCancelable(false).setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 删除确认，请求删除数据接口
					ArrayList<String> vids = new ArrayList<String>();
					Iterator it = map.keySet().iterator();
					while (it.hasNext()) {
						Object key = it.next();
						vids.add(String.valueOf(map.get(key)));

					}
					// 获取sharedPreferences存储的用户id
					HashMap<String, String> params = new HashMap<String, String>();
					OverallSituation mOverallSituation = OverallSituation.getInstance();
					SharedPreferences sharedPreferences = mOverallSituation.getSharedPreferences(mContext);
					params.put("uid", sharedPreferences.getString("uid", ""));
					params.put("vid", vids.toString());
					HttpSendTool.asyncJson(mContext, getString(R.string.delePlayRecordUrl), params, null, "deleteRecord");
					
					// The back stack is popped right after the request is issued, and the edit
					// button found through the activity is reset to "编辑".
					getActivity().getSupportFragmentManager().popBackStack();
					textView = (TextView) getActivity().findViewById(R.id.btn_play_record_edit);
					textView.setText("编辑");

				}
			}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 取消删除
				}
			}).show();
		}

	}

	public void cancelPlayRecordClicked(View v) {
		// From edit mode the toggle reloads the normal list and hides the bottom bar; the text is
		// then forced to "编辑".
		editPlayRecordClicked(v);
		textView = (TextView) mBaseView.findViewById(R.id.btn_play_record_edit);
		textView.setText("编辑");
	}
}
