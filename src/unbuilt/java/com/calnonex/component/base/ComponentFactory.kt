package com.calnonex.component.base

import android.content.Context
import com.calnonex.component.base.core.render.StaticEditRenderer
import com.calnonex.component.base.core.filter.FilterRenderer
import com.calnonex.component.base.core.config.ComponentConfig
import com.calnonex.component.base.stub.StubEditorCallback
import com.calnonex.component.base.stub.StubFilterApplier
import com.calnonex.component.base.stub.StubMaskProcessor
import com.calnonex.component.base.stub.StubMusicProvider
import com.calnonex.component.base.stub.StubPlayerProvider
import com.calnonex.component.base.stub.StubSegmentProcessor
import com.calnonex.component.base.stub.StubStaticEditController
import com.calnonex.component.base.stub.StubStickerRenderer
import com.calnonex.component.base.stub.StubStrokeRenderer
import com.calnonex.component.base.stub.StubTextRenderer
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
 * Process-wide singleton. Each getter creates a default on its first call, and a setter replaces
 * it.
 */
class ComponentFactory private constructor() {

    private val scope = MainScope()
    private var appContext : Context? = null

    private var staticEdit: StaticEditRenderer? = null
    /**
     * No setter exists for this field, so it only ever holds the StubMaskProcessor made here.
     */
    fun getStaticEdit(): StaticEditRenderer? {
        if (staticEdit == null) {
            staticEdit = StubMaskProcessor()
        }
        return staticEdit
    }

    private var blur: FilterRenderer? = null
    /**
     * Passing null to setFilter makes the next call here create a new StubFilterApplier. The other
     * paired getters and setters behave the same way.
     */
    fun getFilter(): FilterRenderer? {
        if (blur == null) {
            blur = StubFilterApplier()
        }
        return blur
    }

    private var music: IMusicComponent? = null
    fun getMusic(): IMusicComponent? {
        if (music == null) {
            music = StubMusicProvider()
        }
        return music
    }

    private var save: IPlayerComponent? = null
    fun getSave(): IPlayerComponent? {
        if (save == null) {
            save = StubPlayerProvider()
        }
        return save
    }
    private var segment: ISegmentComponent? = null
    fun getSegment(): ISegmentComponent? {
        if (segment == null) {
            segment = StubSegmentProcessor()
        }
        return segment
    }

    private var sticker: StaticEditView? = null
    fun getSticker(): StaticEditView? {
        if (sticker == null) {
            sticker = StubStaticEditController()
        }
        return sticker
    }

    private var stroke: StickerComponent? = null
    fun getStroke(): StickerComponent? {
        if (stroke == null) {
            stroke = StubStickerRenderer()
        }
        return stroke
    }

    private var text: StrokeComponent? = null
    fun getText(): StrokeComponent? {
        if (text == null) {
            text = StubStrokeRenderer()
        }
        return text
    }

    private var config: TextComponent? = null
    fun getConfig(): TextComponent? {
        if (config == null) {
            config = StubTextRenderer()
        }
        return config
    }

    private var propConfig: ComponentConfig? = null
    fun getPropConfig(): ComponentConfig? {
        if (propConfig == null) {
            propConfig = StubEditorCallback(null)
        }
        return propConfig
    }

    fun setFilter(filter: FilterRenderer?) {
        this.blur = filter
    }

    fun setMusic(music: IMusicComponent?) {
        this.music = music
    }

    fun setSave(save: IPlayerComponent?) {
        this.save = save
    }

    fun setSegment(segment: ISegmentComponent?) {
        this.segment = segment
    }

    fun setCaps(caps: StaticEditView?) {
        this.sticker = caps
    }

    fun setConfig(config: ComponentConfig?) {
        this.propConfig = config
    }

    companion object {
        private object InstanceHolder {
            val instance: ComponentFactory = ComponentFactory()
        }

        /**
         * The holder is read while the companion initializes, so the factory is built then, not on
         * the first getInstance call.
         */
        private val instance: ComponentFactory = InstanceHolder.instance
        fun getInstance(): ComponentFactory = instance
    }

    /**
     * Keeps only the application context, so a passed Activity is not retained. The folder is
     * created later on the IO dispatcher, so init returns before filesDir/edit/ exists.
     */
    fun init(context: Context){
        appContext = context.applicationContext
        // The work runs only when applicationContext was non-null.
        appContext?.run {
            scope.launch {
                withContext(Dispatchers.IO){
                    // 创建文件夹
                    val filesDir = File(appContext!!.filesDir.absolutePath + "/edit/")
                    // The existence check makes repeated init calls harmless.
                    if (!filesDir.exists()) {
                        filesDir.mkdirs()
                    }
                }
            }
        }
    }
}
