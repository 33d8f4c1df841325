/*
 * A stateless predicate object that returns true for every MediaResource whose type differs from
 * the background view type, usable wherever a (MediaResource) -> Boolean is expected.
 */
package com.cydelor.storyart.app

import com.calnonex.component.base.component.static_edit.CellTypeEnum
import com.calnonex.component.base.component.static_edit.MediaResource

internal object LayerDataFilter : (MediaResource) -> Boolean {
    override fun invoke(it: MediaResource): Boolean { // Filter background
        return it.type != CellTypeEnum.BG.viewType
    }
}
