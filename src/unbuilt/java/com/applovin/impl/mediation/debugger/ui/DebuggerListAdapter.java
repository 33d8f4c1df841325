/*
 * List adapter base for debugger screens that shows the c_2 entries that subclasses put in items.
 * Each row's layout and view type come from its entry. A b_2 holder, cached in the row's tag,
 * binds the entry and later hands it back on click. Clicks go through this adapter's onClick to
 * the abstract onEntryClicked, and the row's enabled state follows the entry's b().
 */
package com.applovin.impl.mediation.debugger.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.impl.mediation.debugger.a.b_2;
import com.applovin.impl.mediation.debugger.a.c_2;
import com.applovin.sdk.R;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

public abstract class DebuggerListAdapter
        extends BaseAdapter
        implements View.OnClickListener {
    /**
     * Subclasses fill this list, and its order defines row positions, which getItemId returns
     * unchanged as ids.
     */
    protected final List<c_2> items = new ArrayList<>();
    protected final Context context;
    private final LayoutInflater inflater;

    protected DebuggerListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public c_2 getEntry(int position) {
        return this.items.get(position);
    }

    protected abstract void onEntryClicked(c_2 item);

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each row, so rows whose entry's b() is
        // false act as non-clickable.
        return false;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Android requires this value to lie in the range 0 to getViewTypeCount() minus 1, which
        // here is c_2.a().
        return getEntry(position).g();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        c_2 listItem = getEntry(position);
        b_2 viewHolder;
        // Views are inflated only when nothing is recycled. ListView recycles a view only into a
        // row of the same view type, so a reused holder's fields match the layout from h().
        if (convertView == null) {
            convertView = this.inflater.inflate(listItem.h(), parent, false);
            viewHolder = new b_2();
            viewHolder.a = ((TextView) convertView.findViewById(android.R.id.text1));
            viewHolder.b = ((TextView) convertView.findViewById(android.R.id.text2));
            viewHolder.c = ((ImageView) convertView.findViewById(R.id.imageView));
            viewHolder.d = ((ImageView) convertView.findViewById(R.id.detailImageView));
            // The tag carries the holder so that recycling skips the findViewById lookups and
            // onClick can recover the entry.
            convertView.setTag(viewHolder);
            // The listener is attached once per inflated view; recycled views keep it.
            convertView.setOnClickListener(this);
        } else {
            viewHolder = (b_2) convertView.getTag();
        }

        // Binding runs on every call, including for recycled views, so content left from the row
        // that used the view before is overwritten.
        viewHolder.a(listItem);
        convertView.setEnabled(listItem.b());

        return convertView;

    }

    @Override
    public int getViewTypeCount() {
        return c_2.a();
    }

    @Override
    public boolean isEnabled(int position) {
        return getEntry(position).b();
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list, "com/applovin/impl/mediation/debugger/ui/a", "onClick",
                "onClick(Landroid/view/View;)V");
        b_2 viewHolder = (b_2) view.getTag();
        // The entry comes from the holder rather than a position, since the clicked view may have
        // been recycled across rows.
        onEntryClicked(viewHolder.a());
    }
}
