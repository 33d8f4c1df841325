/*
 * Callback that reports a URL string on success or the Throwable on failure.
 */
package com.cydelor.cloudsubscription.network;

public interface UrlCallback {

    void onSuccess(String url);

    void onFailure(Throwable e);

}
