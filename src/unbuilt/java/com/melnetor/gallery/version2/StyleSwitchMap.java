/*
 * Table indexed by Style ordinal that gives 1 for MULTI, 2 for DEL and 0 for every other style, so
 * switch code can branch on these numbers.
 */
package com.melnetor.gallery.version2;

import com.melnetor.gallery.Style;

// lookup table from Style ordinals to switch case numbers
class StyleSwitchMap {
    static final int[] $SwitchMap$com$cam001$gallery$Style = new int[Style.values().length];

    static {
        // Each entry has its own try, so a NoSuchFieldError for one constant leaves only that slot
        // at 0.
        try {
            $SwitchMap$com$cam001$gallery$Style[Style.MULTI.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$cam001$gallery$Style[Style.DEL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
