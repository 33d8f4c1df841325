package com.ixnodor.agent.app.mobile.delegate.x5;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.ixnodor.agent.app.conf.ConfManager;
import com.ixnodor.agent.app.conf.MServerConfig;
import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.IxnodorTimer;
import com.ixnodor.agent.app.util.GzipUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

/**
 * Injects the monitoring script into X5 pages in one of two ways. Either the first qualifying .js
 * resource is served with the script prepended, or onPageFinished loads the script itself.
 * isinject and CWX5Utils.isHandInject record whether a resource already carried it.
 */
public class CWX5WebViewClient extends WebViewClient {

    private int curErrorCode = 0;
    private long started = 0L;

    /**
     * Copy of ConfManager.jsbuffer taken at construction. checkResource prepends this copy, so
     * replacing the static later does not change what is prepended.
     */
    private ByteArrayBuffer jsbuf = null;
    private boolean isinject = false;
    /**
     * Only ever set to true in this class. Once a matching URL starts, resource injection stays
     * off for the rest of this client's life.
     */
    private boolean isfilter = false;

    public CWX5WebViewClient() {
        super();
        CLog.i("CWX5WebViewClient init.");
        jsbuf = ConfManager.jsbuffer;
    }

    /**
     * Returns a replacement response, or null to let the WebView load the URL normally. Only the
     * first .js per page is fetched here and rewritten. Event4Android.js is left alone.
     */
    private WebResourceResponse checkResource(String url) {
        if (MobileDispatcher.isInitFinished()) {
            MServerConfig mServerConfig = MobileDispatcher.mServerConfig;
            if (mServerConfig == null || !mServerConfig.isOpenWebview || ConfManager.jsbuffer == null || isinject || CWX5Utils.isHandInject || isfilter)
                return null;
            try {
                if (!url.endsWith(".js"))
                    return null;
                if (url.endsWith("Event4Android.js")) {
                    return null;
                } else {
                    CLog.i("X5----------------shouldInterceptRequest Resources url : " + url);
                    HttpResponse httpResp = null;
                    HttpParams httpParams = new BasicHttpParams();
                    // 30 s connect and read timeouts. The intercepted request waits on this fetch,
                    // so a slow script can hold it up for up to that long.
                    HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
                    HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
                    HttpConnectionParams.setTcpNoDelay(httpParams, true);
                    SchemeRegistry schemeRegistry = new SchemeRegistry();
                    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                    schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
                    ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
                    DefaultHttpClient httpClient = new DefaultHttpClient(conMgr, httpParams);
                    HttpGet httpGet = new HttpGet(url);
                    try {
                        httpResp = httpClient.execute(httpGet);
                    } catch (Exception e) {
                        return null;
                    }
                    if (null != httpResp) {
                        if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            // "text/javascript; charset=GBK" gives contentType "text/javascript"
                            // and charset "GBK". With no parameter, charset falls back to "UTF-8".
                            // A missing content-type header throws here, ends in the outer catch
                            // and returns null.
                            String contentType = httpResp.getLastHeader("content-type").getValue();
                            String contentEncoding = "";
                            String charset = "";
                            if (httpResp.containsHeader("Content-Encoding")) {
                                contentEncoding = httpResp.getFirstHeader("Content-Encoding").getValue();
                            }
                            if (contentType != null && !"".equals(contentType)) {
                                if (contentType.indexOf(";") != -1) {
                                    String[] tmps = contentType.split(";");
                                    contentType = tmps[0];
                                    String[] keyVal = tmps[1].trim().split("=");
                                    if (tmps.length == 2 && keyVal[0].trim().toLowerCase().equals("charset")) {
                                        charset = keyVal[1].trim();
                                    } else {
                                        charset = "UTF-8";
                                    }
                                } else {
                                    charset = "UTF-8";
                                }
                            } else {
                                contentType = "";
                            }
                            try {
                                HttpEntity httpEntity = httpResp.getEntity();
                                InputStream inputStream = null;
                                // The returned stream goes to the WebView without a
                                // Content-Encoding header, so a gzip body must be decompressed
                                // first. It is decoded and re-encoded as UTF-8.
                                if (contentEncoding.endsWith("gzip")) {
                                    byte[] zipbyte = GzipUtils.unGZip(EntityUtils.toByteArray(httpEntity));
                                    String data = new String(zipbyte, "UTF-8");
                                    inputStream = new ByteArrayInputStream(data.getBytes("UTF-8"));
                                } else {
                                    inputStream = httpEntity.getContent();
                                }

                                // available() is only a sizing hint; ByteArrayBuffer grows on
                                // append. Example: 2,000 available bytes plus a 5,000-byte prefix
                                // start the buffer at 7,000.
                                int length = inputStream.available() + jsbuf.length();
                                ByteArrayBuffer dest = new ByteArrayBuffer(length);
                                // 创建一个字节数组
                                byte[] buf = new byte[1024];
                                // 现将jsBuf中的数据放入到dest中
                                dest.append(jsbuf.toByteArray(), 0, jsbuf.length());
                                // 再将输入流inputStream中的数据放入到dest中
                                while (true) {
                                    int bytesRead = inputStream.read(buf);
                                    if (bytesRead <= 0) {
                                        break;
                                    }
                                    dest.append(buf, 0, bytesRead);
                                }
                                inputStream.close();
                                final ByteArrayInputStream ba = new ByteArrayInputStream(dest.toByteArray());
                                // Marks the page as injected. Later scripts are then passed
                                // through, and onPageFinished only calls the start functions.
                                isinject = true;
                                CLog.i("X5----------------shouldInterceptRequest Resource js inject success");
                                // 将拼接好的byte数据返回
                                return new WebResourceResponse(contentType, charset, ba);
                            } catch (Exception e) {
                                // Falls through to the final return null, so the WebView handles
                                // the URL itself.
                                e.printStackTrace();
                            }
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            } catch (Error e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        CLog.i("CWX5WebViewClient onPageFinished enter.");
        // If no resource carried the script, it is loaded now. With injectJs set, a script tag
        // loads it by URL and the start functions run on load. Otherwise jsbuffer is evaluated
        // inline, followed by the start calls.
        if (MobileDispatcher.isInitFinished() && MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenWebview) {
            curErrorCode = 0;
            if (!isinject && !CWX5Utils.isHandInject) {
                CLog.i("X5----------------------Linked js");
                if (ConfManager.injectJs != null) {
                    view.loadUrl("javascript:(function() { var script=document.createElement('script');  script.setAttribute('type','text/javascript');  script.setAttribute('src', '" + ConfManager.injectJs
                            + "'); document.head.appendChild(script); script.onload=function(){ixnodorStartPageMonitor();IxnodorAddEvent();}; })();");
                } else if (ConfManager.jsbuffer != null) {
                    // The buffer bytes are decoded with the platform default charset.
                    view.loadUrl("javascript:" + new String(ConfManager.jsbuffer.toByteArray()));
                    view.loadUrl("javascript:ixnodorStartPageMonitor();");
                    view.loadUrl("javascript:IxnodorAddEvent();");
                }
            } else {
                CLog.i("X5------------------------Resource js");
                // The script came in with a resource, so only the start functions are called.
                view.loadUrl("javascript:ixnodorStartPageMonitor();");
                view.loadUrl("javascript:IxnodorAddEvent();");
            }
            CLog.i("X5JS was injected...");
        }
        // Cleared whether or not monitoring is on, so the next page starts without a stale flag.
        isinject = false;
        CWX5Utils.isHandInject = false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        CLog.i("CWX5WebViewClient onPageStarted enter.");
        started = IxnodorTimer.getIxnodorTimeMilli();
        curErrorCode = 0;
        // Also cleared at page start, so a page begun before the previous one finished does not
        // inherit its flag.
        isinject = false;
        CWX5Utils.isHandInject = false;
        if(url.contains("www.filtered-site.example")){
            isfilter = true;
        }
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        this.curErrorCode = errorCode;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // All three shouldInterceptRequest overloads go through checkResource, so every X5
        // callback variant injects the same way.
        WebResourceResponse rep = checkResource(url);
        if (rep != null) {
            return rep;
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        WebResourceResponse rep = checkResource(url);
        if (rep != null) {
            return rep;
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request, Bundle bundle) {
        String url = request.getUrl().toString();
        WebResourceResponse rep = checkResource(url);
        if (rep != null) {
            return rep;
        }
        return super.shouldInterceptRequest(view, request, bundle);
    }
    
    /**
     * Despite the name, certificates are checked by TrustAllManager, which delegates to the
     * platform's default trust manager. Hostnames go through the browser-compatible verifier.
     */
    public static class TrustAllSSLSocketFactory extends SSLSocketFactory {
        /**
         * Null when construction throws one of the caught exceptions.
         */
        static final SocketFactory instance = getDefault();

        public static SocketFactory getDefault() {
            try {
                return new TrustAllSSLSocketFactory();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }
            return null;
        }

        private javax.net.ssl.SSLSocketFactory factory;

        private TrustAllSSLSocketFactory() throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
            // The super constructor gets no key store; the sockets themselves come from the TLS
            // context below.
            super((KeyStore) null);
            SSLContext context = SSLContext.getInstance("TLS");
            TrustManager[] tm = new TrustManager[] { new TrustAllManager() };
            // 初始化
            context.init(null, tm, null);
            factory = context.getSocketFactory();
            setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        }

        private void injectHostname(Socket socket, String host) {
            try {
                Field field = InetAddress.class.getDeclaredField("hostName");
                field.setAccessible(true);
                field.set(socket.getInetAddress(), host);
            } catch (Exception ignored) {
            }
        }

        @Override
        public Socket createSocket() throws IOException {
            return factory.createSocket();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            // Below API 11, the host name is written into the socket's InetAddress via reflection
            // before layering TLS. Any failure is ignored.
            if (Build.VERSION.SDK_INT < 11) {
                injectHostname(socket, host);
            }
            Socket sslSocket = factory.createSocket(socket, host, port, autoClose);
            if (sslSocket instanceof SSLSocket) {
                try {
                    // A socket that fails hostname verification is closed before the exception is
                    // rethrown, so it is not left open.
                    getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
                } catch (IOException e) {
                    try {
                        sslSocket.close();
                    } catch (Exception ignored) {
                    }
                    throw e;
                }
            }
            return sslSocket;
        }

    }

    /**
     * Delegates to the first X509TrustManager of the default TrustManagerFactory. If none is
     * found, every client and server check throws.
     */
    public static class TrustAllManager implements X509TrustManager {
        private final X509TrustManager defaultTrustManager = findDefaultTrustManager();

        private static X509TrustManager findDefaultTrustManager() {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] xcs, String string) throws CertificateException {
            if (defaultTrustManager == null) {
                throw new CertificateException("No X509TrustManager available");
            }
            defaultTrustManager.checkClientTrusted(xcs, string);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] xcs, String string) throws CertificateException {
            if (defaultTrustManager == null) {
                throw new CertificateException("No X509TrustManager available");
            }
            defaultTrustManager.checkServerTrusted(xcs, string);
        }

        /**
         * The legacy javax.security.cert overloads reject every call.
         */
        public void checkClientTrusted(javax.security.cert.X509Certificate[] certs, String authType) throws javax.security.cert.CertificateException {
            throw new javax.security.cert.CertificateException("Unsupported certificate type");
        }

        public void checkServerTrusted(javax.security.cert.X509Certificate[] certs, String authType) throws javax.security.cert.CertificateException {
            throw new javax.security.cert.CertificateException("Unsupported certificate type");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            if (defaultTrustManager == null) {
                // With no default manager, no issuers are advertised.
                return new X509Certificate[0];
            }
            return defaultTrustManager.getAcceptedIssuers();
        }
    }
}
