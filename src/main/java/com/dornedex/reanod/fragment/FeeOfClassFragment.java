/*
 * Shows the fee list fetched from the feeOfClassUrl endpoint and lets a user dial customer service
 * or request an order for a fixed purchase length. onCreateView loads the shared preferences
 * before fillListView, and fillListView stores the ListView that the purchase handlers later pass
 * to HttpSendTool, so those handlers rely on the view having been created first.
 */
package com.dornedex.reanod.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.dornedex.reanod.R;
import com.dornedex.reanod.activity.LoginActivity;
import com.dornedex.reanod.bean.OverallSituation;
import com.dornedex.reanod.util.CommonUtil;
import com.dornedex.reanod.util.HttpSendTool;

import java.util.HashMap;
import java.util.Map;

public class FeeOfClassFragment extends Fragment{
    private View mBaseView;
    private Context mContext;
    private AQuery aq;
    private ListView listView;
    private SharedPreferences sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mBaseView = inflater.inflate(R.layout.fragment_find_fee_class, null);
        aq = new AQuery(mBaseView);
        OverallSituation.getInstance();
        this.sp = OverallSituation.getSharedPreferences(mContext);
        init();
        fillListView();
        return mBaseView;
    }

    /**
     * Sends an empty parameter map; HttpSendTool receives the ListView together with the tag
     * feeOfClass.
     */
    private void fillListView(){
        Map<String, String> param = new HashMap<String, String>();
        listView = (ListView) mBaseView.findViewById(R.id.listview_find_fee_class);
        HttpSendTool httpSendTool = new HttpSendTool();
        httpSendTool.setmActivity(getActivity());
        httpSendTool.asyncJson(mContext, getString(R.string.feeOfClassUrl), param, listView, "feeOfClass");
    }

    private void init(){
        aq.id(R.id.customer_service_btn).clicked(this, "customerServiceClicked");
    }

    /**
     * Builds an intent whose action comes from CommonUtil.callAction, with a tel: URI made from
     * the phone_contactus string.
     */
    public void customerServiceClicked(View view){
        Intent intent = new Intent(CommonUtil.callAction(mContext),
                Uri.parse("tel:"+getString(R.string.phone_contactus)));
        startActivity(intent);
    }

    /**
     * A non-empty stored username counts as logged in, and uid defaults to an empty string when
     * absent. With no username it opens LoginActivity and finishes the host activity, so Back from
     * login does not return to this screen.
     */
    public void payOneYearClicked(View v){
        String username = sp.getString("username", "");
        if(username.length()!=0){
            Map<String, String> params = new HashMap<String, String>();
            params.put("userid",sp.getString("uid", ""));
            params.put("cid","0");
            params.put("buylong", "12");
            HttpSendTool.asyncJson(mContext, getString(R.string.getOrdIDUrl), params, listView, "annualPurchase");
        }else{
            startActivity(new Intent(mContext, LoginActivity.class));
            getActivity().finish();
        }
    }

    /**
     * Same flow as payOneYearClicked except buylong is 24 instead of 12; both send cid 0 and the
     * tag annualPurchase.
     */
    public void payTwoYearClicked(View v){
        String username = sp.getString("username", "");
        if(username.length()!=0){
            Map<String, String> params = new HashMap<String, String>();
            params.put("userid",sp.getString("uid", ""));
            params.put("cid","0");
            params.put("buylong", "24");
            HttpSendTool.asyncJson(mContext, getString(R.string.getOrdIDUrl), params, listView, "annualPurchase");
        }else{
            startActivity(new Intent(mContext, LoginActivity.class));
            getActivity().finish();
        }
    }
}
