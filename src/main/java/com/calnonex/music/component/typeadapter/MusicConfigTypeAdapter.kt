package com.calnonex.music.component.typeadapter

import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.utils.json.SerializeAdapter
import com.calnonex.music.component.MusicConfig

/**
 * Pairs the IMusicConfig interface with MusicConfig; the static edit component loads it by name.
 */
class MusicConfigTypeAdapter : SerializeAdapter<IMusicConfig, MusicConfig>(MusicConfig::class.java)
