/*
 * Base activity for the mediation debugger screens. Each lifecycle callback it overrides is
 * wrapped between a MobileDispatcher enter call before the super call and an insert call after it.
 * onCreate also applies the live debugger theme when U.e(this) returns false.
 */
package com.applovin.impl.mediation.debugger.ui;

import android.app.Activity;
import android.os.Bundle;

import com.applovin.impl.sdk.utils.U;
import com.applovin.sdk.R;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * Base Activity class for generic MAX mediation debugger related activities.
 */
public class DebuggerBaseActivity
        extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MobileDispatcher.enterActivityLifeCycleMethod(this, "onCreate");
        // The theme is set before super.onCreate and before any subclass sets its content view, so
        // the window and every view inflated afterwards pick it up.
        if (!U.e(this)) {
            setTheme(R.style.com_applovin_mediation_MaxDebuggerActivity_Theme_Live);
        }
        super.onCreate(savedInstanceState);
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onCreate");
    }

    @Override
    public void onStart() {
        MobileDispatcher.enterActivityLifeCycleMethod(this, "onStart");
        super.onStart();
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStart");
    }

    @Override
    public void onStop() {
        MobileDispatcher.enterActivityLifeCycleMethod(this, "onStop");
        super.onStop();
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStop");
    }
}
