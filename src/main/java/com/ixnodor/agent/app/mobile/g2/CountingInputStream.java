package com.ixnodor.agent.app.mobile.g2;

import com.ixnodor.agent.app.util.CWUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an HTTP response stream, counts the bytes read through it and tells its listeners once
 * when the body is done (end of stream, Content-Length reached, or close) or when a read fails.
 * When it keeps the body, the first BUFFER_LIMIT bytes read are held for getBufferAsString.
 */
public class CountingInputStream extends InputStream {

    /**
     * At most this many body bytes are kept.
     */
    private static final int BUFFER_LIMIT = 10240;

    private final InputStream impl;
    /**
     * Declared length of the body, -1 when unknown.
     */
    private final long contentLength;
    /**
     * null when the body is not kept.
     */
    private final ByteArrayOutputStream buffer;
    private final List<FinishListener> listeners = new ArrayList<>();
    private long count = 0;
    private boolean finished = false;

    /**
     * For an error stream: the body is kept when enableBuffering is set or the status is an HTTP
     * error. The length is unknown, so completion comes from end of stream or close.
     */
    public CountingInputStream(InputStream impl, boolean enableBuffering, int responseCode) {
        this(impl, -1L, enableBuffering || CWUtil.isHttpError(responseCode));
    }

    /**
     * For a response stream: the body is kept only for an HTTP error status. A contentLength of -1
     * means unknown.
     */
    public CountingInputStream(InputStream impl, int contentLength, int responseCode) {
        this(impl, contentLength, CWUtil.isHttpError(responseCode));
    }

    private CountingInputStream(InputStream impl, long contentLength, boolean keepBody) {
        // A null stream (no error body, for example) is refused, so callers fall back to it as is.
        if (impl == null) {
            throw new NullPointerException("stream is null");
        }
        this.impl = impl;
        this.contentLength = contentLength;
        this.buffer = keepBody ? new ByteArrayOutputStream() : null;
    }

    public void addStreamCompleteListener(FinishListener listener) {
        listeners.add(listener);
    }

    /**
     * The kept body so far, decoded with the platform default charset; "" when none is kept.
     */
    public String getBufferAsString() {
        if (buffer == null) {
            return "";
        }
        return new String(buffer.toByteArray());
    }

    @Override
    public int read() throws IOException {
        int b;
        try {
            b = impl.read();
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }
        if (b >= 0) {
            count++;
            keep(new byte[]{(byte) b}, 0, 1);
        }
        checkFinished(b < 0);
        return b;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n;
        try {
            n = impl.read(b, off, len);
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }
        if (n > 0) {
            count += n;
            keep(b, off, n);
        }
        checkFinished(n < 0);
        return n;
    }

    /**
     * Skipped bytes were received, so they are counted, but they are not kept.
     */
    @Override
    public long skip(long n) throws IOException {
        long skipped;
        try {
            skipped = impl.skip(n);
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }
        if (skipped > 0) {
            count += skipped;
        }
        checkFinished(false);
        return skipped;
    }

    @Override
    public int available() throws IOException {
        try {
            return impl.available();
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        try {
            impl.close();
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }
        notifyComplete();
    }

    /**
     * mark and reset would make bytes be counted twice, so they are not offered.
     */
    @Override
    public boolean markSupported() {
        return false;
    }

    private void keep(byte[] b, int off, int len) {
        if (buffer != null && buffer.size() < BUFFER_LIMIT) {
            buffer.write(b, off, Math.min(len, BUFFER_LIMIT - buffer.size()));
        }
    }

    private void checkFinished(boolean endOfStream) {
        if (endOfStream || (contentLength >= 0 && count >= contentLength)) {
            notifyComplete();
        }
    }

    /**
     * Listeners hear at most one of streamComplete and streamError, once. Their failures are
     * swallowed so the caller's read is not affected.
     */
    private void notifyComplete() {
        if (finished) {
            return;
        }
        finished = true;
        FinishEvent event = new FinishEvent(count, null, getBufferAsString(), "");
        for (FinishListener listener : listeners) {
            try {
                listener.streamComplete(event);
            } catch (Exception e) {
            }
        }
    }

    private void notifyError(Exception exception) {
        if (finished) {
            return;
        }
        finished = true;
        FinishEvent event = new FinishEvent(count, exception, getBufferAsString(), "");
        for (FinishListener listener : listeners) {
            try {
                listener.streamError(event);
            } catch (Exception e) {
            }
        }
    }
}
