package com.ixnodor.agent.app.mobile.g2;

import com.ixnodor.agent.app.util.CWUtil;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Fills a TransactionState from the request and response objects of HttpURLConnection and Apache
 * HttpClient. The state's own gates decide which values still take effect. No helper here throws,
 * so recording never changes the outcome of the caller's request.
 */
public final class TransactionStateUtil {

    /*
     * Error codes for failures that brought no HTTP status. They are all below zero, which
     * MobileDispatcher.insertHttp reads as a network error.
     */
    private static final int UNKNOWN = -1;
    private static final int BAD_URL = -1000;
    private static final int TIMED_OUT = -1001;
    private static final int CANNOT_FIND_HOST = -1003;
    private static final int CANNOT_CONNECT_TO_HOST = -1004;
    private static final int BAD_SERVER_RESPONSE = -1011;
    private static final int SECURE_CONNECTION_FAILED = -1200;

    private TransactionStateUtil() {
    }

    /**
     * Request side of a URL connection: url and method.
     */
    public static void inspectAndInstrument(TransactionState state, HttpURLConnection conn) {
        try {
            state.setUrl(conn.getURL().toString());
            state.setHttpMethod(conn.getRequestMethod());
        } catch (Exception e) {
        }
    }

    /**
     * Response side of a URL connection: trace and app-data headers, declared length, content
     * type and status. Asking for the status makes the connection fetch the response if it has
     * not yet; a failure there leaves the status unset.
     */
    public static void inspectAndInstrumentResponse(TransactionState state, HttpURLConnection conn) {
        try {
            readTraceHeader(state, conn.getHeaderField("IXNODOR_TRACE"), conn.getHeaderField("CLOUDWISETRACE"));
            readAppData(state, conn.getHeaderField("X-ixnodor-App-Data"));
            int contentLength = conn.getContentLength();
            if (contentLength >= 0) {
                state.setBytesReceived(contentLength);
            }
            state.setContentType(conn.getContentType());
            state.setStatusCode(conn.getResponseCode());
        } catch (Exception e) {
        }
    }

    /**
     * Request side of an Apache request that carries an absolute URI.
     */
    public static void inspectAndInstrument(TransactionState state, HttpUriRequest request) {
        try {
            state.setUrl(request.getURI().toString());
            state.setHttpMethod(request.getMethod());
            readBytesSent(state, request);
        } catch (Exception e) {
        }
    }

    /**
     * Request side of an Apache request sent to target. A relative request URI is joined to the
     * target, for example http://example.com:8080 and /a?b=1 give http://example.com:8080/a?b=1;
     * an absolute one is used as it is.
     */
    public static void inspectAndInstrument(TransactionState state, HttpHost target, HttpRequest request) {
        try {
            String uri = request.getRequestLine().getUri();
            boolean absolute = false;
            try {
                absolute = new URI(uri).isAbsolute();
            } catch (Exception e) {
            }
            if (absolute) {
                state.setUrl(uri);
            } else {
                state.setUrl(target.toURI() + (uri.startsWith("/") ? "" : "/") + uri);
            }
            state.setHttpMethod(request.getRequestLine().getMethod());
            readBytesSent(state, request);
        } catch (Exception e) {
        }
    }

    /**
     * Response side of an Apache response, then ends the transaction. Used where the response is
     * handed back to the caller right away.
     */
    public static void inspectAndInstrument(TransactionState state, HttpResponse response) {
        inspectAndInstrumentResponse(state, response);
        state.end();
    }

    /**
     * Response side of an Apache response without ending the transaction: trace and app-data
     * headers, status, declared length and content type. For an HTTP error status the response
     * headers and the calling thread's stack are kept as well. The entity is not read.
     */
    public static void inspectAndInstrumentResponse(TransactionState state, HttpResponse response) {
        try {
            readTraceHeader(state, headerValue(response, "IXNODOR_TRACE"), headerValue(response, "CLOUDWISETRACE"));
            readAppData(state, headerValue(response, "X-ixnodor-App-Data"));
            int statusCode = response.getStatusLine().getStatusCode();
            state.setStatusCode(statusCode);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                long contentLength = entity.getContentLength();
                if (contentLength >= 0) {
                    state.setBytesReceived(contentLength);
                }
                if (entity.getContentType() != null) {
                    state.setContentType(entity.getContentType().getValue());
                }
            }
            if (CWUtil.isHttpError(statusCode)) {
                Header[] headers = response.getAllHeaders();
                if (headers.length > 0) {
                    state.responseHeadersMap.clear();
                    for (Header header : headers) {
                        state.responseHeadersMap.put(header.getName(), header.getValue());
                    }
                }
                state.threadStack = Thread.currentThread().getStackTrace();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records why a request failed. An HttpResponseException carries a real HTTP status, which
     * becomes both the status and the error code. Any other exception gets a code below zero by
     * its kind.
     */
    public static void setErrorCodeFromException(TransactionState state, Exception e) {
        if (e instanceof HttpResponseException) {
            int statusCode = ((HttpResponseException) e).getStatusCode();
            state.setStatusCode(statusCode);
            state.setErrorCode(statusCode);
            return;
        }
        int errorCode;
        // Order matters: ConnectTimeoutException and SocketTimeoutException are both
        // InterruptedIOExceptions.
        if (e instanceof InterruptedIOException) {
            errorCode = TIMED_OUT;
        } else if (e instanceof UnknownHostException) {
            errorCode = CANNOT_FIND_HOST;
        } else if (e instanceof ConnectException) {
            errorCode = CANNOT_CONNECT_TO_HOST;
        } else if (e instanceof MalformedURLException) {
            errorCode = BAD_URL;
        } else if (e instanceof SSLException) {
            errorCode = SECURE_CONNECTION_FAILED;
        } else if (e instanceof ClientProtocolException) {
            errorCode = BAD_SERVER_RESPONSE;
        } else {
            errorCode = UNKNOWN;
        }
        state.setErrorCode(errorCode);
    }

    /**
     * The trace header is read only when the request carried the tracking headers. The underscore
     * spelling wins; "true" gives 1 and any other value 0.
     */
    private static void readTraceHeader(TransactionState state, String ixnodorTrace, String cloudwiseTrace) {
        if (!state.isAddHeader) {
            return;
        }
        String value = (ixnodorTrace == null || ixnodorTrace.equals("")) ? cloudwiseTrace : ixnodorTrace;
        if (value != null && !value.equals("")) {
            state.setRequestTrace(value.equals("true") ? 1 : 0);
        }
    }

    private static void readAppData(TransactionState state, String appData) {
        if (appData != null && !appData.equals("")) {
            state.setAppData(appData);
        }
    }

    /**
     * Declared body length of a request with an entity; nothing when the length is unknown.
     */
    private static void readBytesSent(TransactionState state, HttpRequest request) {
        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
            if (entity != null && entity.getContentLength() >= 0) {
                state.setBytesSent(entity.getContentLength());
            }
        }
    }

    private static String headerValue(HttpResponse response, String name) {
        Header header = response.getFirstHeader(name);
        return header == null ? null : header.getValue();
    }
}
