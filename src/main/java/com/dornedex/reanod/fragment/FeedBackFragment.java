/*
 * Collects a feedback message and contact details and posts them to the feedBackUrl endpoint after
 * checking that neither is empty.
 */
package com.dornedex.reanod.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.dornedex.reanod.R;
import com.dornedex.reanod.util.DialogTool;
import com.dornedex.reanod.util.HttpSendTool;

import java.util.HashMap;
import java.util.Map;

public class FeedBackFragment extends Fragment {
    private View mBaseView;
    private Context mContext;
    private AQuery aq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // A throwaway LinearLayout supplies layout parameters for the root view without attaching
        // it; the fragment container adds the returned view.
        mBaseView = LayoutInflater.from(mContext).inflate(R.layout.fragment_feed_back, new LinearLayout(mContext), false);
        aq = new AQuery(mBaseView);
        initClick();
        return mBaseView;
    }

    private void initClick(){
        aq.id(R.id.btn_feedback_submit).clicked(this, "feedBackSubmit");
    }

    /**
     * Checks the message first, then the contact field, showing a dialog for the first empty one
     * and sending nothing. Only when both have text does it post telephone, msg and a fixed sign
     * of 1 with the tag feedback, passing no ListView.
     */
    public void feedBackSubmit(){
        String leaveMessage = aq.id(R.id.edit_leave_message).getText().toString();
        if(leaveMessage ==null || leaveMessage.length()<=0){
            DialogTool.dialogFunction(mContext, "留言内容不允许为空!");
        }else {
            String contactInfomation = aq.id(R.id.edit_contact_information).getText().toString();
            if(contactInfomation ==null || contactInfomation.length()<=0){
                DialogTool.dialogFunction(mContext, "联系方式不允许为空！");
            }else {
                HttpSendTool httpSendTool = new HttpSendTool();
                httpSendTool.setmActivity(getActivity());
                Map<String, String> param = new HashMap<String, String>();
                param.put("telephone", contactInfomation);
                param.put("msg", leaveMessage);
                param.put("sign", "1");
                httpSendTool.asyncJson(mContext, getString(R.string.feedBackUrl), param , null, "feedback");
            }
        }
    }

}
