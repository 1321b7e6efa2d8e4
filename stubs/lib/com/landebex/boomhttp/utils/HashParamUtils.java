// Stand-in for the Boom event tracker's com.landebex.boomhttp.utils.HashParamUtils (library not
// served here).
package com.landebex.boomhttp.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns a JSON object into a map of its top-level fields.
 */
public class HashParamUtils {

    /**
     * Fields in the object's order; JSON null becomes null. Not a JSON object → empty map.
     */
    public static Map<String, Object> toMap(String json) {
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                map.put(key, value == JSONObject.NULL ? null : value);
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }
}
