/*
 * Orders EngineId values ascending by layerId by delegating to EngineId.compareTo, which ignores
 * engineType.
 */
package com.cydelor.slideplayersdk.engine;

import java.util.Comparator;

/**
 * Comparator for EngineId.
 */
class EngineIdComparator implements Comparator<EngineId> {

    final EngineManager manager;

    EngineIdComparator(EngineManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(EngineId id1, EngineId id2) {
        return id1.compareTo(id2);
    }
}
