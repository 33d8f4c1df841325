package com.melnetor.gallery.messageevent;

/** The camera cell was tapped. */
public class ToCameraEvent {
}
