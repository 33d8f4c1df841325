package com.calnonex.text.component.typeadapter

import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.utils.json.SerializeAdapter
import com.calnonex.text.component.DynamicTextConfig

/**
 * Pairs the IDynamicTextConfig interface with DynamicTextConfig; the static edit component loads
 * it by name.
 */
class DynamicTextTypeAdapter : SerializeAdapter<IDynamicTextConfig, DynamicTextConfig>(DynamicTextConfig::class.java)
