/*
 * Orders EngineId keys by EngineId's own compareTo, so sorted maps built with it follow that
 * natural key order.
 */
package com.cydelor.slideplayersdk.engine;

import java.util.Comparator;

class LayerKeyComparator implements Comparator<EngineId> {

    final ExportManager engineManager;

    LayerKeyComparator(ExportManager engineManager) {
        this.engineManager = engineManager;
    }

    @Override
    public int compare(EngineId layerKey, EngineId t1) {
        return layerKey.compareTo(t1);
    }
}
