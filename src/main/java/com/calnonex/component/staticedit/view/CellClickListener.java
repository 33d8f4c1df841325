/*
 * Handles a click on a cell: the clicked view is first passed to MobileDispatcher.monitorListener,
 * then the cell's EditControl is asked to select the cell's layer.
 */
package com.calnonex.component.staticedit.view;

import android.text.TextUtils;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class CellClickListener implements View.OnClickListener {
    final StaticModelCellView cell;

    CellClickListener(StaticModelCellView cell) {
        this.cell = cell;
    }

    @Override
    public void onClick(View view) {
        List<Object> hookInfo = new ArrayList<>();
        hookInfo.add(view);
        MobileDispatcher.monitorListener(hookInfo, "com/calnonex/component/staticedit/view/StaticModelCellView$1", "onClick", "onClick(Landroid/view/View;)V");
        // Nothing is selected when no edit control is set or the element already has a local
        // target image path.
        if (this.cell.editControl != null && TextUtils.isEmpty(this.cell.staticElement.getLocalImageTargetPath())) {
            this.cell.editControl.onElementSelected(this.cell.staticElement.getLayerId());
        }

    }
}
