package com.cydelor.f.sticker;

/**
 * Handed on to the native player as it is.
 */
public class StickerHandle {
}
