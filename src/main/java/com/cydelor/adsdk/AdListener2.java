/*
 * Empty marker interface that AsyncAdTask implements and that event callbacks pass along.
 */
package com.cydelor.adsdk;

public interface AdListener2 {
}
