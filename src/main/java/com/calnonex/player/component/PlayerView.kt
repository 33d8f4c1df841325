/*
 * A FrameLayout that holds one SlideView sized to match its parent. Resizing this container, as
 * PlayerActivity.updateLayoutSize does, therefore resizes the slide view with it. The class
 * declares IPlayerDataListener but overrides none of its members here.
 */
package com.calnonex.player.component

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cydelor.slideplayersdk.view.SlideView
import com.calnonex.component.base.component.player.IPlayerDataListener

class PlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    IPlayerDataListener {

    init {
        addView(
            SlideView(context),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }
}
