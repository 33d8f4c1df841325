/*
 * Holds selection state for a collection screen and forwards its actions to a BehaviorAction.
 * selectedItems holds the chosen rows, and selectedCount and selectAll mirror it for binding.
 * deleteSelected removes those rows through materialDao off the main thread. init and
 * behaviorAction must be set before title, performBehavior or updateSelectAll run.
 */
package com.cydelor.storyart.app.vm

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cydelor.storyart.room.MaterialDao
import com.cydelor.storyart.room.MaterialItem
import music.video.slideshow.maker.R

class MyCollectionViewModel : ViewModel() {

    lateinit var context: Context

    lateinit var behaviorAction: BehaviorAction

    var materialDao: MaterialDao? = null

    var callback: Callback? = null

    /** The stored favourites, newest first; null until materialDao is set. */
    val materials: List<MaterialItem>?
        get() = materialDao?.getAll()?.also { checkedCount.value = it.size }

    fun init(context: Context) {
        this.context = context
    }

    /** Deletes the selected rows on the disk thread, then tells the callback. */
    fun deleteSelected() {
        // The values are copied into a new list before the map is cleared, so the clear does not
        // empty what gets deleted; any value that is not a MaterialItem throws here.
        val items = selectedItems.values.map { it as MaterialItem }
        selectedItems.clear()
        selectedCount.value = 0
        ArchTaskExecutor.getInstance().executeOnDiskIO {
            items.forEach { materialDao?.delete(it.templateInfo) }
            // Runs on the disk-IO thread after every delete, and still fires when materialDao is
            // null and nothing was deleted.
            callback?.onDelCttToMainThread()
        }
    }

    interface Callback {
        fun onDelCttToMainThread()
    }

    val title: MutableLiveData<String> by lazy {
        val title =
            context.resources?.getString(R.string.str_title_mycollection)
        MutableLiveData<String>(title)
    }

    fun performBehavior() {
        behaviorAction.perform()
    }

    val checkedCount = MutableLiveData(0)
    val selectedCount = MutableLiveData(0)

    val selectAll = MutableLiveData(false)

    fun updateSelectAll(selected: Boolean) {
        selectAll.value = selected
        // Read before onSelectAll runs, so it counts the map as it stood when this was called.
        selectedCount.value = selectedItems.size
        behaviorAction.onSelectAll(selected)
    }

    val selectedItems = mapOf<Int, Any>().toMutableMap()

    object CancelBindingAdapter {

        @JvmStatic
        fun bindCancelText(text: TextView, count: Int) {
            val resources = text.context.resources
            // A count above 1 picks the plural format; 1 and 0 both use the singular one, and 0
            // also gets the gray background.
            val string =
                String.format(resources.getString(if (count > 1) R.string.str_cancel_clt_pluralnmformat else R.string.str_cancel_clt_nmformat),
                    count)
            text.text = string
            text.setBackgroundResource(if (count > 0) R.drawable.btn_my_story_delete_black else R.drawable.btn_my_story_delete_gray);
        }

        @JvmStatic
        fun bindEnabledState(img: ImageView, count: Int) {
            img.alpha = if (count > 0) 1.0f else 0.3f
            img.isClickable = count > 0
        }
    }
}
