/*
 * Keeps one shared reference per module service, which other code reads and replaces through plain
 * getter and setter pairs on a single instance. The slots are ordinary vars with no locking, so a
 * value set on one thread carries no visibility guarantee for another. init stores the application
 * context and creates the edit working folder in a background coroutine, returning before that
 * folder exists.
 */
package com.calnonex.component.base

import android.content.Context
import com.calnonex.component.base.core.render.StaticEditRenderer
import com.calnonex.component.base.core.filter.FilterRenderer
import com.calnonex.component.base.core.config.ComponentConfig
import com.calnonex.component.base.component.music.IMusicComponent
import com.calnonex.component.base.component.player.IPlayerComponent
import com.calnonex.component.base.component.segment.ISegmentComponent
import com.calnonex.component.base.component.static_edit.StaticEditView
import com.calnonex.component.base.component.sticker.StickerComponent
import com.calnonex.component.base.component.stroke.StrokeComponent
import com.calnonex.component.base.component.text.TextComponent
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Process-wide singleton. Each getter returns what its module registered, or null when none did,
 * and a setter replaces it.
 */
class ComponentFactory private constructor() {

    /**
     * Launches the folder work in init; the body moves to Dispatchers.IO, so only the launch
     * itself happens on the main dispatcher.
     */
    private val scope = MainScope()
    /**
     * Only the application context is kept, so this process-wide object does not hold an activity
     * alive.
     */
    private var appContext : Context? = null

    private var staticEdit: StaticEditView? = null
    fun getStaticEdit(): StaticEditView? {
        return staticEdit
    }

    /**
     * The blur module's renderer, which the bokeh and blur effects use.
     */
    private var blurComponent: StaticEditRenderer? = null
    fun getBlurComponent(): StaticEditRenderer? {
        return blurComponent
    }

    private var filter: FilterRenderer? = null
    fun getFilter(): FilterRenderer? {
        return filter
    }

    private var music: IMusicComponent? = null
    fun getMusic(): IMusicComponent? {
        return music
    }

    private var playerComponent: IPlayerComponent? = null
    fun getPlayerComponent(): IPlayerComponent? {
        return playerComponent
    }
    private var segment: ISegmentComponent? = null
    fun getSegment(): ISegmentComponent? {
        return segment
    }

    private var sticker: StickerComponent? = null
    fun getSticker(): StickerComponent? {
        return sticker
    }

    private var stroke: StrokeComponent? = null
    fun getStroke(): StrokeComponent? {
        return stroke
    }

    private var text: TextComponent? = null
    fun getText(): TextComponent? {
        return text
    }

    private var config: ComponentConfig? = null
    fun getConfig(): ComponentConfig? {
        return config
    }


    /**
     * Passing null clears the slot, after which getFilter returns null; the same holds for every
     * setter below.
     */
    fun setFilter(filter: FilterRenderer?) {
        this.filter = filter
    }

    fun setMusic(music: IMusicComponent?) {
        this.music = music
    }

    fun setPlayerComponent(playerComponent: IPlayerComponent?) {
        this.playerComponent = playerComponent
    }

    fun setSegment(segment: ISegmentComponent?) {
        this.segment = segment
    }

    fun setStaticEdit(staticEdit: StaticEditView?) {
        this.staticEdit = staticEdit
    }

    fun setConfig(config: ComponentConfig?) {
        this.config = config
    }

    fun setBlurComponent(blurComponent: StaticEditRenderer?) {
        this.blurComponent = blurComponent
    }

    fun setStroke(stroke: StrokeComponent?) {
        this.stroke = stroke
    }

    fun setText(text: TextComponent?) {
        this.text = text
    }

    fun setSticker(sticker: StickerComponent?) {
        this.sticker = sticker
    }

    companion object {
        /**
         * The holder is read when the companion initializes, so the single ComponentFactory is
         * built on first use of the companion, and class loading makes that creation happen once.
         */
        private object InstanceHolder {
            val instance: ComponentFactory = ComponentFactory()
        }

        @JvmField
        val instance: ComponentFactory = InstanceHolder.instance
        fun getInstance(): ComponentFactory = instance
    }

    /**
     * May be called more than once; each call stores the context again and relaunches the folder
     * check, which skips creation when the folder already exists.
     */
    fun init(context: Context){
        appContext = context.applicationContext
        appContext?.run {
            scope.launch {
                withContext(Dispatchers.IO){
                    // 创建文件夹
                    val filesDir = File(appContext!!.filesDir.absolutePath + "/edit/")
                    // mkdirs also creates any missing parents; its boolean result is not checked.
                    if (!filesDir.exists()) {
                        filesDir.mkdirs()
                    }
                }
            }
        }
    }
}
