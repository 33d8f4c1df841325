/*
 * Registers a new MusicComponent with the shared ComponentFactory at startup, then initialises
 * DownloadService with this application; onCreate calls these two steps in that order.
 */
package com.calnonex.music.component

import android.app.Application
import com.cydelor.slideplayersdk.DownloadService
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule

class MusicApplication : Application(), ComponentModule {

    override fun onCreate() {
        super.onCreate()
        initModuleApp(this)
        initModuleData(this)
    }

    override fun initModuleApp(application: Application) {
        ComponentFactory.getInstance().setMusic(MusicComponent())
    }

    override fun initModuleData(application: Application) {
        DownloadService.init(application)
    }
}
