/*
 * Shows a non-cancelable prompt that offers an app upgrade with a given description.
 * showUpgradeDialog wraps the description in fragment arguments. onViewCreated shows the text,
 * measures its height and wires two buttons, and onResume then sizes the window from that measured
 * height. Both buttons store reject_upgrade_count as 2 through the shared AppConfig. The accept
 * button first opens the app's store page, preferring the store app when it is installed.
 */
package com.cydelor.storyart.app;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cydelor.storyart.media.NetworkUtil;
import com.cydelor.storyart.media.PermissionUtils;
import com.cydelor.storyart.prefs.AppConfig;

import music.video.slideshow.maker.R;

public class UpgradeDialog {

    /**
     * Taken from AppConfig.getInstance() once, when the class is first loaded, and shared by every
     * dialog instance.
     */
    private static AppConfig prefs = AppConfig.getInstance();

    public static void showUpgradeDialog(FragmentActivity activity, String desc) {
        UpgradeDialogFragment fragment = UpgradeDialogFragment.newInstance(desc);
        // The fragment is tagged "upgrade-version" in the activity's support fragment manager.
        fragment.show(activity.getSupportFragmentManager(), "upgrade-version");
    }

    public static class UpgradeDialogFragment extends DialogFragment {
        /**
         * Set in onViewCreated and read in onResume, which the fragment lifecycle runs later, so
         * the window size reflects the measured description.
         */
        private int textHeight;

        static UpgradeDialogFragment newInstance(String desc) {
            UpgradeDialogFragment upgradeDialogFragment = new UpgradeDialogFragment();
            Bundle args = new Bundle();
            // The arguments bundle carries the description under "update:desc", and onViewCreated
            // reads the same key back.
            args.putString("update:desc", desc);
            upgradeDialogFragment.setArguments(args);
            return upgradeDialogFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(requireContext(), R.style.Theme_dialog_UpdateVersion);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Together with setCancelable(false) in onViewCreated, neither an outside touch nor
            // the back key closes the dialog. Only the two buttons dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialog_upgrade_app, container, false);
        }

        @Override
        public void onResume() {
            super.onResume();
            int btnHeight = getResources().getDimensionPixelOffset(R.dimen.dp_80);
            // Height is max(textHeight, btnHeight) + btnHeight + btnHeight/4. Example: btnHeight
            // 80 and textHeight 120 give 120+80+20 = 220 px. A text shorter than 80 px still
            // reserves 80.
            int recommendHeight = btnHeight;
            if (textHeight > recommendHeight) {
                recommendHeight = textHeight;
            }

            try {
                // Any exception from reading the dialog's window or setting its layout is printed,
                // and the window keeps its theme size.
                getDialog().getWindow().setLayout(getResources().getDimensionPixelOffset(R.dimen.dp_264),
                        recommendHeight + btnHeight + (btnHeight / 4));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            setCancelable(false);
            final Context context = view.getContext();
            String desc = getArguments().getString("update:desc");
            TextView title = view.findViewById(R.id.tv_dialog_title);
            title.setText(desc);
            // The wrap width is the dialog width minus 16dp padding on each side. At density 1
            // that is 264-32 = 232 px. StaticLayout uses this width to compute the wrapped text
            // height.
            int dialogWidth = getResources().getDimensionPixelOffset(R.dimen.dp_264) -
                    getResources().getDimensionPixelOffset(R.dimen.dp_16) * 2;
            // measured text height, used in onResume to size the dialog
            textHeight = new StaticLayout(desc, title.getPaint(), dialogWidth,
                    Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false).getHeight();
            view.findViewById(R.id.tv_dialog_no).setOnClickListener(v -> {
                // Declining stores the same count value as accepting and closes the dialog.
                // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the
                // state is saved.
                prefs.putAppInt(context, "reject_upgrade_count", 2);
                dismissAllowingStateLoss();
            });

            view.findViewById(R.id.tv_dialog_yes).setOnClickListener(v -> {
                // Nothing happens on this button unless checkNetworkAndToast reports a connection.
                if (NetworkUtil.checkNetworkAndToast(context)) {
                    try {
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // The intent is restricted to the store app only when that package is
                        // installed. Otherwise any handler of market URIs may open it.
                        if (PermissionUtils.checkAppInstalled(context, "com.android.vending")) {
                            intent.setPackage("com.android.vending");
                        }
                        context.startActivity(intent);
                        prefs.putAppInt(context, "reject_upgrade_count", 2);
                        dismissAllowingStateLoss();
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, R.string.text_not_installed_market_app, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public void show(FragmentManager transaction, String tag) {
            try {
                super.show(transaction, tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
