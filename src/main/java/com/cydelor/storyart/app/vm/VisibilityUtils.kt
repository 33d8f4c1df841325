/*
 * Static converters: Status.PAUSE or a true flag gives VISIBLE and anything else GONE; isPositive
 * is true only above zero.
 */
package com.cydelor.storyart.app.vm

import android.view.View

object VisibilityUtils {
    @JvmStatic
    fun toVisibility(st: Status) =
        if (st == Status.PAUSE) View.VISIBLE else View.GONE

    @JvmStatic
    fun booleanToVisibility(visible: Boolean) = if (visible) View.VISIBLE else View.GONE

    @JvmStatic
    fun isPositive(count: Int) = count > 0
}
