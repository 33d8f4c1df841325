/*
 * When SwitchManager has new switch values, reloads the SDK's channel settings from their cache.
 */
package com.cydelor.adsdk;

class ConfigRefreshCallback implements SwitchManager.SwitchListener {

    final AdSdk sdk ;
    
    ConfigRefreshCallback(AdSdk sdk) {
        this.sdk = sdk ;
    }

    @Override
    public void onSwitchesReady() {
        sdk.settings.loadFromCache(sdk.context);
    }
}
