/*
 * Adds a nullable TEXT column cat_videoRatio to table_clt and table_mystory_clt; AppDataBase
 * registers it for version 3 to 4.
 */
package com.cydelor.storyart.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration34(mStartVersion: Int, mEndVersion: Int) :
    Migration(mStartVersion, mEndVersion) {

    override fun migrate(_db: SupportSQLiteDatabase) {
        _db.execSQL("ALTER TABLE table_clt ADD COLUMN `cat_videoRatio` TEXT")
        _db.execSQL("ALTER TABLE table_mystory_clt ADD COLUMN `cat_videoRatio` TEXT")
    }
}
