package com.ixnodor.agent.app.mobile.g2;

import com.ixnodor.agent.app.util.IxnodorTimer;

/**
 * Snapshot of a finished TransactionState, built once by TransactionState.end(). Only the error
 * code can still change afterwards.
 */
public class TransactionData {

    private final String url;
    private final String httpMethod;
    private final String carrier;
    /**
     * Duration of the transaction in milliseconds (end time minus start time).
     */
    private final long time;
    private final int statusCode;
    private int errorCode;
    private final long bytesSent;
    private final long bytesReceived;
    private final String appData;
    private final String wanType;
    /**
     * When this snapshot was taken, in milliseconds from IxnodorTimer.
     */
    private final long timestamp;

    public TransactionData(String url, String httpMethod, String carrier, long time, int statusCode,
                           int errorCode, long bytesSent, long bytesReceived, String appData, String wanType) {
        this.url = url;
        this.httpMethod = httpMethod;
        this.carrier = carrier;
        this.time = time;
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.bytesSent = bytesSent;
        this.bytesReceived = bytesReceived;
        this.appData = appData;
        this.wanType = wanType;
        this.timestamp = IxnodorTimer.getIxnodorTimeMilli();
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public long getTime() {
        return time;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "TransactionData{"
                + "url='" + url + '\''
                + ", httpMethod='" + httpMethod + '\''
                + ", carrier='" + carrier + '\''
                + ", time=" + time
                + ", statusCode=" + statusCode
                + ", errorCode=" + errorCode
                + ", bytesSent=" + bytesSent
                + ", bytesReceived=" + bytesReceived
                + ", appData='" + appData + '\''
                + ", wanType='" + wanType + '\''
                + ", timestamp=" + timestamp
                + '}';
    }
}
