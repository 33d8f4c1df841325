/*
 * Holds two private counters that add a non-negative amount to a named map entry: one updates
 * AtomicLong objects in place, the other stores boxed Long sums.
 */
package com.ixnodor.agent.app.interceptor;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

abstract public class AbstractInterceptor {

    private void statIncrementAtomicLong(Long moreValue, String dtName, Map<String, AtomicLong> dtPerf) {
        // Negative amounts count as zero, so adding -5 leaves the entry unchanged.
        if(moreValue < 0){
            moreValue = 0l;
        }
        AtomicLong oldValue = dtPerf.get(dtName);
        if (null == oldValue) {
            oldValue = new AtomicLong(0l);
            dtPerf.put(dtName, oldValue);
        }
        oldValue.addAndGet(moreValue);
    }

    private void statIncrementLong(Long moreValue, String dtName, Map<String, Long> dtPerf) {
        if(moreValue < 0){
            moreValue = 0l;
        }
        Long oldValue = dtPerf.get(dtName);
        if (null == oldValue) {
            oldValue = 0l;
        }
        dtPerf.put(dtName, oldValue + moreValue);
    }

}
