/*
 * Handles a tap on a directory row: after passing the view to MobileDispatcher.monitorListener, it
 * makes the row's position the adapter's selectedIndex, logs the group name as home_group_click,
 * and lets dispatchSelection notify the listener and rebind.
 */
package com.cydelor.storyart.adapter;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.analytics.EventReporter;

import java.util.ArrayList;
import java.util.List;

class MvDirectoryClickListener implements View.OnClickListener {

    final MvDirectoryAdapter adapter;

    final int position;

    MvDirectoryClickListener(MvDirectoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/cydelor/storyart/adapter/MvDirectoryAdapter$1", "onClick",
                "onClick(Landroid/view/View;)V");
        // Set before dispatchSelection so that the rebind it triggers already highlights this row.
        adapter.selectedIndex = position;
        EventReporter.logEventWithReason(adapter.context, "home_group_click", "mv_group_name", adapter.groups.get(position).getGroupName());
        adapter.dispatchSelection(adapter.groups.get(position).getGroupName());
    }
}
