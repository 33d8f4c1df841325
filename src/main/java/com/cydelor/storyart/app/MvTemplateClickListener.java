/*
 * Holds the MainActivity instance it was built with. Selections from MvTemplatesAdapter reach that
 * instance for as long as the adapter keeps this listener.
 */
package com.cydelor.storyart.app;

import com.cydelor.storyart.adapter.MvTemplatesAdapter;
import com.cydelor.storyart.bean.MvTemplate;

/**
 * Forwards the adapter's template selection to MainActivity.selectTemplate.
 */
class MvTemplateClickListener implements MvTemplatesAdapter.MvTemplateSelectListener {
    final MainActivity activity;

    MvTemplateClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onTemplateSelected(MvTemplate selected) {
        activity.selectTemplate(selected);
    }
}
