/*
 * Pairs a layer id with an engine type to key engines. Equality and hashing use both values, but
 * ordering uses the layer id alone.
 */
package com.cydelor.slideplayersdk.engine;

import java.util.Arrays;

/**
 * Engine identifier.
 * <p>
 * Identify index for engine.
 */
final class EngineId implements Comparable {

    /**
     * Sole sort key in compareTo; both this and engineType feed equals and hashCode.
     */
    final int layerId;
    final int engineType;

    public EngineId(int layerId, int engineType) {
        this.layerId = layerId;
        this.engineType = engineType;
    }

    public int getEngineType() {
        return engineType;
    }

    public int getLayerId() {
        return layerId;
    }

    @Override
    public int compareTo(Object obj) {
        // Orders ascending by layerId through subtraction. engineType is ignored here, so ids on
        // the same layer with different types compare as 0 even though equals tells them apart.
        EngineId engineId = (EngineId) obj;
        return layerId - engineId.layerId;
    }

    @Override
    public final boolean equals(Object obj) {
        // Requires the exact EngineId class, so subclass instances never match.
        if (null == obj || EngineId.class != obj.getClass()) {
            return false;
        }

        EngineId engineId = (EngineId) obj;
        return layerId == engineId.layerId && engineType == engineId.engineType;
    }

    @Override
    public final int hashCode() {
        // Hashes both fields, so the hash agrees with equals.
        return Arrays.hashCode(new int[] {layerId, engineType});
    }

    @Override
    public String toString() {
        return "EngineId{" +
                "layerId=" + layerId +
                ", engineType=" + engineType +
                '}';
    }
}
