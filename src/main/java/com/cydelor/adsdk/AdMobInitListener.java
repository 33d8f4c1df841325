/*
 * Completion callback for the Google Mobile Ads initialization. It records the init-complete flag
 * through the current server config, which writes it to the shared preferences file, and then
 * logs.
 */
package com.cydelor.adsdk;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class AdMobInitListener implements OnInitializationCompleteListener {

    final SdkInitializer settings;
    final Context context;

    AdMobInitListener(SdkInitializer settings, Context context) {
        this.settings = settings;
        this.context = context;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        // Without a loaded server config the flag is not recorded.
        if (AdSdk.getInstance().getServerConfig() != null) {
            AdSdk.getInstance().getServerConfig().setInitComplete(context, true);
        }
        Log.e("ExampleAdSdk", "---onInitializationComplete----");
    }
}
