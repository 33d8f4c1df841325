/*
 * Adds the nullable TEXT columns cat_videoRatio and cat_minResImageNum to table_clt and
 * table_mystory_clt, doing the work of Migration34 and Migration45 in one step for version 3 to 5.
 */
package com.cydelor.storyart.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration35(mStartVersion: Int, mEndVersion: Int) :
    Migration(mStartVersion, mEndVersion) {

    override fun migrate(_db: SupportSQLiteDatabase) {
        _db.execSQL("ALTER TABLE table_clt ADD COLUMN `cat_videoRatio` TEXT")
        _db.execSQL("ALTER TABLE table_mystory_clt ADD COLUMN `cat_videoRatio` TEXT")
        _db.execSQL("ALTER TABLE table_clt ADD COLUMN `cat_minResImageNum` TEXT")
        _db.execSQL("ALTER TABLE table_mystory_clt ADD COLUMN `cat_minResImageNum` TEXT")
    }
}
