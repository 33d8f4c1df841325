/*
 * Rebuilds the photo list from the static editor's media items, but only while the activity is
 * neither exiting nor finishing, then updates the photos layout and player.
 */
package com.cydelor.storyart.app

internal class ShowPhotosRunnable(private val retryAction: RetryAction) : Runnable {
    override fun run() {
        if (!retryAction.outer.isExiting && !retryAction.outer.isFinishing) {
            retryAction.outer.run {
                val iterable = staticEditor!!.getAllMediaItems()
                // Only layers accepted by layerDataFilter become elements.
                val filter = iterable.filter { layer -> layerDataFilter(layer) }
                setElementsList(filter.toMutableList())
                // Throws if cateBean is null.
                binding.photosLayout.setAdapterData(elements, thumbnailMap, cateBean!!.isVideoMv())
                // With replace set, the layout is set up again and the player reinitialised;
                // otherwise only the player is updated.
                if (retryAction.replace) {
                    setupPhotosLayout()
                    runReinitPlayer()
                } else {
                    runUpdatePlayer()
                }
            }
        }
    }
}
