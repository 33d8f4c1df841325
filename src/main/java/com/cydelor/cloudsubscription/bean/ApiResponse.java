/*
 * Gson target for a response whose key "d" carries a string payload and "m" a message of any type.
 */
package com.cydelor.cloudsubscription.bean;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    @SerializedName("m")
    private Object message;
    @SerializedName("d")
    private String data;

    public String getData() {
        return data;
    }
}
