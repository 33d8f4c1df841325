package com.cydelor.storyart.network;

/**
 * The type Listener.
 */
public interface Listener {
}
