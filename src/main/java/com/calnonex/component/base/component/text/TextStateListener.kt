package com.calnonex.component.base.component.text

import com.calnonex.component.base.component.adsorption.IAdsorptionComponent

/**
 * Extends IAdsorptionComponent, so implementers must also provide its members.
 */
interface TextStateListener : IAdsorptionComponent {
    /**
     * Text information has been changed
     *
     * @param isTextViewShow show text on the current state
     */
    fun onEditStateChanged(isTextViewShow: Boolean)

}
