package com.cydelor.slideplayersdk.listener;

/**
 * description 错误回调，供播放器模块的错误回调
 */
public interface ErrorCallback<T> {

    /**
     * description 错误回调，提供错误码跟错误描述
     * @param errorCode
     * @param errorMsg
     */
    void onError(T obj, int errorCode, String errorMsg);
}
