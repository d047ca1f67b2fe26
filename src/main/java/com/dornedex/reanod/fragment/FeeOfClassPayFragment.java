/*
 * Shows one purchasable item passed in through fragment arguments and turns the chosen spinner
 * entry into an order request. onCreateView reads the shared preferences, sets up the title bar,
 * then fills the view from the arguments cname and buyTime; paying also reads cid, and a missing
 * argument makes these calls fail. Paying needs a stored username and otherwise sends the user to
 * LoginActivity.
 */
package com.dornedex.reanod.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.androidquery.AQuery;
import com.dornedex.reanod.R;
import com.dornedex.reanod.activity.LoginActivity;
import com.dornedex.reanod.bean.OverallSituation;
import com.dornedex.reanod.util.HttpSendTool;
import com.dornedex.reanod.view.TitleBarView;

import java.util.HashMap;
import java.util.Map;

public class FeeOfClassPayFragment extends Fragment {
    private View mBaseView;
    private Context mContext;
    private AQuery aq;
    private SharedPreferences sharedPreferences;
    private TitleBarView mTitleBarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mBaseView = inflater.inflate(R.layout.fragment_fee_class_pay, null);
        aq = new AQuery(mBaseView);
        OverallSituation.getInstance();
        this.sharedPreferences = OverallSituation.getSharedPreferences(mContext);
        findInitView();
        initViewOfFee();
        return mBaseView;
    }

    private void initViewOfFee(){
        aq.id(R.id.fee_class_commodity_name).text(getArguments().getString("cname"));
        // The spinner lists the buyTime strings as given; commodityPayClicked later parses the
        // selected one, so each must follow the format it expects.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.item_simple_spinner, getArguments().getStringArray("buyTime"));
        aq.id(R.id.fee_class_commodity_validity).getSpinner().setAdapter(arrayAdapter);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        aq.id(R.id.fee_class_commodity_pay).clicked(this, "commodityPayClicked");
    }

    public void commodityPayClicked(View view){
        String username = sharedPreferences.getString("username", "");
        if(username != null && username.length()!=0){
            // Each entry must contain 元 with text after it, and that text must hold a 个 at index 1
            // or later, or the split or substring throws. For "300元/12个月": ordfee is "300",
            // buyLong is "/12个月", and substring(1, lastIndexOf("个")) gives "12", dropping the
            // first character after 元.
            String feeAndTime = aq.id(R.id.fee_class_commodity_validity).getSpinner().getSelectedItem().toString();
            String ordfee = feeAndTime.split("元")[0];
            String buyLong = feeAndTime.split("元")[1];
            System.out.println(buyLong.substring(1, buyLong.lastIndexOf("个")));
            Map<String, String> params = new HashMap<String, String>();
            params.put("userid", sharedPreferences.getString("uid",""));
            params.put("ordfee", ordfee);
            params.put("cid", getArguments().getString("cid"));
            params.put("buylong", buyLong.substring(1, buyLong.lastIndexOf("个")));
            HttpSendTool httpSendTool = new HttpSendTool();
            httpSendTool.setmActivity(getActivity());
            // Passes null for the ListView and the tag getOrdID.
            httpSendTool.asyncJson(mContext, getString(R.string.getOrdIDUrl), params, null, "getOrdID");
        }else{
            // Finishing the host activity means Back from login does not return here.
            startActivity(new Intent(mContext, LoginActivity.class));
            getActivity().finish();
        }
    }

    private void findInitView(){
        mTitleBarView = (TitleBarView) mBaseView.findViewById(R.id.title_fee_class_pay);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        mTitleBarView.setBtnLeft(0, R.string.back);
        mTitleBarView.setTitleText(R.string.feeOfClassPay);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's left button pops the fragment back stack, returning to whatever
                // added this fragment.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }
}
