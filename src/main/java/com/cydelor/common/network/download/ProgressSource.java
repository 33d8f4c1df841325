/*
 * Counts the bytes that pass through it and posts a ProgressNotifier after every read.
 */
package com.cydelor.common.network.download;

import com.cydelor.common.utils.ThreadUtils;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

/**
 * Create a bypass source which notifies the caller of how many bytes we've read
 */
class ProgressSource extends ForwardingSource {
    final ProgressResponseBody body;
    long bytesRead = 0;

    ProgressSource(ProgressResponseBody body, Source source) {
        super(source);
        this.body = body;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long amount = super.read(sink, byteCount);
        // The end-of-stream -1 adds nothing, so reads of 8192 and 100 bytes followed by a final -1
        // leave the count at 8292. The final read still posts a notification.
        bytesRead += amount == -1 ? 0 : amount;
        ThreadUtils.post(new ProgressNotifier(this));
        return amount;
    }

}
