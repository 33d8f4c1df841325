/*
 * Shows a custom-layout toast with the message. One static Toast is kept, so each new call cancels
 * the one still on screen, and cancelToast clears it on demand.
 */
package com.cydelor.storyart.common.net;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.storyart.common.R;

/**
 * 进行Toast提示
 */
public class CustomToast {

    private static Toast toast;


    /**
     * 通过调用cancelToast()，手动取消Toast
     */
    public static void showToast(Context context, String msg) {
        /*
         * 加载Toast布局
         * */
        View toastRoot = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.mv_toast_layout, null);
        ((TextView) toastRoot.findViewById(R.id.tv_message)).setText(msg);
        if (null != toast) {
            toast.cancel();
            toast = null;
        }
        // Built on the application context, so the static toast does not hold on to the calling
        // activity.
        toast = new Toast(context.getApplicationContext());
        /*
         * 显示的内容居中对齐
         * */
        toast.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL,
                0, -ThreadUtils.dpToPx(context, 30.0f));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.show();
    }


    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
