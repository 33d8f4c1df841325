package com.ixnodor.agent.app.mobile.g2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * The plain-http twin of HttpsUrlConnectionDelegate. To keep one copy of the instrumentation, the
 * wrapped connection is shown to an HttpsUrlConnectionDelegate through PlainConnection, and every
 * call that HttpsUrlConnectionDelegate instruments is forwarded to it. Timing, byte counting,
 * headers and reporting are therefore exactly those of the https wrapper. This class is not an
 * HttpsURLConnection, so callers still see a plain http connection.
 */
public class HttpUrlConnectionDelegate extends HttpURLConnection {
    private final HttpsUrlConnectionDelegate delegate;

    public HttpUrlConnectionDelegate(HttpURLConnection connection) {
        // As in HttpsUrlConnectionDelegate, the superclass only gets the URL and all state lives
        // in the wrapped connection.
        super(connection.getURL());
        delegate = new HttpsUrlConnectionDelegate(new PlainConnection(connection));
    }

    // The same set of calls that HttpsUrlConnectionDelegate overrides, without the TLS ones.
    @Override public void addRequestProperty(String field, String newValue) { delegate.addRequestProperty(field, newValue); }
    @Override public void connect() throws IOException { delegate.connect(); }
    @Override public void disconnect() { delegate.disconnect(); }
    @Override public boolean getAllowUserInteraction() { return delegate.getAllowUserInteraction(); }
    @Override public int getConnectTimeout() { return delegate.getConnectTimeout(); }
    @Override public Object getContent() throws IOException { return delegate.getContent(); }
    @Override @SuppressWarnings("rawtypes") public Object getContent(Class[] types) throws IOException { return delegate.getContent(types); }
    @Override public String getContentEncoding() { return delegate.getContentEncoding(); }
    @Override public int getContentLength() { return delegate.getContentLength(); }
    @Override public String getContentType() { return delegate.getContentType(); }
    @Override public long getDate() { return delegate.getDate(); }
    @Override public boolean getDefaultUseCaches() { return delegate.getDefaultUseCaches(); }
    @Override public boolean getDoInput() { return delegate.getDoInput(); }
    @Override public boolean getDoOutput() { return delegate.getDoOutput(); }
    @Override public InputStream getErrorStream() { return delegate.getErrorStream(); }
    @Override public long getExpiration() { return delegate.getExpiration(); }
    @Override public String getHeaderField(int pos) { return delegate.getHeaderField(pos); }
    @Override public String getHeaderField(String field) { return delegate.getHeaderField(field); }
    @Override public long getHeaderFieldDate(String field, long defaultValue) { return delegate.getHeaderFieldDate(field, defaultValue); }
    @Override public int getHeaderFieldInt(String field, int defaultValue) { return delegate.getHeaderFieldInt(field, defaultValue); }
    @Override public String getHeaderFieldKey(int posn) { return delegate.getHeaderFieldKey(posn); }
    @Override public Map<String, List<String>> getHeaderFields() { return delegate.getHeaderFields(); }
    @Override public long getIfModifiedSince() { return delegate.getIfModifiedSince(); }
    @Override public InputStream getInputStream() throws IOException { return delegate.getInputStream(); }
    @Override public boolean getInstanceFollowRedirects() { return delegate.getInstanceFollowRedirects(); }
    @Override public long getLastModified() { return delegate.getLastModified(); }
    @Override public OutputStream getOutputStream() throws IOException { return delegate.getOutputStream(); }
    @Override public Permission getPermission() throws IOException { return delegate.getPermission(); }
    @Override public int getReadTimeout() { return delegate.getReadTimeout(); }
    @Override public String getRequestMethod() { return delegate.getRequestMethod(); }
    @Override public Map<String, List<String>> getRequestProperties() { return delegate.getRequestProperties(); }
    @Override public String getRequestProperty(String field) { return delegate.getRequestProperty(field); }
    @Override public int getResponseCode() throws IOException { return delegate.getResponseCode(); }
    @Override public String getResponseMessage() throws IOException { return delegate.getResponseMessage(); }
    @Override public URL getURL() { return delegate.getURL(); }
    @Override public boolean getUseCaches() { return delegate.getUseCaches(); }
    @Override public void setAllowUserInteraction(boolean newValue) { delegate.setAllowUserInteraction(newValue); }
    @Override public void setChunkedStreamingMode(int chunkLength) { delegate.setChunkedStreamingMode(chunkLength); }
    @Override public void setConnectTimeout(int timeoutMillis) { delegate.setConnectTimeout(timeoutMillis); }
    @Override public void setDefaultUseCaches(boolean newValue) { delegate.setDefaultUseCaches(newValue); }
    @Override public void setDoInput(boolean newValue) { delegate.setDoInput(newValue); }
    @Override public void setDoOutput(boolean newValue) { delegate.setDoOutput(newValue); }
    @Override public void setFixedLengthStreamingMode(int contentLength) { delegate.setFixedLengthStreamingMode(contentLength); }
    @Override public void setFixedLengthStreamingMode(long contentLength) { delegate.setFixedLengthStreamingMode(contentLength); }
    @Override public void setIfModifiedSince(long newValue) { delegate.setIfModifiedSince(newValue); }
    @Override public void setInstanceFollowRedirects(boolean followRedirects) { delegate.setInstanceFollowRedirects(followRedirects); }
    @Override public void setReadTimeout(int timeoutMillis) { delegate.setReadTimeout(timeoutMillis); }
    @Override public void setRequestMethod(String method) throws ProtocolException { delegate.setRequestMethod(method); }
    @Override public void setRequestProperty(String field, String newValue) { delegate.setRequestProperty(field, newValue); }
    @Override public void setUseCaches(boolean newValue) { delegate.setUseCaches(newValue); }
    @Override public String toString() { return delegate.toString(); }
    @Override public boolean usingProxy() { return delegate.usingProxy(); }

