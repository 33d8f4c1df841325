package com.calnonex.component.staticedit.control;

import com.calnonex.component.staticedit.view.StaticModelRootView;

/**
 * Hands a cell's taps to the root view: a tap on an empty cell selects it, a tap on a filled one
 * activates it for editing.
 */
public class EditControl {
    private final StaticModelRootView rootView;

    public EditControl(StaticModelRootView rootView) {
        this.rootView = rootView;
    }

    public void onElementSelected(String layerId) {
        rootView.selectElementById(layerId);
    }

    public void onLayerTapped(String layerId) {
        rootView.activateElement(layerId);
    }
}
