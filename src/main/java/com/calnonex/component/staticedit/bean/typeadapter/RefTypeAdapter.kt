package com.calnonex.component.staticedit.bean.typeadapter

import com.calnonex.component.base.component.static_edit.icellview.IRef
import com.calnonex.component.base.utils.json.SerializeAdapter
import com.calnonex.component.staticedit.bean.Ref

/**
 * Pairs the IRef interface with Ref, whose Class object is handed to SerializeAdapter.
 */
class RefTypeAdapter : SerializeAdapter<IRef, Ref>(Ref::class.java)
