package com.cydelor.common.network;

/**
 * 接口返回的统一结构: {"code": ..., "message": ..., "data": ...}
 */
public class BaseModel<T> {
    public int code;
    public String message;
    public T data;

    /**
     * Only code 200 is success; BaseCallback lets 0 and 1000 through its own check, but this one
     * turns them into onError.
     */
    public boolean isSuccess() {
        return code == 200;
    }

    @Override
    public String toString() {
        return "BaseModel{code=" + code + ", message='" + message + "', data=" + data + '}';
    }
}
