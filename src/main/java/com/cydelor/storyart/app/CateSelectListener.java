/*
 * Responds to MainActivity's category directory. Picking a group selects its first sub-category,
 * builds a template from that group and category, refreshes the adapters, and starts autoplay
 * unless a dialog is showing. A group change only scrolls the directory list to that position.
 */
package com.cydelor.storyart.app;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.storyart.adapter.MvDirectoryAdapter;
import com.cydelor.storyart.bean.MvTemplate;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.common.bean.GroupBean;
import com.cydelor.storyart.media.MvSortUtil;

class CateSelectListener implements MvDirectoryAdapter.MvDirectoryListener {
    final MainActivity activity;

    CateSelectListener(MainActivity activity) {
        this.activity = activity;
    }


    public void onGroupSelected(int position) {
        // Index 0 picks the group's first sub-category, so the group's resource list must hold at
        // least one entry.
        int targetSubIdx = 0;
        CateBean targetCate = activity.mGroups.get(position).getResourceList().get(targetSubIdx);
        activity.mTemplatesAdapter.setSelectedPosition(targetSubIdx);

        MvTemplate template = MvSortUtil.buildTemplate(activity.getApplicationContext(),
                activity.mGroups.get(position), targetCate);
        activity.updateAdapters(template);

        // 确保在分类改变时自动播放正常，由于以下逻辑是从程序进入时进入的，那么其他不满足自动播放条件的列表需要在此执行自动播放逻辑
        if (!activity.mDialogManager.isShowing()) {
            LogUtil.info("MainActivity", "xbbo::autoPlay=" + targetCate);
            activity.autoPlayDefaultTemplate(template);
        }
    }


    public void onGroupChanged(int position) {
        activity.mDirectoryRecyclerView.smoothScrollToPosition(position);
    }
}
