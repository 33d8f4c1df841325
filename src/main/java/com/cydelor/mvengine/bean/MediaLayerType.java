package com.cydelor.mvengine.bean;

/**
 * What a static element's layer holds. The order is the one stored in parcels.
 */
public enum MediaLayerType {
    NONE, IMAGE, VIDEO
}
