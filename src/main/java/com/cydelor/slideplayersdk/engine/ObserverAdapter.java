/*
 * Forwards configuration changes from an observable to the exporter's renderer. Only String
 * arguments are passed on, and nothing happens while the renderer is null.
 */
package com.cydelor.slideplayersdk.engine;

import com.cydelor.slideplayersdk.observer.ConfigObserver;

import java.util.Observable;

class ObserverAdapter implements ConfigObserver {
    final SlideExporter host;

    ObserverAdapter(SlideExporter exporter) {
        host = exporter;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (host.renderer != null && arg instanceof String) {
            host.renderer.onConfigChanged((String) arg);
        }
    }
}
