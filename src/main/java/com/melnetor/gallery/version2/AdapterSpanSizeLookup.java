/*
 * Tells a GridLayoutManager how many columns each cell spans by asking the entry at the same
 * position in the adapter's mData list.
 */
package com.melnetor.gallery.version2;

import androidx.recyclerview.widget.GridLayoutManager;

class AdapterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final LayoutAdapterEx adapter;

    AdapterSpanSizeLookup(LayoutAdapterEx adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getSpanSize(int position) {
        // A null list or an out-of-range position falls back to one span, so position 5 in a
        // 5-item list gets 1.
        int returnvaule = 1;
        if (position >= 0 && adapter.mData != null && position < adapter.mData.size()) {
            returnvaule = adapter.mData.get(position).getSpanSize();
        }
        return returnvaule;
    }

}
