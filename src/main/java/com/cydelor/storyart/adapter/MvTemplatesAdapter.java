/*
 * Shows the templates in one GroupBean's resource list as tiles. The tile at selectedPosition gets
 * a background and mask, a lock tag appears for a non-null charge level other than "1", and a new
 * tag appears when subscriptTypeNew is 1. Thumbnails come from MvThumbnailCache using templates
 * built by MvSortUtil.buildTemplate. Taps go through MvTemplateClickListener, which updates
 * selectedPosition and calls MvTemplateSelectListener. setGroup must run before selectTemplate,
 * getSelectedCate or any bind, which read group without a null check; getItemCount, getTemplate
 * and getGroupName accept a null group.
 */
package com.cydelor.storyart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.app.widget.RoundedImageView;
import com.cydelor.storyart.app.widget.MvThumbnailCache;
import com.cydelor.storyart.bean.MvTemplate;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.common.bean.GroupBean;
import com.cydelor.storyart.network.Listener;
import com.cydelor.storyart.media.MvSortUtil;

import music.video.slideshow.maker.R;

public class MvTemplatesAdapter extends RecyclerView.Adapter<MvTemplatesAdapter.MvTemplateViewHolder> implements Listener {

    GroupBean group;

    Context context;

    int selectedPosition = 0;

    MvTemplateSelectListener listener;

    /**
     * The template id is parsed as an int and compared with each resId, so a non-numeric id throws
     * NumberFormatException; the first match is selected, and no match leaves the selection as it
     * was.
     */
    public void selectTemplate(MvTemplate template) {
        if (template == null) {
            return;
        }
        for (int i = 0; i < group.getResourceList().size(); ++i) {
            if (Integer.parseInt(template.getId()) == group.getResourceList().get(i).getResId()) {
                setSelectedPosition(i);
                break;
            }
        }
    }

    /**
     * Returns null for a negative index, a missing group or an index at or past the end; e.g. with
     * 4 resources, position 4 gives null.
     */
    public MvTemplate getTemplate(int position) {
        if (position < 0 || (group == null) || (group.getResourceList().size() <= position)) {
            return null;
        }
        return MvSortUtil.buildTemplate(context, group, group.getResourceList().get(position));
    }

    /**
     * Has no bounds check, and setGroup keeps selectedPosition, so the new group's list must be
     * longer than that index.
     */
    public CateBean getSelectedCate() {
        return group.getResourceList().get(selectedPosition);
    }

    public void setTemplateListener(MvTemplateSelectListener listener) {
        this.listener = listener;
    }

    public void notifyUpdate() {
    }

    public void pause() {
        MvThumbnailCache.getInstance(context).pause();
    }

    public MvTemplatesAdapter(Context context) {
        this.context = context;
    }

    /**
     * A full rebind lets every tile recheck its highlight, not only the old and new ones.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public String getGroupName(){
        if (group != null){
            return group.getGroupName();
        }
        return null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public GroupBean getGroup() {
        return group;
    }

    /**
     * Keeps selectedPosition, so the same index is highlighted in the new group.
     */
    public void setGroup(GroupBean group) {
        this.group = group;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return group != null ? group.getResourceList().size() : 0;
    }

    @Override
    public MvTemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mv_template, parent, false);
        return new MvTemplateViewHolder(item);
    }

    @Override
    public void onBindViewHolder(MvTemplateViewHolder holder, final int position) {
        holder.bind(context, group.getResourceList().get(position));

        if (selectedPosition == position) {
            holder.background.setVisibility(View.VISIBLE);
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.background.setVisibility(View.GONE);
            holder.maskView.setVisibility(View.GONE);
        }
        // Each bind replaces the listener with one holding this position and holder.
        holder.itemView.setOnClickListener(new MvTemplateClickListener(this, position, holder));
    }

    public class MvTemplateViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView thumb;
        ImageView maskView;
        ImageView lockTag;
        ImageView newTag;
        RelativeLayout background;

        private MvTemplateViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_thumb);
            maskView = itemView.findViewById(R.id.iv_mask);
            lockTag = itemView.findViewById(R.id.iv_lock_tag);
            newTag = itemView.findViewById(R.id.iv_new_tag);
            background = itemView.findViewById(R.id.iv_background);
        }

        /**
         * The cache receives the passed context, while the template is built with the adapter's
         * own context.
         */
        void bind(Context context, CateBean cate) {
            MvThumbnailCache.getInstance(context).setThumb(context, MvSortUtil.buildTemplate(MvTemplatesAdapter.this.context, group, cate), thumb, false);
            thumb.setVisibility(View.VISIBLE);
            // A null level or "1" leaves the tile unlocked; e.g. "2" shows the lock.
            if (cate.getChargeLevel() != null && !"1".equals(cate.getChargeLevel())) {
                lockTag.setVisibility(View.VISIBLE);
            } else {
                lockTag.setVisibility(View.GONE);
            }
            if (cate.getSubscriptTypeNew() == 1) {
                newTag.setVisibility(View.VISIBLE);
            } else {
                newTag.setVisibility(View.GONE);
            }
        }
    }

    public interface MvTemplateSelectListener {
        void onTemplateSelected(MvTemplate template);
    }
}
