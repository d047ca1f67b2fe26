/*
 * Builds the "mine" page: it shows the stored username, and each row opens another screen in the
 * fl_content container. Every navigation handler follows one pattern: create a new fragment,
 * replace the container, push the transaction onto the back stack under "set" and commit, so back
 * returns here. The settings icon opens a popup whose exit button clears the stored login and
 * returns to LoginActivity.
 */
package com.dornedex.reanod.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.androidquery.AQuery;
import com.dornedex.reanod.R;
import com.dornedex.reanod.activity.LoginActivity;
import com.dornedex.reanod.bean.OverallSituation;
import com.dornedex.reanod.util.AlertDialog;

public class SettingFragment extends Fragment {
	private Context mContext;
	private View mBaseView;
	private AQuery aq;

	private PopupWindow popupWindow;
	private View popupWindow_view;

	private Button btnExit;

	/**
	 * Each is given a new instance on every click, so a field holds only the latest one.
	 */
	private MyOrderFragment myOrderFragment;
	private PlayRecordFragment playRecordFragment;
	private ContactUsFragment contactUsFragment;
	private FeedBackFragment feedBackFragment;
	private MyClassFragment myClassFragment;
	private MyNotesFragment myNotesFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_mine_new, null);
		aq = new AQuery(mBaseView);
		init();
		return mBaseView;
	}

	private void init() {
		// 获取sharedPreferences存储的用户名
		SharedPreferences sharedPreferences;
		OverallSituation mOverallSituation = OverallSituation.getInstance();
		sharedPreferences = mOverallSituation.getSharedPreferences(mContext);
		// Reads "username" from the shared preferences held by OverallSituation; a missing key
		// shows an empty label.
		aq.id(R.id.set_user_phone).text(sharedPreferences.getString("username", ""));

		// AQuery calls each handler by its method name through reflection, so these methods must
		// stay public with one View parameter, and renaming one silently unbinds its row.
		aq.id(R.id.my_order_relative).clicked(this, "myOrderClicked");
		aq.id(R.id.my_contact_us).clicked(this, "setFragmentClicked");
		aq.id(R.id.feed_back_relative).clicked(this, "feedBackClicked");
		aq.id(R.id.play_record_relative).clicked(this, "playRecordClicked");
		aq.id(R.id.my_notes).clicked(this, "myNotesClicked");
		aq.id(R.id.my_about_us).clicked(this, "myAboutUsClicked");
		aq.id(R.id.my_class_relative).clicked(this, "myClassClicked");
		aq.id(R.id.favorites_list).clicked(this, "favouritesListClicked");
		aq.id(R.id.btn_my_seting_icon).clicked(this, "mySetClicked");
	}

	/**
	 * 设置按钮，点击后弹出菜单，点击退出按钮退出登录
	 * 
	 * @param v
	 */
	public void mySetClicked(View v) {
		// A new popup is inflated on every click; the true flag makes it focusable so it can
		// receive touches.
		popupWindow_view = getActivity().getLayoutInflater().inflate(R.layout.activity_popupwindow_right, null, false);
		popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setAnimationStyle(R.style.AnimationFade);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Anchored to the top-right with a 10px right margin, its top sits just below the icon: an
		// icon at screen y 100 with height 48 puts the popup at y 148.
		popupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 10, (location[1] + v.getHeight()));
		// Any touch on the popup's root dismisses it and clears the field; returning false leaves
		// the event unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		btnExit = (Button) popupWindow_view.findViewById(R.id.app_exit);
		btnExit.setOnClickListener(new AppExitClickListen());
	}

	/**
	 * 我的收藏点击事件
	 * 
	 * @param v
	 */
	public void favouritesListClicked(View v) {
		// Shows a message only; no screen is opened.
		new AlertDialog(mContext).builder().setMsg("正在建设...").show();
	}

	/**
	 * 点击我有课栏
	 * 
	 * @param v
	 */
	public void myClassClicked(View v) {
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// isAdded is false for the fragment just created, so the replace is committed on every
		// click.
		myClassFragment = new MyClassFragment();

		if (!myClassFragment.isAdded()) {
			ft.replace(R.id.fl_content, myClassFragment);
			ft.addToBackStack("set");
			ft.commit();
		}
	}

	/**
	 * 我的订单点击事件，跳转至订单fragment
	 * 
	 * @param v
	 */
	public void myOrderClicked(View v) {
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		myOrderFragment = new MyOrderFragment();

		if (!myOrderFragment.isAdded()) {
			ft.replace(R.id.fl_content, myOrderFragment);
			ft.addToBackStack("set");
			ft.commit();
		}
	}

	/**
	 * 点击我的关于，进入关于
	 * 
	 * @param v
	 */
	public void myAboutUsClicked(View v) {
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		MyAboutUsFragment myAboutUsFragment = new MyAboutUsFragment();

		if (!myAboutUsFragment.isAdded()) {
			ft.replace(R.id.fl_content, myAboutUsFragment);
			ft.addToBackStack("set");
			ft.commit();
		}
	}

	/**
	 * 联系我们点击事件，跳转至联系我们fragment
	 * 
	 * @param v
	 */
	public void setFragmentClicked(View v) {
		// Bound to the my_contact_us row and opens ContactUsFragment.
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		contactUsFragment = new ContactUsFragment();

		if (!contactUsFragment.isAdded()) {
			ft.replace(R.id.fl_content, contactUsFragment);
			ft.addToBackStack("set");
			ft.commit();
		}
	}

	/**
	 * 意见反馈点击事件，跳转至意见反馈fragment
	 * 
	 * @param v
	 */
	public void feedBackClicked(View v) {
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		feedBackFragment = new FeedBackFragment();

		if (!feedBackFragment.isAdded()) {
			ft.replace(R.id.fl_content, feedBackFragment);
			ft.addToBackStack("set");
			ft.commit();
		}
	}

	/**
	 * 观看记录点击事件，跳转至观看记录fragment
	 * 
	 * @param v
	 */
	public void playRecordClicked(View v) {
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		playRecordFragment = new PlayRecordFragment();

		if (!playRecordFragment.isAdded()) {
			ft.replace(R.id.fl_content, playRecordFragment);
			ft.addToBackStack("set");
			ft.commit();
		}
	}

	/**
	 * 我的笔记点击事件，跳转至我的笔记fragment
	 * 
	 * @param v
	 */
	public void myNotesClicked(View v) {
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		myNotesFragment = new MyNotesFragment();

		if (!myNotesFragment.isAdded()) {
			ft.replace(R.id.fl_content, myNotesFragment);
			ft.addToBackStack("set");
			ft.commit();
		}
	}

	/**
	 * Starts LoginActivity, closes the popup, then removes every key from the shared preferences,
	 * including the uid and username other screens read. commit writes synchronously, so the
	 * cleared state is stored before the hosting activity finishes.
	 */
	public class AppExitClickListen implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			popupWindow.dismiss();

			// 清空sharedPreferences存储的登录信息
			SharedPreferences sharedPreferences;
			OverallSituation mOverallSituation = OverallSituation.getInstance();
			sharedPreferences = mOverallSituation.getSharedPreferences(mContext);
			sharedPreferences.edit().clear().commit();

			getActivity().finish();
		}
	}

}
