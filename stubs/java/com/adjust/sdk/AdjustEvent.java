// Stand-in for AdjustEvent (com.adjust.sdk:adjust-android attribution SDK), which is not served
// here. Holds the event token.
package com.adjust.sdk;

public class AdjustEvent {

    private final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public String getEventToken() {
        return eventToken;
    }
}
