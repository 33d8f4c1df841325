/*
 * Implements TextComponent so that renderText and getDynamicTextConfig both return null, whatever
 * arguments are passed. Both constructor parameters default to null, so the class can be created
 * with no arguments.
 */
package com.calnonex.component.base.stub

import android.graphics.Bitmap
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.component.text.TextComponent
import com.calnonex.component.base.component.text.TextMarker
import com.calnonex.component.base.component.text.TextStateListener
import com.calnonex.component.base.component.text.TextTag

/**
 * 文字组件
 */
class StubTextRenderer(
    private var textConfig: TextMarker? = null,
    private var textOptions: TextTag? = null
) : TextComponent {
    override fun renderText(textView: TextStateListener, time: Long, width: Int, height: Int): Bitmap? = null
    override fun getDynamicTextConfig(): IDynamicTextConfig? = null
}
