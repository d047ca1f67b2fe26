/*
 * Shows the contact page: the title bar gets a back button and a title, with both right-hand items
 * hidden. The phone and QQ lines are filled from string resources behind fixed Chinese labels.
 * Tapping back pops the top entry of the activity's fragment back stack.
 */
package com.dornedex.reanod.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.dornedex.reanod.R;
import com.dornedex.reanod.view.TitleBarView;

/**
 * 联系我们：客服电话和QQ。
 */
public class ContactUsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        View mBaseView = inflater.inflate(R.layout.fragment_contact_us, null);
        TitleBarView mTitleBarView = (TitleBarView) mBaseView.findViewById(R.id.title_contact_us);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        mTitleBarView.setBtnLeft(0, R.string.back);
        mTitleBarView.setTitleText(R.string.contactus);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        AQuery aq = new AQuery(mBaseView);
        aq.id(R.id.contact_us_phone).text("客服电话：" + getString(R.string.phone_contactus));
        aq.id(R.id.contact_us_qq).text("客服QQ：" + getString(R.string.qq_contactus));
        return mBaseView;
    }
}
