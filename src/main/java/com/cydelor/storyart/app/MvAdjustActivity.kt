/*
 * Shows an adjust screen for one layer of a static edit. onCreate reads the layer id and aspect
 * ratio from the intent, and the first layout triggers LayoutReadyListener, which calls
 * applyRatioLayout and then setupBottomList. applyRatioLayout sizes one of two containers and
 * attaches the StaticEditView from ComponentFactory. setupBottomList fills a horizontal list with
 * that layer's media items, and taps on them go to ImageClickListener. Leaving while the edit view
 * plays opens a confirmation dialog handled by the two dialog listeners, and onDestroy detaches
 * the edit view.
 */
package com.cydelor.storyart.app

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.common.utils.LogUtil
import com.cydelor.storyart.analytics.EventReporter
import com.cydelor.storyart.dialog.BottomSheetDialog
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.adsorption.AdsorptionComponent
import com.calnonex.component.base.component.static_edit.MediaResource
import com.calnonex.component.base.component.static_edit.StaticEditView
import music.video.slideshow.maker.R

class MvAdjustActivity : FragmentActivity() {
    companion object {
        internal const val TAG = "MvAdjustActivity"
    }

    internal val adsorptionComponent = AdsorptionComponent()
    /**
     * These view properties call findViewById on every access and throw if the view is absent from
     * the layout.
     */
    internal val static_edit_container_169: FrameLayout get() = findViewById<FrameLayout>(R.id.static_edit_container_169)!!
    private val static_edit_container_11: FrameLayout get() = findViewById<FrameLayout>(R.id.static_edit_container_11)!!
    private val rv_bottom: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_bottom)!!
    private val editor_title: TextView get() = findViewById<TextView>(R.id.editor_title)!!
    /**
     * Set only in applyRatioLayout, so it stays uninitialized before the first layout or when
     * onCreate returns early; the isInitialized checks below depend on this.
     */
    internal lateinit var mStaticEditComponent: StaticEditView
    internal var selectedCell: MediaResource? = null
    private lateinit var mSelectedLayerId: String
    private lateinit var mRatio: String

    private var zeroValue: Float? = 0f
    private var previousValue: Float? = zeroValue
    internal var dialog: BottomSheetDialog? = null
    private var dialogView: View? = null
    private var yesView: TextView? = null
    private var noView: TextView? = null

    /**
     * Undoes attachViews: the container leaves its parent, and every layer the component reports
     * is made invisible. Nothing happens when getContainerView() returns null.
     */
    private fun detachEditComponent() {
        mStaticEditComponent.getContainerView()?.let { container ->
            if (container.parent != null) {
                val vp = container.parent as ViewGroup
                vp.removeView(container)
            }

            // Hide all the layers.
            mStaticEditComponent.getLayers().forEach { layer ->
                mStaticEditComponent.setLayerVisible(layer.id, false)
            }
        }
    }

    internal fun applyRatioLayout() {
        // Any ratio other than exactly "16:9", including "1:1" or "4:3", uses the square
        // container.
        val container = if (mRatio == "16:9") {
            static_edit_container_169.apply {
                layoutParams = layoutParams.apply { // Set container to 16:9
                    height = static_edit_container_169.height
                    // Width is height × 9 / 16: for example, a measured height of 1600 gives a
                    // width of 900.
                    width = (height * 9 * 1f / 16).toInt()
                }
                visibility = View.VISIBLE
                static_edit_container_11.visibility = View.GONE
            }
        } else {
            static_edit_container_11.apply {
                // Height copies the width, so a container 1080 pixels wide becomes 1080 × 1080.
                layoutParams.apply {  // Set container to 1:1
                    width = static_edit_container_11.width
                    height = width
                }
                static_edit_container_169.visibility = View.GONE
                visibility = View.VISIBLE
            }
        }

        // The !! throws if ComponentFactory provides no static edit view.
        mStaticEditComponent = ComponentFactory.getInstance().getStaticEdit()!!
        val manualTouchContainer = findViewById<ConstraintLayout>(R.id.manual_touch_container)!!
        val manualSizeContainer = findViewById<ConstraintLayout>(R.id.manual_rect_container)!!
        mStaticEditComponent.attachViews(container, manualTouchContainer, manualSizeContainer)
        mStaticEditComponent.removeLayer(mSelectedLayerId)
        mStaticEditComponent.selectLayer(Color.parseColor("#3DB8D9"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_adjust)
        editor_title.setText(R.string.mv_str_adjust)

        // If either extra is null or empty, onCreate returns before the layout listener is added,
        // and no edit view is ever attached.
        intent.getStringExtra("key_mv_layer").let {
            LogUtil.i(TAG, "dev::Adjust. layerId=$it")
            if (it != null && !TextUtils.isEmpty(it)) {
                mSelectedLayerId = it
            } else {
                LogUtil.w(TAG, "Layer id is NULL!")
                return
            }
        }
        intent.getStringExtra("key_mv_entry_info").let {
            LogUtil.i(TAG, "dev::Adjust. ratio=$it")
            if (it != null && !TextUtils.isEmpty(it)) {
                mRatio = it
            } else {
                LogUtil.w(TAG, "Ratio id is NULL!")
                return
            }
        }

        static_edit_container_169.viewTreeObserver.addOnGlobalLayoutListener(LayoutReadyListener(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guarded because the edit view exists only once the first layout has run.
        if (::mStaticEditComponent.isInitialized) detachEditComponent()
    }

    fun onSureClick(v: View) {
        EventReporter.logEvent(applicationContext, "mvEdit_adjust_save")
        if (::mStaticEditComponent.isInitialized) mStaticEditComponent.resume()
        val intent = Intent()
        intent.putExtra("key_mv_adjust_cancel", false)
        // The result carries RESULT_CANCELED together with key_mv_adjust_cancel set to false.
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    fun onCancleClick(v: View) {
        // The dialog is offered only while the edit view is playing; otherwise the close event is
        // logged and the screen finishes at once.
        if (::mStaticEditComponent.isInitialized && mStaticEditComponent.isPlaying()) {
            showExitDialog()
        } else {
            EventReporter.logEvent(applicationContext, "mvEdit_adjust_close")
            finish()
        }
    }

    override fun onBackPressed() {
        // Uses the same rule as onCancleClick, but the non-playing path goes through the default
        // back handling.
        if (::mStaticEditComponent.isInitialized && mStaticEditComponent.isPlaying()) {
            showExitDialog()
        } else {
            EventReporter.logEvent(applicationContext, "mvEdit_adjust_close")
            super.onBackPressed()
        }
    }

    /**
     * Builds a new dialog on every call, replacing the earlier field values, and always returns
     * true.
     */
    private fun showExitDialog(): Boolean {
        dialog = BottomSheetDialog(
                this,
                R.dimen.dp_264,
                R.dimen.dp_160
        )
        dialogView =
                LayoutInflater.from(this).inflate(R.layout.dialog_layout, null, false)
        dialog!!.setContentView(dialogView!!)
        // The !! calls below throw if dialog_layout lacks tv_dialog_no or tv_dialog_yes.
        yesView = dialog!!.findViewById<View>(R.id.tv_dialog_yes) as TextView?
        noView = dialog!!.findViewById<View>(R.id.tv_dialog_no) as TextView?

        noView!!.setOnClickListener(CancelDialogClickListener(this))
        yesView!!.setOnClickListener(ConfirmDialogClickListener(this))
        dialog!!.show()
        return true
    }

    internal fun setupBottomList() {
        // dp_10 is read as a whole pixel offset, with any fraction dropped.
        val itemSpace = resources.getDimensionPixelOffset(R.dimen.dp_10)
        rv_bottom.addItemDecoration(SpaceItemDecoration(itemSpace))
        rv_bottom.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        mStaticEditComponent.getMediaItems(mSelectedLayerId).let {
            LogUtil.i(TAG, "dev::Adjust. layer data size=${it.size}")

            val adapter = LayerDataAdapter(it, mStaticEditComponent, true)
            // The default is index 1 when the layer has two or more items, else 0: for example, 3
            // items select index 1, while 1 item or an empty list gives 0.
            adapter.setDefaultIndex(if (it.size <= 1) 0 else 1)
            adapter.itemClickListener = ImageClickListener(this)
            rv_bottom.adapter = adapter
        }
    }
}
