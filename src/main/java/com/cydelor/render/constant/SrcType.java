package com.cydelor.render.constant;

/**
 * Where a render view's frames come from; the player takes the number.
 */
public enum SrcType {
    IMG_TEX(0);

    private final int type;

    SrcType(int type) {
        this.type = type;
    }

    public int type() {
        return type;
    }
}
