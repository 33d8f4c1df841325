package com.melnetor.gallery.messageevent;

/** The grid left or entered edit mode; editListEmpty tells whether anything is chosen. */
public class ModeEvent {
    public final boolean normalMode;
    public final boolean editListEmpty;

    public ModeEvent(boolean normalMode, boolean editListEmpty) {
        this.normalMode = normalMode;
        this.editListEmpty = editListEmpty;
    }
}
