/*
 * Adds cat_musicTime as INTEGER and cat_localGroupName and cat_defaultGroupName as TEXT to both
 * table_clt and table_mystory_clt, for version 5 to 6. The columns are nullable, so rows already
 * stored read NULL there.
 */
package com.cydelor.storyart.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration56(mStartVersion: Int, mEndVersion: Int) :
    Migration(mStartVersion, mEndVersion) {

    override fun migrate(_db: SupportSQLiteDatabase) {
        _db.execSQL("ALTER TABLE table_clt ADD COLUMN `cat_musicTime` INTEGER")
        _db.execSQL("ALTER TABLE table_clt ADD COLUMN `cat_localGroupName` TEXT")
        _db.execSQL("ALTER TABLE table_clt ADD COLUMN `cat_defaultGroupName` TEXT")

        _db.execSQL("ALTER TABLE table_mystory_clt ADD COLUMN `cat_musicTime` INTEGER")
        _db.execSQL("ALTER TABLE table_mystory_clt ADD COLUMN `cat_localGroupName` TEXT")
        _db.execSQL("ALTER TABLE table_mystory_clt ADD COLUMN `cat_defaultGroupName` TEXT")
    }
}
