/*
 * Carries the container view and decrypt flag that FilterComponent reads; needDecrypt defaults to
 * true.
 */
package com.calnonex.filter.component

import android.view.ViewGroup
import com.calnonex.component.base.core.filter.OnePixelHolder

class FilterConfig(override var onePixelView: ViewGroup? , override var needDecrypt: Boolean = true) : OnePixelHolder {

}
