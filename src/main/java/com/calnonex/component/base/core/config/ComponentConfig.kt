/*
 * Receives the editor's stickers, texts, static elements, music, player and duration from its
 * implementer, and supplies a default synchronize that reconciles a TriggerBean's synchronizer
 * list with the current layers. synchronize works in passes over the same mutable list: it removes
 * synchronizers whose layout id no element layer uses, adds one for each numbered layer that has
 * none at its element's position, then reorders entries to follow layer order. It mutates
 * triggerBean in place and returns nothing.
 */
package com.calnonex.component.base.core.config

import android.text.TextUtils
import com.calnonex.component.base.Component
import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.component.player.IPlayer
import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.component.static_edit.TriggerBean
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.component.sticker.StickerStateListener
import com.calnonex.component.base.component.text.TextStateListener
import java.util.Collections

interface ComponentConfig : Component {
    fun setStickers(stickerList: List<StickerStateListener>)

    fun setTexts(textList: List<TextStateListener>)

    fun setStaticElements(staticElements: List<IStaticElement>?)

    fun setMusicConfig(musicConfig: IMusicConfig?)

    fun setPlayerConfig(player: IPlayer)

    fun setDuration(duration: Long)

    fun detach()

    /**
     * Only layers reached through staticElements count as present; the layers argument is read
     * solely to decide whether removal runs at all.
     */
    fun synchronize(staticElements: List<IStaticElement>, layers: List<ILayer>, triggerBean: TriggerBean) {
        // Both sets keep first-seen order and drop repeats, so synchronizeLayout's indexes line up
        // with synchronizer positions only while no two synchronizers share a layout id.
        val synchronizeLayout = LinkedHashSet<String>()
        val layerLayout = LinkedHashSet<String>()
        for (element in staticElements) {
            element.layer?.run {
                layerLayout.add(id)
            }
        }
        triggerBean.synchronizers.run {
            for (synchronizer in this) {
                synchronizeLayout.add(synchronizer.layout_id)
            }
        }
        // 每次比较只移除一个
        var count = 0
        // Example: layout ids [a, b, c] with layers {a, c}: at index 1 b is missing and is removed
        // at 1 - 0, leaving [a, c] and count 1; at index 2 c is found, so nothing more goes.
        for (index in 0 until synchronizeLayout.size) {
            var hasEditLayer = false
            // This scan never reads index, so it gives the same answer on every pass; when it
            // finds such a layer the loop stops on its first pass and nothing is removed.
            for (layer in layers) {
                if (layer.type == "text" ||
                        (layer.type == "image" && layer.editable == 0 && TextUtils.isEmpty(layer.res_path))) {
                    hasEditLayer = true
                    break
                }
            }
            // 存在文字图层或不可编辑的空图片图层时不再移除
            if (hasEditLayer) {
                break
            }
            if (!layerLayout.contains(synchronizeLayout.elementAt(index))) {
                // Subtracting count makes up for the items already removed, each of which moved
                // the later ones one place left.
                triggerBean.synchronizers.removeAt(index - count++)
            }
        }
        // Keyed by the element's position in staticElements; insertion order follows those
        // positions upward.
        val layoutAdd = LinkedHashMap<Int, TriggerBean.SynchronizersBean>()
        staticElements.run {
            for (index in 0 until size) {
                val element = this[index]
                element.layer?.run {
                    // Layers whose id contains ref never get a synchronizer; return@run leaves
                    // only this element's block, and the loop goes on.
                    if (id.contains("ref")) {
                        return@run
                    }
                    var exist = false
                    triggerBean.synchronizers.run {
                        for (synchronizer in this) {
                            // Presence is matched on anim_index here, not on layout_id; toInt
                            // throws NumberFormatException for an id that is not a whole number.
                            if (synchronizer.anim_index == id.toInt()) {
                                exist = true
                                break
                            }
                        }
                    }
                    if (!exist) {
                        layoutAdd[index] = TriggerBean.SynchronizersBean().apply {
                            anim_index = id.toInt()
                            layout_id = id
                        }
                    }
                }
            }
        }

        for (entry in layoutAdd) {
            // A key past the end becomes an append: with 2 synchronizers and key 4 the new entry
            // goes to index 2.
            val index = if (entry.key > triggerBean.synchronizers.size) {
                triggerBean.synchronizers.size
            } else {
                entry.key
            }
            // Entries are added in ascending key order, so each insert shifts entries already
            // placed at or after its index.
            triggerBean.synchronizers.add(index, entry.value)
        }

        // Swaps each synchronizer into the position of its matching layer id in layerLayout, when the list has that position.
        for (indexTrigger in 0 until triggerBean.synchronizers.size) {
            // Example: [b, a] with layer order {a, b}: b at 0 matches layer index 1 and is
            // swapped, giving [a, b]; every later match sits at its own index, so nothing else
            // moves.
            for (indexLayer in 0 until layerLayout.size) {
                if (triggerBean.synchronizers[indexTrigger].layout_id == layerLayout.elementAt(indexLayer)
                        && indexTrigger != indexLayer && indexLayer < triggerBean.synchronizers.size) {
                    Collections.swap(triggerBean.synchronizers, indexTrigger, indexLayer)
                }
            }
        }
    }
}
