/*
 * Opens PurchaseClassFragment for a tapped play-record row, passing the base URL resource joined
 * with that row's "url" value, replacing fl_content and adding an unnamed back stack entry.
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

public class PlayRecordItemClickListener implements AdapterView.OnItemClickListener {

	private List<Map<String, Object>> list;
	private FragmentActivity mActivity;
	
	public PlayRecordItemClickListener(List<Map<String, Object>> list, FragmentActivity fragmentActivity){
		this.list = list;
		this.mActivity = fragmentActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		FragmentManager fm = mActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		Bundle bundle = new Bundle();
		// The row must hold "url"; the two parts are joined with no slash handling, so the row
		// value must be relative to the base.
		bundle.putString("url", mActivity.getString(R.string.url) + list.get(position).get("url")
				.toString());

		PurchaseClassFragment purchaseClassFragment = new PurchaseClassFragment();
		purchaseClassFragment.setArguments(bundle);

		ft.replace(R.id.fl_content, purchaseClassFragment);
		// A null name lets Back pop just this transaction.
		ft.addToBackStack(null);
		ft.commit();
	}
	
}
