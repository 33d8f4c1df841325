/*
 * Base activity that forwards onCreate, onResume and onPause to StatManager after the framework
 * call. Each subclass thereby reports page open and close to every initialized statistics backend.
 */
package com.cydelor.common.eventcollector;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * 用于统计打开页面和关闭页面
 */
public class CommonActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatManager.onCreate(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatManager.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatManager.onResume(this);
    }
}
