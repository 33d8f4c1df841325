package com.calnonex.component.staticedit.bean.typeadapter

import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.utils.json.SerializeAdapter
import com.calnonex.component.staticedit.bean.Layer

/**
 * Pairs the ILayer interface with Layer, whose Class object is handed to SerializeAdapter.
 */
class LayerTypeAdapter : SerializeAdapter<ILayer, Layer>(Layer::class.java)
