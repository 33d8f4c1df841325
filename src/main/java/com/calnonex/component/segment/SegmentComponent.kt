/*
 * Segmentation component that wraps a SpliteView brush editor set up from an ISegmentConfig.
 * setSegmentConfig stores the config and writes its segment host into CloudAlgoConfig and
 * ConfigStore. It then builds the view on the main coroutine scope and calls the delegate's
 * initialize. When a stroke ends, the view calls onActionUp, which records whether stroke history
 * exists for indexes 1 and 2 and then calls the delegate's prepare.
 */
package com.calnonex.component.segment

import android.content.Context
import android.graphics.Bitmap

import app.common.CloudAlgoConfig
import com.cydelor.facesegment.ConfigStore
import com.cydelor.facesegment.FaceSegmentView
import com.cydelor.facesegment.SpliteView
import com.calnonex.component.base.component.segment.ISegmentComponent
import com.calnonex.component.base.component.segment.ISegmentConfig
import com.calnonex.component.base.component.segment.ISegmentListener

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SegmentComponent : ISegmentComponent, FaceSegmentView.ActionUpListener {

    /**
     * Null until setSegmentConfig runs; initSegmentView returns early while it is null.
     */
    private var config: ISegmentConfig? = null

    /**
     * Created inside a launched coroutine, so it may still be null right after setSegmentConfig
     * returns.
     */
    private var spliteView: SpliteView? = null

    // delegate instance
    private var delegate: ISegmentListener? = null

    // has or not stroke action
    private var leftEnabled = false

    private var rightEnabled = false

    private val coroutineScope = MainScope()
    private var needsRefresh = true

    private val maxRetryCount = 99

    /**
     * Init SegmentView
     */
    private fun initSegmentView() {
        config ?: return
        // The coroutine captures this local value, so it works with a non-null config even if the
        // field changes later.
        val config = config!!
        // MainScope runs on the main dispatcher, so the view is built on the UI thread.
        coroutineScope.launch {
            spliteView = SpliteView(config.context)
            spliteView?.apply {
                setMagnifierEnabled(false)
                setShowCursor(false)
                setPaintColor(config.paintColor)
                setCoverColor(config.coverColor)
                setMaskColor(config.maskColor)
                setActionUpListener(this@SegmentComponent)
                setPaintWidth(config.paintSize)
                delegate?.initialize()
            }
        }
    }

    override fun simpleSegmentWithoutUI(
        context: Context,
        sourceBitmap: Bitmap,
        color: Int,
        resultBlock: (Bitmap?, Bitmap?) -> Unit
    ) {
        // Calls the interface's default implementation without changes.
        super.simpleSegmentWithoutUI(
            context,
            sourceBitmap,
            color,
            resultBlock
        )
    }

    override fun setSegmentConfig(config: ISegmentConfig) {
        this.config = config
        CloudAlgoConfig.getInstance().setHost(config.segmentHost)
        // The same host goes to both stores before the view is built.
        ConfigStore.getInstance().setStoredValue(config.segmentHost)
        initSegmentView()
    }

    // monitor stroke action
    override fun onActionUp() {
        // If spliteView is null, the elvis return leaves both flags unchanged and skips prepare.
        leftEnabled = spliteView?.hasStrokeHistory(1) ?: return
        rightEnabled = spliteView?.hasStrokeHistory(2) ?: return
        delegate?.prepare()
    }
}
