package com.cydelor.widget.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView holder that binds itself by position, or by position and data.
 */
public abstract class BindableHolder extends RecyclerView.ViewHolder {
    public BindableHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindView(int position);

    public abstract void bindData(int position, Object data, int viewType);
}
