/*
 * Mutable record of one HTTP transaction that moves from READY to SENT to COMPLETE and stops
 * accepting some fields at each step. setBytesSent moves it to SENT, after which url, method,
 * carrier, WAN type and request id are ignored. end moves it to COMPLETE, stamps the end time and
 * builds a TransactionData once; after that, status, byte counts and app data are ignored, and
 * only setErrorCode still reaches the cached data. The content type, body, trace and read-error
 * setters and the public fields are not guarded by state.
 */
package com.ixnodor.agent.app.mobile.g2;

import com.ixnodor.agent.app.util.IxnodorTimer;

import java.util.HashMap;

public final class TransactionState {

    // <editor-fold desc="Private MEMBERS">

	private String url;
	private String httpMethod;
	private String httpbody = "" ;
    public String IXNODOR_REQUEST_INFO ;
    public boolean isAddHeader = false ;
    private int statusCode;
	private int errorCode;
    private int request_trace = 0 ;
    private String request_id = "" ;
	private long bytesSent;
	private long bytesReceived;
	private long endTime;
    public long endTimeMicro;
    private String appData;
	private String carrier = "unknown";
	private String wanType = "unknown";
	/**
	 * Only setBytesSent and end change this, and neither moves it backwards.
	 */
	private State state = State.READY;
	private String contentType;
    /**
     * Built on the first toTransactionData call with a non-null url, then reused, so later field
     * changes do not reach it except an error code set through setErrorCode.
     */
    private TransactionData transactionData = null;
    public String session_id = "" ;
    public long startTimeMilli ;
    public long  mem_free = 0;
    public long  mem_used = 0;
    //将响应头放入到Map, 此处类型是Object, 方便获取数字和字符串
    public HashMap<String,Object> responseHeadersMap = new HashMap<String,Object>();
    //获取到的堆栈信息
    public StackTraceElement[] threadStack = null ;
    //响应的内容
    public String responseBody = "";
    //读取响应内容是否有错误异常
    public boolean isReadError = false ;
    //返回值对象
    public Object httpResponse ;
	/**
	 * The start time of the transaction. This defaults to when the
	 * TransactionState is constructed but may be overriden.
	 */
	public long startTimeMicro = IxnodorTimer.getIxnodorTimeMilli();

    /**
     * 开始时间，默认与startTimeMicro相同
     */
    public long startTime = startTimeMicro;
    // </editor-fold>
	// <editor-fold desc="TransactionState Protection and Encapsulation">
	/**
	 * Returns true if the transaction is complete.
	 */
	public boolean isComplete()	{
		return state.compareTo(State.COMPLETE) >= 0 ; // 表示 state 大于或者等于 COMPLETE = 2
	}

	/**
	 * Marks whether the transaction has been sent.
	 */
	public boolean isSent()	{
        return state.compareTo(State.SENT) >= 0 ; //表示 state 大于或者等于 SENT = 1
	}
    // </editor-fold>

    /**
     * 结束事务，返回事务数据
     * @return
     */
    public TransactionData end()   {
        // Repeated calls keep the first end timestamps and return the same cached TransactionData.
        if (!this.isComplete())   {
            this.state = State.COMPLETE;
            this.endTime = IxnodorTimer.getIxnodorTimeMilli();
            this.endTimeMicro = IxnodorTimer.getIxnodorTimeMilli();
        }
        return this.toTransactionData();
    }

    /**
     * 将transaction信息对象
     * @return
     */
    private TransactionData toTransactionData()  {
        this.isComplete();
        // Without a url nothing is built or cached, and every call returns null.
        if (this.url == null)    {  // 若果url为null，返回为null
            return null;
        }
        if (this.transactionData == null) {
            // Duration is endTime minus startTime, both from IxnodorTimer.getIxnodorTimeMilli:
            // created at 1000 and ended at 1250 gives 250. startTime is copied from startTimeMicro
            // at construction, so reassigning startTimeMicro later does not change it.
            this.transactionData = new TransactionData(
                this.url,
                this.httpMethod,
                this.carrier,
                (this.endTime - this.startTime),
                this.statusCode,
                this.errorCode,
                this.bytesSent,
                this.bytesReceived,
                this.appData,
                this.wanType);
        }
        return this.transactionData;
    }

