/*
 * Holds a Gson-parsed response. The JSON key "d" maps to body, "m" maps to message, and c is
 * matched by its own field name.
 */
package com.cydelor.storyart.bean;

import com.google.gson.annotations.SerializedName;

public class SubscribeTemplatesRepo {

    @SerializedName("d")
    private String body;
    private int c;
    /**
     * Typed as Object so Gson can store whatever JSON shape arrives here, as a map, list, string,
     * number or boolean.
     */
    @SerializedName("m")
    private Object message;

    public String getBody() {
        return body;
    }

    public int getC() {
        return c;
    }

    public Object getM() {
        return message;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setC(int c) {
        this.c = c;
    }

    public void setM(Object message) {
        this.message = message;
    }
}
