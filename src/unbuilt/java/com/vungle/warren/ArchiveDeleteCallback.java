/*
 * A listener whose a() schedules a ZipAssetsCleaner on manager.f.e() to remove assetsArchive.
 * onError takes no action.
 */
package com.vungle.warren;

import java.io.File;

class ArchiveDeleteCallback implements com.vungle.warren.persistence.J.b_2 {

    final o manager;
    /**
     * ZipAssetsCleaner reads this field directly from the callback it is given.
     */
    final File assetsArchive;

    ArchiveDeleteCallback(o manager, File assetsArchive) {
        this.manager = manager;
        this.assetsArchive = assetsArchive;
    }

    @Override
    public void a() {
        manager.f.e().execute(new ZipAssetsCleaner(this));
    }

    @Override
    public void onError(Exception exception) {
        // Nothing to handle here
    }
}
