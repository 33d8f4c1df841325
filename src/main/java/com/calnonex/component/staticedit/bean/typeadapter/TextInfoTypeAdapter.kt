package com.calnonex.component.staticedit.bean.typeadapter

import com.calnonex.component.base.component.static_edit.icellview.ITextInfo
import com.calnonex.component.base.utils.json.SerializeAdapter
import com.calnonex.component.staticedit.bean.TextInfo

/**
 * Pairs the ITextInfo interface with TextInfo, whose Class object is handed to SerializeAdapter.
 */
class TextInfoTypeAdapter : SerializeAdapter<ITextInfo, TextInfo>(TextInfo::class.java)
