package com.cydelor.ad.bannerad;

/**
 * The cleanup thread BannerAdFactory starts: drops expired cached banners once a minute.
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
            BannerAdFactory.destroyExpired();
        }
    }
}
