package com.ixnodor.agent.app.mobile.g2;

/**
 * Told once when a CountingInputStream or CountingOutputStream is done: streamComplete at the end
 * of the data, streamError when the wrapped stream failed.
 */
public interface FinishListener {

    void streamComplete(FinishEvent finishEvent);

    void streamError(FinishEvent finishEvent);
}
