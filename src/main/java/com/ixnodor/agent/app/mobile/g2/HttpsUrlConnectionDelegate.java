/*
 * Wraps an existing HttpsURLConnection, forwarding every call to it while a TransactionState
 * records the request and response for the monitoring dispatcher. The constructor tags the request
 * with an id header when the server config allows it for this URL. Response accessors follow one
 * pattern: refresh the state with getTransactionState, call the wrapped connection, then run
 * checkResponse. Input and output streams are wrapped in counting streams whose finish listeners
 * record byte counts, bodies and POST parameters. Failures go through error or
 * errorWithExceptionCode, which close the state and report it with the exception before the
 * caller's exception is rethrown.
 */
package com.ixnodor.agent.app.mobile.g2;

import com.ixnodor.agent.app.conf.MServerConfig;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.CWUtil;
import com.ixnodor.agent.app.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

public class HttpsUrlConnectionDelegate extends HttpsURLConnection {
    /**
     * The wrapped connection that does all the network work; super(...) only hands the URL to the
     * base class.
     */
    private HttpsURLConnection real;
    /**
     * One state per delegate, created eagerly, so it is non-null from construction on; its
     * isComplete flag is what stops the listeners, disconnect and the error paths from closing or
     * recording it a second time.
     */
    private TransactionState transactionState = new TransactionState();
    /**
     * URL-encoded POST body captured by the output stream listener when isOpenPostParams is on; it
     * stays the empty string otherwise, and it is what gets attached as the http body for POST
     * requests when the event is reported.
     */
    private String httpParams = "";
    /**
     * Id produced by HttpInjector for this transaction; it is sent as the header value and copied
     * back into the state on every getTransactionState call.
     */
    private String reqId;
    private InputStream httpis = null;

    public HttpsUrlConnectionDelegate(HttpsURLConnection connection) {
        super(connection.getURL());
        real = connection;
        reqId = HttpInjector.getIxnodorHeader(transactionState);
        MServerConfig mServerConfig = MobileDispatcher.mServerConfig;
        // The header is only added when a config exists and StringUtil.isAddHeader accepts this
        // URL against the domain map. It must happen here, before anything connects, because
        // request properties can no longer be set once a URLConnection is connected.
        if (mServerConfig != null && StringUtil.isAddHeader(mServerConfig.isAddHttpHeader,
                connection.getURL().toString(), MobileDispatcher.mServerConfig.httpDomainMap)) {
            // Both header names carry the same id; they are set on the wrapped connection, since
            // that is the one that actually sends the request.
            connection.setRequestProperty("IXNODOR_REQUEST_INFO", reqId);
            connection.setRequestProperty("CLOUDWISEREQUESTINFO", reqId);
            // Records that the id really went out with the request, so the reported event can say
            // whether it was tagged.
            transactionState.isAddHeader = true;
        }
    }

    private void addTransactionAndErrorData(TransactionState transactionState) {
        // end() is called here for its side effect of closing the state; a null result stops all
        // further work.
        if (transactionState.end() == null) {
            return;
        }
        // For statuses from 400 up, the error body is only read when getErrorStream returns a
        // CountingInputStream, which this class's own override normally does. Any exception is
        // swallowed so that disconnect and getContent still finish.
        if (transactionState.getStatusCode() >= 400L) {
            StringBuilder builder = new StringBuilder();
            try {
                InputStream errorStream = getErrorStream();
                if (errorStream instanceof CountingInputStream) {
                    builder.append(((CountingInputStream) errorStream).getBufferAsString());
                }
            } catch (Exception e) {
            }
            Map<String, String> map = new TreeMap<>();
            String contentType = real.getContentType();
            if (contentType != null && !"".equals(contentType)) {
                map.put("content_type", contentType);
            }
            map.put("content_length", "" + transactionState.getBytesReceived());
        }
    }

    private void checkResponse() {
        // Response inspection is skipped once the state is complete, so accessors called after the
        // transaction ended leave the recorded data alone.
        if (!getTransactionState().isComplete()) {
            TransactionStateUtil.inspectAndInstrumentResponse(getTransactionState(), real);
        }
    }

    private void error(Exception e) {
        TransactionState transactionState = getTransactionState();
        try {
            // Asks the connection for its status; if that throws, the error code keeps whatever it
            // already had.
            transactionState.setErrorCode(real.getResponseCode());
        } catch (IOException ee) {
        }
        // Closes the state only if no listener or earlier error has done so already; the event
        // below is still reported either way.
        if (!transactionState.isComplete()) {
            TransactionStateUtil.inspectAndInstrumentResponse(transactionState, real);
            transactionState.end();
        }
        if(transactionState.getHttpMethod()!=null){
            // The method is upper-cased first, so "post" and "POST" both get the captured
            // parameters attached.
            if(transactionState.getHttpMethod().toUpperCase().equals("POST")){
                transactionState.setHttpBody(httpParams);
            }
        }
        MobileDispatcher.insertHttpEvent(transactionState, e);
    }

