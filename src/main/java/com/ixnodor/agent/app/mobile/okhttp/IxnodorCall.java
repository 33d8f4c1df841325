/*
 * Wraps an OkHttp 2 Call so each request is timed and reported. The constructor rewrites the
 * request, adding request-id headers when the server config allows it for that URL, and records
 * the URL, method and body size in a TransactionState. A separate inner call built from the
 * rewritten request does the network work. execute and enqueue stamp the start time and hand the
 * result or IO error, with the same state, to OkhttpInjector or IxnodorCallback.
 */
package com.ixnodor.agent.app.mobile.okhttp;

import com.ixnodor.agent.app.conf.MServerConfig;
import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.g2.HttpInjector;
import com.ixnodor.agent.app.mobile.g2.TransactionState;
import com.ixnodor.agent.app.util.IxnodorTimer;
import com.ixnodor.agent.app.util.StringUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class IxnodorCall extends Call {
    private OkHttpClient client;
    private Request request;
    private Call impl;
    /**
     * Field initializers run before the constructor body, so this state already exists when reinit
     * uses it.
     */
    private TransactionState transactionState = new TransactionState();
    private String reqId = "";

    protected IxnodorCall(OkHttpClient client, Request request) {
        super(client, request);
        this.client = client;
        this.request = reinit(request);
        // All network work goes through this inner call, which is built from the rewritten
        // request.
        impl = client.newCall(this.request);
    }

    @Override
    public Response execute() throws IOException {
        transactionState.startTimeMicro = IxnodorTimer.getIxnodorTimeMilli();
        transactionState.startTime = transactionState.startTimeMicro;
        try {
            // The caller gets the response the injector returns, not the raw one.
            return OkhttpInjector.inspectAndInstrumentResponse(transactionState, impl.execute());
        } catch (IOException e) {
            try {
                // Failures while recording the error are swallowed, so the caller still receives
                // the original IOException.
                OkhttpInjector.okhttpError(transactionState, (Exception) e);
            } catch (Exception e1) {
            }
            throw e;
        }
    }

    @Override
    public void enqueue(Callback responseCallback) {
        transactionState.startTimeMicro = IxnodorTimer.getIxnodorTimeMilli();
        transactionState.startTime = transactionState.startTimeMicro;
        impl.enqueue(new IxnodorCallback(responseCallback, transactionState));

    }

    @Override
    public void cancel() {
        // Cancels both this call and the inner call that actually runs the request.
        super.cancel();
        impl.cancel();
    }

    private Request reinit(Request request) {
        if(request == null) return request;
        Request.Builder builder = request.newBuilder();

        // The request id is taken even when no header is added, and it is stored in the state
        // below.
        reqId = HttpInjector.getIxnodorHeader(this.transactionState);
        MServerConfig mServerConfig = MobileDispatcher.mServerConfig;
        // The same id is sent under two header names.
        if(mServerConfig != null && StringUtil.isAddHeader(mServerConfig.isAddHttpHeader, request.urlString(), MobileDispatcher.mServerConfig.httpDomainMap)) {
            builder.addHeader("IXNODOR_REQUEST_INFO", reqId);
            builder.addHeader("CLOUDWISEREQUESTINFO", reqId);
            this.transactionState.isAddHeader = true;
        }
        try{
            this.transactionState.IXNODOR_REQUEST_INFO = reqId;
            String requestUrl = request.urlString();this.transactionState.setUrl(requestUrl == null?"":requestUrl);
            String requestHttpMethod = request.method();this.transactionState.setHttpMethod(requestHttpMethod == null?"":requestHttpMethod);
            this.transactionState.setBytesSent( 0 );
            this.transactionState.setBytesReceived( 0 );
            if(request != null) {
                long requestClen = 0;
                try {
                    if(request.body() != null) {
                        // A body of unknown length reports -1 under OkHttp's contract, and that
                        // value is then stored as bytes sent.
                        requestClen = request.body().contentLength();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                this.transactionState.setBytesSent( requestClen );
            }
        }catch (Exception e) {
            CLog.e( "reinit--------Error : " ,e);
        }
        return builder.build();
    }

}
