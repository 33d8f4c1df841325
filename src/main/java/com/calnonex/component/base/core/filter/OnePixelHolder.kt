/*
 * Supplies the view and decrypt flag that FilterRenderer.render takes as arguments.
 */
package com.calnonex.component.base.core.filter

import android.view.ViewGroup

interface OnePixelHolder {
    val needDecrypt : Boolean
    var onePixelView : ViewGroup?
}
