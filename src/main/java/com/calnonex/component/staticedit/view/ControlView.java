package com.calnonex.component.staticedit.view;

import android.content.Context;
import android.view.View;

import com.calnonex.component.staticedit.control.EditControl;

/**
 * The overlay of a selected cell's controls: shown only while the cell holds media and is selected.
 */
public class ControlView extends View {
    private EditControl editControl;
    private boolean hasMedia;
    private boolean controlVisible;

    public ControlView(Context context) {
        super(context);
        setVisibility(INVISIBLE);
    }

    public void setEditControl(EditControl editControl) {
        this.editControl = editControl;
    }

    public void setHasMedia(boolean hasMedia) {
        this.hasMedia = hasMedia;
        if (!hasMedia) {
            setControlViewVisibility(false);
        }
    }

    public void setControlViewVisibility(boolean visible) {
        controlVisible = visible && hasMedia;
        setVisibility(controlVisible ? VISIBLE : INVISIBLE);
    }

    public boolean isControlVisible() {
        return controlVisible;
    }
}
