package com.cydelor.render.constant;

/**
 * One effect of a render engine: its type (the param kind), the id the player's tool answered,
 * and the layer it is drawn in.
 */
public class EffectKey {
    public final int type;
    public final int id;
    public int layer;

    public EffectKey(int type, int id, int layer) {
        this.type = type;
        this.id = id;
        this.layer = layer;
    }

    @Override
    public String toString() {
        return "EffectKey{type=" + type + ", id=" + id + ", layer=" + layer + '}';
    }
}
