/*
 * Once the static editor reports readiness, this advances the loading dialog to 30, attaches the
 * edit view and applies resources to layers; results and cancels are ignored.
 */
package com.cydelor.storyart.app

import android.util.Log
import com.calnonex.component.base.component.static_edit.StaticEditCallback

// Condition ready listener
class ConditionReadyListener(private val activity: MvEditorActivity) : StaticEditCallback {
    override fun onResult(resultPath: String) {}

    override fun initialize() {
        Log.d("MvEditorActivity", "conditionReady")
        activity.loadingDialog!!.updateProgressCount(30)
        activity.attachEditView()
        activity.runSetResToLayers()
    }

    override fun onCancel() {
    }
}
