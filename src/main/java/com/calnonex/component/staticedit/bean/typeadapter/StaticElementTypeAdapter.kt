package com.calnonex.component.staticedit.bean.typeadapter

import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.utils.json.SerializeAdapter
import com.calnonex.component.staticedit.bean.StaticElement

/**
 * Pairs the IStaticElement interface with StaticElement, whose Class object is handed to SerializeAdapter.
 */
class StaticElementTypeAdapter : SerializeAdapter<IStaticElement, StaticElement>(StaticElement::class.java)
