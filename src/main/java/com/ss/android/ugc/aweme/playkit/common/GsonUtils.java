/*
 * Wraps one lazily created Gson instance for converting objects to and from JSON, plus a
 * null-or-empty check for collections; each conversion helper goes through getGson().
 */
package com.ss.android.ugc.aweme.playkit.common;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class GsonUtils {

    private static Gson gson;

    public static <T> boolean isCollectionEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    public static Gson getGson(){
        if (gson == null){
            gson = new Gson();
        }
        return gson;
    }

    public static String toJson2(Object object){
        return getGson().toJson(object);
    }

    public static <T> T fromJson2(String json, Class<T> classOfT){
        return getGson().fromJson(json, classOfT);
    }

    /**
     * Takes an array class, e.g. Foo[].class, because Gson needs a concrete array type to parse a
     * JSON array.
     */
    public static <T> List<T> fromJsonList(String json, Class<T[]> clazz){
        T[] array = getGson().fromJson(json, clazz);
        // A null parse result, as Gson gives for a null input string, becomes an empty list
        // instead of null.
        if (array == null){
            return new ArrayList<>();
        }
        // The array is copied into an ArrayList, so callers can add and remove elements.
        return new ArrayList<>(Arrays.asList(array));
    }

}
