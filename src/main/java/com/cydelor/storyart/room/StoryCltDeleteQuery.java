/*
 * Holds the one DELETE that removes every table_mystory_clt row whose path equals the bound value.
 * Room compiles it once and reuses it.
 */
package com.cydelor.storyart.room;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class StoryCltDeleteQuery extends SharedSQLiteStatement {
    final StoryDaoImpl storyDaoImpl;

    StoryCltDeleteQuery(StoryDaoImpl storyDaoImpl, RoomDatabase database) {
        super(database);
        this.storyDaoImpl = storyDaoImpl;
    }

    @Override
    protected String createQuery() {
        return "delete from table_mystory_clt where path=?";
    }
}
