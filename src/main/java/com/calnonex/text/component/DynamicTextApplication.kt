package com.calnonex.text.component

import android.app.Application
import android.util.Log
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule

class DynamicTextApplication : Application(), ComponentModule {

    private val TAG = "DynamicTextApplication"

    override fun onCreate() {
        super.onCreate()
        initModuleApp(this)
        initModuleData(this)
    }

    override fun initModuleApp(application: Application) {
        // Registers the text renderer that the template's text layers and the player use.
        ComponentFactory.getInstance().setText(DynamicTextRenderer(application))
    }

    override fun initModuleData(application: Application) {
        Log.d(TAG, "init Text data")
    }
}
