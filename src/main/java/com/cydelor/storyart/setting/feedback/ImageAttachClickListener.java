/*
 * Click handler tied to one attached image by its index. It records that index in
 * uploadView.selectedIndex and sends message 2, so FeedbackHandler shows the delete dialog;
 * confirming that dialog then calls removeSelectedImage.
 */
package com.cydelor.storyart.setting.feedback;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class ImageAttachClickListener implements View.OnClickListener {
    final ImageUploadView uploadView;
    final int index;

    ImageAttachClickListener(ImageUploadView uploadView, int index) {
        this.uploadView = uploadView;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        List<Object> serializedLambdas = new ArrayList<>();
        serializedLambdas.add(view);
        MobileDispatcher.monitorListener(serializedLambdas, "com/cydelor/storyart/setting/feedback/ImageUploadView$2", "onClick", "onClick(Landroid/view/View;)V");
        // The index is set before the message is sent, so it is already in place when the delete
        // path runs.
        uploadView.selectedIndex = index;
        uploadView.handler.sendEmptyMessage(2);
    }
}
