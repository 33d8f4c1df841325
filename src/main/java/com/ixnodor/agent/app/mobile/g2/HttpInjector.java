/*
 * Stands in for Apache HttpClient execute calls and URL.openConnection so each HTTP exchange is
 * measured. Until MobileDispatcher.isInitFinished() is true, every execute overload passes
 * straight to the client. After that, each one creates a TransactionState, adds the request-ID
 * header when the server config allows it, hands the request and response to TransactionStateUtil
 * (or wraps the response handler), runs the real call and passes the state to
 * MobileDispatcher.insertHttpEvent. An IOException is recorded through httpClientError and
 * rethrown unchanged, and HTTP or HTTPS URL connections are returned wrapped in delegate classes.
 */
package com.ixnodor.agent.app.mobile.g2;

import com.ixnodor.agent.app.conf.ConfManager;
import com.ixnodor.agent.app.conf.MServerConfig;
import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public final class HttpInjector {

    /**
     * Builds a fresh header value for this request and keeps it on the state even when the header
     * is not sent. The header is added, under two names with the same value, only when a server
     * config exists and StringUtil.isAddHeader accepts the URL against isAddHttpHeader and
     * httpDomainMap; isAddHeader then marks the state. Any exception is swallowed, so the request
     * goes out without the header rather than failing.
     */
    private static void addIxnodorHeader(HttpRequest request, TransactionState state, String url) {
        try {
            String ixnodorHeader = getIxnodorHeader(state);
            state.IXNODOR_REQUEST_INFO = ixnodorHeader;
            // 按服务端配置决定是否给该域名的请求增加请求头
            if(MobileDispatcher.mServerConfig!=null
                    && StringUtil.isAddHeader(MobileDispatcher.mServerConfig.isAddHttpHeader, url, MobileDispatcher.mServerConfig.httpDomainMap)){
                request.addHeader("IXNODOR_REQUEST_INFO", ixnodorHeader);
                request.addHeader("CLOUDWISEREQUESTINFO", ixnodorHeader);
                state.isAddHeader = true;
            }
        } catch (Exception exc) {

        }
    }

    /**
     * HttpHost form returning the raw response: the header is added before the request is sent,
     * and the response is inspected and stored on the state before the event is reported, so
     * insertHttpEvent sees both sides. The URL for the domain check is target.toURI(), which holds
     * scheme, host and port only, and POST bodies are not captured on this path.
     */
    public static HttpResponse execute(HttpClient client, HttpHost target, HttpRequest request, HttpContext context) throws IOException {
        if(!MobileDispatcher.isInitFinished()){
            return client.execute(target, request, context);
        }
        TransactionState state = new TransactionState();
        try {
            // 增加URL唯一标识
            addIxnodorHeader(request, state, target.toURI());
            inspectRequest(target, request, state);
            HttpResponse response = client.execute(target, request, context);
            inspectResponse(response, state);
            state.httpResponse = response;
            MobileDispatcher.insertHttpEvent(state);
            return response;
        } catch (IOException e) {
            httpClientError(state, e);
            // Rethrowing the same exception leaves the caller's own error handling unchanged; the
            // failure has already been reported.
            throw e;
        }
    }

    public static String getIxnodorHeader(TransactionState state){
        String requestID = getRequestID();
        if(state != null){
            state.setRequestID(requestID);
        }

        String headder = "";
        headder += ConfManager.mappInfo.getAppKey()+"_";
        headder += requestID;
        headder += "@sdk_android:";
        headder += MobileDispatcher.uid+":";
        headder += System.currentTimeMillis()+";";
        return headder;
    }

    private static HttpUriRequest inspectUriRequest(HttpUriRequest request, TransactionState state) {
        TransactionStateUtil.inspectAndInstrument(state, request);
        return request;
    }

    /**
     * 获取POST请求中Body的body体<br/>
     */
    private static void getHttpPostParams(HttpPost request, TransactionState state) {

        if (request == null || state == null || !request.getMethod().toUpperCase().equals("POST")) {
            return;
        }

        // Only repeatable entities are read, since reading the content stream of a one-shot entity
        // would use up the body before the client sends it; a streamed POST is therefore never
        // captured.
        if (request.getEntity() == null || !request.getEntity().isRepeatable()) {
            return;
        }

        java.io.InputStream inputStream = null;
        try {
            inputStream = request.getEntity().getContent();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Copies the whole body in 1024-byte chunks until read returns -1; the bytes are then
            // decoded with the platform default charset and URL-encoded before being stored, so a
            // body a=1&b=2 is stored as a%3D1%26b%3D2.
            while ((n = inputStream.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            String url = new String(out.toByteArray());
            state.setHttpBody(URLEncoder.encode(url));

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }  finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 服务端开启POST参数采集时，获取POST请求的body
     */
    private static void getHttpPostParams(HttpUriRequest request, TransactionState state) {
        // Body capture is gated by the server switch isOpenPostParams and applies only to HttpPost
        // instances; other request types and a missing config skip it.
        MServerConfig mServerConfig = MobileDispatcher.mServerConfig;
        if (mServerConfig != null && mServerConfig.isOpenPostParams && request != null && state != null
                && request instanceof HttpPost) {
            getHttpPostParams((HttpPost) request, state);
        }
    }

    /**
     * A random UUID in its 36-character text form, made once per request.
     */
    public static String getRequestID() {
        return UUID.randomUUID().toString();
    }

    private static HttpRequest inspectRequest(HttpHost target, HttpRequest request, TransactionState state) {
        TransactionStateUtil.inspectAndInstrument(state, target, request);
        return request;
    }

    private static HttpResponse inspectResponse(HttpResponse response, TransactionState state) {
        TransactionStateUtil.inspectAndInstrument(state, response);
        return response;
    }

    /**
     * ResponseHandler form: the caller's handler is wrapped together with the state, which is why
     * no inspectResponse call follows the execute. state.httpResponse then holds the handler's
     * result of type T, not an HttpResponse.
     */
    public static <T> T execute(HttpClient client, HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context) throws IOException, ClientProtocolException {
        if(!MobileDispatcher.isInitFinished()){
            return client.execute(target, request, responseHandler, context);
        }
        TransactionState state = new TransactionState();
        try {
            addIxnodorHeader(request, state, target.toURI());
            inspectRequest(target, request, state);
            T response = client.execute(target, request, wrapHandler(responseHandler, state), context);
            state.httpResponse = response;
            MobileDispatcher.insertHttpEvent(state);
            return response;
        } catch (ClientProtocolException e) {
            httpClientError(state, e);
            throw e;
        } catch (IOException e) {
            httpClientError(state, e);
            throw e;
        }
    }

    /**
     * Same flow as the context-taking handler form, without an HttpContext.
     */
    public static <T> T execute(HttpClient client, HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {
        if(!MobileDispatcher.isInitFinished()){
            return client.execute(target, request, responseHandler);
        }
        TransactionState state = new TransactionState();
        try {
            // 增加URL唯一标识
            addIxnodorHeader(request, state, target.toURI());
            inspectRequest(target, request, state);
            T response = client.execute(target, request, wrapHandler(responseHandler, state));
            state.httpResponse = response;
            MobileDispatcher.insertHttpEvent(state);
            return response;
        } catch (ClientProtocolException e) {
            httpClientError(state, e);
            throw e;
        } catch (IOException e) {
            httpClientError(state, e);
            throw e;
        }
    }

    /**
     * Same flow as the context-taking HttpHost form, without an HttpContext.
     */
    public static HttpResponse execute(HttpClient client, HttpHost target, HttpRequest request) throws IOException {
        if(!MobileDispatcher.isInitFinished()){
            return client.execute(target, request);
        }
        TransactionState state = new TransactionState();
        try {
            // 增加URL唯一标识
            addIxnodorHeader(request, state, target.toURI());
            inspectRequest(target, request, state);
            HttpResponse response = client.execute(target, request);
            inspectResponse(response, state);
            state.httpResponse = response;
            MobileDispatcher.insertHttpEvent(state);
            return response;
        } catch (IOException e) {
            httpClientError(state, e);
            throw e;
        }
    }

    /**
     * HttpUriRequest form: the URL for the header check comes from request.getURI(), and only
     * these URI-request paths capture POST bodies, which happens before inspection and before the
     * call, so the entity is read ahead of sending.
     */
    public static HttpResponse execute(HttpClient client, HttpUriRequest request, HttpContext context) throws IOException {

        if(!MobileDispatcher.isInitFinished()){
            return client.execute(request, context);
        }
        TransactionState state = new TransactionState();
        try {
            // 增加URL唯一标识
            addIxnodorHeader(request, state, request.getURI().toString());
            // 获取请求的body参数
            getHttpPostParams(request, state);
            inspectUriRequest(request, state);
            HttpResponse response = client.execute(request, context);
            inspectResponse(response, state);
            state.httpResponse = response;
            MobileDispatcher.insertHttpEvent(state);
            return response;
        } catch (IOException e) {
            httpClientError(state, e);
            throw e;
        }
    }

    /**
     * Combines the URI-request steps with a wrapped handler; the value returned is whatever the
     * caller's handler produced.
     */
    public static <T> T execute(HttpClient client, HttpUriRequest request, ResponseHandler<? extends T> response, HttpContext context) throws IOException, ClientProtocolException {
        if(!MobileDispatcher.isInitFinished()){
            return client.execute(request, response, context);
        }
        TransactionState state = new TransactionState();
        try {
            // 增加URL唯一标识
            addIxnodorHeader(request, state, request.getURI().toString());
            // 获取请求的body参数
            getHttpPostParams(request, state);
            inspectUriRequest(request, state);
            T handler = client.execute(request, wrapHandler(response, state), context);
            state.httpResponse = handler;
            MobileDispatcher.insertHttpEvent(state);
            return handler;
        } catch (ClientProtocolException e) {
            httpClientError(state, e);
            throw e;
        } catch (IOException e) {
            httpClientError(state, e);
            throw e;
        }
    }

    public static <T> T execute(HttpClient client, HttpUriRequest request, ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {
        if(!MobileDispatcher.isInitFinished()){
            return client.execute(request, responseHandler);
        }
        TransactionState state = new TransactionState();
        try {
            // 增加URL唯一标识
            addIxnodorHeader(request, state, request.getURI().toString());
            // 获取请求的body参数
            getHttpPostParams(request, state);
            inspectUriRequest(request, state);
            T t = client.execute(request, wrapHandler(responseHandler, state));
            state.httpResponse = t;
            MobileDispatcher.insertHttpEvent(state);
            return t;
        } catch (ClientProtocolException e) {
            httpClientError(state, e);
            throw e;
        } catch (IOException e) {
            httpClientError(state, e);
            throw e;
        }
    }

    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        if(!MobileDispatcher.isInitFinished()){
            return client.execute(request);
        }
        TransactionState state = new TransactionState();
        try {
            // 增加URL唯一标识
            addIxnodorHeader(request, state, request.getURI().toString());
            // 获取请求的body参数
            getHttpPostParams(request, state);
            inspectUriRequest(request, state);
            HttpResponse httpResponse = client.execute(request);
            inspectResponse(httpResponse, state);
            state.httpResponse = httpResponse;
            MobileDispatcher.insertHttpEvent(state);
            return httpResponse;
        } catch (IOException e) {
            httpClientError(state, e);
            throw e;
        }
    }

    /**
     * Overload for DefaultHttpClient, with the same steps as the plain HttpClient URI form.
     */
    public static HttpResponse execute(DefaultHttpClient client, HttpUriRequest request) throws IOException {
        if(!MobileDispatcher.isInitFinished()){
            return client.execute(request);
        }
        TransactionState state = new TransactionState();
        try {
            // 增加URL唯一标识
            addIxnodorHeader(request, state, request.getURI().toString());
            // 获取请求的body参数
            getHttpPostParams(request, state);
            inspectUriRequest(request, state);
            HttpResponse httpResponse = client.execute(request);
            inspectResponse(httpResponse, state);
            state.httpResponse = httpResponse;
            MobileDispatcher.insertHttpEvent(state);
            return httpResponse;
        } catch (IOException e) {
            httpClientError(state, e);
            throw e;
        }
    }

    /**
     * Overload for AbstractHttpClient with a context; its separate ClientProtocolException catch
     * behaves like the IOException one.
     */
    public static HttpResponse execute(AbstractHttpClient client, HttpUriRequest request, HttpContext context) throws ClientProtocolException, IOException {
        if(!MobileDispatcher.isInitFinished()){
            return client.execute(request, context);
        }
        TransactionState state = new TransactionState();
        try {
            // 增加URL唯一标识
            addIxnodorHeader(request, state, request.getURI().toString());
            // 获取请求的body参数
            getHttpPostParams(request, state);
            inspectUriRequest(request, state);
            HttpResponse httpResponse = client.execute(request, context);
            inspectResponse(httpResponse, state);
            state.httpResponse = httpResponse;
            MobileDispatcher.insertHttpEvent(state);
            return httpResponse;
        } catch (ClientProtocolException e) {
            httpClientError(state, e);
            throw e;
        } catch (IOException e) {
            httpClientError(state, e);
            throw e;
        }
    }

    /**
     * Every handler overload goes through ResponseHandlerDelegate.wrap, which is given the same
     * state object that the caller later reports.
     */
    private static <T> ResponseHandler<? extends T> wrapHandler(ResponseHandler<? extends T> responseHandler, TransactionState state) {
        return ResponseHandlerDelegate.wrap(responseHandler, state);
    }

    /**
     * Does nothing when the state is already complete, so a transaction ended elsewhere is not
     * ended or reported a second time; otherwise it derives an error code from the exception, ends
     * the state and reports it with the exception.
     */
    private static void httpClientError(TransactionState transactionState, Exception e) {
        if (!transactionState.isComplete()) {
            TransactionStateUtil.setErrorCodeFromException(transactionState, e);
            transactionState.end();
            MobileDispatcher.insertHttpEvent(transactionState, e);
        }
    }

    /**
     * Before init a plain connection is returned; if opening it throws, the error is only logged
     * and control falls through to the instrumented path, which opens the URL again. After init
     * the connection goes through openConnection(URLConnection), and an IOException is logged and
     * rethrown.
     */
    public static URLConnection openConnection(URL url) throws IOException {
        if(!MobileDispatcher.isInitFinished()){
            try {
                return url.openConnection();
            } catch (Exception exc) {
                CLog.e("HttpURLConnection Exception : ", exc);
            }
        }
        try {
            URLConnection connection = url.openConnection();
            return openConnection(connection);
        } catch (IOException e) {
            CLog.e("HttpURLConnection Exception : ", e);
            throw e;
        }

    }

    public static URLConnection openConnection(URLConnection connection) {
        // HTTPS is tested first because HttpsURLConnection extends HttpURLConnection; in the other
        // order every HTTPS connection would get the plain HTTP delegate.
        if (connection instanceof HttpsURLConnection) {
            return new HttpsUrlConnectionDelegate((HttpsURLConnection) connection);
        } else if (connection instanceof HttpURLConnection) {
            return new HttpUrlConnectionDelegate((HttpURLConnection) connection);
        } else {
            // Other kinds, such as file: or jar: connections, come back unwrapped and are not
            // measured.
            return connection;
        }
    }

    /**
     * Same handling as openConnection(URL), opening through the given Proxy.
     */
    public static URLConnection openConnectionWithProxy(URL url, Proxy proxy) throws IOException {

        if(!MobileDispatcher.isInitFinished()){
            try {
                return url.openConnection(proxy);
            } catch (Exception exc) {
                CLog.e("HttpURLConnection Exception : ", exc);
            }
        }
        try {
            URLConnection connection = url.openConnection(proxy);
            return openConnection(connection);
        } catch (IOException e) {
            CLog.e("HttpRULConnection Exception : ", e);
            throw e;
        }
    }

    /**
     * Applies the same type-to-delegate mapping as openConnection(URLConnection).
     */
    public static URLConnection openConnectionWithProxy(URLConnection connection) {
        if (connection instanceof HttpsURLConnection) {
            return new HttpsUrlConnectionDelegate((HttpsURLConnection) connection);
        } else if (connection instanceof HttpURLConnection) {
            return new HttpUrlConnectionDelegate((HttpURLConnection) connection);
        } else {
            return connection;
        }
    }
}
