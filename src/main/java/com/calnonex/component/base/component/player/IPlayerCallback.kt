/*
 * Receives player events: start, progress, state changes and failures with a possibly null
 * SlideExporter, a result with success flag and code, and stop.
 */
package com.calnonex.component.base.component.player

import com.cydelor.slideplayersdk.engine.SlideExporter

interface IPlayerCallback {

    fun onStart()

    fun onProgress(progress: Float)

    fun onStateChanged(exporter: SlideExporter?, state: Int)

    fun onFailed(exporter: SlideExporter?, code: Int, message: String?)

    fun onResult(success: Boolean, code: Int)

    fun onStop()
}
