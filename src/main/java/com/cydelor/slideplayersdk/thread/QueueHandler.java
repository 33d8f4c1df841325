/*
 * Passes each message arriving on the HandlerQueue's looper thread to the owner's listener, read
 * at delivery time. It drops null messages and any message that arrives while no listener is set.
 */
package com.cydelor.slideplayersdk.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cydelor.common.utils.LogUtil;

class QueueHandler extends Handler {

    final HandlerQueue owner;

    QueueHandler(HandlerQueue owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        LogUtil.debugFormat("HandlerQueue", "handleMessage, what:" + msg.what);
        if (owner.listener != null) {
            owner.listener.onMessage(msg);
        }
    }

}
