package com.calnonex.component.base.component.static_edit

/**
 * A template's trigger.json: which layout layer (layout_id) feeds which player layer (anim_index)
 * under which animation asset.
 */
class TriggerBean(
    val synchronizers: MutableList<SynchronizersBean> = mutableListOf()
) {
    class SynchronizersBean(
        var layout_id: String = "",
        var anim_index: Int = 0,
        var anim_asset_id: String? = null
    )
}
