/*
 * Sends form parameters to a server with AQuery and acts on the JSON reply. One asyncJson overload
 * leaves the reply to a method named by the caller. The other checks for a failed request;
 * handle() then requires state "success" and dispatches on type to fill a ListView, open the
 * payment page or show the server's message. All calls share static state: the activity set
 * through setmActivity, used by list click listeners and the payment page, and the notes list and
 * adapter that later note pages append to.
 */
package com.dornedex.reanod.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dornedex.reanod.R;
import com.dornedex.reanod.adapter.PlayRecordAdapter;
import com.dornedex.reanod.fragment.PaymentMethodFragment;
import com.dornedex.reanod.fragmentlistener.FeeOfClassItemClickListener;
import com.dornedex.reanod.fragmentlistener.MyClassItemClickListener;
import com.dornedex.reanod.fragmentlistener.MyOrderItemClickListener;
import com.dornedex.reanod.fragmentlistener.PlayRecordItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 向服务器提交数据，并把返回的JSON交给回调或填入列表。
 */
public class HttpSendTool {

    /**
     * Static although set by an instance method; asyncJson reads it when a request is sent, not
     * when the reply arrives.
     */
    private static FragmentActivity mActivity;

    /**
     * 我的笔记：已加载的各页
     */
    private static List<Map<String, Object>> notes;
    private static SimpleAdapter notesAdapter;

    public void setmActivity(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * 提交后回调context上名为callback的方法(String url, JSONObject json, AjaxStatus status)
     */
    public static void asyncJson(Context context, String url, Map<String, String> params,
                                 String callback) {
        new AQuery(context).ajax(url, params, JSONObject.class, context, callback);
    }

    /**
     * 提交后按type处理返回的JSON
     */
    public static void asyncJson(final Context context, String url, final Map<String, String> params,
                                 final ListView listView, final String type) {
        // Captured now, so a later setmActivity does not change where this reply's listeners or
        // payment page go.
        final FragmentActivity activity = mActivity;
        new AQuery(context).ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // A null reply stands for a failed request. Every exception in handle, including
                // missing keys and bad casts, ends in the parse-failure dialog.
                if (json == null) {
                    DialogTool.dialogFunction(context, "网络请求失败!");
                    return;
                }
                try {
                    handle(context, activity, json, params, listView, type);
                } catch (Exception e) {
                    DialogTool.dialogFunction(context, "数据解析失败!");
                }
            }
        });
    }

    private static void handle(Context context, FragmentActivity activity, JSONObject json,
                               Map<String, String> params, ListView listView, String type)
            throws Exception {
        // Compared case-insensitively; any other state, or none, shows the server's "msg" and
        // stops.
        if (!"success".equalsIgnoreCase(json.optString("state"))) {
            DialogTool.dialogFunction(context, json.optString("msg"));
            return;
        }
        // A missing "data" array gives an empty list, so the list types then show no rows.
        List<Map<String, Object>> list = toList(json.optJSONArray("data"));
        if ("feeOfClass".equals(type)) {
            for (Map<String, Object> course : list) {
                // buying_price must be a JSON object, which getMapForJson keeps as such.
                // {"12":"600","24":"1000"} becomes "600元(12个月)  1000元(24个月)".
                course.put("prices", TextUtils.join("  ", TypeConversionTool.getBuyTimeTexts(
                        TypeConversionTool.getMapForJson((JSONObject) course.get("buying_price")))));
            }
            listView.setAdapter(adapter(context, list, "cname", "prices"));
            listView.setOnItemClickListener(new FeeOfClassItemClickListener(list, activity));
        } else if ("myclass".equals(type)) {
            listView.setAdapter(adapter(context, list, "cname", "url"));
            listView.setOnItemClickListener(new MyClassItemClickListener(list, activity));
        } else if ("myorder".equals(type)) {
            for (Map<String, Object> order : list) {
                // Status "0" means unpaid and anything else paid: ordid 1001, ordfee 600 and
                // status 0 give "订单号：1001  金额：600  未支付".
                order.put("detail", "订单号：" + order.get("ordid") + "  金额：" + order.get("ordfee")
                        + ("0".equals(String.valueOf(order.get("ordstatus"))) ? "  未支付" : "  已支付"));
            }
            listView.setAdapter(adapter(context, list, "cname", "detail"));
            listView.setOnItemClickListener(new MyOrderItemClickListener(list, activity));
        } else if ("playRecord".equals(type)) {
            listView.setAdapter(adapter(context, list, "title", "time"));
            listView.setOnItemClickListener(new PlayRecordItemClickListener(list, activity));
        } else if ("playRecordEdit".equals(type)) {
            // A new adapter clears the static selection map. Row clicks are dropped because rows
            // are chosen through their check boxes.
            listView.setAdapter(new PlayRecordAdapter(context, list));
            listView.setOnItemClickListener(null);
        } else if ("mynotes".equals(type)) {
            // Page "1" starts a new list and adapter. Any other page appends to the stored list,
            // so page 1 must have been loaded first in this process.
            if ("1".equals(params.get("p"))) {
                notes = list;
                notesAdapter = adapter(context, notes, "title", "content");
                listView.setAdapter(notesAdapter);
            } else {
                notes.addAll(list);
                notesAdapter.notifyDataSetChanged();
            }
        } else if ("getOrdID".equals(type) || "annualPurchase".equals(type)) {
            Bundle bundle = new Bundle();
            // getString throws when a key is absent, which leads to the parse-failure dialog
            // before any fragment change.
            bundle.putString("ordid", json.getString("ordid"));
            bundle.putString("ordfee", json.getString("ordfee"));
            bundle.putString("buytime", json.getString("buytime"));
            PaymentMethodFragment fragment = new PaymentMethodFragment();
            fragment.setArguments(bundle);
            // Needs mActivity set. The payment page replaces fl_content and is pushed under the
            // back-stack name "find", so back restores the previous content.
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fl_content, fragment);
            ft.addToBackStack("find");
            ft.commit();
        } else {
            // payMethod, deleteRecord, feedback：显示服务器的答复
            DialogTool.dialogFunction(context, json.optString("msg"));
        }
    }

    private static SimpleAdapter adapter(Context context, List<Map<String, Object>> list,
                                         String title, String detail) {
        // Binds the two named keys of each map to the title and detail views of item_list.
        return new SimpleAdapter(context, list, R.layout.item_list, new String[]{title, detail},
                new int[]{R.id.item_title, R.id.item_detail});
    }

    private static List<Map<String, Object>> toList(JSONArray array) throws Exception {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // A null array yields an empty list; each element must be a JSON object, or getJSONObject
        // throws.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(TypeConversionTool.getMapForJson(array.getJSONObject(i)));
        }
        return list;
    }
}
