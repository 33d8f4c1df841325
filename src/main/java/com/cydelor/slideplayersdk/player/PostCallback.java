/*
 * Receives a Runnable to post along with a target of type T.
 */
package com.cydelor.slideplayersdk.player;

public interface PostCallback<T> {

    void post(T target, Runnable r);
}
