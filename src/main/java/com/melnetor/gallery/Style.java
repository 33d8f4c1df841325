package com.melnetor.gallery;

/**
 * How the grid reacts to a tap: pick one, pick several, edit a selection, or browse and delete.
 */
public enum Style {
    SINGLE, MULTI, EDIT, DEL
}
