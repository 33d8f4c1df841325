/*
 * Read-only segmentation settings: context, three colors, paint size, host string.
 */
package com.calnonex.component.base.component.segment

import android.content.Context

interface ISegmentConfig {
    val context: Context
    val paintColor: Int
    val coverColor: Int
    val maskColor: Int
    val paintSize: Float
    val segmentHost: String
}
