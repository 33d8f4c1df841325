package com.cydelor.f.groupscene;

import android.content.Context;

import com.cydelor.f.effect.EffectManager;

/**
 * Handles of the engine's groupscene effects.
 */
public class GroupSceneManager extends EffectManager {
    public GroupSceneManager(Context context) {
        super(context);
    }
}
