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
            map.put(key, object.opt(key));
        }
        return map;
    }
}
