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
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
