/*
 * Builds, in one shared instance, a lookup of which layers belong to which editable item.
 * indexLayers clears all state and picks out editable media layers and standalone image layers. It
 * then files each non-media layer under the media id its refs point at, and finally files
 * transition layers under each standalone image id. The getters return empty lists until
 * indexLayers has run.
 */
package com.calnonex.component.staticedit.bean

import com.calnonex.component.base.component.static_edit.icellview.ILayer

class LayerRefIndex private constructor() {
    private val mediaLayers: MutableList<ILayer> = ArrayList()
    private val mediaIds: MutableList<String> = ArrayList()
    /**
     * Holds image layers with non-empty refs and no ref of type "image"; each of these gets its
     * own transition entry.
     */
    private val imageIds: MutableList<String> = ArrayList()
    private val imageLayersByEditable: MutableMap<String, List<ILayer>> = LinkedHashMap()
    private val imageIdsByEditable: MutableMap<String, List<String>> = LinkedHashMap()
    private val transitionLayersByEditable: MutableMap<String, List<ILayer>> = LinkedHashMap()
    /**
     * Keyed by both media ids and standalone image ids; collectTransitions writes later, so on a
     * shared key the image entry wins.
     */
    private val transitionIdsByEditable: MutableMap<String, List<String>> = LinkedHashMap()
    private val refLayers: MutableList<Layer> = ArrayList()

    /**
     * Returns the backing list, so a held reference is emptied and refilled by the next
     * indexLayers or clear.
     */
    fun getMediaIds(): List<String> = mediaIds
    fun getImageIds(): List<String> = imageIds

    fun getImageIdsFor(editableId: String): List<String> = imageIdsByEditable[editableId] ?: ArrayList()
    fun getTransitionIdsFor(editableId: String): List<String> = transitionIdsByEditable[editableId] ?: ArrayList()

    fun clear() {
        mediaLayers.clear()
        mediaIds.clear()
        imageIds.clear()
        imageLayersByEditable.clear()
        imageIdsByEditable.clear()
        transitionLayersByEditable.clear()
        transitionIdsByEditable.clear()
        refLayers.clear()
    }

    fun indexLayers(layers: MutableList<Layer>) {
        clear()
        layers.forEach {
            // Only editable == 1 counts; other media layers fall to the else branch, where the
            // image check rejects them.
            if (it.type == "media" && it.editable == 1) {
                if (!mediaLayers.contains(it)) mediaLayers.add(it)
                if (!mediaIds.contains(it.id)) mediaIds.add(it.id)
            } else {
                it.refs?.let {refs ->
                    // Image layers that reference no other image are editable on their own
                    if (it.type == "image" && refs.size > 0
                        && refs.find { ref -> ref.type == "image" } == null
                        && !imageIds.contains(it.id)
                    ) {
                        // For example, an image layer whose only ref has a type other than "image"
                        // is added; one with empty refs or any "image" ref is not.
                        imageIds.add(it.id)
                    }
                }
            }
        }

        // Build mappings so each editable layer (image/video) can directly resolve its related image/transition layers
        // For each editable media layer, every non-media layer with a ref pointing at it is filed
        // as image or transition by ref type. Other ref types are dropped, and a layer with two
        // matching refs is listed twice.
        mediaLayers.forEach { media ->
            val relatedImages = ArrayList<ILayer>()
            val relatedImageIds = ArrayList<String>()
            val relatedTransitions = ArrayList<ILayer>()
            val relatedTransitionIds = ArrayList<String>()
            layers.forEach { layer ->
                val refs = layer.refs
                if (layer.type != "media" && refs != null) {
                    refs.forEach { ref ->
                        if (ref.id == media.id) {
                            if (ref.type == RefType.REF_IMAGE.getString()) {
                                relatedImages.add(layer)
                                relatedImageIds.add(layer.id)
                            } else if (ref.type == RefType.REF_TRANSITION.getString()) {
                                relatedTransitions.add(layer)
                                relatedTransitionIds.add(layer.id)
                            }
                        }
                    }
                }
            }
            // Every editable media id gets an entry, even an empty one; a later media layer with
            // the same id replaces it.
            imageLayersByEditable[media.id] = relatedImages
            imageIdsByEditable[media.id] = relatedImageIds
            transitionLayersByEditable[media.id] = relatedTransitions
            transitionIdsByEditable[media.id] = relatedTransitionIds
        }

        refLayers.forEachIndexed { _, it ->
            val oriId = it.id.replace("_ref", "", ignoreCase = false)
            var oriIndex = 0
            for (index in 0 until layers.size) {
                if (layers[index].id == oriId) {
                    oriIndex = index
                    break
                }
            }
            layers.add(oriIndex, it)
        }

        // Collect transitions that belong to each image layer
        collectTransitions(layers)
    }

    /**
     * Must run after the media mapping, because it reads mediaIds to skip media layers and adds
     * image-id keys to the transition maps.
     */
    private fun collectTransitions(layers: List<Layer>) {
        imageIds.forEach { imageId ->
            val relatedTransitions = ArrayList<ILayer>()
            val relatedTransitionIds = ArrayList<String>()
            layers.forEach { layer ->
                if (layer.id != imageId && !mediaIds.contains(layer.id)) {
                    val refs = layer.refs
                    if (refs != null) {
                        refs.forEach { ref ->
                            if (ref.type == RefType.REF_TRANSITION.getString() && ref.id == imageId) {
                                relatedTransitionIds.add(layer.id)
                                relatedTransitions.add(layer)
                            }
                        }
                    }
                }
            }
            transitionIdsByEditable[imageId] = relatedTransitionIds
            transitionLayersByEditable[imageId] = relatedTransitions
        }
    }
    /**
     * Holder is initialized on first access, so the instance is created on the first getInstance
     * call.
     */
    private object Holder {
        val instance = LayerRefIndex()
    }
    companion object {
        @JvmStatic
        fun getInstance(): LayerRefIndex = Holder.instance
    }
}
