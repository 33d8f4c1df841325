/*
 * Registers a new FilterComponent with the shared ComponentFactory when the application starts,
 * then logs a debug line; onCreate runs initModuleApp before initModuleData, so registration comes
 * first.
 */
package com.calnonex.filter.component

import android.app.Application
import android.util.Log
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule

class FilterApplication : Application(), ComponentModule {

    val TAG = "FilterApplication"

    override fun onCreate() {
        super.onCreate()
        initModuleApp(this@FilterApplication)
        initModuleData(this@FilterApplication)
    }

    override fun initModuleApp(application: Application) {
        ComponentFactory.getInstance().setFilter(FilterComponent())
    }

    override fun initModuleData(application: Application) {
        Log.d(TAG, "init Filter data")
    }
}
