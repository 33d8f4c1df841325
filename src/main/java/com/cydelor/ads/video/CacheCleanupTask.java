package com.cydelor.ads.video;

/**
 * The cleanup thread VideoAdCache starts: drops expired cached video ads once a minute.
 */
class CacheCleanupTask implements Runnable {

    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(60_000L);
            } catch (InterruptedException e) {
                return;
            }
            VideoAdCache.cleanupExpired();
        }
    }
}
