package com.ixnodor.agent.app.mobile.g2;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

/**
 * Wraps an Apache ResponseHandler. The response is recorded into the state before the caller's
 * handler runs, and the transaction ends only when that handler returns. If the handler throws,
 * the state stays open, so the caller's error path (HttpInjector.httpClientError) reports it.
 */
public final class ResponseHandlerDelegate<T> implements ResponseHandler<T> {

    private final ResponseHandler<? extends T> impl;
    private final TransactionState transactionState;

    private ResponseHandlerDelegate(ResponseHandler<? extends T> impl, TransactionState transactionState) {
        this.impl = impl;
        this.transactionState = transactionState;
    }

    public static <T> ResponseHandler<? extends T> wrap(ResponseHandler<? extends T> impl, TransactionState transactionState) {
        return new ResponseHandlerDelegate<T>(impl, transactionState);
    }

    @Override
    public T handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
        TransactionStateUtil.inspectAndInstrumentResponse(transactionState, response);
        T result = impl.handleResponse(response);
        transactionState.end();
        return result;
    }
}
