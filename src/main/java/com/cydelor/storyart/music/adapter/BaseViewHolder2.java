package com.cydelor.storyart.music.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A view holder that looks up child views by id once and keeps them.
 */
public class BaseViewHolder2 extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder2(View itemView) {
        super(itemView);
    }

    /**
     * The child view with this id, or null when the row has none.
     */
    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return view;
    }

    public View getView(int id) {
        return findView(id);
    }

    /**
     * Sets the text of the TextView with this id.
     */
    public void setText(int id, CharSequence text) {
        ((TextView) findView(id)).setText(text);
    }
}
