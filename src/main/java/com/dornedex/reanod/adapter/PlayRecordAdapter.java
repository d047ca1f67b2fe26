/*
 * Backs the editable watch-record list: each row shows the item's "title" with a check box.
 * Checking or unchecking a row records or drops that row's "vid" in a static map, which other code
 * reads through getVidsMap. The map is keyed by list position, so it only matches the list it was
 * built for.
 */
package com.dornedex.reanod.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dornedex.reanod.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 观看记录的编辑列表：每行可选中，选中行的vid记在vidsMap里。
 */
public class PlayRecordAdapter extends BaseAdapter {

    /**
     * 选中的行 -> 该行的vid
     */
    private static Map<Integer, Integer> vidsMap = new HashMap<Integer, Integer>();

    private Context context;
    private List<Map<String, Object>> list;

    public PlayRecordAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
        // Replaces the static map, so every new adapter starts with no row selected.
        vidsMap = new HashMap<Integer, Integer>();
    }

    public static Map<Integer, Integer> getVidsMap() {
        return vidsMap;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_play_record_edit, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_title)).setText(String.valueOf(list.get(position).get("title")));
        CheckBox check = (CheckBox) convertView.findViewById(R.id.item_check);
        // Cleared first because a recycled row still carries the listener bound to its previous
        // position. Without this, setChecked would fire that listener and add or remove the wrong
        // entry.
        check.setOnCheckedChangeListener(null);
        check.setChecked(vidsMap.containsKey(position));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The vid must read as an integer: checking row 2 whose vid is 57 stores 2 ->
                    // 57. A missing vid becomes "null" and throws NumberFormatException.
                    vidsMap.put(position, Integer.valueOf(String.valueOf(list.get(position).get("vid"))));
                } else {
                    vidsMap.remove(position);
                }
            }
        });
        return convertView;
    }
}
