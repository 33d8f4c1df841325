/*
 * Orders effect keys by layer ascending and then by id; for example, layer 1 id 9 comes before
 * layer 2 id 3.
 */
package com.cydelor.effect.apply;

import com.cydelor.render.constant.EffectKey;

import java.util.Comparator;

class EffectComparator implements Comparator<EffectKey> {
    final BaseRenderEngine engine;

    EffectComparator(BaseRenderEngine engine) {
        this.engine = engine;
    }

    @Override
    public int compare(EffectKey lhs, EffectKey rhs) {
        int layerL = lhs.layer;
        int layerR = rhs.layer;
        if (layerL == layerR) {
            return lhs.id - rhs.id;
        }
        return layerL - layerR;
    }
}
