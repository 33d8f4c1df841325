package com.melnetor.gallery;

/**
 * Names the gallery's layout in logs; the layout itself is version2.GalleryLayoutEx.
 */
public class GalleryLayout {
}
