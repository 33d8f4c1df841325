package com.cydelor.mvengine.bean;

/**
 * A static element's kind, from its "type" string.
 */
public enum StaticElementType {
    IMAGE, MEDIA
}
