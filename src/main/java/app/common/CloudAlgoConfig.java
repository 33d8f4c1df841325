/*
 * Lazily created, process-wide holder for the cloud algorithm host. setHost must run first:
 * getHost throws IllegalArgumentException while the host is null or empty.
 */
package app.common;

/**
 * Desc: 云端接口的host
 */

public class CloudAlgoConfig {

    private static class InstanceHolder {
        private static final CloudAlgoConfig instance = new CloudAlgoConfig();
    }

    public static CloudAlgoConfig getInstance() {
        return CloudAlgoConfig.InstanceHolder.instance;
    }

    //云端算法的接口
    private String host = "";

    private CloudAlgoConfig() {
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        if (host == null || host.isEmpty()) {
            throw new IllegalArgumentException("Cloud Algo Host is illegal");
        }
        return host;
    }

}
