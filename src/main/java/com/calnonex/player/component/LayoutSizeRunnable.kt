/*
 * Calls PlayerActivity.refreshLayoutSize for the stored activity when the runnable runs.
 */
package com.calnonex.player.component

class LayoutSizeRunnable(private val activity : PlayerActivity): Runnable {

    override fun run() {
        PlayerActivity.refreshLayoutSize(activity)
    }
}