    // <editor-fold desc="Public Getters and Setters">
    public long getBytesReceived()  {
		return bytesReceived;
	}
    public long getBytesSent()	{
		return bytesSent;
	}
	public String getContentType()	{
		return contentType;
	}
    public long getEndTime()	{
		return endTime;
	}
    public int getErrorCode()	{
		return errorCode;
	}
    public String getHttpBody(){
        return this.httpbody;
    }
    public String getHttpMethod()	{
		return httpMethod;
	}
    public String getRequestID()	{
        return request_id;
    }
    public int getRequestTrace()	{
        return request_trace;
    }
	public long getStartTime()	{
		return startTime;
	}
	public int getStatusCode()	{
		return statusCode;
	}
    public TransactionData getTransactionData()	{
		return transactionData;
	}
    public String getUrl()	{
		return url;
	}
    public void setAppData(String appData)	{
		if ((!this.isComplete())) { // 如果未完成, 才设置appData
			this.appData = appData;
		}
	}
    public void setBytesReceived(long bytesReceived) {
		if ((!this.isComplete())) { // 如果未完成, 才设置bytesReceived
			this.bytesReceived = bytesReceived;
		}
	}
    public void setBytesSent(long bytesSent)   {
        if ((!this.isComplete()))  { // 如果未完成, 才设置 bytesSent
			this.bytesSent = bytesSent;
            // Recording bytes sent is what moves the transaction to SENT; even a call with 0
            // freezes the url, method, carrier, WAN type and request id.
            this.state = State.SENT; // 记录请求发送状态
		}
	}
    public void setCarrier(String param_carrier)	{
		if (!this.isSent()) { // 如果未发出, 才设置carrier
			this.carrier = param_carrier;
		}
	}
    public void setContentType(String contentType)	{
		this.contentType = contentType; // 设置http 响应体调试内容类型
	}
    public void setErrorCode(int errorCode) {
        if (!this.isComplete())  { // 没有完成之前设置错误码
            this.errorCode = errorCode;
        } else {// 完成之后再次设置错误码
            // After completion the code is written only to the cached TransactionData, and the
            // local errorCode keeps its old value; if end returned null, the new code is dropped.
            if (this.transactionData != null) { this.transactionData.setErrorCode(errorCode);}
        }

    }
    public void setHttpBody(String httpbody){
        this.httpbody = httpbody;
    }
	public void setHttpMethod(String httpMethod)  {
		if (!this.isSent()) { // 如果未发出, 才设置http method
			this.httpMethod = httpMethod;
		}
	}
    public void setIsReadError(boolean isReadError) {
        this.isReadError = isReadError;
    }
    /**
     * 设置request id
     */
    public void setRequestID(String request_id) {
        if (!this.isSent()) {
            this.request_id = request_id ;
        }
    }
    /**
     * 跟踪标记
     * @param request_trace
     */
    public void setRequestTrace( int request_trace)   {
        // Unlike most setters, this one is not guarded by state and can be changed at any time.
        this.request_trace = request_trace ;
    }
	public void setStatusCode(int statusCode) {
		if ((!this.isComplete())) { // 没有完成前，设置statusCode
			this.statusCode = statusCode;
		}
	}

	// </editor-fold>
    /**
     * 设置url
     */
    public void setUrl(String url) {
        // A null is ignored even before sending, so setUrl(null) cannot clear a url that was
        // already set.
        if (url == null) { // 如果url为空，直接返回
            return;
        }

        if (!this.isSent()) { // 没有发送设置url
            this.url = url;
        }
    }
    /**
     * 设置wan type
     * @param wanType : wanType
     */
    public void setWanType(String wanType) {
        if (!this.isSent()) { // 没有发送设置wanType
            this.wanType = wanType;
        }
    }

    @Override
    public String toString()   {
        // Reads the fields directly and calls toString on transactionData, so it neither builds
        // data nor changes state.
        String ret = "";
        ret += "TransactionState{";
        ret += "url='" + url + '\'';
        ret += ", httpMethod='" + httpMethod + '\'';
        ret += ", statusCode=" + statusCode;
        ret += ", errorCode=" + errorCode;
        ret += ", bytesSent=" + bytesSent;
        ret += ", bytesReceived=" + bytesReceived;
        ret += ", startTime=" + startTime;
        ret += ", endTime=" + endTime;
        ret += ", appData='" + appData + '\'';
        ret += ", carrier='" + carrier + '\'';
        ret += ", wanType='" + wanType + '\'';
        ret += ", state=" + state;
        ret += ", contentType='" + contentType + '\'';
        ret += ", transactionData=" + transactionData;
        ret += '}';
        return ret;
    }

    // The order is important (implicit comparison in the methods above).
    private enum State {
        READY,
        SENT,
        COMPLETE
    }
}
