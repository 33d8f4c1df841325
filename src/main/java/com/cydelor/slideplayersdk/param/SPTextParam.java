package com.cydelor.slideplayersdk.param;

import java.util.HashMap;
import java.util.Map;

/**
 * Values for a dynamic text layer's page index: strings (text, font) and floats (size, colour
 * parts, spacing) by key, and the points "center" and "boxSize".
 */
public class SPTextParam extends SPResParam {
    public int index;
    private final Map<String, Object> params = new HashMap<>();

    @Override
    public int getResType() {
        return 4;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public static boolean isValueString(String key) {
        return "text".equals(key) || "font".equals(key);
    }

    public static boolean isValueFloat(String key) {
        return key != null && !isValueString(key) && !"center".equals(key) && !"boxSize".equals(key);
    }
}
