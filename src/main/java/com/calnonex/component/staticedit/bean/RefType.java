package com.calnonex.component.staticedit.bean;

/**
 * The ref types of layout.json that tie a layer to another: an image ref or a transition ref.
 */
public enum RefType {
    REF_IMAGE("image"),
    REF_TRANSITION("transition");

    private final String string;

    RefType(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
