/*
 * Shows each media resource as a layer thumbnail in a list and reports taps to a callback. Binding
 * draws the bitmap the static edit view returns for the resource id. A tap hides the previous
 * holder's mask, records the tapped holder and calls the callback, then shows the new mask when
 * masking is on. A default index set beforehand is clicked automatically when its row is attached,
 * so it follows the same path as a user tap.
 */
package com.cydelor.storyart.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.component.static_edit.MediaResource
import com.calnonex.component.base.component.static_edit.StaticEditView
import music.video.slideshow.maker.R

class LayerDataAdapter(
    datas: List<MediaResource>,
    private var staticElement: StaticEditView,
    private val showMask: Boolean
) : RecyclerView.Adapter<LayerDataAdapter.LayerViewHolder>() {

    /**
     * Private mutable copy of the given list, so later changes to the caller's list do not reach
     * the adapter.
     */
    private var datas: MutableList<MediaResource> = datas.toMutableList()
    var itemClickListener: StaticEditCallback? = null
    /**
     * Last tapped holder, whose mask is hidden on the next tap; null until the first tap.
     */
    private var selectedHolder: LayerViewHolder? = null
    /**
     * Position to click automatically once its row is attached; -1 means nothing is pending.
     */
    private var defaultIndex: Int

    init {
        defaultIndex = -1
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayerViewHolder {
        val inflater =
            LayoutInflater.from(parent.context).inflate(R.layout.item_mv_adjust, parent, false)
        return LayerViewHolder(inflater)
    }

    override fun onBindViewHolder(holder: LayerViewHolder, position: Int) {
        val resource = datas[position]
        holder.image.setImageBitmap(staticElement.getLayerBitmap(resource.id, 0, 0))
        LogUtil.d("LayerDataAdapter", "xbbo::Adjust. Bind holder!")

        // The listener captures this bind's position and resource, and those are what the callback
        // receives.
        holder.itemView.setOnClickListener {
            // Hides the old mask first, so only the newest tapped holder shows its mask.
            selectedHolder?.mask?.visibility = View.GONE
            selectedHolder = holder
            // The callback runs before the new mask is shown.
            itemClickListener?.onStaticItemChanged(position, resource)
            if (showMask) {
                selectedHolder?.mask?.visibility = View.VISIBLE
            }
        }
    }

    class LayerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById<ImageView>(R.id.iv_layer_img)!!
        val mask: View = itemView.findViewById<View>(R.id.view_mask)!!
    }

    /**
     * Takes effect only when that position's view is next attached, not at once.
     */
    fun setDefaultIndex(index: Int) {
        defaultIndex = index
        LogUtil.d("LayerDataAdapter", "xbbo::Adjust. default index=${defaultIndex}, value=$index")
    }

    override fun onViewAttachedToWindow(holder: LayerViewHolder) {
        // Selects the pending default item once its view is attached.
        if (holder.adapterPosition == defaultIndex) {
            // Cleared before clicking, so the click fires once even if the row is attached again.
            defaultIndex = -1
            LogUtil.d("LayerDataAdapter", "xbbo::Adjust. perform click!")
            // Delays the click to the next animation frame and then a further post on the view's
            // queue, instead of clicking inside the attach callback.
            ViewCompat.postOnAnimation(holder.itemView, Runnable {
                holder.itemView.post { holder.itemView.performClick() }
            })
        }
    }

    companion object
}
