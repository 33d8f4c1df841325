package com.calnonex.component.staticedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.calnonex.component.base.component.static_edit.IStaticConstraint;
import com.calnonex.component.base.component.static_edit.IStaticElement;
import com.calnonex.component.base.media.BitmapUtil;

/**
 * Places cells by their constraints and loads their pictures.
 */
public class StaticLayoutUtils {

    public static Bitmap loadBitmap(Context context, String path) {
        return BitmapUtil.loadBitmap(context, path, false);
    }

    /**
     * Places a cell in a root view of the given size.
     */
    public static void applyLayout(IStaticElement element, FrameLayout.LayoutParams params, int viewWidth, int viewHeight) {
        applyConstraints(element, params, viewWidth, viewHeight);
    }

    /**
     * The constraints are fractions of the canvas from each side: with width 1000, left 0.1 and
     * right 0.2 the cell starts at 100 and is 700 wide.
     */
    public static void applyConstraints(IStaticElement element, FrameLayout.LayoutParams params, int width, int height) {
        IStaticConstraint constraints = element.getConstraints();
        if (constraints == null) {
            return;
        }
        float left = constraints.getLeft().getPercentage();
        float top = constraints.getTop().getPercentage();
        float right = constraints.getRight().getPercentage();
        float bottom = constraints.getBottom().getPercentage();
        params.leftMargin = (int) (width * left);
        params.topMargin = (int) (height * top);
        params.width = (int) (width * (1f - left - right));
        params.height = (int) (height * (1f - top - bottom));
    }
}
