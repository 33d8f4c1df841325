/*
 * Applies one layer's actions through StaticEditComponent as a Callable task, then returns that
 * layer's id with its action count.
 */
package com.calnonex.component.staticedit

import com.calnonex.component.base.component.static_edit.StaticLayerView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import kotlin.Pair
import java.util.concurrent.Callable

/**
 * Applies the actions of one layer and reports the layer id together with its action count.
 */
internal class LayerActionCounter<V>(
    val staticEditComponent: StaticEditComponent,
    val cellViews: MutableList<StaticLayerView>,
    val index: Int
) :
    Callable<Pair<String, Int>> {
    override fun call(): Pair<String, Int> {
        val actions = cellViews[index].layer.actions
        if (actions.isNullOrEmpty().not()) {
            // The cast needs the runtime list to be an ArrayList; any other list type throws
            // ClassCastException.
            staticEditComponent.applyNextAction(cellViews[index], actions as ArrayList<IAction>)
        }
        // A null or empty list reports zero, so a layer holding three actions yields (layerId, 3).
        return if (actions == null || actions.isEmpty()) {
            Pair<String, Int>(cellViews[index].layerId, 0)
        } else {
            Pair<String, Int>(cellViews[index].layerId, actions.size)
        }
    }
}
