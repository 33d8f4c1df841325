package com.cydelor.f.sticker;

import android.content.Context;

import com.cydelor.f.effect.EffectManager;

/**
 * Handles of the engine's sticker effects.
 */
public class StickerManager extends EffectManager {
    public StickerManager(Context context) {
        super(context);
    }
}
