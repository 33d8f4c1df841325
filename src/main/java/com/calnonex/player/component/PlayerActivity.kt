/*
 * Hosts a slide player: onCreate gets a player from ComponentFactory, binds it to PlayerView,
 * wires the listeners and buttons, and queues an idle handler that copies the bundled templates
 * and sets the source. The companion object gives the same-package runnables and listeners access
 * to private state and methods. Export writes an mp4 under DCIM/Export, either straight from
 * SaveClickListener or after the permission it requests with code 200 is granted. The lifecycle
 * calls for pause, resume and destroy are forwarded to the player.
 */
package com.calnonex.player.component

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.player.IPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

class PlayerActivity : AppCompatActivity() {


    /**
     * Stays null when the factory has no player component, so every use goes through a safe call.
     */
    private var player: IPlayer? = null
    private val scope = MainScope()
    private val eventListener = DefaultPlayerListener()
    /**
     * Holds this activity so that the export callbacks can look up its progress bar.
     */
    private val callback = PlayerCallback(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.exp_activity_main)
        // Must run before bindListeners and registerIdleHandler, since both read player.
        setupPlayer()
        bindListeners()
        registerIdleHandler()
    }

    private fun setupPlayer() {
        val slideView = findViewById<PlayerView>(R.id.slideView)!!
        // 手动 layout slideView
        slideView.post(LayoutSizeRunnable(this))
        val player = ComponentFactory.instance.getPlayerComponent()
        // If the component or player is null, the chain yields null and none of the configuration
        // below runs.
        this@PlayerActivity.player = player?.getPlayer()?.apply {
            this.init(this@PlayerActivity)
            this.setPlayerView(slideView)
            this.setLoop(true)
            this.setAutoPlay(false)
            this.setLogLevel(1)
        }
    }

    private fun bindListeners() {
        player?.let {
            it.setViewListener(eventListener)
            it.setPlayerListener(callback)
        }

        findViewById<Button>(R.id.btnPreview)!!.setOnClickListener(PreviewClickListener(this))

        findViewById<Button>(R.id.btnSave)!!.setOnClickListener(SaveClickListener(this))
    }

    private fun registerIdleHandler() {
        // TemplateIdleHandler returns false, so it is removed after it first runs once the main
        // queue is idle.
        Looper.myQueue().addIdleHandler(TemplateIdleHandler(this))
    }

    /**
     * Copies an asset path recursively. A non-empty listing is treated as a directory and each
     * entry is copied into newPath. An empty listing is treated as a file and streamed byte for
     * byte.
     */
    internal suspend fun copyAssets(context: Context, oldPath: String, newPath: String) {
        withContext(Dispatchers.IO) {
            try {
                // For example, "local" listing ["SWIRL"] recurses into "local/SWIRL" with target
                // ".../template//SWIRL"; java.io.File collapses the doubled separator.
                val fileNames = context.assets.list(oldPath) ?: throw NullPointerException() //获取assets目录下的所有文件及目录名
                if (fileNames.isNotEmpty()) {
                    val file = File(newPath)
                    if (!file.exists())
                        file.mkdirs()     //如果文件夹不存在，则递归创建
                    for (fileName in fileNames) {
                        copyAssets(context,"$oldPath/$fileName", "$newPath/$fileName")
                    }
                } else {        //如果是文件
                    context.assets.open(oldPath).use { inputStream ->
                        FileOutputStream(File(newPath)).use { fos ->
                            val buffer = ByteArray(1024)
                            var byteCount: Int
                            // byteCount is the number of bytes actually read, so a short final
                            // chunk is written exactly. For example, a 2500-byte file is written
                            // as 1024, 1024 and 452 bytes.
                            while (inputStream.read(buffer).also { byteCount = it } != -1) {
                                fos.write(buffer, 0, byteCount)
                            }
                            fos.flush()
                        }
                    }
                }
            } catch (e: Exception) {
                // Each recursive call has its own catch, so a failing entry only stops its own
                // copy while the parent loop goes on with its siblings. The caller also continues
                // as if the copy had succeeded.
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.onDestroy()
    }


    override fun onPause() {
        super.onPause()
        player?.onPause()
    }

    override fun onResume() {
        super.onResume()
        player?.onResume()
    }

    companion object {
        fun refreshLayoutSize(activity: PlayerActivity) {
            activity.updateLayoutSize()
        }
        fun getScope(activity : PlayerActivity) : CoroutineScope
        {
            return activity.scope
        }
        fun getPlayer(activity : PlayerActivity) : IPlayer? {
            return activity.player
        }
        fun startExport(activity : PlayerActivity) {
            activity.exportVideo()
        }
    }

    private fun updateLayoutSize() {

        val slideView = findViewById<PlayerView>(R.id.slideView)!!
        val height = slideView.height
        val lp: ViewGroup.LayoutParams = slideView.layoutParams

        // Sizes the view to a 9:16 portrait box from its current height. For example, a height of
        // 1920 gives a width of 1080, and a height of 0 gives 0.
        lp.width = (height / (16F / 9F)).toInt()
        lp.height = height
        slideView.layoutParams = lp
    }

    private fun exportVideo() {
        val outPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            .absolutePath + File.separator + "Export" + File.separator
        // Adding the millisecond timestamp gives each export its own file name.
        val exportURIPath = "ExportTest_" + System.currentTimeMillis() + ".mp4"
        player?.exportTo(outPath + exportURIPath)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 200 is the request code that SaveClickListener uses for the storage permission.
        if (requestCode != 200) return
        // Only the first result is checked, since a single permission is requested.
        if (grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            exportVideo()

        }
    }
}
