/*
 * Mutable single-value box whose value is null until set.
 */
package com.cydelor.storyart.common.net;

public class Holder<T> {

    private T value;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