    /**
     * Shows a plain HttpURLConnection as an HttpsURLConnection, so HttpsUrlConnectionDelegate can
     * wrap it. Every call it makes is passed to the real connection. The TLS calls have no
     * session to answer from; HttpsUrlConnectionDelegate makes them only when its own TLS methods
     * are called, which this class never does.
     */
    private static final class PlainConnection extends HttpsURLConnection {
        private final HttpURLConnection real;

        PlainConnection(HttpURLConnection real) {
            super(real.getURL());
            this.real = real;
        }

        @Override public String getCipherSuite() { throw new IllegalStateException("not a TLS connection"); }
        @Override public Certificate[] getLocalCertificates() { return null; }
        @Override public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException { throw new SSLPeerUnverifiedException("not a TLS connection"); }

        @Override public void addRequestProperty(String field, String newValue) { real.addRequestProperty(field, newValue); }
        @Override public void connect() throws IOException { real.connect(); }
        @Override public void disconnect() { real.disconnect(); }
        @Override public boolean getAllowUserInteraction() { return real.getAllowUserInteraction(); }
        @Override public int getConnectTimeout() { return real.getConnectTimeout(); }
        @Override public Object getContent() throws IOException { return real.getContent(); }
        @Override @SuppressWarnings("rawtypes") public Object getContent(Class[] types) throws IOException { return real.getContent(types); }
        @Override public String getContentEncoding() { return real.getContentEncoding(); }
        @Override public int getContentLength() { return real.getContentLength(); }
        @Override public String getContentType() { return real.getContentType(); }
        @Override public long getDate() { return real.getDate(); }
        @Override public boolean getDefaultUseCaches() { return real.getDefaultUseCaches(); }
        @Override public boolean getDoInput() { return real.getDoInput(); }
        @Override public boolean getDoOutput() { return real.getDoOutput(); }
        @Override public InputStream getErrorStream() { return real.getErrorStream(); }
        @Override public long getExpiration() { return real.getExpiration(); }
        @Override public String getHeaderField(int pos) { return real.getHeaderField(pos); }
        @Override public String getHeaderField(String field) { return real.getHeaderField(field); }
        @Override public long getHeaderFieldDate(String field, long defaultValue) { return real.getHeaderFieldDate(field, defaultValue); }
        @Override public int getHeaderFieldInt(String field, int defaultValue) { return real.getHeaderFieldInt(field, defaultValue); }
        @Override public String getHeaderFieldKey(int posn) { return real.getHeaderFieldKey(posn); }
        @Override public Map<String, List<String>> getHeaderFields() { return real.getHeaderFields(); }
        @Override public long getIfModifiedSince() { return real.getIfModifiedSince(); }
        @Override public InputStream getInputStream() throws IOException { return real.getInputStream(); }
        @Override public boolean getInstanceFollowRedirects() { return real.getInstanceFollowRedirects(); }
        @Override public long getLastModified() { return real.getLastModified(); }
        @Override public OutputStream getOutputStream() throws IOException { return real.getOutputStream(); }
        @Override public Permission getPermission() throws IOException { return real.getPermission(); }
        @Override public int getReadTimeout() { return real.getReadTimeout(); }
        @Override public String getRequestMethod() { return real.getRequestMethod(); }
        @Override public Map<String, List<String>> getRequestProperties() { return real.getRequestProperties(); }
        @Override public String getRequestProperty(String field) { return real.getRequestProperty(field); }
        @Override public int getResponseCode() throws IOException { return real.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return real.getResponseMessage(); }
        @Override public URL getURL() { return real.getURL(); }
        @Override public boolean getUseCaches() { return real.getUseCaches(); }
        @Override public void setAllowUserInteraction(boolean newValue) { real.setAllowUserInteraction(newValue); }
        @Override public void setChunkedStreamingMode(int chunkLength) { real.setChunkedStreamingMode(chunkLength); }
        @Override public void setConnectTimeout(int timeoutMillis) { real.setConnectTimeout(timeoutMillis); }
        @Override public void setDefaultUseCaches(boolean newValue) { real.setDefaultUseCaches(newValue); }
        @Override public void setDoInput(boolean newValue) { real.setDoInput(newValue); }
        @Override public void setDoOutput(boolean newValue) { real.setDoOutput(newValue); }
        @Override public void setFixedLengthStreamingMode(int contentLength) { real.setFixedLengthStreamingMode(contentLength); }
        @Override public void setFixedLengthStreamingMode(long contentLength) { real.setFixedLengthStreamingMode(contentLength); }
        @Override public void setIfModifiedSince(long newValue) { real.setIfModifiedSince(newValue); }
        @Override public void setInstanceFollowRedirects(boolean followRedirects) { real.setInstanceFollowRedirects(followRedirects); }
        @Override public void setReadTimeout(int timeoutMillis) { real.setReadTimeout(timeoutMillis); }
        @Override public void setRequestMethod(String method) throws ProtocolException { real.setRequestMethod(method); }
        @Override public void setRequestProperty(String field, String newValue) { real.setRequestProperty(field, newValue); }
        @Override public void setUseCaches(boolean newValue) { real.setUseCaches(newValue); }
        @Override public String toString() { return real.toString(); }
        @Override public boolean usingProxy() { return real.usingProxy(); }
    }
}
