package com.calnonex.sticker.component

import android.app.Application
import android.util.Log
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule

class StickerApplication : Application(), ComponentModule {

    private val TAG = "StickerApplication"

    override fun onCreate() {
        super.onCreate()
        initModuleApp(this)
        initModuleData(this)
    }

    override fun initModuleApp(application: Application) {
        // Registers the sticker renderer that the player uses.
        ComponentFactory.getInstance().setSticker(StickerRenderer())
    }

    override fun initModuleData(application: Application) {
        Log.d(TAG, "init Sticker data")
    }
}
