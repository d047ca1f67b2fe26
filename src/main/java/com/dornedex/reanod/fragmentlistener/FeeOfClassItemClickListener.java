/*
 * Handles a tap on a course list row by reading that row's "buying_price" JSON, turning it into an
 * array of purchase-period texts through TypeConversionTool, and opening FeeOfClassPayFragment
 * with the course name, those texts and the course id. The list given to the constructor is read
 * at click time, so it must still hold a row at every position the ListView can report.
 */
package com.dornedex.reanod.fragmentlistener;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.dornedex.reanod.R;
import com.dornedex.reanod.fragment.FeeOfClassPayFragment;
import com.dornedex.reanod.util.TypeConversionTool;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

// ListView点击监听器，用于跳转到支付界面。
public class FeeOfClassItemClickListener implements AdapterView.OnItemClickListener,
		Serializable {

	private List<Map<String, Object>> list;// 课程列表适配器的数据来源。
	private FragmentActivity mActivity;// 活动。

	public FeeOfClassItemClickListener(List<Map<String, Object>> list,
			FragmentActivity mActivity) {
		this.list = list;
		this.mActivity = mActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The cast requires the row to store "buying_price" as an org.json JSONObject; any other
		// type throws ClassCastException, and a missing key gives null, which fails on toString
		// below.
		JSONObject buyTime = (JSONObject) list.get(position).get("buying_price");

		Map<String, Object> map = TypeConversionTool
				.getMapForJson(buyTime.toString());

		String[] arr = TypeConversionTool.getBuyTimeTexts(map);

		FragmentManager fm = mActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		Bundle feeOfClassBundle = new Bundle();
		// The row must hold "cname" and "id"; either missing throws NullPointerException before
		// the fragment is shown.
		feeOfClassBundle.putString("cname", list.get(position).get("cname")
				.toString());
		feeOfClassBundle.putStringArray("buyTime", arr);
		feeOfClassBundle.putString("cid", list.get(position).get("id")
				.toString());

		FeeOfClassPayFragment feeOfClassPayFragment = new FeeOfClassPayFragment();
		feeOfClassPayFragment.setArguments(feeOfClassBundle);

		ft.replace(R.id.fl_content, feeOfClassPayFragment);
		// Naming the back stack entry "find" lets Back return to the course list and lets code pop
		// back to this point by name.
		ft.addToBackStack("find");
		ft.commit();
	}

}
