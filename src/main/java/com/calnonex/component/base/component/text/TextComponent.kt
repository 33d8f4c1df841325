/*
 * Contract for a text component that exposes an optional dynamic text config and renders text at a
 * given time into a bitmap of the requested size.
 */
package com.calnonex.component.base.component.text

import android.graphics.Bitmap

import com.calnonex.component.base.Component

interface TextComponent : Component {

    fun getDynamicTextConfig(): IDynamicTextConfig?

    fun renderText(listener: TextStateListener, curTime: Long, width: Int, height: Int): Bitmap
}
