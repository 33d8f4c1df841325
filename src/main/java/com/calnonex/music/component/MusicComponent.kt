/*
 * Supplies the music module's IMusicComponent, whose getMusicConfig hands out music
 * configurations.
 */
package com.calnonex.music.component

import android.provider.MediaStore
import com.calnonex.component.base.component.music.IMusicComponent
import com.calnonex.component.base.component.music.IMusicConfig
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class MusicComponent : IMusicComponent {

    private val player by lazy { IjkMediaPlayer() }

    override fun getMusicConfig(): IMusicConfig {
        // Each call returns a new instance holding only defaults: a null path and name, zero start
        // and end times, and layer 0.
        return MusicConfig()
    }

    companion object {
        private val PROJECTION = arrayOf(
            MediaStore.Audio.Media.DISPLAY_NAME,    //文件名.mp3
            MediaStore.Audio.Media.DATA,    //路径 /app/xxx/xxx.mp3
            MediaStore.Audio.Media.SIZE,    //大小 137105928
            MediaStore.Audio.Media.DURATION,    //时长 229020
            MediaStore.Audio.Media.MIME_TYPE,    //类型 audio/mpeg
            MediaStore.Audio.Media.DATE_ADDED   //创建时间
        )
    }
}
