/*
 * Wraps an OkHttp3 call so each request is timed and reported. The constructor rebuilds the
 * request, adds tracking headers when the server config allows it for that URL, fills a
 * TransactionState with the id, URL and method, and only then creates the real call. execute
 * records the start time, delegates, and hands the response or IOException to Okhttp3Injector.
 * enqueue wraps the callback in IxnodorCallback3 with the same TransactionState, and the remaining
 * Call methods pass straight to the wrapped call.
 */
package com.ixnodor.agent.app.mobile.okhttp3;

import com.ixnodor.agent.app.conf.MServerConfig;
import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.g2.HttpInjector;
import com.ixnodor.agent.app.mobile.g2.TransactionState;
import com.ixnodor.agent.app.util.IxnodorTimer;
import com.ixnodor.agent.app.util.StringUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpEngine;

/**
 * 
 *  OKHTTP3 Call 的实现，委托对象为 okhttp3.RealCall
 * 增加头，处理回调。上报时间属性 
 */
public class IxnodorCall3 implements Call {
	/**
	 * Set only by getField, which reads the private field of okhttp3.RealCall by reflection; it
	 * stays null until then or if that fails.
	 */
	public HttpEngine engine;

	private Call impl;
	private OkHttpClient client;
	private Request request;
	private String reqId = "";
	/**
	 * One state per call, shared with the callback wrapper and the injector. It is created at
	 * field initialisation, so it exists before the constructor runs reinit.
	 */
	private TransactionState transactionState = new TransactionState();

	public IxnodorCall3(OkHttpClient client, Request request) {
		this.client = client;
		// reinit must run before client.newCall so that the real call carries the added headers;
		// it also sets reqId.
		this.request = reinit(request);
		this.impl = client.newCall(this.request);
	}

	private Request reinit(Request request) {
		// A null request is passed through unchanged to client.newCall.
		if (request == null) {
			return request;
		} else {
			Request.Builder mRequestBuilder = request.newBuilder();
			// An id is generated for every request, even when no header is added.
			reqId = HttpInjector.getIxnodorHeader(transactionState);
			MServerConfig c = MobileDispatcher.mServerConfig;
			if (c != null && StringUtil.isAddHeader(c.isAddHttpHeader,
					request.url().toString(),
					MobileDispatcher.mServerConfig.httpDomainMap)) {
				// The same id is sent under two header names. isAddHeader tells
				// inspectAndInstrumentResponse to look for trace headers in the reply.
				mRequestBuilder.addHeader("IXNODOR_REQUEST_INFO", reqId);
				mRequestBuilder.addHeader("CLOUDWISEREQUESTINFO", reqId);

				transactionState.isAddHeader = true;
			}
			try {
				// TransactionState
				transactionState.IXNODOR_REQUEST_INFO = reqId;
				String urlStr = request.url().toString();
				transactionState.setUrl(null == urlStr ? "" : urlStr);

				String httpMethod = request.method();
				transactionState.setHttpMethod(null == httpMethod ? ""
						: httpMethod);
				// Both counters start at zero; the injector fills in received bytes when the
				// response arrives.
				transactionState.setBytesSent(0);
				transactionState.setBytesReceived(0);

				try {
					if (request.body() != null) {
						request.body().contentLength();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				CLog.e("reinit--------Error : ", e);
			}
			return mRequestBuilder.build();
		}
	}

	@Override
	public void cancel() {
		this.impl.cancel();
	}

	@Override
	public void enqueue(Callback responseCallback) {
		// On the asynchronous path, reporting goes through IxnodorCallback3, which receives this
		// call's TransactionState.
		IxnodorCallback3 cc = new IxnodorCallback3(responseCallback,
				this.transactionState);

		this.impl.enqueue(cc);
	}

	@Override
	public Response execute() throws IOException {
		// 基础信息采集
		this.transactionState.startTimeMicro =  IxnodorTimer
				.getIxnodorTimeMilli();
		// Both start fields hold the same millisecond value from IxnodorTimer.
		this.transactionState.startTime = this.transactionState.startTimeMicro;
		Response response = null;
		try {
			response = this.impl.execute();
		} catch (IOException e) {
			try {
				// Any failure while reporting is swallowed, so the caller sees only the original
				// IOException rethrown below.
				Okhttp3Injector.okhttpError(this.transactionState, e);
			} catch (Exception e1) {
			}
			throw e;
		} 
		//完成事件上报
		return Okhttp3Injector.inspectAndInstrumentResponse(
				this.transactionState, response);
	}

	public okhttp3.Call getCall() {
		return this.impl;
	}

	public void getField() {
		try {
			Class<?> clazz = Class.forName("okhttp3.RealCall");
			Field field = clazz.getDeclaredField("engine");
			field.setAccessible(true);
			this.engine = (HttpEngine) field.get(this.impl);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isCanceled() {
		return this.impl.isCanceled();
	}

	@Override
	public boolean isExecuted() {
		return this.impl.isExecuted();
	}

	@Override
	public Request request() {
		// Returns the rebuilt request, including any added headers, rather than the one passed to
		// the constructor.
		return this.impl.request();
	}

	/**
	 * Invokes the hidden RealCall.enqueue(Callback, boolean) through reflection. On any failure
	 * the callback's onFailure is called with the error.
	 */
	public void enqueue(Callback responseCallback, boolean forWebSocket) {
		try {
			Class<?> clazz = Class.forName("okhttp3.RealCall");
			Method method = clazz.getDeclaredMethod("enqueue", Callback.class,
					boolean.class);
			method.setAccessible(true);
			method.invoke(this.impl, responseCallback, forWebSocket);
		} catch (Throwable e) {
			e.printStackTrace();
			// The failure is reported with this wrapper as the Call, not the wrapped call.
			responseCallback.onFailure(this, new IOException(e));
		}
	}

}
