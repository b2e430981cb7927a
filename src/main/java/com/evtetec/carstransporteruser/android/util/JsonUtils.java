/*
 * Converts between JSON and objects through one shared Gson instance.
 */
package com.evtetec.carstransporteruser.android.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtils {

    private static Gson gson = new Gson();

    public static <T> T fromJson(String jsonString, Class clazz) {
        return (T) gson.fromJson(jsonString, clazz);
    }

    /**
     * The TypeToken carries the full generic type, as in new TypeToken<List<AppUser>>(){}, so list
     * elements are built as that class instead of as generic maps.
     */
    public static List fromJsonList(String jsonString, TypeToken token) {
        return (List) gson.fromJson(jsonString, token.getType());
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
