/*
 * Activity that lists mediation networks through an f adapter supplied by setListAdapter. It
 * watches that adapter with a b_2 observer and overlays a loading view while adapter.a() is false.
 * Choosing a network opens MaxDebuggerDetailActivity through AdapterListener. setListAdapter must
 * run before onStart, because onStart and onDestroy use the adapter without a null check.
 */
package com.applovin.impl.mediation.debugger.ui.a;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.applovin.impl.adview.a_2;
import com.applovin.impl.mediation.debugger.ui.DebuggerBaseActivity;
import com.applovin.impl.sdk.o;
import com.applovin.mediation.MaxDebuggerDetailActivity;
import com.applovin.sdk.R;

/**
 * A {@link DebuggerBaseActivity} subclass for handling generic MAX mediation debugger operations.
 */
public class MediationDebuggerListActivity
        extends DebuggerBaseActivity {

    private FrameLayout container;
    private ListView listView;
    private a_2 loadingView;
    private f adapter;
    private DataSetObserver dataObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("MAX Mediation Debugger");
        setContentView(R.layout.mediation_debugger_activity);
        // The loading overlay is added to the activity's root content frame, so it covers the
        // whole list.
        container = findViewById(android.R.id.content);
        listView = findViewById(R.id.listView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the adapter from keeping a reference to this destroyed activity
        // through the observer.
        adapter.unregisterDataSetObserver(dataObserver);
    }

    @Override
    public void onStart() {
        super.onStart();

        listView.setAdapter(adapter);
        if (!adapter.a()) {
            showLoading();
        }
    }

    final void hideLoading() {
        // The null check lets hideLoading be called when no overlay exists, and showLoading relies
        // on this.
        if (loadingView != null) {
            loadingView.b();
            container.removeView(loadingView);
            loadingView = null;
        }
    }

    final void openDetailActivity() {
        Intent intent = new Intent(this, MaxDebuggerDetailActivity.class);
        startActivity(intent);
    }

    public void setListAdapter(f adapter, o listener) {
        // The old observer is detached when the adapter is replaced, so only the current adapter
        // reports to this activity.
        if (this.adapter != null && dataObserver != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        this.dataObserver = new b_2(this);
        adapter.registerDataSetObserver(dataObserver);
        adapter.a(new AdapterListener(this, listener));
    }

    private void showLoading() {
        // Removing any existing overlay first keeps at most one loading view in the container.
        hideLoading();
        loadingView = new a_2(this, 50, android.R.attr.progressBarStyleLarge);
        loadingView.setColor(Color.LTGRAY);

        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        container.addView(loadingView, layoutParams);
        // The overlay is brought in front so it draws above the list view inside the same frame.
        container.bringChildToFront(loadingView);
        loadingView.a();
    }
}
