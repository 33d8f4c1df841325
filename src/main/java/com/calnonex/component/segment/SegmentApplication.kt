/*
 * Application that also acts as the segment module: on creation it registers a new
 * SegmentComponent with the shared ComponentFactory, then logs data initialization.
 */
package com.calnonex.component.segment

import android.app.Application
import android.util.Log

import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule

class SegmentApplication : Application(), ComponentModule {

    private val TAG = "SegmentApplication"

    override fun initModuleApp(application: Application) {
        ComponentFactory.getInstance().setSegment(SegmentComponent())

    }

    override fun initModuleData(application: Application) {
        Log.d(TAG, "init Segment data")
    }

    override fun onCreate() {
        super.onCreate()
        // The component is registered before initModuleData runs, so the factory already holds it
        // during the data step.
        initModuleApp(this)
        initModuleData(this)
    }
}
