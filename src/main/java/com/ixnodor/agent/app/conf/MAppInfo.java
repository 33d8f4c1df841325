package com.ixnodor.agent.app.conf;

/**
 * The app key and the collector's URLs. ConfManager.init builds every URL from the one host
 * setting of the config asset.
 */
public class MAppInfo {

    // config request (POST, plain JSON body)
    public String configUrl = "";

    // data upload (POST, gzip form body)
    public String dataURL = "";

    // user info send (POST, plain JSON body)
    public String userInfo = "";

    // live data upload (POST, gzip body)
    public String liveURL = "";

    /**
     * Volatile, since setIxnodorAppKey may change it while the sender threads read it.
     */
    private volatile String appKey = "";

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
