/*
 * Shows the user's saved materials in a three-column grid, lets them pick items for deletion, and
 * opens the editor for a tapped item. onCreate gives the view model its context, DAO, reload
 * callback and button actions, and loads the category map on a disk thread. onResume and the
 * post-delete callback both refill the adapter from viewModel.materials. Binding reads the shared
 * view-model state selectAll, selectedItems and selectedCount, plus cateMap, to decide the delete
 * mark and lock icon. A click toggles selection while in delete mode and otherwise starts
 * MvEditorActivity.
 */
package com.cydelor.storyart.app

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cydelor.common.utils.ThreadUtils
import com.cydelor.storyart.prefs.AppConfig
import com.cydelor.storyart.app.databinding.CategoryPanelBinding
import com.cydelor.storyart.app.databinding.PreviewItemBinding
import com.cydelor.storyart.app.vm.BehaviorAction
import com.cydelor.storyart.app.vm.MyCollectionViewModel
import com.cydelor.storyart.common.bean.CateBean
import com.cydelor.storyart.common.net.ScreenSize
import com.cydelor.storyart.analytics.EventReporter
import com.cydelor.storyart.media.ImageResizeUtil
import com.cydelor.storyart.utils.TemplateUtils
import com.cydelor.storyart.room.AppDataBase
import com.cydelor.storyart.room.MaterialItem
import music.video.slideshow.maker.R
import java.io.Serializable

class CollectionActivity : AppCompatActivity() {

    private var itemWidth = 0
    private var itemHeight = 0

    /**
     * Created on first access, inside onCreate. ViewModelProvider hands back the same instance for
     * this activity across configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(MyCollectionViewModel::class.java)
    }

    /**
     * Keyed by integer category id and filled on the disk IO thread. It stays null until that load
     * ends, and while it is null no row shows a lock.
     */
    private var cateMap: Map<Int, CateBean>? = null

    private val adapter = CollectionAdapter()

    override fun onBackPressed() {
        // selectAll (delete mode) always holds a value. In delete mode, back only leaves delete mode and
        // keeps the screen open.
        if (viewModel.selectAll.value!!) {
            viewModel.updateSelectAll(false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<CategoryPanelBinding>(this, R.layout.activity_collection)
        binding.viewModel = this.viewModel
        binding.lifecycleOwner = this

        itemWidth = resources.getDimension(R.dimen.dp_118).toInt()
        itemHeight = resources.getDimension(R.dimen.dp_198).toInt()

        // Only the application context is passed, so the view model keeps no reference to this
        // activity.
        viewModel.init(applicationContext)

        // Lock state is computed at bind time. Rows bound before this load finishes show no lock
        // until they are bound again, for example by the reload in onResume.
        ArchTaskExecutor.getInstance().executeOnDiskIO {
            cateMap = AppConfig.getInstance().getCatMap(this@CollectionActivity)
        }

        // runOnUiThread moves the reload onto the main thread whichever thread calls the callback,
        // because the adapter may only be changed there.
        viewModel.callback = object : MyCollectionViewModel.Callback {
            override fun onDelCttToMainThread() {
                runOnUiThread {
                    reloadCollection()
                }
            }
        }

        viewModel.materialDao = AppDataBase.getInstance(applicationContext).materialDao()

        // perform deletes the current selection. onSelectAll rebinds every row so delete marks
        // appear or clear. The left icon acts like back, and the action button opens MainActivity.
        viewModel.behaviorAction = object : BehaviorAction {
            override fun perform() = viewModel.deleteSelected()

            override fun onSelectAll(selected: Boolean) = adapter.notifyDataSetChanged()

            override fun onLeftIconClick() = onBackPressed()

            override fun onActionClick() = startActivity(Intent(this@CollectionActivity, MainActivity::class.java))
        }

        // These dimensions are in pixels and are captured by the decoration below.
        val durationLength = resources.getDimension(R.dimen.dp_2)
        val durationWidth = resources.getDimension(R.dimen.dp_3)
        val padding = resources.getDimension(R.dimen.dp_8)

        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = object : GridLayoutManager(this, 3) {

        }
        // The column is the position modulo 3. Position 4 is in column 1, which gets padding on
        // both sides. Position 5 is in column 2, which mirrors column 0 with durationWidth on the
        // left and durationLength on the right. Every row gets padding on top.
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val itemPosition = parent.getChildAdapterPosition(view)
                when (itemPosition % 3) {
                    0 -> {
                        // left position
                        outRect.left = durationLength.toInt()
                        outRect.right = durationWidth.toInt()
                    }
                    1 -> {
                        outRect.left = padding.toInt()
                        outRect.right = padding.toInt()
                    }
                    2 -> {
                        outRect.right = durationLength.toInt()
                        outRect.left = durationWidth.toInt()
                    }
                }
                outRect.top = padding.toInt()
            }
        })

