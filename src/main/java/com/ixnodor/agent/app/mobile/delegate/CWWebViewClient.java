package com.ixnodor.agent.app.mobile.delegate;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnodor.agent.app.conf.ConfManager;
import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.IxnodorTimer;
import com.ixnodor.agent.app.util.GzipUtils;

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
import java.security.cert.CertificateFactory;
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
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

public class CWWebViewClient extends WebViewClient {


	private int curErrorCode = 0;

	private long started = 0;

	private ByteArrayBuffer jsbuf = null;

	private boolean isinject = false;

	private boolean isfilter = false;

	public CWWebViewClient() {
		super();
		CLog.i("CWWebViewClient init.");
		jsbuf = ConfManager.jsbuffer;
	}


	public String inputStream2String(InputStream is) {
		StringBuffer buffer = new StringBuffer();
		try {
			byte[] b = new byte[4096];
			for (int n; (n = is.read(b)) != -1; ) {
				buffer.append(new String(b, 0, n));
			}
		} catch (Exception e) {
			return "";
		}
		return buffer.toString();
	}


	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		CLog.i("CWWebViewClient onPageFinished enter.");
		try {

			if (MobileDispatcher.isInitFinished() && MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenWebview == true) {

				curErrorCode = 0;

				if(false == isinject) {
					CLog.i("---------------Linked js");
					if (ConfManager.injectJs != null) {
						view.loadUrl("javascript:(function() { " + "var script=document.createElement('script');  "
								+ "script.setAttribute('type','text/javascript');  " + "script.setAttribute('src', '"
								+ ConfManager.injectJs + "'); document.head.appendChild(script); " +
								"script.onload=function(){ixnodorStartPageMonitor();IxnodorAddEvent();};" + " })();");


					} else {
						if (ConfManager.jsbuffer != null) {

							view.loadUrl("javascript:" + new String(ConfManager.jsbuffer.toByteArray()));
							view.loadUrl("javascript:ixnodorStartPageMonitor();");
							view.loadUrl("javascript:IxnodorAddEvent();");
						}
					}
				} else {
					// The agent script was already prepended to a page script; only start it
					CLog.i("-----------------Resource js");
					view.loadUrl("javascript:ixnodorStartPageMonitor();");
					view.loadUrl("javascript:IxnodorAddEvent();");
				}

				CLog.i("JS was injected...");
			}
			isinject = false;

		} catch (Exception e) {
			CLog.e("-----------------onPageFinished Exception : ", e);
		} catch (Error e) {
			CLog.e("-----------------onPageFinished Error : ", e);
		}

	}


	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		CLog.i("CWWebViewClient onPageStarted enter.");
		super.onPageStarted(view, url, favicon);
		started = IxnodorTimer.getIxnodorTimeMilli();
		curErrorCode = 0;
		isinject = false;

		if(true == url.contains("www.filtered-site.example")) {
			isfilter = true;
		}
	}


	@Override
	public void onReceivedError(WebView view, int errorCode,
								String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		curErrorCode = errorCode;

	}


	@TargetApi(11)
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {


		if (MobileDispatcher.isInitFinished() && MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenWebview == true)
		{
			try {
				if (ConfManager.jsbuffer != null && false == isinject && false == isfilter) {
					if (!url.endsWith(".js")) {
						return super.shouldInterceptRequest(view, url);
					}
					if (!url.endsWith("Event4Android.js")) {
						BasicHttpParams params = new BasicHttpParams();
						HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
						HttpConnectionParams.setSoTimeout(params, 30 * 1000);
						HttpConnectionParams.setTcpNoDelay(params, true);

						SchemeRegistry schemeRegistry = new SchemeRegistry();
						schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
						schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

						ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
						DefaultHttpClient hc = new DefaultHttpClient(manager, params);
						HttpGet get = new HttpGet(url);
						HttpResponse hr = null;
						try {
							hr = hc.execute(get);
						} catch (Exception ex) {
							ex.printStackTrace();
							return super.shouldInterceptRequest(view, url);
						}

						if (hr == null) {
							return super.shouldInterceptRequest(view, url);
						}
						if (hr.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
							return super.shouldInterceptRequest(view, url);
						}
						String mimeType = "";
						String encoding = "";
						String mime = hr.getLastHeader("content-type").getValue();
						String contentType = hr.containsHeader("Content-Encoding") ? hr.getFirstHeader("Content-Encoding").getValue() : "";

						if (mime == null || "".equals(mime)) {
							mimeType = "";
						} else {
							if (mime.indexOf(";") != -1) {
								String[] temp = mime.split(";");
								mimeType = temp[0];
								String[] cnd = temp[1].trim().split("=");
								if (temp.length == 2 && cnd[0].trim().toLowerCase().equals("charset")) {
									encoding = cnd[1].trim();
								} else {
									encoding = "UTF-8";
								}
							} else {
								mimeType = mime;
								encoding = "UTF-8";
							}
						}
						try {
							HttpEntity he = hr.getEntity();
							InputStream is = null;
							if (contentType.endsWith("gzip")) {
								byte[] unzip = GzipUtils.unGZip(EntityUtils.toByteArray(he));
								String scriptStr = new String(unzip, "UTF-8");
								is = new ByteArrayInputStream(scriptStr.getBytes("UTF-8"));
							} else {
								is = he.getContent();
							}
							// Prepend the agent script to the page's own script
							int len = is.available();
							ByteArrayBuffer baBuffer = new ByteArrayBuffer(len + jsbuf.length());
							byte[] tmp = new byte[1024];
							int l = -1;
							for (baBuffer.append(jsbuf.toByteArray(), 0, jsbuf.length()); (l = is.read(tmp)) > 0; ) {
								baBuffer.append(tmp, 0, l);
							}
							is.close();
							ByteArrayInputStream bais = new ByteArrayInputStream(baBuffer.toByteArray());
							isinject = true;
							CLog.i("shouldInterceptRequest Resource js inject success");
							return new WebResourceResponse(mimeType, encoding, bais);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			catch (Error e)
			{
				e.printStackTrace();
			}
		}
		return super.shouldInterceptRequest(view, url);
	}


	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		return super.shouldOverrideUrlLoading(view, url);
	}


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
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (KeyStoreException e) {
				e.printStackTrace();
			}
			return null;
		}

		private X509TrustManager requireDefault() throws CertificateException {
			if (defaultTrustManager == null) {
				throw new CertificateException("No default trust manager available");
			}
			return defaultTrustManager;
		}

		private static X509Certificate[] convert(javax.security.cert.X509Certificate[] chain)
				throws javax.security.cert.CertificateException {
			try {
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				X509Certificate[] out = new X509Certificate[chain.length];
				for (int i = 0; i < chain.length; i++) {
					out[i] = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(chain[i].getEncoded()));
				}
				return out;
			} catch (CertificateException e) {
				throw new javax.security.cert.CertificateException(e.getMessage());
			}
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			requireDefault().checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			requireDefault().checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			if (defaultTrustManager == null) {
				return new X509Certificate[0];
			}
			return defaultTrustManager.getAcceptedIssuers();
		}

		public void checkClientTrusted(
				javax.security.cert.X509Certificate[] chain, String authType)
				throws javax.security.cert.CertificateException {
			try {
				checkClientTrusted(convert(chain), authType);
			} catch (CertificateException e) {
				throw new javax.security.cert.CertificateException(e.getMessage());
			}
		}

		public void checkServerTrusted(
				javax.security.cert.X509Certificate[] chain, String authType)
				throws javax.security.cert.CertificateException {
			try {
				checkServerTrusted(convert(chain), authType);
			} catch (CertificateException e) {
				throw new javax.security.cert.CertificateException(e.getMessage());
			}
		}
	}

	public static class TrustAllSSLSocketFactory extends SSLSocketFactory {
		final static SocketFactory instance = getDefault();

		private javax.net.ssl.SSLSocketFactory factory;

		private TrustAllSSLSocketFactory() throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
			super((KeyStore) null);

			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new TrustAllManager() }, null);
			this.factory = context.getSocketFactory();

			this.setHostnameVerifier(BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		}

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

		@Override
		public Socket createSocket() throws IOException {
			return factory.createSocket();
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
			if (Build.VERSION.SDK_INT < 11) {
				injectHostname(socket, host);
			}
			SSLSocket sslSocket = (SSLSocket) factory.createSocket(socket, host, port, autoClose);
			getHostnameVerifier().verify(host, sslSocket);
			return sslSocket;
		}

		private void injectHostname(Socket socket, String host) {
			try {
				Field field = InetAddress.class.getDeclaredField("hostName");
				field.setAccessible(true);
				field.set(socket.getInetAddress(), host);
			} catch (Exception ignored) {}
		}
	}
}
