/*
 * Shows filter entries in a horizontal RecyclerView whose items come from a FilterListAdapter that
 * is built once, when the view is created. Once the view is added as an observer to a lifecycle,
 * each ON_RESUME rebinds every item. A listener can be stored through setOnFilterItemClick.
 */
package com.cydelor.storyart.app.mv

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.storyart.video.FilterListAdapter
import com.cydelor.storyart.video.FilterListAdapter.FilterItemClickListener
import music.video.slideshow.maker.R

class MvFilterListView @JvmOverloads constructor(
    private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(mContext, attrs, defStyleAttr), FilterItemClickListener, LifecycleEventObserver {

    private var itemClickListener: FilterItemClickListener? = null

    init {
        setupViews()
    }

    private fun setupViews() {
        val manager =  LinearLayoutManager(mContext)
        manager.orientation = RecyclerView.HORIZONTAL
        layoutManager = manager
        // The view itself fills two of the adapter's constructor arguments, and "Origin" is passed
        // as the last.
        adapter = FilterListAdapter(context, this, this, "Origin")
        // getDimension returns pixels as a float, and toInt drops the fraction.
        val space: Int = context.resources.getDimension(R.dimen.dp_5).toInt()
        addItemDecoration(SpaceItemDecoration(space))
    }

    fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Only ON_RESUME does anything here: a full notifyDataSetChanged.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                refreshAdapter()
            }
            else -> {}
        }
    }

    fun setOnFilterItemClick(listener: FilterItemClickListener?) {
        itemClickListener = listener
    }
}
