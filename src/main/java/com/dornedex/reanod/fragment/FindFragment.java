/*
 * Serves as a menu of contact and service entries: each row bound in init opens a dialer, a chat
 * app, an in-app page or the fee list. Web pages open in ChatActivity with the address in the url
 * extra, and the fee list replaces the fl_content container on the fragment back stack.
 */
package com.dornedex.reanod.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.dornedex.reanod.R;
import com.dornedex.reanod.activity.ChatActivity;
import com.dornedex.reanod.util.CommonUtil;
import com.dornedex.reanod.util.DialogTool;

public class FindFragment extends Fragment {
    private View mBaseView;
    private Context mContext;
    private AQuery aq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mBaseView = LayoutInflater.from(mContext).inflate(R.layout.fragment_find, new LinearLayout(mContext), false);
        aq = new AQuery(mBaseView);
        init();
        return mBaseView;
    }

    private void init(){
        aq.id(R.id.class_fee_find).clicked(this, "classFeeClicked");
        aq.id(R.id.foreign_website_rela).clicked(this, "foreignWebsiteClicked");
        aq.id(R.id.google_optimization_rela).clicked(this, "googleOptimiClicked");
        aq.id(R.id.contact_us_rela).clicked(this, "contactUsClicked");
        aq.id(R.id.contact_qq_rela).clicked(this, "contactQQClicked");
        aq.id(R.id.customer_service_btn).clicked(this, "customerServiceClicked");
    }

    /**
     * Builds a chat URI from the qq_contactus string; startActivity throws when no installed app
     * handles the scheme, and the catch turns that into a dialog instead of a crash.
     */
    public void contactQQClicked(View view){
        String url = "mqqwpa://im/chat?chat_type=wpa&uin="+getString(R.string.qq_contactus)+"&version=1";
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
        } catch (Exception e) {
            DialogTool.dialogFunction(mContext, "未安装QQ应用程序!");
        }
    }

    /**
     * contactUsClicked and customerServiceClicked build the same dial intent from phone_contactus.
     */
    public void contactUsClicked(View view){
        Intent intent = new Intent(CommonUtil.callAction(mContext),
                Uri.parse("tel:"+getString(R.string.phone_contactus)));
        startActivity(intent);
    }

    /**
     * ChatActivity receives the page address in the url extra; googleOptimiClicked and
     * foreignWebsiteClicked differ only in that address.
     */
    public void googleOptimiClicked(View view){
        Intent intent = new Intent();
        intent.putExtra("url", "http://www.vendor.example/sousuoyinqin/");
        intent.setClass(mContext, ChatActivity.class);
        startActivity(intent);
    }

    public void foreignWebsiteClicked(View view){
        Intent intent = new Intent();
        intent.putExtra("url", "http://www.vendor.example/wangzhanjianshe/");
        intent.setClass(mContext, ChatActivity.class);
        startActivity(intent);
    }

    public void customerServiceClicked(View view){
        Intent intent = new Intent(CommonUtil.callAction(mContext),
                Uri.parse("tel:"+getString(R.string.phone_contactus)));
        startActivity(intent);
    }

    /**
     * fl_content must be a container in the host activity's layout. Adding the transaction to the
     * back stack under the name find lets Back return to this menu, although FeeOfClassFragment's
     * purchase handlers finish the activity instead when no user is stored.
     */
    public void classFeeClicked(View v){
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        FeeOfClassFragment feeOfClassFragment = new FeeOfClassFragment();
        ft.replace(R.id.fl_content, feeOfClassFragment);
        ft.addToBackStack("find");
        ft.commit();
    }

}
