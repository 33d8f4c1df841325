package com.cydelor.storyart.music.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list of items, bound through BaseViewHolder2. Subclasses read
 * items and context directly.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder2> {
    protected Context context;
    protected List<T> items;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list (kept as given, not copied) and redraws all rows.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
