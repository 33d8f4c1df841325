/*
 * Calls the optional callback directly on the caller's thread, saving nothing.
 */
package com.calnonex.component.staticedit

internal suspend fun StaticEditComponent.saveStrokeResultCoroutine(finishBlock: (() -> Unit)?) {
    finishBlock?.invoke()
}
