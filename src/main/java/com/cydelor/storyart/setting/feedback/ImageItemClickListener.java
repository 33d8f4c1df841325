/*
 * Click handler for one image item, identified by the index given at construction. It stores the
 * index as uploadView.selectedIndex and then asks FeedbackHandler, via message 2, to open the
 * delete confirmation.
 */
package com.cydelor.storyart.setting.feedback;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class ImageItemClickListener implements View.OnClickListener {
    final ImageUploadView uploadView;
    final int index;

    ImageItemClickListener(ImageUploadView uploadView, int index) {
        this.uploadView = uploadView;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        List<Object> serializedLambdas = new ArrayList<>();
        serializedLambdas.add(view);
        MobileDispatcher.monitorListener(serializedLambdas, "com/cydelor/storyart/setting/feedback/ImageUploadView$1", "onClick", "onClick(Landroid/view/View;)V");
        // Set first so that removeSelectedImage, reached only after the dialog is confirmed, finds
        // this item's index.
        uploadView.selectedIndex = index;
        uploadView.handler.sendEmptyMessage(2);
    }
}
