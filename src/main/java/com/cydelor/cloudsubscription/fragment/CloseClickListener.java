/*
 * Close-button click handler: it first passes the clicked view with fixed class and method
 * descriptor strings to MobileDispatcher.monitorListener, then calls onClose on each listener of
 * the owning fragment, and does nothing more when none are registered.
 */
package com.cydelor.cloudsubscription.fragment;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc : 点击关闭试图回调监听
 */
class CloseClickListener implements View.OnClickListener {
    final BaseSubscribeFragment fragment;

    CloseClickListener(BaseSubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        List<Object> args = new ArrayList<>();
        args.add(v);
        MobileDispatcher.monitorListener(args, "com/cydelor/cloudsubscription/fragment/SubscribeFragment$1",
                "onClick", "onClick(Landroid/view/View;)V");
        if (fragment.listeners == null)
            return;

        for (BaseSubscribeFragment.SubscribeListener listener : fragment.listeners) {
            listener.onClose();
        }
    }
}
