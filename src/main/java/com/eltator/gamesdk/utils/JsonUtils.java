package com.eltator.gamesdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * JSON through Gson. Reading never throws: bad input gives null.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /** The object parsed from the JSON text, or null for null, empty or malformed text. */
    public static <T> T fromJson(String json, Class<T> c) {
        return fromJson(json, (Type) c);
    }

    /** The object of the given type parsed from the JSON text, or null when it cannot be parsed. */
    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * The top-level value under the key as text (a string as is, anything else as JSON), or null
     * when the text is no JSON object or has no such key.
     */
    public static String getValue(String json, String key) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonObject object = root.getAsJsonObject();
            JsonElement value = object.get(key);
            if (value == null || value.isJsonNull()) {
                return null;
            }
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
