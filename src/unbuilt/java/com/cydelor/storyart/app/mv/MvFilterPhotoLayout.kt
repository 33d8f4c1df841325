/*
 * Shows a horizontal strip of StaticElement photos. Each item is drawn from its transformed bitmap
 * when that bitmap is valid, or from its original bitmap otherwise, and the selected item shows a
 * cover overlay. The outer view owns the elements list, and the inner ItemAdapter reads that same
 * list directly for its count and for binding. setDataSource hands loading to a disk IO task, and
 * currentElement clamps the adapter's selection into the list's range. When the view is registered
 * as a lifecycle observer, ON_DESTROY clears the elements under the shared lock and recycles
 * bitmaps.
 */
package com.cydelor.storyart.app.mv

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.mvengine.bean.StaticElement
import com.cydelor.storyart.app.databinding.PhotoFilterItemBinding
import com.cydelor.storyart.app.mv.filter.FilterEngine
import com.cydelor.storyart.utils.BitmapUtils
import music.video.slideshow.maker.R

class MvFilterPhotoLayout @JvmOverloads constructor(
    private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(mContext, attrs, defStyleAttr), LifecycleEventObserver {
    private val thumbnailSize = 160
    /**
     * clearElements holds this monitor while it empties the element list.
     */
    private val lock = Any()
    private var doingFilters = false
    var elements: MutableList<StaticElement> = ArrayList()
        private set
    private lateinit var itemAdapter: ItemAdapter
    private var  filterEngine: FilterEngine? = null

    fun getFilterEngine(): FilterEngine? {
        return filterEngine
    }

    fun setFilterEngine(filter: FilterEngine?) {
        filterEngine = filter
    }

    fun setDoingFilters(doingFilters: Boolean) {
        this.doingFilters = doingFilters
    }

    init {
        initLayout()
    }

    /**
     * Clamps the selection into range. For example, -1 becomes 0, and 7 with five items becomes 4.
     * With an empty list, index stays at 0 or above, and elements[index] throws
     * IndexOutOfBoundsException.
     */
    val currentElement: StaticElement
        get() {
            var index = itemAdapter!!.selectedPosition
            if (index < 0) {
                index = 0
            }
            val count = itemAdapter!!.itemCount
            if (count in 1..index) {
                index = itemAdapter!!.itemCount - 1
            }
            return elements[index]
        }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // The view must be added as a lifecycle observer for this release to run.
            Lifecycle.Event.ON_DESTROY -> {
                itemAdapter!!.clearElements()
                for (photo in elements) {
                    BitmapUtils.recycle(photo.bitmap, photo.transBmp)
                }
            }
            else -> {}
        }
    }

    // Elements are loaded on the disk IO thread, the runnable is handed over to the task
    fun setDataSource(photos: List<StaticElement>, selectedPosition: Int, runnable: Runnable) {
        // The task gets the executor and this view along with the inputs. executeOnDiskIO returns
        // at once, before any element is loaded.
        val executor = ArchTaskExecutor.getInstance()
        executor.executeOnDiskIO(
            LoadElementsTask(
                executor,
                this,
                photos,
                selectedPosition,
                runnable
            )
        )
    }

    fun setOnItemClickListener(clickListener: OnItemClickListener?) {
        // The listener is kept on the adapter, which passes itself to each PhotoClickListener in
        // onBindViewHolder.
        itemAdapter!!.itemClickListener = clickListener
    }

    private fun initLayout() {
        val manager = LinearLayoutManager(mContext)
        manager.orientation = RecyclerView.HORIZONTAL
        layoutManager = manager

        val spaceLeft: Int = mContext.resources.getDimension(R.dimen.dp_16).toInt()
        val spaceRight: Int = mContext.resources.getDimension(R.dimen.dp_10).toInt()
        val spaceSize: Int = mContext.resources.getDimension(R.dimen.dp_12).toInt()
        // The three dimensions are converted to whole pixels and handed to PhotoItemDecoration for
        // item spacing.
        addItemDecoration(PhotoItemDecoration(spaceLeft, spaceRight, spaceSize))

        itemAdapter = ItemAdapter()
        adapter = itemAdapter
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, photo: StaticElement?)
    }


    /**
     * An inner class, so it uses the outer view's elements and lock directly, not a copy.
     */
    inner class ItemAdapter :
        RecyclerView.Adapter<ItemAdapter.ViewHolder>() {
        var itemClickListener: OnItemClickListener? = null
        /**
         * -1 means nothing is selected, so no item shows the cover. currentElement treats -1 as 0.
         */
        var selectedPosition = -1

        override fun getItemCount(): Int {
            return elements!!.size
        }

        /**
         * This sets only the field and does not notify, so the cover changes only when items are
         * rebound.
         */
        fun updateSelectedPosition(position: Int) {
            selectedPosition = position
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding: PhotoFilterItemBinding =
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.mv_filter_photo_item_view,
                    parent,
                    false
                ) as PhotoFilterItemBinding
            return ViewHolder(
                binding
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val photo = elements!![position]
            holder.binding.ivPhoto.setImageBitmap(if (BitmapUtils.isValid(photo.transBmp)) photo.transBmp else photo.bitmap)
            holder.binding.ivCoverRect.visibility =
                if (selectedPosition == position) VISIBLE else GONE
            // A new listener is made on every bind, holding this item's position and element at
            // bind time.
            holder.itemView.setOnClickListener(
                PhotoClickListener(
                    this,
                    position,
                    photo!!
                )
            )
        }

        /**
         * Holding the lock, this drops the reference to each original bitmap without recycling it,
         * recycles the transformed bitmap, and then empties the shared list. The adapter is not
         * notified.
         */
        fun clearElements() {
            synchronized(lock) {
                for (photo in elements!!) {
                    photo.bitmap = null
                    BitmapUtils.recycle(photo.transBmp)
                    photo.transBmp = null
                }
                elements!!.clear()
            }
        }

        inner class ViewHolder(val binding: PhotoFilterItemBinding) :
            RecyclerView.ViewHolder(binding.root) {

        }


    }
}
