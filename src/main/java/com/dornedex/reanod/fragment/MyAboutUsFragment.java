/*
 * Shows the about page: a title bar whose back button pops the fragment back stack, the app name
 * from resources, and the installed version name read from the package manager.
 */
package com.dornedex.reanod.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.dornedex.reanod.R;
import com.dornedex.reanod.view.TitleBarView;

/**
 * 关于我们：应用名称和版本。
 */
public class MyAboutUsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mBaseView = inflater.inflate(R.layout.fragment_my_about_us, null);
        TitleBarView mTitleBarView = (TitleBarView) mBaseView.findViewById(R.id.title_about_us);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        mTitleBarView.setBtnLeft(0, R.string.back);
        mTitleBarView.setTitleText(R.string.aboutus);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        AQuery aq = new AQuery(mBaseView);
        aq.id(R.id.about_us_name).text(getString(R.string.app_name));
        // Looks up the app's own package. If NameNotFoundException is thrown, only the stack trace
        // is printed and the version view keeps its layout text.
        try {
            aq.id(R.id.about_us_version).text("版本：" + getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mBaseView;
    }
}
