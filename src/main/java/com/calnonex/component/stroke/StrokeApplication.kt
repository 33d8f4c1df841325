package com.calnonex.component.stroke

import android.app.Application
import android.util.Log
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule

class StrokeApplication : Application(), ComponentModule {

    private val TAG = "StrokeApplication"

    override fun onCreate() {
        super.onCreate()
        initModuleApp(this)
        initModuleData(this)
    }

    override fun initModuleApp(application: Application) {
        // Registers the stroke renderer that the outline effect uses.
        ComponentFactory.getInstance().setStroke(StrokeRenderer())
    }

    override fun initModuleData(application: Application) {
        Log.d(TAG, "init Stroke data")
    }
}
