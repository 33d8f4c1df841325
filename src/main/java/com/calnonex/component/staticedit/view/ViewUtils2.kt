/*
 * Top-level helpers that convert dp to pixels with the system display metrics and load a drawable
 * resource scaled to a square bitmap; inside RectView its private members of the same names take
 * precedence.
 */
package com.calnonex.component.staticedit.view

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.View
import com.ixnodor.agent.app.mobile.g2.BitmapInjector

fun dpToPx(dp: Int): Int {
    val displayMetrics = Resources.getSystem().displayMetrics
    // Adding 0.5 rounds to nearest: 7dp at density 1.5 gives 10.5 + 0.5 = 11.
    val px = dp * displayMetrics.density + 0.5f
    return px.toInt()
}

fun View.getBitmap(resId: Int, desiredSize: Int): Bitmap {
    val originalBitmap =
        BitmapInjector.decodeResource(resources, resId, "android.graphics.BitmapFactory", "decodeResource")

    val desiredWidth = desiredSize
    val desiredHeight = desiredSize

    // Each axis is scaled separately, so a 64x32 source fit to 32 gets ratios 0.5 and 1.0 and is
    // stretched to a square.
    val widthRatio = desiredWidth.toFloat() / originalBitmap.width.toFloat()
    val heightRatio = desiredHeight.toFloat() / originalBitmap.height.toFloat()

    val matrix = Matrix()
    matrix.postScale(widthRatio, heightRatio)

    val scaledBitmap = Bitmap.createBitmap(
        originalBitmap,
        0,
        0,
        originalBitmap.width,
        originalBitmap.height,
        matrix,
        true
    )

    return scaledBitmap
}
