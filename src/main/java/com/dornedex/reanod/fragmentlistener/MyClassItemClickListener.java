/*
 * Opens PurchaseClassFragment for the tapped course row, passing as "url" the app's base URL
 * resource joined with the row's "url" value, and swaps it into the fl_content container with a
 * back stack entry.
 */
package com.dornedex.reanod.fragmentlistener;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.dornedex.reanod.R;
import com.dornedex.reanod.fragment.PurchaseClassFragment;

import java.util.List;
import java.util.Map;

// ListView点击监听器，用于跳转到课程页面。
public class MyClassItemClickListener implements AdapterView.OnItemClickListener {

	private List<Map<String, Object>> list;//课程列表适配器的数据来源。
	private FragmentActivity mActivity;//活动。

	public MyClassItemClickListener(List<Map<String, Object>> list,
			FragmentActivity mActivity) {
		this.list = list;
		this.mActivity = mActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FragmentManager fm = mActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		Bundle bundle = new Bundle();
		// Plain concatenation with no slash handling: a base ending in "/" plus a row value
		// starting with "/" yields a double slash, so the row value must be relative to the base.
		bundle.putString("url",
				mActivity.getString(R.string.url) + list.get(position).get("url").toString());

		PurchaseClassFragment purchaseClassFragment = new PurchaseClassFragment();
		purchaseClassFragment.setArguments(bundle);

		ft.replace(R.id.fl_content, purchaseClassFragment);
		// A null name makes the entry unnamed; Back still pops just this transaction.
		ft.addToBackStack(null);
		ft.commit();
	}

}
