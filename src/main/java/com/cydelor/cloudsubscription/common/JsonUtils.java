/*
 * Gson helpers that turn a bean into JSON text and a JSON array string into a list of one element
 * type.
 */
package com.cydelor.cloudsubscription.common;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    public static String toJson(Object bean) {
        Gson gson = new Gson();
        return gson.toJson(bean);
    }


    public static <T> List<T> fromJsonArray(String sources, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        Gson gson = new Gson();
        try {
            JsonArray array = new JsonParser().parse(sources).getAsJsonArray();
            for (JsonElement jsonElement : array) {
                list.add(gson.fromJson(jsonElement, clazz));
            }
            return list;
        } catch (Exception e) {
            // Any parse or mapping error, including null or non-array input, yields null rather
            // than a partial list.
            return null;
        }
    }

}
