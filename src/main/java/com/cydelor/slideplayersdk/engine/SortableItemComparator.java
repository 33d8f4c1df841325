/*
 * Orders EngineId values by delegating to their own compareTo.
 */
package com.cydelor.slideplayersdk.engine;

import java.util.Comparator;

class SortableItemComparator implements Comparator<EngineId> {
    final NativeComposeEngine host;

    SortableItemComparator(NativeComposeEngine engine) {
        host = engine;
    }

    @Override
    public int compare(EngineId left, EngineId right) {
        return left.compareTo(right);
    }
}
