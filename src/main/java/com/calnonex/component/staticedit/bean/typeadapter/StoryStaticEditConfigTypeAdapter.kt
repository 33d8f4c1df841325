package com.calnonex.component.staticedit.bean.typeadapter

import com.calnonex.component.base.component.static_edit.IStoryConfig
import com.calnonex.component.base.utils.json.SerializeAdapter
import com.calnonex.component.staticedit.bean.StoryStaticEditConfig

/**
 * Pairs the IStoryConfig interface with StoryStaticEditConfig, whose Class object is handed to SerializeAdapter.
 */
class StoryStaticEditConfigTypeAdapter : SerializeAdapter<IStoryConfig, StoryStaticEditConfig>(StoryStaticEditConfig::class.java)
