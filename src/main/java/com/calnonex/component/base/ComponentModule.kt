/*
 * Declares the two setup hooks each module implements, plus a static Registry of registered
 * component types.
 */
package com.calnonex.component.base

import android.app.Application

interface ComponentModule {

    class Registry {
        companion object {
            private val components = mutableListOf<EnumComponentType>()
            private val componentNames = mutableSetOf<String>()

            fun getComponents(): Set<String> {
                return componentNames
            }

            /**
             * Types go into a list that keeps duplicates, while their value strings go into a set
             * that keeps one copy each; getComponents hands out that live set.
             */
            fun register(vararg componentType: EnumComponentType) {
                components.addAll(componentType)
                componentType.forEach {
                    componentNames.add(it.value)
                }
            }
        }
    }

    fun initModuleApp(application: Application)

    fun initModuleData(application: Application)
}
