/*
 * Holds the base URL of the segmentation server as a lazily created singleton. setHost must run
 * before CloudSegmentAlgo.createCall, because getHost rejects the initial empty value.
 */
package com.cydelor.cloudsegment;

public class CloudSegmentAlgoHost {

    private String host = "";

    public static CloudSegmentAlgoHost getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final CloudSegmentAlgoHost instance = new CloudSegmentAlgoHost();
    }

    public void setHost(String host) {
        this.host = host;
    }

    private CloudSegmentAlgoHost() {
    }

    /**
     * A null or empty host throws instead of returning, so setHost(null) also ends in this
     * exception.
     */
    public String getHost() {
        if (host == null || host.isEmpty()) {
            throw new IllegalArgumentException("Cloud Segment Algo Host is illegal");
        }
        return host;
    }
}
