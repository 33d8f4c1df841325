/*
 * Application that is also a ComponentModule. Module init installs a TransformComponent built from
 * the given application as the ComponentFactory config, and data init does nothing.
 */
package com.calnonex.transform.component

import android.app.Application

import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.ComponentModule

class TransformApplication : Application(), ComponentModule {
    override fun initModuleApp(application: Application) {
        ComponentFactory.instance.setConfig(TransformComponent(application))
    }

    override fun initModuleData(application: Application) {
    }
}
