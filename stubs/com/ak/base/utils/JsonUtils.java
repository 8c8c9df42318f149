package com.ak.base.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the host SDK's JSON utilities: a put that never throws.
 */
public class JsonUtils {
    public static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException ignored) {
            // a null name or a non-finite number is left out
        }
    }
}
