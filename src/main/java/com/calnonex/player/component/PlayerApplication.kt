/*
 * Sets up the module at process start. It registers PlayerProvider with ComponentFactory, so
 * PlayerActivity's getPlayerComponent call finds a player source, and then initialises
 * DownloadService with the application.
 */
package com.calnonex.player.component

import android.app.Application
import com.cydelor.slideplayersdk.DownloadService
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule

class PlayerApplication : Application(), ComponentModule {
    override fun onCreate() {
        super.onCreate()

        initModuleApp(this)
        initModuleData(this)
    }

    override fun initModuleApp(application: Application) {
        ComponentFactory.instance.setPlayerComponent(PlayerProvider())
    }

    override fun initModuleData(application: Application) {
        DownloadService.init(application)
    }
}
