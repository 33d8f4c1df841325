/*
 * Builds Android dialogs from one shared layout with a title, a message and confirm and cancel
 * buttons. Every public method ends in createAlterDialog, which inflates the layout, hides empty
 * parts and wires the click listeners. The others only choose a style and default texts. None of
 * them calls show(), so the caller must show the returned dialog.
 */
package com.cydelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydelor.common.ui.R;

public class AlterDialogs {

    /**
     * Despite its name, this only creates the dialog with the commonui_AlterDialog style.
     */
    public static Dialog showAlterDialog(Context dialogContext, String headerText,
                                         String mainText, String positiveText, String negativeText,
                                         final View.OnClickListener onPositiveListener,
                                         final View.OnClickListener onNegativeListener) {
        return createAlterDialog(dialogContext, R.style.commonui_AlterDialog, headerText,
                mainText, positiveText, negativeText, onPositiveListener, onNegativeListener);
    }

    /**
     * 获得 confirm Dialog 对象
     *
     * @param text       显示的文本
     * @param confirmListener 确认按钮点击事件
     * @param cancelListener  取消按钮点击事件
     * @return Dialog 对象
     */
    public static Dialog showConfirmDialog(Context dialogContext, String text,
                                           final View.OnClickListener confirmListener,
                                           final View.OnClickListener cancelListener) {
        // Passes a null header, so the title is hidden. The button labels come from the
        // dialog_confirm and dialog_cancel string resources.
        Resources resources = dialogContext.getResources();
        String headerText = null;
        String mainText = text;
        String positiveText = resources.getString(R.string.dialog_confirm);
        String negativeText = resources.getString(R.string.dialog_cancel);

        return showAlterDialog(dialogContext, headerText, mainText, positiveText, negativeText,
                confirmListener, cancelListener);
    }

    public static Dialog createAlterDialog(Context dialogContext, int theme, String headerText,
                                           String mainText, String positiveText, String negativeText,
                                           final View.OnClickListener onPositiveListener,
                                           final View.OnClickListener onNegativeListener) {
        // The theme is any style resource. Callers here pass either commonui_AlterDialog or
        // commonui_Theme_dialog.
        final Dialog dialog = new Dialog(dialogContext, theme);
        dialog.setContentView(R.layout.dialog_alter_base_new);
        // Only outside touches are blocked. setCancelable is not changed here, so the back key
        // keeps the Dialog default.
        dialog.setCanceledOnTouchOutside(false);

        TextView header = (TextView) dialog.findViewById(R.id.alter_dialog_title);
        TextView positiveButton = (TextView) dialog.findViewById(R.id.alter_dialog_confirm);
        TextView negativeButton = (TextView) dialog.findViewById(R.id.alter_dialog_cancel);

        // A null or empty header hides the title view, so the layout collapses instead of leaving
        // a blank line.
        if (TextUtils.isEmpty(headerText)) {
            header.setVisibility(View.GONE);
        } else {
            header.setVisibility(View.VISIBLE);
            header.setText(headerText);
        }

        // Ripple backgrounds exist only from API 21, so older devices get a plain selector
        // drawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            positiveButton.setBackgroundResource(R.drawable.commonui_ripple_bg);
            negativeButton.setBackgroundResource(R.drawable.commonui_ripple_bg);
        } else {
            positiveButton.setBackgroundResource(R.drawable.commonui_dialog_text_black_selector);
            negativeButton.setBackgroundResource(R.drawable.commonui_dialog_text_black_selector);
        }

        // An empty label hides that button. A single-button dialog is made by passing null for the
        // other text.
        if (TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
        }
        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
        }

        // The listeners are attached as given, and nothing here dismisses the dialog on click, so
        // each listener must dismiss it itself if needed.
        positiveButton.setOnClickListener(onPositiveListener);
        negativeButton.setOnClickListener(onNegativeListener);

        // The message is set without an empty check, so the text view stays visible even when
        // mainText is null.
        TextView mainTextView = (TextView) dialog.findViewById(R.id.alter_dialog_main_text);
        mainTextView.setText(mainText);

        return dialog;
    }

    /**
     * Same texts and hidden title as showConfirmDialog, but with the commonui_Theme_dialog style,
     * passed straight to createAlterDialog.
     */
    public static Dialog showThemedDialog(Context dialogContext, String mainText,
                                          final View.OnClickListener confirmListener,
                                          final View.OnClickListener cancelListener) {
        Resources resources = dialogContext.getResources();
        String headerText = null;
        String positiveText = resources.getString(R.string.dialog_confirm);
        String negativeText = resources.getString(R.string.dialog_cancel);

        return createAlterDialog(dialogContext, R.style.commonui_Theme_dialog, headerText,
                mainText, positiveText, negativeText, confirmListener, cancelListener);

    }

}
