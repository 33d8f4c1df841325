package com.ixnodor.agent.app.mobile.okhttp;

import com.ixnodor.agent.app.mobile.g2.TransactionState;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Wraps the caller's okhttp Callback for IxnodorCall.enqueue. The outcome is recorded into the
 * call's TransactionState first, then handed on to the caller's callback.
 */
public class IxnodorCallback implements Callback {
    private Callback impl;
    private TransactionState transactionState;

    public IxnodorCallback(Callback impl, TransactionState transactionState) {
        this.impl = impl;
        this.transactionState = transactionState;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        // okhttpError swallows its own failures, so the caller's callback is always reached.
        OkhttpInjector.okhttpError(transactionState, e);
        impl.onFailure(request, e);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // The caller gets the response that inspectAndInstrumentResponse hands back, since it may
        // have rebuilt the body after reading it.
        impl.onResponse(OkhttpInjector.inspectAndInstrumentResponse(transactionState, response));
    }
}
