package com.melnetor.gallery.messageevent;

/** A bucket was loaded into the grid; empty tells whether it had nothing to show. */
public class EnsureDataValideEvent {
    public final boolean empty;

    public EnsureDataValideEvent(boolean empty) {
        this.empty = empty;
    }
}
