package com.cydelor.common.network.download;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * Notifies the progress listener of how many bytes have been read so far.
 */
class ProgressNotifier implements Runnable {

    final ProgressSource source;

    ProgressNotifier(ProgressSource source) {
        this.source = source;
    }

    /**
     * Runs after posting, so bytesRead may already be larger than when the read was posted. The
     * total comes from contentLength(), which can be -1 when unknown.
     */
    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (source.body.listener != null){

            source.body.listener.onProgress(source.body.url, source.bytesRead, source.body.responseBody.contentLength());
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
