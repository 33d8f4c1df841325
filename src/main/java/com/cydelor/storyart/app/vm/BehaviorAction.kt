/*
 * Actions MyCollectionViewModel forwards, such as perform and select-all changes.
 */
package com.cydelor.storyart.app.vm

interface BehaviorAction {

    fun perform()

    fun onSelectAll(selected: Boolean)

    fun onLeftIconClick()

    fun onActionClick()
}
