/*
 * Edit-mode panel for the play record list, with delete and cancel buttons wired through AQuery.
 * Delete reads the selection that PlayRecordAdapter keeps in a static map, confirms in a dialog,
 * and sends the selected vids with the stored uid to the delete URL. Cancel pops the back stack. A
 * confirmed delete and a cancel both reset the text of the host activity's edit button.
 */
package com.dornedex.reanod.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dornedex.reanod.R;
import com.dornedex.reanod.adapter.PlayRecordAdapter;
import com.dornedex.reanod.bean.OverallSituation;
import com.dornedex.reanod.util.AlertDialog;
import com.dornedex.reanod.util.DialogTool;
import com.dornedex.reanod.util.HttpSendTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayRecordFillEditFragment extends Fragment {
    private View mBaseView;
    private Context mContext;

    private AQuery aq;


    //用于存储选中就要传给服务器进行删除的数据
    private Map<Integer, Integer> map;

    /**
     * The edit button lives in the host activity's layout rather than this fragment's, so it is
     * looked up via getActivity after inflation.
     */
    private TextView textView;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mBaseView = inflater.inflate(R.layout.fragment_play_record_filling_edit, null);

        aq = new AQuery(mBaseView);

        init();

        setClicked();


        textView = (TextView) getActivity().findViewById(R.id.btn_play_record_edit);


        return mBaseView;
    }
    private void setClicked() {
        aq.id(R.id.btn_play_record_delete).clicked(this, "deletePlayRecordClicked");
        aq.id(R.id.btn_play_record_cancel).clicked(this, "cancelPlayRecordClicked");
    }



    private void init() {
    }

    public void deletePlayRecordClicked(View view){
        // The selection is re-read on every click so it reflects the adapter's current checks; an
        // empty map only shows a prompt.
        map = PlayRecordAdapter.getVidsMap();
        if (map.isEmpty() && map.size() == 0) {
            DialogTool.dialogFunction(mContext, "请选择记录...");
        }else {
            // The dialog is not cancelable, so the user has to press confirm or cancel; the cancel
            // listener itself does nothing.
            new AlertDialog(mContext).builder().setTitle("确认删除?")
                    .setCancelable(false).setPositiveButton("确认", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //取到选中要删除的条目的vid
                    String[] vids = new String[map.size()];
                    int i = 0;
                    // Only map values go into the array, in the map's key iteration order; keys
                    // are printed but not sent.
                    for(Integer key : map.keySet()){

                        vids[i++] = String.valueOf(map.get(key));
                        System.out.println( key + ":" + String.valueOf(map.get(key)));
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("uid", OverallSituation.getSharedPreferences(mContext).getString("uid", ""));
                    // Arrays.toString sends the vids as one string; for example, vids 12 and 34
                    // become [12, 34].
                    params.put("vid", Arrays.toString(vids));
                    HttpSendTool.asyncJson(mContext, getString(R.string.delePlayRecordUrl), params, null, "deleteRecord");

                    // Resets the host's edit button once the request has been sent off.
                    textView.setText("编辑");
                }

            }).setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }

            }).show();
        }
    }

    public void cancelPlayRecordClicked(View view){
        // Leaving edit mode pops this panel and restores the edit button text.
        getActivity().getSupportFragmentManager().popBackStack();
        textView.setText("编辑");
    }

    private List<Map<String, Object>> getData(){
        List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("title", "如何跟你的联系人互动起来");
        map.put("lecturer", "灭绝师太");
        map.put("subtitle", "大师级网站策划");
        list.add(map);

        for (int i = 0; i < 10; i++) {
            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("title", "外贸网络营销");
            map1.put("lecturer", "令狐冲");
            map1.put("subtitle", "大师级网站策划");
            list.add(map1);
        }

        return list;
    }

}
