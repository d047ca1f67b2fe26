/*
 * Converts JSON objects to insertion-ordered maps and turns a months-to-price map into display
 * strings.
 */
package com.dornedex.reanod.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeConversionTool {

    /**
     * JSON对象转换为Map，保持键的顺序；值保持JSON的类型。
     */
    public static Map<String, Object> getMapForJson(String json) {
        try {
            // Invalid JSON yields an empty map after the stack trace is printed, never null.
            return getMapForJson(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return new LinkedHashMap<String, Object>();
        }
    }

    public static Map<String, Object> getMapForJson(JSONObject object) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values are stored as opt returns them, so nested objects stay JSONObject and JSON
            // null stays JSONObject.NULL.
            map.put(key, object.opt(key));
        }
        return map;
    }

    /**
     * 购买时长及价格 {"12":"600"} 转换为 "600元(12个月)" 这样的文字，顺序不变。
     */
    public static String[] getBuyTimeTexts(Map<String, Object> map) {
        String[] arr = new String[map.size()];
        int i = 0;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // A null value would throw here; the texts follow the map's iteration order.
            arr[i++] = entry.getValue().toString() + "元(" + entry.getKey()
                    + "个月)";
        }
        return arr;
    }
}
