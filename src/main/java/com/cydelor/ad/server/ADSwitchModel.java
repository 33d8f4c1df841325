package com.cydelor.ad.server;

/**
 * The server's switch for one channel and ad type.
 */
public class ADSwitchModel {
    public int channel;
    public int adTypeId;
    public boolean open;

    public boolean isOpenSwitch() {
        return open;
    }
}
