/*
 * Holds ISegmentConfig values; every property except segmentHost is var, so it can be reassigned
 * later.
 */
package com.calnonex.component.base.component.segment

import android.content.Context

class SegmentConfig(
    override var context: Context,
    override var paintColor: Int,
    override var coverColor: Int,
    override var maskColor: Int,
    override var paintSize: Float,
    override val segmentHost: String,
) : ISegmentConfig
