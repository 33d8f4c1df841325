/*
 * Registers a new StaticEditComponent with the shared ComponentFactory and logs a
 * data-initialization message. When Android creates this application, onCreate runs both module
 * hooks itself.
 */
package com.calnonex.component.staticedit

import android.app.Application
import android.util.Log
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule

/**
 * 静图
 */
class StaticEditApplication : Application(), ComponentModule {

    private val TAG = "StaticEditApplication"

    override fun initModuleApp(application: Application) {
        // 注册组件
        ComponentFactory.instance.setStaticEdit(StaticEditComponent())
    }

    override fun initModuleData(application: Application) {
        Log.d(TAG, "init StaticEdit data")
    }

    override fun onCreate() {
        super.onCreate()
        // Registration runs before the data step, in the same order a host calling the
        // ComponentModule hooks would use.
        initModuleApp(this)
        initModuleData(this)
    }
}
