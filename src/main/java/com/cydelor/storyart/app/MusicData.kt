package com.cydelor.storyart.app

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cydelor.storyart.app.mv.MusicPanal
import com.cydelor.storyart.app.vm.Status
import com.cydelor.storyart.bean.MusicItem

/**
 * The editor's view model: preview status, save icon and controls for MvEditorBinding, the music
 * choice for MusicPanal. Clicks are handed on to the editor through Callback.
 */
class MusicData : ViewModel() {

    interface Callback {
        fun onMusicSelected(musicItem: MusicItem)
        fun onWatermarkClick()
        fun onBackClick()
        fun onLocalMusicClick()
        fun onExportClick(resolution: Int)
        fun onMusicPanelToggle(show: Boolean)
        fun onStatusChanged(status: Status)
    }

    var callback: Callback? = null

    @JvmField
    var musicPanel: MusicPanal? = null

    /** Set by the panel when its list opens or closes. */
    @JvmField
    val musicIconState: ObservableBoolean = object : ObservableBoolean() {
        override fun set(value: Boolean) {
            super.set(value)
            callback?.onMusicPanelToggle(value)
        }
    }

    private val status = MutableLiveData(Status.START)
    private val saveLevel = MutableLiveData(0)
    private val clickable = MutableLiveData(true)
    private val musicEnabled = MutableLiveData(true)

    fun statusData(): LiveData<Status> = status

    fun getPlayStatus(): LiveData<Status> = status

    fun saveIconLevel(): LiveData<Int> = saveLevel

    fun controlsClickable(): LiveData<Boolean> = clickable

    fun getMusicEnabled(): LiveData<Boolean> = musicEnabled

    fun setStatus(value: Status) {
        status.value = value
        callback?.onStatusChanged(value)
    }

    fun setControlsClickable(value: Boolean) {
        clickable.value = value
        musicEnabled.value = value
    }

    fun onBackClick() {
        if (musicPanel?.hideIfShowing() != true) callback?.onBackClick()
    }

    fun onSaveClick() {
        musicPanel?.hideIfShowing()
        callback?.onExportClick(saveLevel.value ?: 0)
    }

    fun onPlayerClick() {
        if (musicPanel?.hideIfShowing() == true) return
        setStatus(if (status.value == Status.PAUSE) Status.START else Status.PAUSE)
    }

    fun onWatermarkCloseClick() {
        callback?.onWatermarkClick()
    }

    /** The panel's "Local" entry: the track comes from the local picker. */
    fun onLockAudio() {
        callback?.onLocalMusicClick()
    }

    fun updateMusic(musicItem: MusicItem) {
        callback?.onMusicSelected(musicItem)
    }
}
