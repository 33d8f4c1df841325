/*
 * Takes version 3 straight to 6 by adding to both table_clt and table_mystory_clt every column
 * that Migration34, Migration45 and Migration56 add. Each ALTER fails if its column already
 * exists, so it fits only a schema still at version 3.
 */
package com.cydelor.storyart.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration36(mStartVersion: Int, mEndVersion: Int) :
    Migration(mStartVersion, mEndVersion) {

    override fun migrate(_db: SupportSQLiteDatabase) {
        _db.execSQL("ALTER TABLE table_clt ADD COLUMN `cat_videoRatio` TEXT")
        _db.execSQL("ALTER TABLE table_mystory_clt ADD COLUMN `cat_videoRatio` TEXT")
        _db.execSQL("ALTER TABLE table_clt ADD COLUMN `cat_minResImageNum` TEXT")
        _db.execSQL("ALTER TABLE table_mystory_clt ADD COLUMN `cat_minResImageNum` TEXT")

        // cat_musicTime is INTEGER and every other added column is TEXT; all of them are nullable.
        _db.execSQL("ALTER TABLE table_clt ADD COLUMN `cat_musicTime` INTEGER")
        _db.execSQL("ALTER TABLE table_clt ADD COLUMN `cat_localGroupName` TEXT")
        _db.execSQL("ALTER TABLE table_clt ADD COLUMN `cat_defaultGroupName` TEXT")

        _db.execSQL("ALTER TABLE table_mystory_clt ADD COLUMN `cat_musicTime` INTEGER")
        _db.execSQL("ALTER TABLE table_mystory_clt ADD COLUMN `cat_localGroupName` TEXT")
        _db.execSQL("ALTER TABLE table_mystory_clt ADD COLUMN `cat_defaultGroupName` TEXT")
    }
}
