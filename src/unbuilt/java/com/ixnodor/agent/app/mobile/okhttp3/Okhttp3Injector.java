/*
 * Static entry points that swap OkHttp3 calls and URL connections for instrumented wrappers, and
 * that close HTTP transactions by copying response details into a TransactionState and passing it
 * to MobileDispatcher.insertHttpEvent. Each factory returns the plain object until
 * MobileDispatcher reports initialisation finished. inspectAndInstrumentResponse handles a
 * received response and okhttpError handles an exception; both call end() before recording the
 * event.
 */
package com.ixnodor.agent.app.mobile.okhttp3;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.g2.HttpUrlConnectionDelegate;
import com.ixnodor.agent.app.mobile.g2.TransactionState;
import com.ixnodor.agent.app.mobile.g2.TransactionStateUtil;
import com.ixnodor.agent.app.util.CWUtil;

import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 
 * okhttp3 消息注入类
 *
 */
public class Okhttp3Injector {

	/**
	 * Unwraps an IxnodorCall3 to its real call; any other call is returned as is.
	 */
	public static Call getCall(Call call) {
		if (call instanceof IxnodorCall3) {
			return ((IxnodorCall3) call).getCall();
		}
		return call;
	}

	public static Response inspectAndInstrumentResponse(
			TransactionState transactionState, Response response) {
		try {
			String ixnodorReqTrace;
			String ixnodorTrace = null;

			String ixnodorAppData;
			// Trace headers are read only when the request carried tracking headers. IXNODOR_TRACE
			// wins, and CLOUDWISETRACE is consulted only when the first is absent or empty.
			if (transactionState.isAddHeader) {
				ixnodorReqTrace = response.header("IXNODOR_TRACE");
				if (!(ixnodorReqTrace == null)
						&& !ixnodorReqTrace.equals("")) {
					// "true" maps to 1; any other non-empty value maps to 0.
					ixnodorTrace = ixnodorReqTrace.equals("true") ? "1"
							: "0";
					transactionState.setRequestTrace(Integer
							.parseInt(ixnodorTrace));
				} else {
					ixnodorReqTrace = response.header("CLOUDWISETRACE");
					if (!(ixnodorReqTrace == null)
							&& !ixnodorReqTrace.equals("")) {
						ixnodorTrace = ixnodorReqTrace.equals("true") ? "1"
								: "0";
						transactionState.setRequestTrace(Integer
								.parseInt(ixnodorTrace));
					}
				}
			}

			// The same local is reused to hold the app-data header.
			ixnodorReqTrace = response.header("X-ixnodor-App-Data");
			if (ixnodorReqTrace != null && !"".equals(ixnodorReqTrace)) {
				ixnodorAppData = ixnodorReqTrace;
				if (ixnodorAppData != null) {
					transactionState.setAppData(ixnodorAppData);
				}
			}

			long bytesReceived = 0L;
			int code = response.code();
			transactionState.setStatusCode(code);
			try {
				// For status 400 and above, this records the headers, the current stack and the
				// full body. The body is peeked without consuming it, and the response is rebuilt
				// with a new body of the same bytes.
				if (CWUtil.isHttpError(code)) {

					if (response.headers().size() > 0) {
						// The map is cleared first so that only this response's headers remain,
						// with one value kept per header name.
						transactionState.responseHeadersMap.clear();
						for (String key : response.headers().names()) {
							transactionState.responseHeadersMap.put(key,
									response.header(key));
						}
					}

					transactionState.threadStack = Thread.currentThread()
							.getStackTrace();
					
					byte[] body = null;
					// peekBody with Long.MAX_VALUE buffers the whole body in memory, and its
					// length becomes bytesReceived.
					body = response.peekBody(Long.MAX_VALUE).bytes();
					if (body != null) {
						bytesReceived = body.length;
						ResponseBody _body = ResponseBody.create(response.body().contentType(), body);
						response = response.newBuilder().body(_body).build();
						transactionState.responseBody = new String(body);
					}

				}
			} catch (Exception e) {
			}

			try {
				// This fallback runs when the error path did not measure the body. It uses the
				// declared length, and if that is unknown (-1, e.g. chunked), it peeks the body to
				// count bytes. A chunked 5 KB reply therefore records 5120.
				if ((bytesReceived <= 0) && (response.body() != null)) {
					bytesReceived = response.body().contentLength();
					if (bytesReceived <= 0) {
						// 兼容处理
						ResponseBody  body = response.body();
						byte[] b = response.peekBody(Long.MAX_VALUE).bytes();
						bytesReceived = b.length;
						ResponseBody _body = ResponseBody.create(body.contentType(), b);
						response = response.newBuilder().body(_body).build();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A negative count is not stored.
			if (bytesReceived >= 0) {
				transactionState.setBytesReceived(bytesReceived);
			}
			

			transactionState.end();

			MobileDispatcher.insertHttpEvent(transactionState);

		} catch (Exception e) {
			CLog.e("-------", e);
		} catch (Error e) {
			e.printStackTrace();
		}
		// The copy is built from the possibly rebuilt response, so a body replaced above is what
		// the caller receives.
		return response.newBuilder().build();
	}

	public static Call newCall(Call.Factory c, Request request) {

		// Before initialisation finishes, calls are not wrapped, so those requests are not
		// reported.
		if (!MobileDispatcher.isInitFinished()) {
			return c.newCall(request);
		}
		// A Call.Factory that is not an OkHttpClient is not wrapped, because IxnodorCall3 needs
		// the client.
		if (c instanceof OkHttpClient) {
			return new IxnodorCall3((OkHttpClient) c, request);
		} else {
			return c.newCall(request);
		}

	}

	public static void okhttpError(TransactionState mTransactionState,
			Exception error) {
		try {
			// The error code is derived from the exception. Any failure while reporting is
			// ignored, so the caller's own error handling continues unaffected.
			TransactionStateUtil.setErrorCodeFromException(mTransactionState,
					error);
			mTransactionState.end();
			MobileDispatcher.insertHttpEvent(mTransactionState, error);
		} catch (Exception e) {
		}
	}

	public static HttpURLConnection open(OkUrlFactory okUrlFactory, URL url) {
		if (!MobileDispatcher.isInitFinished()) {
			return okUrlFactory.open(url);
		}
		// Connections opened before initialisation finishes are returned unwrapped.
		return new HttpUrlConnectionDelegate(okUrlFactory.open(url));
	}

	/**
	 * Java picks this overload when the argument's static type is OkHttpClient; it wraps without
	 * the Call.Factory type check.
	 */
	public static Call newCall(OkHttpClient client, Request request) {
		if (!MobileDispatcher.isInitFinished()) {
			return client.newCall(request);
		} else {
			return new IxnodorCall3(client, request);
		}
	}
}
