/*
 * Holds one process-wide host string for the cloud filter algorithm, created lazily by the
 * holder-class idiom and read back with a check that it has been set.
 */
package cloud.evvelor;

public class AlgoConfig {
    private String host = "";

    private AlgoConfig() {
        // singleton
    }

    private static class InstanceHolder {
        private static final AlgoConfig INSTANCE = new AlgoConfig();
    }

    public static AlgoConfig getInstance() {
        return AlgoConfig.InstanceHolder.INSTANCE;
    }

    public String getHost() {
        // The field starts as "", so getHost throws until setHost is given a non-empty value.
        if (host == null || host.isEmpty()) {
            throw new IllegalArgumentException("Cloud Filter Algo Host is illegal");
        }
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

}
