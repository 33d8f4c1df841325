package com.calnonex.component.blur

import android.app.Application
import android.util.Log
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule

class BlurApplication : Application(), ComponentModule {

    private val TAG = "BlurApplication"

    override fun onCreate() {
        super.onCreate()
        initModuleApp(this)
        initModuleData(this)
    }

    override fun initModuleApp(application: Application) {
        // Registers the blur renderer that the bokeh and blur effects use.
        ComponentFactory.getInstance().setBlurComponent(BlurComponent())
    }

    override fun initModuleData(application: Application) {
        Log.d(TAG, "init Blur data")
    }
}
