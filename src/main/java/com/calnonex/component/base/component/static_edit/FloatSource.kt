/*
 * Describes one float resource and works out, at construction, which of its above and below parts
 * exist. For asset sources it lists the folders aPath plus abovePath and aPath plus belowPath. For
 * local sources it only checks that those paths are non-empty.
 */
package com.calnonex.component.base.component.static_edit

import android.content.res.AssetManager
import android.text.TextUtils

data class FloatSource(
    val assets: AssetManager,
    val aPath: String,
    val rPath: String,
    val group: String,
    val name: String,
    val source: SourceType = SourceType.ASSEST,
    val belowPath: String,
    val abovePath: String
) {
   /**
    * Runs during initialisation, after the constructor properties it reads are set, and is never
    * recomputed.
    */
   var sourceType = checkSourceType()
        private set

    private fun checkSourceType(): FloatSourceType {
        when(source) {
            SourceType.ASSEST -> {
                val aboveList = assets.list("$aPath$abovePath")
                // A folder counts only with two or more entries, so a single entry or none gives
                // false.
                val hasAbove = aboveList != null && aboveList.size>=2
                val belowList = assets.list("$aPath$belowPath")
                val hasBelow = belowList != null && belowList.size>=2
                return if(hasBelow && hasAbove) {
                    FloatSourceType.BOTH
                } else if(hasAbove) {
                    FloatSourceType.ABOVE
                } else {
                    FloatSourceType.BELOW
                }
            }
            SourceType.LOCAL -> {
                val hasAbove = !TextUtils.isEmpty(abovePath)
                val hasBelow = !TextUtils.isEmpty(belowPath)
                return if(hasBelow && hasAbove) {
                    FloatSourceType.BOTH
                } else if(hasAbove) {
                    FloatSourceType.ABOVE
                } else {
                    FloatSourceType.BELOW
                }
            }
            else -> return FloatSourceType.BELOW
        }
    }
}
