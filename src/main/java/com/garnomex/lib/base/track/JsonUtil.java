/*
 * Serializes any object to JSON text through one shared Gson instance with default settings.
 */
package com.garnomex.lib.base.track;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtil {

    private static Gson gson = new GsonBuilder().create();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
