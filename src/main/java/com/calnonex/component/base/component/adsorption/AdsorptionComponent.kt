package com.calnonex.component.base.component.adsorption

import android.view.ViewGroup

/**
 * The snapping of the adjust screen: it keeps the container the layers are moved in.
 */
class AdsorptionComponent : IAdsorptionComponent {
    var container: ViewGroup? = null
        private set

    fun setContainer(container: ViewGroup) {
        this.container = container
    }
}
