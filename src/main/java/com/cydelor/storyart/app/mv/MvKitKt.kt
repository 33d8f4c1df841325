/*
 * Builds and shows a bottom-sheet dialog with optional button labels, and runs yes only when the
 * confirm button is clicked.
 */
package com.cydelor.storyart.app.mv

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.TextView
import com.cydelor.storyart.dialog.BottomSheetDialog
import music.video.slideshow.maker.R

fun showDiscardDialog(
    context: Activity,
    confirm: String = "",
    cancel: String = "",
    yes: () -> Unit
) {
    val dialog = BottomSheetDialog(context, R.dimen.dp_264, R.dimen.dp_160)

    val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null, false)
    dialog.setContentView(contentView)
    val btnOk = dialog.findViewById<TextView>(R.id.tv_dialog_yes)
    // An empty confirm or cancel string keeps the label defined in dialog_layout.
    if (!TextUtils.isEmpty(confirm)) {
        btnOk!!.text = confirm
    }

    val btnCancel = dialog.findViewById<TextView>(R.id.tv_dialog_no)
    if (!TextUtils.isEmpty(cancel)) {
        btnCancel!!.text = cancel
    }
    // Both buttons must exist in dialog_layout, or the !! throws.
    btnCancel!!.setOnClickListener(CancelClickListener(dialog))

    btnOk!!.setOnClickListener(ConfirmClickListener(dialog, yes))
    dialog.show()
}
