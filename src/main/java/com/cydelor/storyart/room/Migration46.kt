/*
 * Takes version 4 to 6 in one step: it adds cat_minResImageNum as Migration45 does, then the
 * cat_musicTime, cat_localGroupName and cat_defaultGroupName columns that Migration56 adds, to
 * both table_clt and table_mystory_clt. All new columns are nullable, so existing rows read NULL
 * in them.
 */
package com.cydelor.storyart.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration46(mStartVersion: Int, mEndVersion: Int) :
    Migration(mStartVersion, mEndVersion) {

    override fun migrate(_db: SupportSQLiteDatabase) {
        _db.execSQL("ALTER TABLE table_clt ADD COLUMN `cat_minResImageNum` TEXT")
        _db.execSQL("ALTER TABLE table_mystory_clt ADD COLUMN `cat_minResImageNum` TEXT")
        _db.execSQL("ALTER TABLE table_clt ADD COLUMN `cat_musicTime` INTEGER")
        _db.execSQL("ALTER TABLE table_clt ADD COLUMN `cat_localGroupName` TEXT")
        _db.execSQL("ALTER TABLE table_clt ADD COLUMN `cat_defaultGroupName` TEXT")

        _db.execSQL("ALTER TABLE table_mystory_clt ADD COLUMN `cat_musicTime` INTEGER")
        _db.execSQL("ALTER TABLE table_mystory_clt ADD COLUMN `cat_localGroupName` TEXT")
        _db.execSQL("ALTER TABLE table_mystory_clt ADD COLUMN `cat_defaultGroupName` TEXT")
    }
}
