package com.calnonex.component.base.component.static_edit

import android.os.Parcelable
import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.component.sticker.IStickerConfig
import com.calnonex.component.base.component.text.IDynamicTextConfig

/**
 * A saved story (my_story.json): the edited cells with the music, sticker and text configs.
 */
interface IStoryConfig : Parcelable {
    var elements: List<IStaticElement>?
    var rootPath: String?
    var templateId: String?
    var musicConfig: IMusicConfig?
    var stickerConfigs: List<IStickerConfig>?
    var dynamicTextConfigs: List<IDynamicTextConfig>?
    var bgColor: Int
}
