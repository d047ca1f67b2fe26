/*
 * Shows an order's id, fee and duration from the fragment arguments and starts payment when the
 * WeChat checkbox is ticked. onCreateView reads the arguments and the stored uid, and findInitView
 * sets up a title bar whose back button pops the back stack. setInitView then fills the labels and
 * wires the pay button. Paying sends a prepay request, saves the order id to shared preferences
 * and disables the button. Without the checkbox, a dialog asks the user to choose a method.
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

import com.androidquery.AQuery;
import com.dornedex.reanod.R;
import com.dornedex.reanod.bean.OverallSituation;
import com.dornedex.reanod.util.DialogTool;
import com.dornedex.reanod.util.HttpSendTool;
import com.dornedex.reanod.view.TitleBarView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PaymentMethodFragment extends Fragment implements Serializable{
	
	
	private TitleBarView mTitleBarView;
	private Context mContext;
	private View mBaseView;
	private SharedPreferences sharedPreferences;
	
	private String ordid;
	private String ordfee;
	private String buytime;
	private String uid;
	
	private AQuery aq;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_payment_method, null);
		
		aq = new AQuery(mBaseView);
		
		OverallSituation overallSituation = OverallSituation.getInstance();
		sharedPreferences = overallSituation.getSharedPreferences(mContext);
		
		// getArguments must return a bundle; a fragment created without arguments throws here, and
		// missing keys show as null in the labels.
		ordid = getArguments().getString("ordid");
		ordfee = getArguments().getString("ordfee");
		buytime = getArguments().getString("buytime");
		
		// uid falls back to an empty string, which is then sent as userid.
		uid = OverallSituation.getInstance().getSharedPreferences(mContext).getString("uid", "");
		
		findInitView();
		setInitView();

		return mBaseView;
	}

	private void setInitView() {
		
		aq.id(R.id.payment_method_ordid).text("订单号："+ordid);
		aq.id(R.id.payment_method_ordfee).text("订单金额："+ordfee);
		aq.id(R.id.payment_method_buytime).text("购买时长："+buytime);
		
		// AQuery calls payNowClicked by name, so it must stay public with a View parameter.
		aq.id(R.id.pay_now_btn).clicked(this, "payNowClicked");
		
	}
	
	public void payNowClicked(View v){

		boolean wePayFlg = aq.id(R.id.checkbox_pay_wechat).getCheckBox().isChecked();

		
		if(wePayFlg){
			
			Map<String, String> params = new HashMap<>();
			params.put("ordid" , ordid);
			params.put("ordfee" , ordfee);
			params.put("userid" , uid);

			HttpSendTool.asyncJson(mContext, getString(R.string.prepayUrl), params, null, "payMethod");

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("ordid", ordid);
			// commit writes synchronously, so the order id is stored before this method returns.
			editor.commit();

			//用于防止按钮被多次点击
			aq.id(R.id.pay_now_btn).getButton().setClickable(false);
			aq.id(R.id.pay_now_btn).getButton().setBackgroundResource(R.drawable.rectagle_pay_button_pressed);


		}else{
			DialogTool.dialogFunction(mContext, "请选择支付方式!");
		}
	}
	
	private void findInitView() {
		mTitleBarView = (TitleBarView) mBaseView.findViewById(R.id.title_payment_method);
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setBtnLeft(View.VISIBLE, R.string.back);
		mTitleBarView.setTitleText(R.string.paymentMethod);
		
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fm = PaymentMethodFragment.this.getActivity().getSupportFragmentManager();
				fm.popBackStack();
			}
		});
	}


}
