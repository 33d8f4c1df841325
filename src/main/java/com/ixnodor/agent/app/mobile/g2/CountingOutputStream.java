package com.ixnodor.agent.app.mobile.g2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an HTTP request body stream, counts the bytes written through it and keeps the first
 * PARAMS_LIMIT of them as the request parameters. Listeners hear once: streamComplete on close,
 * streamError when a write, flush or close fails.
 */
public class CountingOutputStream extends OutputStream {

    /**
     * At most this many body bytes are kept for getParams.
     */
    private static final int PARAMS_LIMIT = 10240;

    private final OutputStream impl;
    private final ByteArrayOutputStream params = new ByteArrayOutputStream();
    private final List<FinishListener> listeners = new ArrayList<>();
    private long count = 0;
    private boolean finished = false;

    public CountingOutputStream(OutputStream impl) {
        if (impl == null) {
            throw new NullPointerException("stream is null");
        }
        this.impl = impl;
    }

    public void addStreamCompleteListener(FinishListener listener) {
        listeners.add(listener);
    }

    @Override
    public void write(int oneByte) throws IOException {
        try {
            impl.write(oneByte);
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }
        count++;
        keep(new byte[]{(byte) oneByte}, 0, 1);
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int len) throws IOException {
        try {
            impl.write(buffer, offset, len);
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }
        count += len;
        keep(buffer, offset, len);
    }

    @Override
    public void flush() throws IOException {
        try {
            impl.flush();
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

    private void keep(byte[] b, int off, int len) {
        if (params.size() < PARAMS_LIMIT) {
            params.write(b, off, Math.min(len, PARAMS_LIMIT - params.size()));
        }
    }

    /**
     * The kept body is decoded with the platform default charset.
     */
    private void notifyComplete() {
        if (finished) {
            return;
        }
        finished = true;
        FinishEvent event = new FinishEvent(count, null, "", new String(params.toByteArray()));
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
        FinishEvent event = new FinishEvent(count, exception, "", new String(params.toByteArray()));
        for (FinishListener listener : listeners) {
            try {
                listener.streamError(event);
            } catch (Exception e) {
            }
        }
    }
}
