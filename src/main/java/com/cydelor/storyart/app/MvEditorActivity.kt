package com.cydelor.storyart.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.RectF
import android.media.ThumbnailUtils
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.lifecycle.ViewModelProvider
import com.calnonex.component.base.component.player.IPlayer
import com.calnonex.component.base.component.player.IPlayerCallback
import com.calnonex.component.base.component.player.IPlayerViewListener
import com.calnonex.component.base.component.static_edit.MediaResource
import com.calnonex.component.base.component.static_edit.ProcessMode
import com.calnonex.component.base.component.static_edit.StaticEditView
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.staticedit.StaticEditComponent
import com.calnonex.component.staticedit.bean.StaticEditConfig
import com.calnonex.player.component.PlayerManager
import com.cydelor.common.utils.LogUtil
import com.cydelor.mvengine.bean.StaticElement
import com.cydelor.slideplayersdk.engine.SlideExporter
import com.cydelor.slideplayersdk.view.SlideView
import com.cydelor.storyart.activity.BaseActivity
import com.cydelor.storyart.analytics.EventReporter
import com.cydelor.storyart.app.mv.GalleryForMvActivity
import com.cydelor.storyart.app.mv.MvEditorBinding
import com.cydelor.storyart.app.mv.MvSaveProgressDialog
import com.cydelor.storyart.app.mv.ShareMvActivity
import com.cydelor.storyart.app.mv.videocrop.LoadingDialog
import com.cydelor.storyart.app.vm.Status
import com.cydelor.storyart.common.bean.CateBean
import com.cydelor.storyart.common.net.StoragePaths
import com.cydelor.storyart.prefs.AppConfig
import com.cydelor.storyart.room.AppDataBase
import com.cydelor.storyart.room.StoryEntity
import music.video.slideshow.maker.R
import java.io.File
import java.util.concurrent.Executors

/**
 * The template editor: the preview (PlayerManager on the layout's PlayerView) of the template with
 * the media the gallery chose, laid into the template's cells by the static edit component; the
 * photo strip and seek bar, the replace/crop popup, the watermark, the music panel, the save to
 * MP4 with MvSaveProgressDialog and the share screen.
 */
class MvEditorActivity : BaseActivity(), MvSaveProgressDialog.SaveListener {

    enum class LoadingFrom { ENTER, IMAGE_REPLACE, VIDEO_CROP }

    lateinit var binding: MvEditorBinding
    lateinit var viewModel: MusicData
    lateinit var appConfig: AppConfig
    var playerRef: IPlayer? = null
    var staticEditor: StaticEditView? = null
    var cateBean: CateBean? = null
    var elements: MutableList<MediaResource>? = null
    internal var elementsList: MutableList<StaticElement>? = null
    val thumbnailMap = HashMap<String, Bitmap>()
    var selectIndex = 0
    var seekDirection = 0
    var saveDialog: MvSaveProgressDialog? = null
    var loadingDialog: LoadingDialog? = null
    var popupDialog: PhotoPopup? = null
    val photosLayout = ElementLoader()
    var isFirstLoad = true
    var isDialogShown = false
    var isExiting = false
    var isSaving = false
    internal var videoPath: String? = null
    var playerWidth = 0
    var playerOffsetX = 0
    var videoRatio = 9f / 16f
    var loadingFrom = LoadingFrom.ENTER
    private var rootPath = ""
    private var keepSeekHeld = false
    private var seekProgress = 0f
    private var statusBeforeReplace = -100
    private var musicOff = false
    private val worker = Executors.newSingleThreadExecutor()