    private void errorWithExceptionCode(Exception e){
        TransactionState transactionState = getTransactionState();
        // Takes the error code from the exception itself instead of the connection.
        TransactionStateUtil.setErrorCodeFromException(transactionState, e);
        if (!transactionState.isComplete()) {
            TransactionStateUtil.inspectAndInstrumentResponse(transactionState, real);
            transactionState.end();
        }
        if(transactionState.getHttpMethod()!=null){
            if(transactionState.getHttpMethod().toUpperCase().equals("POST")){
                transactionState.setHttpBody(httpParams);
            }
        }
        MobileDispatcher.insertHttpEvent(transactionState, e);
    }

    private TransactionState getTransactionState() {
        if (transactionState != null) {
            // Runs at the start of most accessors. It re-applies the id and reruns
            // inspectAndInstrument against the wrapped connection on every call, not just the
            // first.
            transactionState.IXNODOR_REQUEST_INFO = reqId;
            TransactionStateUtil.inspectAndInstrument(transactionState, real);
        }
        return transactionState;
    }

    private void setErrorData(HttpsURLConnection httpsURLConnection) {
        try {
            Map<String, List<String>> headfiles = httpsURLConnection.getHeaderFields();
            if (!headfiles.isEmpty()) {
                // The old header map is cleared only when the connection actually returned
                // headers; an empty result leaves earlier data in place.
                transactionState.responseHeadersMap.clear();
                Iterator entries = headfiles.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    // Each value is a List rendered by toString; one leading '[' and one trailing
                    // ']' are stripped, so ["a", "b"] is stored as "a, b".
                    String tempVal = entry.getValue().toString();
                    if (tempVal.startsWith("[")) {
                        tempVal = tempVal.substring(1);
                    }
                    if (tempVal.endsWith("]")) {
                        tempVal = tempVal.substring(0, tempVal.length() - 1);
                    }
                    transactionState.responseHeadersMap.put((String) entry.getKey(), tempVal);
                }
            }
            // The calling thread's stack is saved so the error can be traced to the code that read
            // the response. isReadError makes getResponseCode do this only once per state.
            transactionState.threadStack = Thread.currentThread().getStackTrace();
            transactionState.setIsReadError(true);
        } catch (Exception e) {
        }
    }

    @Override
    public void addRequestProperty(String field, String newValue) {
        real.addRequestProperty(field, newValue);
    }

    @Override
    public void connect() throws IOException {
        // The request is recorded before connecting; a connect failure is reported and then
        // rethrown unchanged.
        getTransactionState();
        try {
            real.connect();
        } catch (IOException e) {
            error(e);
            throw e;
        }
    }

    @Override
    public void disconnect() {
        if(transactionState!=null){
            // An unfinished transaction is closed before the wrapped connection is released, so a
            // caller that never reads a stream still has its state ended.
            if (!transactionState.isComplete()) {
                addTransactionAndErrorData(transactionState);
            }
        }
        real.disconnect();
    }

    @Override
    public boolean getAllowUserInteraction() {
        return real.getAllowUserInteraction();
    }

    @Override
    public String getCipherSuite() {
        return real.getCipherSuite();

    }

    @Override
    public int getConnectTimeout() {
        return real.getConnectTimeout();
    }

    @Override
    public Object getContent() throws IOException {
        getTransactionState();
        Object content;
        try {
            content = real.getContent();
        } catch (IOException e) {
            error(e);
            throw e;
        }
        // The length is only recorded and the state only closed when the length is known; -1
        // (unknown) leaves the state open for other paths.
        int len = real.getContentLength();
        if (len >= 0) {
            TransactionState tState = getTransactionState();
            if (!tState.isComplete()) {
                tState.setBytesReceived(len);
                addTransactionAndErrorData(tState);
            }
        }
        return content;
    }

    @Override
    public String getContentEncoding() {
        getTransactionState();
        String contentEncoding = real.getContentEncoding();
        checkResponse();
        return contentEncoding;
    }

    @Override
    public int getContentLength() {
        getTransactionState();
        int contentLength = real.getContentLength();
        checkResponse();
        return contentLength;
    }

    @Override
    public String getContentType() {
        getTransactionState();
        String contentType = real.getContentType();
        checkResponse();
        return contentType;
    }

    @Override
    public long getDate() {
        getTransactionState();
        long date = real.getDate();
        checkResponse();
        return date;
    }

    @Override
    public boolean getDefaultUseCaches() {
        return real.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return real.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return real.getDoOutput();
    }

    @Override
    public InputStream getErrorStream() {
        getTransactionState();
        // The status defaults to 0 when it cannot be read, and the counting stream is built with
        // that value.
        int responseCode = 0;
        try {
            responseCode = real.getResponseCode();
        } catch (Exception ee) {
        }
        try {
            // Each call builds a new counting wrapper over the connection's error stream; if
            // building it throws, the raw stream is returned instead.
            return new CountingInputStream(real.getErrorStream(), true, responseCode);
        } catch (Exception e) {
            return real.getErrorStream();
        }
    }

    @Override
    public long getExpiration() {
        getTransactionState();
        long expiration = real.getExpiration();
        checkResponse();
        return expiration;
    }

    @Override
    public String getHeaderField(int pos) {
        getTransactionState();
        String headerField = real.getHeaderField(pos);
        checkResponse();
        return headerField;
    }

    @Override
    public long getHeaderFieldDate(String field, long defaultValue) {
        getTransactionState();
        long headerFieldDate = real.getHeaderFieldDate(field, defaultValue);
        checkResponse();
        return headerFieldDate;
    }

    @Override
    public int getHeaderFieldInt(String field, int defaultValue) {
        getTransactionState();
        int headerFieldInt = real.getHeaderFieldInt(field, defaultValue);
        checkResponse();
        return headerFieldInt;
    }

    @Override
    public String getHeaderFieldKey(int posn) {
        getTransactionState();
        String headerFieldKey = real.getHeaderFieldKey(posn);
        checkResponse();
        return headerFieldKey;
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        getTransactionState();
        Map<String, List<String>> headerFields = real.getHeaderFields();
        checkResponse();
        return headerFields;
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return real.getHostnameVerifier();
    }

    @Override
    public long getIfModifiedSince() {
        getTransactionState();
        long ifModifiedSince = real.getIfModifiedSince();
        checkResponse();
        return ifModifiedSince;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        final TransactionState tState = getTransactionState();
        InputStream in;
        int responseCode = 0;
        try {
            // The status is read before the stream and defaults to 0 if that fails; the counting
            // stream is given it along with the declared content length.
            responseCode = real.getResponseCode();
        } catch (Exception ee) {
        }
        // For error statuses HttpURLConnection throws from getInputStream (for example
        // FileNotFoundException on 404), so those responses go through error() here and are
        // reported with the exception.
        try {
            in = new CountingInputStream(real.getInputStream(), real.getContentLength(), responseCode);
            TransactionStateUtil.inspectAndInstrumentResponse(tState, real);
        } catch (IOException e) {
            error(e);
            throw e;
        }
        ((CountingInputStream) in).addStreamCompleteListener(new FinishListener() {
            // Fires when the body has been read. If the declared length is -1 (unknown, as with
            // chunked responses), the listener falls back to the counted bytes: declared -1 and
            // 2048 bytes read gives 2048. It then stores the body, closes the state, attaches any
            // POST parameters captured by the output stream, and reports the event without an
            // exception.
            @Override
            public void streamComplete(FinishEvent finishEvent) {
                if (!tState.isComplete()) {
                    long bytes = real.getContentLength();
                    long evtLen = finishEvent.getBytes();
                    if (bytes < 0) {
                        bytes = evtLen;
                    }
                    tState.setBytesReceived(bytes);
                    tState.responseBody = finishEvent.getResponseBody();
                    addTransactionAndErrorData(tState);
                    if (tState.getHttpMethod() != null) {
                        if (tState.getHttpMethod().toUpperCase().equals("POST")) {
                            tState.setHttpBody(httpParams);
                        }
                    }
                    MobileDispatcher.insertHttpEvent(tState);
                }
            }

            @Override
            public void streamError(FinishEvent finishEvent) {
                // Keeps the partial byte count before error() closes and reports the state with
                // the stream's exception.
                if (!tState.isComplete()) {
                    tState.setBytesReceived(finishEvent.getBytes());
                }
                error(finishEvent.getException());
            }
        });
        return in;
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return real.getInstanceFollowRedirects();
    }

    @Override
    public long getLastModified() {
        getTransactionState();
        long lastModified = real.getLastModified();
        checkResponse();
        return lastModified;
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return real.getLocalCertificates();
    }

    @Override
    public Principal getLocalPrincipal() {
        return real.getLocalPrincipal();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        final TransactionState tState = getTransactionState();
        OutputStream out;
        try {
            // Request-body bytes are counted as they are written; the resulting httpParams are
            // later attached by the input-stream listener, so the body must be finished before the
            // response is read for the parameters to be included.
            out = new CountingOutputStream(real.getOutputStream());
        } catch (IOException e) {
            error(e);
            throw e;
        }
        final CountingOutputStream httpsOut = (CountingOutputStream) out;
        httpsOut.addStreamCompleteListener(new FinishListener() {
            @Override
            public void streamComplete(FinishEvent finishEvent) {
                if (!tState.isComplete()) {
                    // Bytes sent prefers an explicit content-length request property. If the
                    // property is missing or not a number (for example "abc"), the counted total
                    // is kept.
                    String contentLengthS = real.getRequestProperty("content-length");
                    long l = finishEvent.getBytes();
                    if (contentLengthS != null) {
                        try {
                            l = Long.parseLong(contentLengthS);
                        } catch (NumberFormatException e) {
                        }
                    }
                    if (MobileDispatcher.mServerConfig != null) {
                        if (MobileDispatcher.mServerConfig.isOpenPostParams) {
                            // Parameters are only captured when the server config turns them on;
                            // otherwise httpParams keeps its previous value.
                            httpParams = URLEncoder.encode(finishEvent.getParams());
                        }
                    }
                    tState.setBytesSent(l);
                }
            }

            @Override
            public void streamError(FinishEvent finishEvent) {
                if (!tState.isComplete()) {
                    // On a write failure the partial count is kept, and error() then reports the
                    // transaction.
                    tState.setBytesSent(finishEvent.getBytes());
                }
                error(finishEvent.getException());
            }
        });
        return out;
    }

    @Override
    public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
        return real.getPeerPrincipal();
    }

    @Override
    public Permission getPermission() throws IOException {
        return real.getPermission();
    }

    @Override
    public int getReadTimeout() {
        return real.getReadTimeout();
    }

    @Override
    public String getRequestMethod() {
        return real.getRequestMethod();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return real.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String field) {
        return real.getRequestProperty(field);
    }

    @Override
    public int getResponseCode() throws IOException {
        getTransactionState();
        int responseCode = 0;
        try {
            responseCode = real.getResponseCode();
            // On an HTTP error status the response headers and stack are captured once per state;
            // isReadError is set by setErrorData.
            if (CWUtil.isHttpError(responseCode)) {
                if (!transactionState.isReadError) {
                    setErrorData(real);
                }
            }
        } catch (IOException e) {
            // errorWithExceptionCode is used so the connection is not asked for its code again
            // after it just failed.
            errorWithExceptionCode(e);
            throw e;
        }
        checkResponse();
        return responseCode;
    }

    @Override
    public String getResponseMessage() throws IOException {
        getTransactionState();
        String responseMessage;
        try {
            // Failures are reported through error() before being rethrown, the same as connect.
            responseMessage = real.getResponseMessage();
        } catch (IOException e) {
            error(e);
            throw e;
        }
        checkResponse();
        return responseMessage;
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return real.getSSLSocketFactory();
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        try {
            return real.getServerCertificates();
        } catch (SSLPeerUnverifiedException e) {
            error(e);
            throw e;
        }
    }

    @Override
    public URL getURL() {
        return real.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return real.getUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {
        real.setAllowUserInteraction(newValue);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        real.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        real.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {
        real.setDefaultUseCaches(newValue);
    }

    @Override
    public void setDoInput(boolean newValue) {
        real.setDoInput(newValue);
    }

    @Override
    public void setDoOutput(boolean newValue) {
        real.setDoOutput(newValue);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        real.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        real.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        real.setHostnameVerifier(hostnameVerifier);
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        real.setIfModifiedSince(newValue);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        real.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        real.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        try {
            // An invalid method name is reported as a failed transaction before the
            // ProtocolException reaches the caller.
            real.setRequestMethod(method);
        } catch (ProtocolException e) {
            error(e);
            throw e;
        }
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        // Caller headers go straight to the wrapped connection and sit alongside the id headers
        // added in the constructor.
        real.setRequestProperty(field, newValue);
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory sf) {
        real.setSSLSocketFactory(sf);

    }

    @Override
    public void setUseCaches(boolean newValue) {
        real.setUseCaches(newValue);

    }

    @Override
    public String toString() {
        // Delegates so that logs show the wrapped connection rather than this wrapper.
        return real.toString();

    }

    @Override
    public boolean usingProxy() {
        return real.usingProxy();
    }

    @Override
    public String getHeaderField(String field) {
        getTransactionState();
        String headerField = real.getHeaderField(field);
        checkResponse();
        return headerField;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public Object getContent(Class[] types) throws IOException {
        getTransactionState();
        Object content;
        try {
            content = real.getContent(types);
        } catch (IOException e) {
            error(e);
            throw e;
        }
        // Unlike getContent(), this overload records no length and never closes the state itself;
        // it only runs checkResponse.
        checkResponse();
        return content;
    }
}
