package com.cydelor.storyart.store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cydelor.storyart.prefs.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The background sync stops at the missing Play public key and changes no VIP flag. A class of its
 * own: AppConfig and the prefs write queue are process singletons bound to the first test's app.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeSyncTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void backgroundSyncStopsAtTheKeyAndChangesNoFlag() throws Exception {
        AppConfig.getInstance().context = context;
        AppConfig.getInstance().setSubsVip(true);
        for (int i = 0; i < 100 && !AppConfig.getInstance().isVip(); i++) {
            Thread.sleep(20);
        }
        SubscribeManager.getInstance().syncSubscribeInfo(context);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertTrue(AppConfig.getInstance().isVip());
        assertTrue(context.getSharedPreferences("purchase_record", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
