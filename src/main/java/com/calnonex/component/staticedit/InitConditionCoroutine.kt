/*
 * Wipes and refills the working directory, resets the component's editing state, then loads either
 * a template or a saved story into it, ending with the background colour. The copy runs to
 * completion on the IO dispatcher before anything is reset or loaded, and the template loads take
 * config.rootPath, the directory just refilled. Each nested job class wraps exactly one call on
 * the outer component so the loads can be launched as separate async tasks. In the story branch
 * the story JSON must be parsed first, because both later loads take their root path from it
 * rather than from the config.
 */
package com.calnonex.component.staticedit

import android.graphics.Color
import com.calnonex.component.base.component.static_edit.IStoryConfig
import com.calnonex.component.base.component.static_edit.StaticEditConfig2
import com.calnonex.component.base.media.FileUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Holds only the component; a new instance is created for every job launched, so no state is
 * shared between jobs.
 */
class InitConditionCoroutine(private val component: StaticEditComponent) {
    inner class StoryJob(
        private val config: StaticEditConfig2
    ) {
        suspend fun run() = component.parseMyStoryConfig(config)
    }

    inner class LayersBeanJob(
        private val config: StaticEditConfig2
    ) {
        suspend fun run() = component.loadLayout(config.rootPath, config.isDecrypt)
    }

    /**
     * Unlike LayersBeanJob, reads the root path from the parsed story, so both the story and its
     * rootPath must be non-null when run is called.
     */
    inner class LayersBeanWithConfigJob(
        private val staticEditConfig: IStoryConfig?,
        private val config: StaticEditConfig2
    ) {
        suspend fun run() = component.loadLayout(staticEditConfig!!.rootPath!!, config.isDecrypt)
    }

    inner class ComposeBeanJob(
        private val config: StaticEditConfig2
    ) {
        suspend fun run() = component.loadComposeBean(config.rootPath, config.isDecrypt)
    }

    inner class ComposeBeanWithConfigJob(
        private val staticEditConfig: IStoryConfig?,
        private val config: StaticEditConfig2
    ) {
        suspend fun run() =
            component.loadComposeBean(staticEditConfig!!.rootPath!!, config.isDecrypt)
    }

    /**
     * Deleting the root directory first means nothing from an earlier load remains beside the
     * freshly copied source files.
     */
    inner class InitConditionJob(
        private val config: StaticEditConfig2
    ) {
        suspend fun run() {
            FileUtil.deleteRecursively(File(config.rootPath))
            component.copyFiles(config.sourceRootPath, config.rootPath)
        }
    }
}

internal suspend fun StaticEditComponent.initCondition() {
    // With no config the function returns before touching any state, so the previous template
    // stays loaded.
    val config = this.config ?: return
    // withContext suspends until the copy finishes, so the reset and loads below never see a
    // half-copied directory.
    withContext(Dispatchers.IO) {
        InitConditionCoroutine(this@initCondition).InitConditionJob(config).run()
    }
    // Reset the editing state before the new template is loaded
    this.rebuildRootView()
    this.stickerConfigs = null
    this.dynamicTextConfigs = null
    this.musicConfig = null
    this.stickerCount = 0
    this.dynamicTextCount = 0
    this.backLayouts.clear()
    this.frontLayerIds.clear()
    this.rootView?.setNeedDec(config.isDecrypt)

    // coroutineScope waits for every async child, and a failure in one cancels the others and is
    // rethrown here.
    coroutineScope {
        if (!config.isFromMyStory) {
            // load layers and compose bean in parallel on the IO dispatcher
            val layersDeferred = async(Dispatchers.IO) { InitConditionCoroutine(this@initCondition).LayersBeanJob(config).run() }
            val composeDeferred = async(Dispatchers.IO) { InitConditionCoroutine(this@initCondition).ComposeBeanJob(config).run() }

            // canvasSize is read from the layers bean, so this throws if loadLayout returned
            // null.
            this@initCondition.layout = layersDeferred.await()
            // Set before awaiting the compose bean, so the second load may still be running while
            // the canvas size is read.
            this@initCondition.canvasSize = this@initCondition.layout!!.getCanvasSize()
            val composeBean = composeDeferred.await()
            // Overwrites whatever root path the parsed layout carried with the directory it was
            // actually loaded from.
            this@initCondition.layout!!.rootPath = config.rootPath
            this@initCondition.layers = this@initCondition.layout!!.layers
            // A missing compose bean or missing lifetime both give 0.
            this@initCondition.lifeTime = composeBean?.lifetime ?: 0

            // create the root view if it is missing
            if (this@initCondition.rootView == null) this@initCondition.rebuildRootView()
            this@initCondition.rootView!!.loadLayout(this@initCondition.layout)

            // Music and text configs are derived only after the root view has the layout, and both
            // read from the compose bean, which may be null.
            this@initCondition.loadMusicConfig(config, composeBean)
            this@initCondition.loadTextConfigs(config, composeBean, this@initCondition.layout!!.layers)

            this@initCondition.callbackListener?.initialize()
        } else {
            // story
            config.staticEditStoryPath = "${config.rootPath}${File.separator}my_story.json"

            // Awaited immediately, so this is effectively sequential: the layout and compose jobs
            // below need the parsed story.
            val storyDeferred = async { InitConditionCoroutine(this@initCondition).StoryJob(config).run() }
            val jsonBean = storyDeferred.await()

            // Every story element is pointed at the current working directory.
            jsonBean?.elements?.forEach {
                it.rootPath = config.rootPath
            }
            // A null story leaves these null, the same values the reset above assigned.
            this@initCondition.stickerConfigs = jsonBean?.stickerConfigs
            this@initCondition.dynamicTextConfigs = jsonBean?.dynamicTextConfigs
            this@initCondition.musicConfig = jsonBean?.musicConfig

            val layersDeferred = async(Dispatchers.IO) { InitConditionCoroutine(this@initCondition).LayersBeanWithConfigJob(jsonBean, config).run() }
            val composeDeferred = async(Dispatchers.IO) { InitConditionCoroutine(this@initCondition).ComposeBeanWithConfigJob(jsonBean, config).run() }

            this@initCondition.layout = layersDeferred.await()
            this@initCondition.canvasSize = this@initCondition.layout!!.getCanvasSize()
            val composeBean = composeDeferred.await()
            this@initCondition.layout!!.rootPath = config.rootPath
            this@initCondition.layers = this@initCondition.layout!!.layers
            this@initCondition.lifeTime = composeBean?.lifetime ?: 0

            // Throws if rootView is still null; unlike the template branch, this branch does not
            // call rebuildRootView again.
            this@initCondition.rootView!!.loadStoryConfig(jsonBean, this@initCondition.layout)
            this@initCondition.callbackListener?.initialize()
        }
    }

    // set background
    this.bgColor = if (this.layout!!.bg_color.isNullOrEmpty()) {
        Color.TRANSPARENT
    } else {
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for a string it cannot parse.
        Color.parseColor(this.layout!!.bg_color)
    }
    // Runs after either branch, so templates and stories get their background the same way.
    this.rootView!!.setBackgroundColor(this.bgColor)
}
