package com.cydelor.slideplayersdk.observer;

import java.util.Observer;

/**
 * Watches an SPConfigManager; the argument is the changed property's name.
 */
public interface ConfigObserver extends Observer {
}
