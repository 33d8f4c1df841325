/*
 * Lists group names and highlights the one at selectedIndex with larger, fully white text and a
 * visible select line. Groups arrive through updateData. A tap goes through
 * MvDirectoryClickListener, which sets selectedIndex and calls dispatchSelection to report
 * onGroupSelected; setSelectedGroup matches by name and reports onGroupChanged. Both paths end in
 * a full rebind.
 */
package com.cydelor.storyart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.common.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

import music.video.slideshow.maker.R;

public class MvDirectoryAdapter extends RecyclerView.Adapter<MvDirectoryAdapter.MvDirectoryViewHolder> {

    List<GroupBean> groups = new ArrayList<>();

    /**
     * Starts at 0, so the first group is highlighted after the first updateData.
     */
    int selectedIndex = 0;

    Context context;

    private MvDirectoryListener listener;

    public MvDirectoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does nothing on an empty list, an index past the end, or a name already selected; otherwise
     * the first equal name wins, and no match leaves the index and the views unchanged.
     */
    private void selectByName(String groupName) {
        if (groups.size() == 0 || groups.size() <= selectedIndex) {
            return;
        }
        if (groups.get(selectedIndex).getGroupName().equals(groupName)) {
            return;
        }
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getGroupName().equals(groupName)) {
                selectedIndex = i;
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * selectedIndex is kept, so a shorter list can leave it past the end, and selectByName then
     * returns early.
     */
    public void updateData(List<GroupBean> gs) {
        groups.clear();
        groups.addAll(gs);
        notifyDataSetChanged();
    }

    /**
     * Reports the first matching index only when a listener is set, but always rebinds.
     */
    final void dispatchSelection(String groupName) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getGroupName().equals(groupName) && listener != null) {
                listener.onGroupSelected(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    class MvDirectoryViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        private View selectLine;

        MvDirectoryViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_group_name);
            selectLine = view.findViewById(R.id.select_line);
        }
    }

    @Override
    public MvDirectoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mv_directory_item_view, parent, false);
        return new MvDirectoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MvDirectoryViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.itemView.setOnClickListener(new MvDirectoryClickListener(this, position));
        if (selectedIndex == position) {
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.dp_16));
        } else {
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.dp_14));
        }
        holder.nameText.setTextColor(selectedIndex == position ? Color.parseColor("#FFFFFFFF") : Color.parseColor("#B3FFFFFF"));
        holder.selectLine.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
        holder.nameText.setText(groups.get(position).getShowName());
    }

    /**
     * onGroupChanged fires even when no name matched, carrying the previous index.
     */
    public void setSelectedGroup(String groupName) {
        selectByName(groupName);
        if (listener != null) {
            listener.onGroupChanged(selectedIndex);
        }
    }


    public void setListener(MvDirectoryListener listener) {
        this.listener = listener;
    }

    public interface MvDirectoryListener {
        void onGroupSelected(int position);

        void onGroupChanged(int position);
    }
}
