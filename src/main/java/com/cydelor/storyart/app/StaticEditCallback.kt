package com.cydelor.storyart.app

import com.calnonex.component.base.component.static_edit.MediaResource

/*
 * Callback for a static-edit item at an index.
 */
interface StaticEditCallback {
    /**
     * Reports that the static-edit item at index now uses resource.
     */
    fun onStaticItemChanged(index: Int, resource: MediaResource)
}