        // Widening happens only when the text measures over 200dp. The new width is the text plus
        // 12dp on each side, so a 240dp text gives a 264dp view; shorter text leaves the layout
        // width as it is.
        val text = resources.getString(R.string.str_take_fav_collect)
        val paint = binding.actionText.paint.measureText(text)
        if (paint > ThreadUtils.dpToPx(this, 200.0f)) {
            val width = paint + ThreadUtils.dpToPx(this, 12.0f) * 2
            val params = binding.actionText.layoutParams
            params.width = width.toInt()
            binding.actionText.layoutParams = params
        }
    }

    override fun onResume() {
        super.onResume()
        reloadCollection()
    }

    /**
     * Replaces the adapter list with a copy of the view model's current materials. When materials
     * is null the shown list is left unchanged.
     */
    fun reloadCollection() {
        val materials = viewModel.materials
        if (materials != null) {
            adapter.items.apply {
                clear()
                addAll(materials)
            }
            adapter.notifyDataSetChanged()
        }
    }

    inner class CollectionAdapter : RecyclerView.Adapter<CollectionAdapter.CollectionItemHolder>() {

        val items = mutableListOf<MaterialItem>()

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Every type inflates the same layout in onCreateViewHolder. The type only separates the
         * RecyclerView recycling pools.
         */
        override fun getItemViewType(position: Int): Int {
            val item = items[position]
            return item.type
        }

        override fun onBindViewHolder(holder: CollectionItemHolder, position: Int) {
            val binding: PreviewItemBinding = (holder.binding as PreviewItemBinding)
            val item = items[position]
            val itemView = binding.root
            // Tag: 9 is an animated template, 12 an MV template
            when (item.type) {
                9 -> {
                    binding.tagAnimation.text = "ANI"
                    binding.tagAnimation.visibility = View.VISIBLE
                }
                12 -> {
                    binding.tagAnimation.text = "MV"
                    binding.tagAnimation.visibility = View.VISIBLE
                }
                else -> {
                    binding.tagAnimation.visibility = View.GONE
                }
            }

            // Cover
            if (!TextUtils.isEmpty(item.imagePath)) {
                // The cover is requested resized to the screen width. With no path, the pending
                // load and the drawable are cleared so a recycled holder does not keep the
                // previous cover.
                val len = ScreenSize.getScreenWidth()
                val cover = item.imagePath
                Glide.with(this@CollectionActivity).load(ImageResizeUtil.resizeImagePath(false, cover, len)).into(binding.previewImage)
            } else {
                Glide.with(this@CollectionActivity).clear(binding.previewImage)
                binding.previewImage.setImageDrawable(null)
            }

            // Delete mark
            binding.deleteLayout.visibility = if (viewModel.selectAll.value!! && viewModel.selectedItems.values.contains(item)) View.VISIBLE else View.GONE

            // In delete mode a click toggles the item under its adapter-position key and publishes
            // the new count through selectedCount. Outside delete mode it opens the item.
            itemView.setOnClickListener {
                if (viewModel.selectAll.value!!) {
                    val selected = viewModel.selectedItems
                    if (selected.containsKey(position)) {
                        selected.remove(position)
                        binding.deleteLayout.visibility = View.GONE
                    } else {
                        selected[position] = item
                        binding.deleteLayout.visibility = View.VISIBLE
                    }
                    viewModel.selectedCount.value = selected.size
                } else {
                    onItemSelected(item)
                }
            }

            // The lock needs the category map, a parsed name and a matching category; without all
            // three the row stays unlocked.
            var shouldLock = false

            if (cateMap != null) {
                val name = parseMaterialName(item)
                if (!name.isNullOrEmpty()) {
                    // The parsed name is used as an integer key into cateMap, so it has to be
                    // numeric. Only a VIP template (a charge level other than 1, as MvSortUtil and
                    // MvTemplateHelper read it) locks the item, and only for non-VIP users.
                    val cateBean = cateMap!![name.toInt()]
                    shouldLock = cateBean != null && !cateBean.chargeLevel.isNullOrEmpty() && cateBean.chargeLevel != "1"
                }
            }

            if (shouldLock && !AppConfig.getInstance().isVip) {
                binding.lockImage.visibility = View.VISIBLE
            } else {
                binding.lockImage.visibility = View.GONE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionItemHolder {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), R.layout.item_clt, parent, false)
            return CollectionItemHolder(binding)
        }

        inner class CollectionItemHolder(cbinding: ViewDataBinding) : RecyclerView.ViewHolder(cbinding.root) {
            val binding: ViewDataBinding = cbinding
        }

    }

    /**
     * Returns at once when the activity is finishing. For any type but 12, two click events are
     * logged, named by whether the type counts as animated, and the editor gets the full set of
     * extras. tip_type is 1 when productId is non-empty, else 0. Type 12 passes only the category
     * bean and opens nothing when it is null.
     */
    private fun onItemSelected(item: MaterialItem) {
        if (isFinishing) {
            return
        }

        if (item.type != 12) {
            val isAni = isAniType(item.type)
            val eventName: String = if (isAni) "ANImaterial_item_click" else "material_item_click"

            EventReporter.logEventWithReason(this, eventName, "material_name", item.name)
            EventReporter.logEventWithReason(this, eventName, "material_name_id", "${item.name}_${item.id}")

            // The editor, with the template and the material's extras.
            val intent = Intent(this, MvEditorActivity::class.java)
            intent.putExtra("key_mv_entry_info", item.cateBean as Serializable?)
            if (!TextUtils.isEmpty(item.imagePath)) {
                intent.putExtra("original_image", item.imagePath)
            }
            intent.putExtra("tip_type", if (TextUtils.isEmpty(item.productId)) 0 else 1)
            intent.putExtra("product_id", item.productId)
            intent.putExtra("is_free_puzzle_template", false)
            intent.putExtra("current_template_name", item.name)
            intent.putExtra("current_template_id", item.id)
            intent.putExtra("is_dynamic_template", isAni)
            startActivity(intent)
        } else {
            val cateBean = item.cateBean ?: return
            val intent = Intent(this, MvEditorActivity::class.java)
            intent.putExtra("key_mv_entry_info", cateBean as Serializable)
            startActivity(intent)
        }
    }


    /**
     * templateInfo must parse into exactly two parts. Type 12 uses the second part and every other
     * type the first. Any other size, or an exception, gives null, which leaves the item unlocked.
     */
    private fun parseMaterialName(item: MaterialItem): String? {
        try {
            val materialInfo = TemplateUtils.parse(item.templateInfo)
            if (materialInfo != null && materialInfo.size == 2) {
                if (item.type == 12) {
                    return materialInfo[1]
                }

                return materialInfo[0]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Type 9 is the only one treated as animated; it picks the event name and the
     * is_dynamic_template extra.
     */
    private fun isAniType(type: Int): Boolean {
        return type == 9
    }
}
