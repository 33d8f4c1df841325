package com.ixnodor.agent.app.util;

import java.util.Map;

import org.json.JSONObject;

/**
 * Turns collected maps into JSON text.
 */
public class JsonSpread {

    /**
     * Each value is written as its string form. A null key, such as the status line in
     * HttpURLConnection's header map, is skipped; a null or empty map gives "{}".
     */
    public static String map2Json(Map<String, ?> map) {
        JSONObject json = new JSONObject();
        if (map == null) {
            return json.toString();
        }
        try {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                json.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        } catch (Exception e) {
        }
        return json.toString();
    }
}
