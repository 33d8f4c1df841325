/*
 * Holds the views of the music-video editor screen, looked up once from the activity, and wires
 * them to a MusicData view model. attachViewModel stores the model, then subscribes observers for
 * status, save progress and clickability and sets the click listeners, each of which reaches the
 * model back through viewModel. unbindObservers removes those observers for the same lifecycle
 * owner. setAdjusting switches a mode in which the editor controls ignore clicks and the photos
 * layout tracks touches.
 */
package com.cydelor.storyart.app.mv

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.cydelor.storyart.app.MusicData
import com.cydelor.storyart.app.vm.Status
import com.calnonex.player.component.PlayerView
import music.video.slideshow.maker.R

class MvEditorBinding(owner: FragmentActivity) {

    /**
     * Null until attachViewModel; bindObservers, unbindObservers and every click listener
     * dereference it with !!, so they throw if used before it is set.
     */
    var viewModel: MusicData? = null
        private set

    /**
     * Each lookup uses !!, so building this before the activity's layout containing these ids is
     * set throws.
     */
    internal val playView: ImageView = owner.findViewById<ImageView>(R.id.iv_play)!!
    internal val saveView: ImageView = owner.findViewById<ImageView>(R.id.edit_save)!!
    internal val backView: ImageView = owner.findViewById<ImageView>(R.id.edit_back)!!
    val playerView: PlayerView = owner.findViewById<PlayerView>(R.id.playerView)!!
    val watermarkCloseView: ImageView = owner.findViewById<ImageView>(R.id.mv_watermark_close_iv)!!
    val exportingView: ImageView = owner.findViewById<ImageView>(R.id.iv_doing_export)!!
    val watermarkView: ImageView = owner.findViewById<ImageView>(R.id.mv_watermark_editor_rl)!!
    val photosLayout: MvEditorPhotosLayout = owner.findViewById<MvEditorPhotosLayout>(R.id.layout_image_adjust)!!
    val musicPanel: MusicPanal = owner.findViewById<MusicPanal>(R.id.music_panel_mg)!!

    private val lifecycleOwner: LifecycleOwner = owner

    private var adjusting = false
    val isAdjusting: Boolean get() = adjusting

    /**
     * Observers are tied to the activity's lifecycle, so LiveData stops delivering once it is
     * destroyed; running this a second time adds another set of observers and replaces the
     * listeners.
     */
    private fun bindObservers() {
        viewModel!!.statusData().observe(lifecycleOwner, StatusVisibilityObserver<Status>(this))

        viewModel!!.saveIconLevel().observe(lifecycleOwner, ProgressLevelObserver(this))

        viewModel!!.controlsClickable().observe(lifecycleOwner, ClickableObserver(this))

        backView.setOnClickListener(BackClickListener(this))

        saveView.setOnClickListener(SaveClickListener(this))

        playerView.setOnClickListener(SeekClickListener(this))

        // The watermark close view gets PlayClickListener, which calls onWatermarkCloseClick.
        watermarkCloseView.setOnClickListener(PlayClickListener(this))
    }

    /**
     * Only the three LiveData observers are removed; the click listeners stay attached.
     */
    fun unbindObservers() {
        viewModel!!.statusData().removeObservers(lifecycleOwner)
        viewModel!!.saveIconLevel().removeObservers(lifecycleOwner)
        viewModel!!.controlsClickable().removeObservers(lifecycleOwner)
    }

    fun attachViewModel(viewModel: MusicData) {
        this.viewModel = viewModel
        bindObservers()
    }

    // While adjusting, the editor controls stop taking clicks and the photos layout tracks touches.
    fun setAdjusting(adjusting: Boolean) {
        this.adjusting = adjusting
        if (this.adjusting) {
            backView.isClickable = false
            saveView.isClickable = false
            playerView.isClickable = false
            watermarkCloseView.isClickable = false
            (musicPanel.findViewById<ImageView>(R.id.iv_music_icon)!!.parent as View).isClickable = false
            photosLayout.setTracking(true)
        } else {
            backView.isClickable = true
            saveView.isClickable = true
            playerView.isClickable = true
            watermarkCloseView.isClickable = true
            (musicPanel.findViewById<ImageView>(R.id.iv_music_icon)!!.parent as View).isClickable = true
            photosLayout.setTracking(false)
        }
    }
}
