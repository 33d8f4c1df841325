/*
 * Connects the music panel's callbacks to MvEditorActivity, driving its player, watermark views
 * and navigation. Every method reads activity.playerRef at call time through safe calls, so with
 * no player the player steps are skipped while the rest still runs. Choosing music sets sound on
 * or off, loads a track, sets activity.status to START and queues a RestartPlayerRunnable.
 * onStatusChanged maps each Status to one player call.
 */
package com.cydelor.storyart.app

import android.content.ComponentName
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.melnetor.gallery.util.ClickUtil
import com.cydelor.common.utils.LogUtil
import com.cydelor.storyart.app.vm.Status
import com.cydelor.storyart.bean.MusicItem
import com.cydelor.storyart.model.Placeholder
import com.cydelor.storyart.music.LocalAudioListActivity
import com.calnonex.component.base.component.player.IPlayer
import com.calnonex.music.component.MusicConfig
import org.greenrobot.eventbus.EventBus

internal class MusicPanelCallback(internal val activity: MvEditorActivity) : MusicData.Callback {

    override fun onMusicSelected(musicItem: MusicItem) {
        LogUtil.i("MvEditorActivity", "dev::updateMusicItem path= ${musicItem.mMusicPath}")
        // The literal path "None" means no music, so the else branch mutes instead of loading a
        // track.
        if (!TextUtils.equals("None", musicItem.mMusicPath)) {
            // Play the selected music
            activity.setMusicOff(false)
            activity.playerRef?.setSoundOff(false)

            MusicConfig().also { config ->
                // "Default" names the template's own track, the audio layer of its compose.json.
                config.filePath = if (musicItem != MusicItem.DEFAULT) musicItem.mMusicPath
                    else activity.staticEditor?.getCurrentStoryConfig()?.musicConfig?.filePath
                activity.playerRef?.setMusicConfig(config)
            }
        } else {
            // Stop audio playing
            activity.setMusicOff(true)
            activity.playerRef?.setSoundOff(true)
        }
        activity.status = Status.START
        // Both branches end the same way: status becomes START, then the player is resumed 300 ms
        // later on the activity's handler.
        activity.handler.postDelayed(RestartPlayerRunnable(this), 300)
    }

    override fun onWatermarkClick() {
        // VIP users only hide both watermark views and store the switch as off; everyone else is
        // sent to the subscription screen and the watermark stays.
        if (activity.appConfig.isVip()) {
            activity.binding.watermarkView.visibility = View.GONE
            activity.binding.watermarkCloseView.visibility = View.GONE
            activity.appConfig.setWatermarkSwitch(false)
        } else {
            // Post the event, then open the subscription page
            EventBus.getDefault().post(Placeholder())
            val intent = Intent().apply {
                // The target is named by package and class-name strings, not a class reference,
                // and FLAG_ACTIVITY_NEW_TASK starts it in a new task.
                component = ComponentName(activity.packageName, "com.cydelor.storyart.store.SubscribeActivity")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("subscribe_template_suggest", "483635cb-f17f-4ebe-befe-ec0b08e3673c")
                putExtra("subscribe_from", "subscribe_from_edit_watermark")
                putExtra("from_storyedit_start_subscribe_flag", true)
            }
            activity.startActivity(intent)
        }
    }

    override fun onBackClick() {
        activity.onBackPressed()
    }

    override fun onLocalMusicClick() {
        // The result comes back to the activity's onActivityResult under request code 561.
        activity.startActivityForResult(
            Intent(activity, LocalAudioListActivity::class.java),
            561
        )
    }

    override fun onExportClick(resolution: Int) {
        // Saving starts only when ClickUtil.isClickable() returns true.
        if (ClickUtil.isClickable()) {
            activity.runStartSave()
            activity.reportExport(true)
        }
    }

    override fun onMusicPanelToggle(show: Boolean) {
        val player: IPlayer? = activity.playerRef
        LogUtil.i("MvEditorActivity", "dev_Seek::show music panel ${show}, status=${player?.getStatus()}")
        if (show) { // Pause playback while the music panel is shown
            // Only a player status of exactly 100 leads to PAUSE; show=false changes nothing.
            if (player?.getStatus() == 100) {
                activity.status = Status.PAUSE
            }
        }
    }

    override fun onStatusChanged(status: Status) {
        LogUtil.i("MvEditorActivity", "dev_Seek::Status changed to $status")
        // Any Status other than START, RESTART or PAUSE destroys the player.
        when (status) {
            Status.START -> activity.playerRef?.play()
            Status.RESTART -> activity.playerRef?.resume()
            Status.PAUSE -> activity.playerRef?.pause()
            else -> activity.playerRef?.onDestroy()
        }
    }

}
