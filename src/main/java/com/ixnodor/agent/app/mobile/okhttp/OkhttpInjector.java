/*
 * Hooks into OkHttp 2 to measure HTTP traffic. Until the dispatcher has finished starting, newCall
 * and open return the plain OkHttp call or connection; after that they return instrumented
 * wrappers. inspectAndInstrumentResponse fills a TransactionState from a finished response (trace
 * flag, app data, status and size, plus headers, stack and body for HTTP errors), ends it and
 * sends it to the dispatcher. okhttpError does the same for failures. Any body it reads is
 * replaced, so the caller can still read it.
 */
package com.ixnodor.agent.app.mobile.okhttp;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.g2.HttpUrlConnectionDelegate;
import com.ixnodor.agent.app.mobile.g2.HttpsUrlConnectionDelegate;
import com.ixnodor.agent.app.mobile.g2.TransactionState;
import com.ixnodor.agent.app.mobile.g2.TransactionStateUtil;
import com.ixnodor.agent.app.util.CWUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class OkhttpInjector {

    public static Response inspectAndInstrumentResponse(TransactionState state, Response response) {
        try {
            // The trace flag is read only when the request carried the id headers. "true" sets 1
            // and any other non-empty value sets 0; the second header name is checked only when
            // the first is missing or empty.
            if (state.isAddHeader) {
                String keyValue = response.header("IXNODOR_TRACE");
                if (keyValue == null || keyValue.equals("")) {
                    keyValue = response.header("CLOUDWISETRACE");
                    if(keyValue!= null && !keyValue.equals("")) {
                        state.setRequestTrace(keyValue.equals("true") ? 1 : 0);
                    }
                } else {
                    state.setRequestTrace(keyValue.equals("true") ? 1 : 0);
                }
            }
            String data = response.header("X-ixnodor-App-Data");
            if (data != null && !"".equals(data)) {
                state.setAppData(data);
            }
            int statusCode = response.code();
            state.setStatusCode(statusCode);
            long responseClen = 0;
            // For error statuses the body is read fully into memory and kept as a string, and a
            // new body made from the same bytes is put back, because an OkHttp body can be read
            // only once.
            if (CWUtil.isHttpError(statusCode)) {
                try {
                    if (response.headers().size() > 0) {
                        state.responseHeadersMap.clear();
                        Set<String> set = response.headers().names();
                        for (String key : set) {
                            state.responseHeadersMap.put(key, response.header(key));
                        }
                    }
                    // Captures the current thread's stack at the moment the response is inspected.
                    state.threadStack = Thread.currentThread().getStackTrace();
                    ResponseBody body = response.body();
                    byte[] responseBody = body.bytes();
                    responseClen = responseBody.length;
                    ResponseBody responseBodys = ResponseBody.create(body.contentType(), responseBody);
                    response = response.newBuilder().body(responseBodys).build();//内容被消耗掉，需重新赋值
                    state.responseBody = new String(responseBody);
                } catch (Exception e) {
                }
            }
            try {
                // When the size is still unknown, the declared length is used; if that is 0 or -1,
                // the whole body is buffered just to count its bytes, e.g. a chunked 2 KB body
                // yields 2048.
                if(responseClen <= 0 && response.body() != null) {
                    responseClen = response.body().contentLength();
                    if(responseClen <= 0) {
                        ResponseBody body = response.body();
                        byte[] tem = body.bytes();
                        responseClen = tem.length;
                        ResponseBody responseBodys = ResponseBody.create(body.contentType(), tem);
                        response = response.newBuilder().body(responseBodys).build();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A negative length, left when reading the body fails, is not stored.
            if(responseClen >= 0) {
                state.setBytesReceived(responseClen);
            }
            state.end();
            MobileDispatcher.insertHttpEvent(state);
        } catch (Exception e) {
            CLog.e("-------" ,e);
        } catch (Error e) {
            e.printStackTrace();
        }
        // Returns a rebuilt copy, so the caller gets the response, with any replaced body, even
        // when instrumentation throws.
        return response.newBuilder().build();
    }

    public static Call newCall(OkHttpClient client, Request request) {
        // Before dispatcher initialization finishes, calls are left unwrapped and untracked.
        if (!MobileDispatcher.isInitFinished()) {
            return client.newCall(request);
        }

        return new IxnodorCall(client, request);
    }

    public static void okhttpError(TransactionState state, Exception e) {
        try {
            // The error code is derived from the exception, and the exception is sent along with
            // the event.
            TransactionStateUtil.setErrorCodeFromException(state, e);
            state.end();
            MobileDispatcher.insertHttpEvent(state,e);
        } catch (Exception e1) {
        }
    }

    public static HttpURLConnection open(OkUrlFactory client, URL url) {
        if (!MobileDispatcher.isInitFinished()) {
            return client.open(url);
        }

        // HTTPS URLs get the HTTPS delegate; the cast relies on OkUrlFactory returning an
        // HttpsURLConnection for "https".
        if (url.getProtocol().equals("https")) {
            return new HttpsUrlConnectionDelegate((HttpsURLConnection) client.open(url));
        }

        return new HttpUrlConnectionDelegate(client.open(url));
    }


    }
