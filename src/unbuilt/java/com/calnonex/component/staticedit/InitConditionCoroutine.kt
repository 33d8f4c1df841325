package com.calnonex.component.staticedit

import com.calnonex.component.base.component.static_edit.IStoryConfig
import com.calnonex.component.base.component.static_edit.StaticEditConfig2
import com.calnonex.component.base.media.FileUtil
import java.io.File

/**
 * Each inner job binds its config to one suspend call on component.
 */
class InitConditionCoroutine(private val component: StaticEditComponent) {
    inner class StoryJob(
        private val config: StaticEditConfig2
    ) {
        suspend fun run() = component.loadStory(config)
    }

    inner class LayersBeanJob(
        private val config: StaticEditConfig2
    ) {
        suspend fun run() = component.loadLayoutJson(config.rootPath, config.isDecryt)
    }

    inner class LayersBeanWithConfigJob(
        private val staticEditConfig: IStoryConfig?,
        private val config: StaticEditConfig2
    ) {
        /**
         * Throws NullPointerException if staticEditConfig or its rootPath is null;
         * ComposeBeanWithConfigJob behaves the same way.
         */
        suspend fun run() = component.loadLayoutJson(staticEditConfig!!.rootPath!!, config.isDecryt)
    }

    inner class ComposeBeanJob(
        private val config: StaticEditConfig2
    ) {
        suspend fun run() = component.loadComposeJson(config.rootPath, config.isDecryt)
    }

    inner class ComposeBeanWithConfigJob(
        private val staticEditConfig: IStoryConfig?,
        private val config: StaticEditConfig2
    ) {
        suspend fun run() =
            component.loadComposeJson(staticEditConfig!!.rootPath!!, config.isDecryt)
    }

    inner class InitConditionJob(
        private val config: StaticEditConfig2
    ) {
        suspend fun run() {
            // The old root is cleared first so the copy from sourceRootPath leaves no stale files
            // behind; swapping these two steps would delete the fresh copy.
            FileUtil.deleteRecursively(File(config.rootPath))
            component.copySource(config.sourceRootPath, config.rootPath)
        }
    }
}
