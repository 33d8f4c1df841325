package com.ixnodor.agent.app.conf;

/**
 * General settings from the config asset: the clock server and how long unsent rows are kept.
 */
public class MGeneralInfo {

    /** One day, used when the asset gives no valid value. */
    public static final long DEFAULT_SAVE_INTERVAL_SECONDS = 86400L;

    // time sync URL (GET, answer: the server time in ms as decimal text)
    public String cloudTimer = "";

    // rows older than this many seconds are dropped when a send fails
    private long saveIntervalSeconds = DEFAULT_SAVE_INTERVAL_SECONDS;

    public long getSaveIntervalSeconds() {
        return saveIntervalSeconds;
    }

    public void setSaveIntervalSeconds(long seconds) {
        this.saveIntervalSeconds = seconds;
    }
}
