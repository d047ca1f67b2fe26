/*
 * Lists the current user's classes fetched from the myclassUrl endpoint under a title bar whose
 * left button goes back. onCreateView sets up the title bar first, then fillListView sends the
 * request.
 */
package com.dornedex.reanod.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.dornedex.reanod.R;
import com.dornedex.reanod.bean.OverallSituation;
import com.dornedex.reanod.util.HttpSendTool;
import com.dornedex.reanod.view.TitleBarView;

import java.util.HashMap;
import java.util.Map;

public class MyClassFragment extends Fragment {
    private View mBaseView;
    private Context mContext;
    private AQuery aq;
    private ListView listView;
    private SharedPreferences sharedPreferences;
    private TitleBarView mTitleBarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mBaseView = inflater.inflate(R.layout.fragment_my_class, null);
        aq = new AQuery(mBaseView);
        findInitView();
        fillListView();
        return mBaseView;
    }

    /**
     * The preferences are loaded here rather than in onCreateView; uid falls back to an empty
     * string when no user is stored, and the request is still sent. HttpSendTool receives the
     * ListView with the tag myclass.
     */
    private void fillListView(){
        OverallSituation.getInstance();
        this.sharedPreferences = OverallSituation.getSharedPreferences(mContext);
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", sharedPreferences.getString("uid", ""));
        listView = (ListView) mBaseView.findViewById(R.id.listview_my_class);
        HttpSendTool httpSendTool = new HttpSendTool();
        httpSendTool.setmActivity(getActivity());
        httpSendTool.asyncJson(mContext, getString(R.string.myclassUrl), param, listView, "myclass");
    }

    private void findInitView(){
        mTitleBarView = (TitleBarView) mBaseView.findViewById(R.id.title_my_class);
        mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        mTitleBarView.setBtnLeft(0, R.string.back);
        mTitleBarView.setTitleText(R.string.myclass);
        // Pops the fragment back stack, returning to the screen that added this fragment; when the
        // back stack is empty, popBackStack does nothing.
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

}