    /** The preview state; setting it hands it to the player through MusicData's callback. */
    var status: Status
        get() = viewModel.statusData().value ?: Status.START
        set(value) = viewModel.setStatus(value)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mv_editor)
        appConfig = AppConfig.getInstance()
        cateBean = intent.getSerializableExtra("key_mv_entry_info") as CateBean?
        val bean = cateBean ?: return finish()
        elementsList = intent.getParcelableArrayListExtra<StaticElement>("key_element") ?: arrayListOf()
        rootPath = StoragePaths.getMvDir(this) + File.separator + bean.resId
        videoRatio = ratioOf(bean.videoRatio)

        binding = MvEditorBinding(this)
        viewModel = ViewModelProvider(this).get(MusicData::class.java)
        viewModel.callback = MusicPanelCallback(this)
        binding.attachViewModel(viewModel)
        binding.musicPanel.setMusicPanelListener(viewModel)
        binding.musicPanel.selectMusic(null)
        lifecycle.addObserver(binding.musicPanel)
        binding.photosLayout.setOnPhotoItemClickListener(PhotoItemClickListener(binding.photosLayout, this))
        binding.photosLayout.setOnProgressChangedListener(SeekBarListener(this))
        binding.photosLayout.setPlayIconClickListener { viewModel.onPlayerClick() }
        findViewById<View>(R.id.playerMaskView)!!.setOnClickListener(PlayerClickListener(this))

        showLoading()
        findViewById<FrameLayout>(R.id.fl_container_169)!!.viewTreeObserver
            .addOnGlobalLayoutListener(EditorLayoutListener(this))
    }

    private fun ratioOf(ratio: String?): Float {
        val parts = ratio?.split(":")?.mapNotNull { it.trim().toFloatOrNull() }
        return if (parts != null && parts.size == 2 && parts[1] > 0) parts[0] / parts[1] else 9f / 16f
    }

    private fun showLoading() {
        if (loadingDialog == null) loadingDialog = LoadingDialog(this).also { it.setTotal(100) }
        loadingDialog!!.startLoading()
        loadingDialog!!.updateProgressCount(10)
    }

    /** Builds the static edit component on the 16:9 container and loads the template into it. */
    fun runInitStaticEdit() {
        val container = findViewById<FrameLayout>(R.id.fl_container_169)!!
        playerWidth = container.width
        playerOffsetX = container.left
        val editor = StaticEditComponent()
        staticEditor = editor
        ComponentFactory.instance.setStaticEdit(editor)
        editor.setCallback(ConditionReadyListener(this))
        val width = if (container.width > 0) container.width.toFloat() else 720f
        editor.setConfig(
            StaticEditConfig(this, rootPath, false, cateBean!!.resId.toString(), null, false,
                width, width / videoRatio, false, ProcessMode.LOOSE)
        )
    }

    /** Puts the loaded edit view (hidden) into the 16:9 container, so that what its cells post runs. */
    fun attachEditView() {
        staticEditor?.getContainerView()?.let { view ->
            (view.parent as ViewGroup?)?.removeView(view)
            findViewById<FrameLayout>(R.id.fl_container_169)!!.addView(view, 0, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            view.visibility = View.INVISIBLE
        }
    }

    /** The template is ready: the chosen media go into its cells. */
    fun runSetResToLayers() {
        if (loadingFrom == LoadingFrom.VIDEO_CROP) {
            val element = elementsList!![getMappedIndex(selectIndex)]
            worker.execute(StaticElementLoadRunnable(this, element))
            return
        }
        val editor = staticEditor ?: return
        editor.setMediaPaths(mediaPaths())
        loadingDialog?.updateProgressCount(60)
        editor.autoProcessEffect { runOnUiThread(ShowPhotosRunnable(RetryAction(this, loadingFrom != LoadingFrom.ENTER))) }
    }

    fun runSetResToLayer(index: Int, replace: Boolean) {
        val editor = staticEditor ?: return
        attachEditView() // the adjust screen's close takes the view out of whatever holds it
        editor.setMediaPaths(mediaPaths())
        val layerId = elements?.getOrNull(index)?.id
        val done = { _: Boolean -> runOnUiThread(ShowPhotosRunnable(RetryAction(this, replace))) }
        if (layerId == null) editor.autoProcessEffect(done) else editor.processEffectByLayerId(layerId, done)
    }

    /** Each element's file for its cell; a video goes in with its thumbnail as the cell's picture. */
    private fun mediaPaths() = elementsList!!.map {
        Pair(mediaPath(it), if (StoragePaths.isMp4(mediaPath(it))) it.localVideoThumbPath ?: "" else "")
    }

    private fun mediaPath(element: StaticElement): String {
        val target = element.localImageTargetPath
        return if (!target.isNullOrEmpty()) target else element.localImageSrcPath ?: ""
    }

    fun layerDataFilter(layer: MediaResource): Boolean = LayerDataFilter.invoke(layer)

    /** Stores the layers the strip shows and takes their thumbnails from the editor. */
    fun setElementsList(list: MutableList<MediaResource>) {
        elements = list
        val editor = staticEditor ?: return
        for ((index, item) in list.withIndex()) {
            val file = elementsList?.getOrNull(getMappedIndex(index))?.let { mediaPath(it) }
            val thumb = if (StoragePaths.isMp4(file)) videoThumb(file!!) else editor.getLayerBitmap(item.id, 0, 0)
            if (thumb != null) thumbnailMap[item.id] = thumb
        }
    }

    private fun videoThumb(path: String): Bitmap? =
        try { ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND) } catch (e: Exception) { null }

    fun setupPhotosLayout() {
        binding.photosLayout.setSelectedIndex(selectIndex)
    }

    /** The strip's index of a layer to its index in the gallery's element list. */
    fun getMappedIndex(index: Int): Int {
        val id = elements?.getOrNull(index)?.id ?: return index
        val mapped = elementsList?.indexOfFirst { it.id == id } ?: -1
        return if (mapped >= 0) mapped else index
    }

    /** Builds the preview on the PlayerView and plays the template with the cells' pictures. */
    fun runReinitPlayer() {
        playerRef?.onDestroy()
        val player = ComponentFactory.instance.getPlayerComponent()?.getPlayer() ?: PlayerManager()
        player.init(this)
        player.setPlayerView(binding.playerView)
        player.setViewListener(frameListener)
        player.setSource(rootPath, "compose.json", false)
        playerRef = player
        runUpdatePlayer()
    }

    fun runUpdatePlayer() {
        val player = playerRef ?: return runReinitPlayer()
        val editor = staticEditor
        elements?.forEach { item ->
            val layer = item.id.toIntOrNull() ?: return@forEach
            val bitmap = editor?.getLayerBitmap(item.id, 0, 0) ?: thumbnailMap[item.id] ?: return@forEach
            player.setBitmapAt(layer, bitmap, RectF(0f, 0f, 1f, 1f))
        }
        player.setStaticElements(editor?.getCurrentStoryConfig()?.elements)
        binding.photosLayout.setTotalTime(player.getDuration())
        if (!appConfig.isVip() && appConfig.isWatermarkOn()) handler.post(WatermarkLayoutRunnable(this))
        loadingDialog?.stopLoading()
        loadingFrom = LoadingFrom.ENTER
        handler.postDelayed(HideMaskRunnable(this), 300)
        if (seekProgress > 0) runSeekTo(seekProgress)
        status = Status.START
    }

    fun runRefreshOnUiThread() {
        runOnUiThread {
            binding.photosLayout.updatePhotos(elements ?: return@runOnUiThread, thumbnailMap)
        }
    }

    fun applyIndex(index: Int) {
        selectIndex = index
        binding.photosLayout.setSelectedIndex(index)
    }

    fun updateSelectedIndex(index: Int) {
        runOnUiThread(ApplyIndexRunnable(this, index))
    }

    fun runSeekDirection(from: Float, to: Float) {
        seekDirection = if (to >= from) 1 else -1
    }

    /** Seeks the preview; PlayerManager seeks through seekTo while holdSeek holds the player. */
    fun runSeekTo(position: Float) {
        val player = playerRef ?: return
        player.holdSeek(true)
        player.seekTo(position)
        if (!keepSeekHeld) player.holdSeek(false)
        val duration = player.getDuration()
        if (duration > 0) binding.photosLayout.setProgress(position / duration)
    }

    fun setPlayerPosition(position: Float) {
        runSeekTo(position)
    }

    fun runSetKeepSeekHeld(flag: Boolean) {
        setKeepSeekHeld(flag)
        playerRef?.holdSeek(flag)
    }

    fun setKeepSeekHeld(flag: Boolean) {
        keepSeekHeld = flag
    }

    fun runPausePreview() {
        status = Status.PAUSE
    }

    fun runShowPhotoPopup(x: Int, width: Int) {
        if (isFinishing) return
        val popup = popupDialog ?: PhotoPopup().also { popupDialog = it }
        popup.showAsDropDown(binding.photosLayout, x, -binding.photosLayout.height - width / 2)
    }

    fun restoreAfterReplace(playerStatus: Int) {
        statusBeforeReplace = playerStatus
    }

    fun setSeekProgress(progress: Float) {
        seekProgress = progress
    }

    /** Lets go of the static edit component; the adjust screen takes it over from ComponentFactory. */
    fun destroyStaticEditor() {
        staticEditor?.getContainerView()?.let { (it.parent as ViewGroup?)?.removeView(it) }
        staticEditor = null
    }

    fun runOpenGallery(index: Int, isMp4: Boolean) {
        val intent = Intent(this, GalleryForMvActivity::class.java)
        intent.putExtra("key_mv_entry_info", cateBean)
        intent.putExtra("key_mv_entry_info_group", getIntent().getSerializableExtra("key_mv_entry_info_group"))
        intent.putExtra("key_from", "value_editor_page")
        intent.putExtra("key_index", index)
        intent.putExtra("key_is_video", isMp4)
        startActivity(intent)
    }

    /** Exports the preview to an MP4 under my stories, with the progress dialog. */
    fun runStartSave() {
        val player = playerRef ?: return
        if (isSaving) return
        isSaving = true
        status = Status.PAUSE
        viewModel.setControlsClickable(false)
        val dir = File(MyStoryPaths.getBasePath() ?: filesDir.path + "/my_story/", System.currentTimeMillis().toString())
        dir.mkdirs()
        val path = File(dir, dir.name + ".mp4").path
        setVideoPath(path)
        thumbnailMap.values.firstOrNull()?.let { thumb ->
            File(dir, dir.name + ".jpg").outputStream().use { thumb.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        val dialog = saveDialog ?: MvSaveProgressDialog(this, R.style.Theme_dialog).also { saveDialog = it }
        dialog.setListener(this)
        dialog.saveRequested = false
        dialog.show()
        dialog.showProcessing()
        dialog.setProgress(0)
        player.setPlayerListener(exportCallback)
        player.exportTo(path)
    }

    fun setVideoPath(path: String?) {
        videoPath = path
    }

    fun reportExport(start: Boolean) {
        EventReporter.logEvent(applicationContext, if (start) "mvEdit_save_click" else "mvEdit_save_done")
    }

    /**
     * Lists the export in my videos: the row's path lies in the story's own folder, which its delete
     * removes. Its thumbnail is not named like a former version's (x_thumb.jpg), which my videos'
     * one-off import would list again.
     */
    private fun saveStory(path: String) {
        val story = StoryEntity()
        story.path = path
        story.shortcutImagePath = path.removeSuffix(".mp4") + ".jpg"
        story.timestamp = System.currentTimeMillis()
        story.usageCount = 100
        story.cate = CateBean().also { it.videoPath = path }
        AppDataBase.getInstance(this).getStoryDao().insert(story)
    }

    fun runOpenShare(path: String) {
        val intent = Intent(this, ShareMvActivity::class.java)
        intent.putExtra("key_mv_path", path)
        startActivityForResult(intent, REQUEST_SHARE)
    }

    fun setMusicOff(off: Boolean) {
        musicOff = off
    }

    /** The preview's frames move the strip's seek bar and elapsed time, unless the bar is held. */
    private val frameListener = object : IPlayerViewListener {
        override fun onError(view: SlideView?, errorCode: Int, errorMsg: String?) {}
        override fun onFrameUpdated(state: Int, progress: Float, timestamp: Long) {
            if (!binding.isAdjusting) binding.photosLayout.setProgress(progress)
        }
        override fun onPrepared() {}
        override fun onCompleted() {}
        override fun onPaused() {}
        override fun onResumed() {}
        override fun onReleased() {}
    }

    /** The export's progress and result, from PlayerManager. */
    private val exportCallback = object : IPlayerCallback {
        override fun onStart() {}

        override fun onProgress(progress: Float) {
            runOnUiThread { saveDialog?.setProgress((progress * 100).toInt().coerceIn(0, 100)) }
        }

        override fun onStateChanged(exporter: SlideExporter?, state: Int) {}

        override fun onFailed(exporter: SlideExporter?, code: Int, message: String?) {
            onResult(false, code)
        }

        override fun onResult(success: Boolean, code: Int) {
            runOnUiThread {
                isSaving = false
                viewModel.setControlsClickable(true)
                if (success) {
                    saveDialog?.setProgress(100)
                    saveDialog?.showComplete()
                    reportExport(false)
                    handler.postDelayed(DismissDialogRunnable(this@MvEditorActivity), 500)
                    saveStory(videoPath!!)
                    runOpenShare(videoPath!!)
                } else {
                    handler.post(ReCreateAllRunnable(EditorTaskHolder(this@MvEditorActivity)))
                }
            }
        }

        override fun onStop() {}
    }

    override fun onSaveCancel() {
        isSaving = false
        playerRef?.cancelSave()
        viewModel.setControlsClickable(true)
    }

    override fun onBackPressed() {
        if (binding.musicPanel.hideIfShowing()) return
        isExiting = true
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            561 -> binding.musicPanel.onActivityResult(requestCode, resultCode, data)
            577 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val element = elementsList!![getMappedIndex(selectIndex)]
                    element.clipStart = data.getLongExtra("key_clip_start", element.clipStart)
                    data.getParcelableExtra<RectF>("key_clip_area")?.let { element.setClipArea(it) }
                    data.getParcelableExtra<RectF>("key_thumbnail_clip_area")?.let { element.setThumbnailClipArea(it) }
                    data.getStringExtra("key_clip_path")?.let { element.localImageTargetPath = it }
                    loadingFrom = LoadingFrom.VIDEO_CROP
                }
                reloadEditor()
            }
            579 -> {
                if (data?.getBooleanExtra("key_mv_adjust_cancel", true) == false) loadingFrom = LoadingFrom.IMAGE_REPLACE
                // the adjust screen worked on the editor's component: it comes back with the adjustment
                staticEditor = ComponentFactory.instance.getStaticEdit() ?: return reloadEditor()
                runOnUiThread(ShowPhotosRunnable(RetryAction(this, loadingFrom != LoadingFrom.ENTER)))
            }
            REQUEST_SHARE -> if (data?.getStringExtra("toback") != null) finish()
        }
    }

    private fun reloadEditor() {
        if (staticEditor == null) {
            showLoading()
            runInitStaticEdit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        playerRef?.onDestroy()
        playerRef = null
        staticEditor?.release()
        destroyStaticEditor()
        binding.photosLayout.releaseAdapter()
        worker.shutdown()
    }

    /** The replace/crop popup over the photo strip. */
    inner class PhotoPopup : PopupWindow(
        LayoutInflater.from(this@MvEditorActivity).inflate(R.layout.mv_editor_photo_popup, null),
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
    ) {
        init {
            contentView.findViewById<View>(R.id.mv_popup_replace)!!.setOnClickListener(GalleryReplaceClickListener(this@MvEditorActivity))
            contentView.findViewById<View>(R.id.mv_popup_crop)!!.setOnClickListener(CropClickListener(this@MvEditorActivity))
            setOnDismissListener(PopupDismissListener(this@MvEditorActivity))
        }

        fun hide() = dismiss()
    }

    /** Loads a cropped element's picture again (its first frame) before it goes back into its cell. */
    inner class ElementLoader {
        fun loadStaticElement(element: StaticElement) {
            val path = element.localImageTargetPath
            val thumb = if (StoragePaths.isMp4(path)) videoThumb(path) else BitmapFactory.decodeFile(path)
            val id = elements?.getOrNull(selectIndex)?.id
            if (thumb != null && id != null) thumbnailMap[id] = thumb
        }
    }

    companion object {
        const val REQUEST_SHARE = 578
    }
}

/** Holds the editor for the save-failure tasks. */
internal class EditorTaskHolder(val activity: MvEditorActivity)

/** Holds a save-failure task for the refresh it posts. */
internal class NestedTaskHolder(val holder: ReCreateAllRunnable)

/** The editor and whether the photos come from a replace, for ShowPhotosRunnable. */
internal class RetryAction(val outer: MvEditorActivity, val replace: Boolean)
