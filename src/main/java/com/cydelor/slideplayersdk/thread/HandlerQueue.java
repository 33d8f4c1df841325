package com.cydelor.slideplayersdk.thread;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cydelor.common.utils.LogUtil;

/**
 * Owns a HandlerThread and a Handler on its looper; messages reach the listener one at a time on
 * that thread.
 */
public final class HandlerQueue {

    private HandlerThread thread;
    private Handler handler;

    MessageListener listener;

    /**
     * message listener.
     */
    public interface MessageListener {

        void onMessage(Message message);
    }

    /**
     * the constructor.
     */
    public HandlerQueue() {
        // The thread must start first: getLooper waits for the looper and returns null if the
        // thread was never started.
        startThread();
        createHandler();
    }

    private void createHandler() {
        handler = new QueueHandler(this, thread.getLooper());
    }

    private void startThread() {
        thread = new QueueThread(this, "HandlerQueue-" + hashCode());
        thread.start();
    }

    /**
     * Only returns once the looper has quit, so quit() has to come before this.
     */
    private void joinThread() {
        if (thread != null && thread.isAlive()) {
            try {
                LogUtil.info("HandlerQueue", "thread join");
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * get message instance.
     *
     * @return message instance.
     */
    public Message obtainMessage() {
        // Pooled instance; once sent, the looper recycles it after dispatch.
        return Message.obtain();
    }

    /**
     * quit handler.
     */
    public void quit() {
        if (thread != null) {
            LogUtil.info("HandlerQueue", "loop message queue quitSafely");
            // quitSafely still delivers messages already due, while quit discards every pending
            // message.
            if (Build.VERSION.SDK_INT > 19) {
                thread.quitSafely();
            } else {
                thread.quit();
            }
        }
    }

    /**
     * set message listener.
     *
     * @param msgListener message listener.
     */
    public void setListener(MessageListener msgListener) {
        this.listener = msgListener;
    }

    /**
     * post what message.
     *
     * @param what message type.
     */
    public void postEmpty(int what) {
        handler.sendEmptyMessage(what);
    }

    /**
     * remove what message.
     *
     * @param what message type.
     */
    public void cancelMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * send message obj.
     *
     * @param msg message obj.
     */
    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    /**
     * release handler.
     */
    public void release() {
        //stop loop message queue
        quit();
        //join thread
        joinThread();
    }

}
