package com.ixnodor.agent.app.mobile.g2;

/**
 * What a counting stream hands to its FinishListener: the bytes counted so far and, depending on
 * the stream, the captured response body, the captured request body or the failure.
 */
public class FinishEvent {

    private final long bytes;
    private final Exception exception;
    private final String responseBody;
    private final String params;

    public FinishEvent(long bytes, Exception exception, String responseBody, String params) {
        this.bytes = bytes;
        this.exception = exception;
        this.responseBody = responseBody;
        this.params = params;
    }

    public long getBytes() {
        return bytes;
    }

    /**
     * The failure of the wrapped stream, or null for a completed stream.
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Captured response body, "" when the input stream kept none.
     */
    public String getResponseBody() {
        return responseBody;
    }

    /**
     * Captured request body, "" when the output stream kept none.
     */
    public String getParams() {
        return params;
    }
}
