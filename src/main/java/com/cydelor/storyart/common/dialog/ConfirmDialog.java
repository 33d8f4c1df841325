package com.cydelor.storyart.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cydelor.common.utils.ThreadUtils;

import music.video.slideshow.maker.R;

/**
 * A yes/no question of the given size in dp; "yes" asks the listener to delete the selection.
 */
public class ConfirmDialog extends DialogFragment {
    private Listener listener;

    public static ConfirmDialog newInstance(String message, int widthDp, int heightDp) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putInt("width", widthDp);
        args.putInt("height", heightDp);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.Theme_dialog);
        dialog.setContentView(R.layout.dialog_confirm);
        ((TextView) dialog.findViewById(R.id.confirm_message)).setText(requireArguments().getString("message"));
        dialog.findViewById(R.id.confirm_yes).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.deleteSelected();
            }
        });
        dialog.findViewById(R.id.confirm_no).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onDialogCancel();
            }
        });
        dialog.getWindow().setLayout(ThreadUtils.dpToPx(requireContext(), requireArguments().getInt("width")),
                ThreadUtils.dpToPx(requireContext(), requireArguments().getInt("height")));
        return dialog;
    }

    public interface Listener {
        void deleteSelected();

        void onDialogCancel();
    }
}
