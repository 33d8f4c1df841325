/*
 * Handles a tap on a template tile. Taps on the already selected position, and any tap while the
 * adapter has no listener, do nothing. Otherwise it records the selection, logs the template,
 * clears sp_key_first_mv, counts an ad step for users who are not VIP, and hands the listener a
 * template built by MvSortUtil. It then shows the tile's highlight and rebinds every row.
 */
package com.cydelor.storyart.adapter;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.app.MainActivity;
import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.media.MvSortUtil;

import java.util.ArrayList;
import java.util.List;

class MvTemplateClickListener implements View.OnClickListener {

    final MvTemplatesAdapter adapter;

    final int position;

    final MvTemplatesAdapter.MvTemplateViewHolder holder;

    MvTemplateClickListener(MvTemplatesAdapter adapter, int position, MvTemplatesAdapter.MvTemplateViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/cydelor/storyart/adapter/MvTemplatesAdapter$1", "onClick",
                "onClick(Landroid/view/View;)V");
        if (adapter.selectedPosition == position) {
            return;
        }
        if (adapter.listener != null) {
            adapter.selectedPosition = position;
            // Spaces become underscores and a null name gives ""; e.g. group "Love Story" with
            // resId 12 logs "Love_Story_12".
            String groupName = adapter.group.getGroupName() != null ? adapter.group.getGroupName().replace(" ", "_") : "";
            EventReporter.logEventWithReason(adapter.context, "home_template_click", "mv_template_name", adapter.group.getResourceList().get(position) == null ? null : groupName + "_" + adapter.group.getResourceList().get(position).getResId());
            AppConfig.getInstance().putBooleanValue("sp_key_first_mv", false);
            if (adapter.listener != null) {
                // The adapter's context must be a MainActivity here, or the cast throws
                // ClassCastException.
                if (!AppConfig.getInstance().isVip()) {
                    ((MainActivity) adapter.context).increaseAdsCount();
                }
                adapter.listener.onTemplateSelected(MvSortUtil.buildTemplate(adapter.context, adapter.group, adapter.group.getResourceList().get(position)));
            }
            // Shown directly on the tapped holder; the rebind that follows gives the same result
            // from selectedPosition.
            holder.background.setVisibility(View.VISIBLE);
            holder.maskView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }
}
