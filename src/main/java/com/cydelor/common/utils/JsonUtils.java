package com.cydelor.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON工具类 (Gson)
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Returns null for null or empty text and for text that does not parse into clazz.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            LogUtil.error("JsonUtils", "fromJson failed: " + e);
            return null;
        }
    }

    /**
     * Parses a JSON array into a list of clazz. Never returns null: null or empty text, "null" and
     * text that does not parse all give an empty list.
     */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        if (StringUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<T> list = gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            return list == null ? new ArrayList<T>() : list;
        } catch (JsonParseException e) {
            LogUtil.error("JsonUtils", "parseList failed: " + e);
            return new ArrayList<>();
        }
    }
}
