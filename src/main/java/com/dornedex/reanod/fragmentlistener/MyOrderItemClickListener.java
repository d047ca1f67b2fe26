/*
 * For a tapped order row, reads "ordstatus": status 0 opens PaymentMethodFragment with the order's
 * id, fee and purchase time, and any other status only shows a dialog saying the order is already
 * paid.
 */
package com.dornedex.reanod.fragmentlistener;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.dornedex.reanod.R;
import com.dornedex.reanod.fragment.PaymentMethodFragment;
import com.dornedex.reanod.util.DialogTool;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MyOrderItemClickListener implements AdapterView.OnItemClickListener,
		Serializable {

	private List<Map<String, Object>> list;
	private FragmentActivity mActivity;

	public MyOrderItemClickListener(List<Map<String, Object>> list,
			FragmentActivity mActivity) {
		this.list = list;
		this.mActivity = mActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Map<String, Object> map = list.get(position);
		// parseInt throws NumberFormatException when the status is not integer text, and a missing
		// key throws NullPointerException.
		int paidType = Integer.parseInt(map.get("ordstatus").toString());

		// Only 0 counts as unpaid; for example statuses 1 and 2 both end in the dialog.
		if (paidType == 0) {
			FragmentManager fm = mActivity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			PaymentMethodFragment paymentMethodFragment = new PaymentMethodFragment();
			Bundle orderBundle = new Bundle();
			// All three keys "ordid", "ordfee" and "buytime" must be present, or toString fails on
			// null.
			orderBundle.putString("ordid", map.get("ordid").toString());
			orderBundle.putString("ordfee", map.get("ordfee").toString());
			orderBundle.putString("buytime", map.get("buytime").toString());
			paymentMethodFragment.setArguments(orderBundle);

			ft.replace(R.id.fl_content, paymentMethodFragment);

			// The entry is named "set", so it can be popped by that name.
			ft.addToBackStack("set");
			ft.commit();
		} else {
			DialogTool.dialogFunction(mActivity, "此订单已支付!");
		}
	}

}
