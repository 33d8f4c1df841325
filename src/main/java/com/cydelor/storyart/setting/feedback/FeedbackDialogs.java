/*
 * Builds and owns the feedback screen's two dialogs: a message dialog whose text is set on each
 * call, and an image-delete confirmation. Both are created once in the constructor and reused. The
 * show methods do nothing while the dialog is already visible, and hideDialogs lets the activity
 * close whichever one is open when back is pressed. The handler passed in is shared with
 * DeleteConfirmListener and DialogDismissListener, so they can post messages back to
 * FeedbackHandler.
 */
package com.cydelor.storyart.setting.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import music.video.slideshow.maker.R;

public class FeedbackDialogs {
    private TextView cancelText;
    private TextView sureText;
    private TextView conformText;
    Dialog conformDialog;
    TextView descriptionText;
    Dialog deleteDialog;
    Handler handler;

    public FeedbackDialogs(Activity activity, Handler handler) {
        this.handler = handler;
        setupConformDialog(activity);
        setupDeleteDialog(activity);
    }

    private void setupConformDialog(Activity activity) {
        conformDialog = new Dialog(activity, R.style.Theme_dialog);
        conformDialog.setContentView(R.layout.dialog_feedback_conform);
        conformDialog.setOnDismissListener(new DialogDismissListener(this, activity));
        double sceenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        View containerLayout = conformDialog.findViewById(R.id.dialog_feedback_conform_rl);
        ViewGroup.LayoutParams lp = containerLayout.getLayoutParams();
        // The container gets 78% of the display width, e.g. 1080 px gives 842.4, truncated to 842.
        lp.width = (int) (sceenWidth * 0.78);
        descriptionText = conformDialog.findViewById(R.id.description);
        conformText = conformDialog.findViewById(R.id.conform);
        conformText.setOnClickListener(new ConformClickListener(this));
    }

    private void setupDeleteDialog(Activity activity) {
        deleteDialog = new Dialog(activity, R.style.Theme_dialog);
        deleteDialog.setContentView(R.layout.dialog_feedback_delete_conform);
        cancelText = deleteDialog.findViewById(R.id.cancel);
        cancelText.setOnClickListener(new DeleteCancelListener(this));
        sureText = deleteDialog.findViewById(R.id.sure);
        sureText.setOnClickListener(new DeleteConfirmListener(this));
    }

    public void showDeleteDialog() {
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    public void showConformDialog(String description) {
        // While the dialog is already showing, its text is not replaced, so a second message is
        // dropped rather than queued.
        if (!conformDialog.isShowing()) {
            descriptionText.setText(description);
            conformDialog.show();
        }
    }

    /**
     * Dismisses at most one dialog per call, checking the message dialog first, and returns true
     * only if something was closed.
     */
    public boolean hideDialogs() {
        if (conformDialog.isShowing()) {
            conformDialog.dismiss();
            return true;
        } else {
            if (deleteDialog.isShowing()) {
                deleteDialog.dismiss();
                return true;
            }
        }
        return false;
    }
}
