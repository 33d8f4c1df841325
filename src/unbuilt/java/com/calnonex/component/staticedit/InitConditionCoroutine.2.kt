package com.calnonex.component.staticedit

import android.graphics.Color
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal suspend fun StaticEditComponent.initCondition() {
    // Without a config this returns at once and leaves the previous editing state untouched.
    val config = this.config ?: return
    withContext(Dispatchers.IO) {
        this@initCondition.initConditionJob(config)
    }
    // Reset the editing state before the new template is loaded
    this.initView()
    this.stickerConfigs = null
    this.dynamicTextConfigs = null
    this.musicConfig = null
    this.stickerCount = 0
    this.dynamicTextCount = 0
    this.backLayouts.clear()
    this.frontLayerIds.clear()
    // Skipped when there is no root view yet.
    this.rootView?.needDec = config.isDecryt

    coroutineScope {
        if (!config.isFromMyStory) {
            // load layers and compose bean in parallel on the IO dispatcher
            val layersDeferred = async(Dispatchers.IO) { this@initCondition.loadLayersBean(config) }
            val composeDeferred = async(Dispatchers.IO) { this@initCondition.loadComposeBean(config) }

            // canvasSize is read from the layers bean, so this throws if loadLayersBean returned
            // null.
            val tempLayout = layersDeferred.await()
            this@initCondition.layout = tempLayout
            this@initCondition.canvasSize = this@initCondition.layout!!.canvasSize
            val composeTemp = composeDeferred.await()
            this@initCondition.layout!!.rootPath = config.rootPath
            this@initCondition.layers = this@initCondition.layout!!.layers
            // A missing compose bean gives a lifetime of 0.
            this@initCondition.lifeTime = composeTemp?.lifetime ?: 0

            // create the root view if it is missing
            if (this@initCondition.rootView == null) this@initCondition.initView()
            this@initCondition.rootView!!.loadLayout(this@initCondition.layout)

            this@initCondition.applyComposeBean(config, composeTemp)
            this@initCondition.applyComposeLayers(config, composeTemp, this@initCondition.layout!!.layers)

            this@initCondition.callback?.initialize()
        } else {
            // story
            config.staticEditStoryPath = "${config.rootPath}${File.separator}my_story.json"

            // The story must be read first because both the layers bean and the compose bean are
            // built from jsonBean.
            val storyDeferred = async { loadStory(config) }
            val jsonBean = storyDeferred.await()

            jsonBean?.elements?.forEach {
                it.rootPath = config.rootPath
            }
            this@initCondition.stickerConfigs = jsonBean?.stickerConfigs
            this@initCondition.dynamicTextConfigs = jsonBean?.dynamicTextConfigs
            this@initCondition.musicConfig = jsonBean?.musicConfig

            val layersDeferred = async(Dispatchers.IO) { this@initCondition.loadLayersBean(jsonBean, config) }
            val composeDeferred = async(Dispatchers.IO) { this@initCondition.loadComposeBean(jsonBean, config) }

            this@initCondition.layout = layersDeferred.await()
            this@initCondition.canvasSize = this@initCondition.layout!!.canvasSize
            val composeTemp = composeDeferred.await()
            this@initCondition.layout!!.rootPath = config.rootPath
            this@initCondition.layers = this@initCondition.layout!!.layers
            this@initCondition.lifeTime = composeTemp?.lifetime ?: 0

            // Throws if rootView is still null; unlike the template branch, this branch does not
            // call initView again.
            this@initCondition.rootView!!.loadStoryConfig(jsonBean, this@initCondition.layout)
            this@initCondition.callback?.initialize()
        }
    }

    // set background
    this.backgroundColor = if (this.layout!!.bg_color.isNullOrEmpty()) {
        Color.TRANSPARENT
    } else {
        Color.parseColor(this.layout!!.bg_color)
    }
    this.rootView!!.setBackgroundColor(this.backgroundColor)
}
