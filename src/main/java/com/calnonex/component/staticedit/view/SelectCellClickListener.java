/*
 * Click listener that selects the bound cell's element in the root view, using the layer id of the
 * cell's staticElement.
 */
package com.calnonex.component.staticedit.view;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class SelectCellClickListener implements View.OnClickListener {


    final StaticModelRootView rootView;
    final StaticModelCellView cellView;

    SelectCellClickListener(StaticModelRootView view, StaticModelCellView staticModelCellView) {
        rootView = view;
        cellView = staticModelCellView;
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // The clicked view is wrapped in a one-element list and reported to the monitor before the
        // selection runs.
        MobileDispatcher.monitorListener(list,"com/calnonex/component/staticedit/view/StaticModelRootView$1","onClick","onClick(Landroid/view/View;)V");
        rootView.selectElementById(cellView.staticElement.getLayerId());
    }

}
