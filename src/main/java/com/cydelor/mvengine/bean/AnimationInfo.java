package com.cydelor.mvengine.bean;

import java.util.List;

/**
 * A saved story's animation config as Gson reads it: its static elements.
 */
public class AnimationInfo {
    private List<StaticElement> elements;

    public List<StaticElement> getElements() {
        return elements;
    }
}
