/*
 * Binds the scanned AudioInfo list into rows and tracks at most one selected position. The
 * selected row shows a use button, a pressed icon and a grey background; other rows show their
 * duration. Row taps go through AudioItemClickListener and use taps through UseClickListener. Both
 * read selectListener, and row taps also write selectedPosition directly.
 */
package com.cydelor.storyart.music.local;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydelor.storyart.R;
import com.cydelor.storyart.music.adapter.BaseListAdapter;
import com.cydelor.storyart.music.adapter.BaseViewHolder2;

import java.util.List;

public class AudioListAdapter extends BaseListAdapter<AudioInfo> {
    AudioSelectListener selectListener;
    /**
     * -1 means no row is selected.
     */
    int selectedPosition = -1;

    /**
     * Implemented by the hosting screen: selection changes start or stop playback, and use returns
     * the choice.
     */
    public interface AudioSelectListener {
        void onAudioSelected(AudioInfo info, boolean selected);
        void onUseClicked();
    }

    public AudioListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.editor_music_item_local_audio, parent, false);
        return new BaseViewHolder2(view);
    }

    @Override
    public void setItems(List<AudioInfo> items) {
        super.setItems(items);
        // Reset after the base class stores the list, because an old index would point at a
        // different or missing item.
        selectedPosition = -1;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder2 holder, final int position) {
        final AudioInfo info = items.get(position);
        holder.setText(R.id.tv_audio_name, info.getName());
        // Both branches set every view they touch, because recycled holders keep state from the
        // rows they showed earlier.
        if(selectedPosition == position) {
            holder.findView(R.id.tv_duration).setVisibility(View.GONE);
            holder.findView(R.id.tv_use).setVisibility(View.VISIBLE);
            ((ImageView) holder.findView(R.id.iv_music_icon)).setImageResource(R.drawable.music_local_option_press);
            holder.findView(R.id.cl_root_rl).setBackgroundColor(Color.parseColor("#F5F5F5"));
        } else {
            holder.findView(R.id.tv_use).setVisibility(View.GONE);
            holder.findView(R.id.tv_duration).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_duration, info.getDurationMS());
            ((ImageView) holder.findView(R.id.iv_music_icon)).setImageResource(R.drawable.music_local_option_nor);
            holder.findView(R.id.cl_root_rl).setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // AudioItemClickListener reads this activated state to decide which way to toggle.
        holder.findView(R.id.tv_audio_name).setActivated(selectedPosition == position);

        // New listeners are created on every bind so they capture this row's position and info.
        holder.itemView.setOnClickListener(new AudioItemClickListener(this, holder, position, info));

        holder.findView(R.id.tv_use).setOnClickListener(new UseClickListener(this, holder));

        // Only the last row shows the bottom spacer view.
        if (position == getItemCount() - 1) {
            holder.findView(R.id.cl_root_bottom_margin).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.cl_root_bottom_margin).setVisibility(View.GONE);
        }
    }

    public void setSelectListener(AudioSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
