/*
 * Holds makeup parameters: a fixed table of frame rectangles, a root item and six layer slots,
 * each slot holding a MakeupItem. MakeupItem carries a label, type, rectangle and scale, and its
 * next field lets items form a chain. The parameters count as default only while every layer slot
 * is null.
 */
package com.cydelor.render.param;

import android.graphics.Rect;

public class ParamMakeup extends ParamBase {
    private static Rect[] frameRects = {
            new Rect(0, 0, 0, 0),
            new Rect(252, 370, 752, 490),
            new Rect(222, 445, 752, 835),
            new Rect(220, 300, 750, 900),
            new Rect(246, 319, 758, 575),
            new Rect(246, 319, 758, 575),
            new Rect(246, 319, 758, 575),
            new Rect(0, 0, 0, 0),
            new Rect(0, 0, 0, 0),
            new Rect(0, 0, 0, 0),
    };

    private MakeupItem root = null;

    private MakeupItem[] layers = new MakeupItem[6];

    @Override
    public boolean isDefault() {
        // Only the layers array is checked, so a non-null root alone still leaves this reporting
        // default.
        for (MakeupItem item : layers) {
            if (item != null) {
                return false;
            }
        }
        return true;
    }

    public MakeupItem getRoot() {
        return root;
    }

    @Override
    public String toString() {
        return "ParamMakeup{"
                + '}';
    }

    public static class MakeupItem {
        public String label;
        public int type;
        public Rect rect;
        public float scale;
        public MakeupItem next;
    }
}
