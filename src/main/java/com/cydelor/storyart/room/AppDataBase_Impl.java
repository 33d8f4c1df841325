/*
 * Implements the app's Room database over two tables, table_clt and table_mystory_clt. It builds
 * the open helper that hands schema work to CreateSchemaCallback, and sets the invalidation
 * tracker to watch both tables. It can also wipe both tables, and it lazily creates one cached DAO
 * of each kind per instance. CreateSchemaCallback calls back into internalCallbacks and
 * internalOnOpen while the database is being opened.
 */
package com.cydelor.storyart.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class AppDataBase_Impl extends AppDataBase {
    /**
     * volatile lets the unlocked first check in getStoryDao see an instance that another thread
     * published while holding the lock.
     */
    private volatile StoryDao storyDaoCache;
    private volatile MaterialDao materialDaoCache;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because no shadow tables or views are declared. The tracker watches
        // only the two named tables, so writes to any other table notify no observer.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_clt", "table_mystory_clt");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The first string must equal the hash that CreateSchemaCallback.createAllTables writes
        // into room_master_table. 7 is the schema version.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new CreateSchemaCallback(this, 7), "6bd4da3d2d42c1d5104665bbcbeb9495", "a78edb25cba38c54c1a22519a1213f11");
        // The name from config becomes the SQLite file name, and the factory in config decides
        // which helper implementation is built.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * mDatabase, mCallbacks and internalInitInvalidationTracker are protected in RoomDatabase, so
     * CreateSchemaCallback reaches them through these two.
     */
    List<? extends RoomDatabase.Callback> internalCallbacks() {
        return mCallbacks;
    }

    void internalOnOpen(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }

    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread unless main-thread queries were allowed,
        // because the deletes and VACUUM below block on disk work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `table_clt`");
            _db.execSQL("DELETE FROM `table_mystory_clt`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction ends, even when a delete failed. The FULL checkpoint
            // copies WAL pages into the main file. VACUUM runs only when no transaction is open,
            // since SQLite refuses VACUUM inside one, for example when an outer transaction is
            // still active.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public StoryDao getStoryDao() {
        if (storyDaoCache != null) {
            return storyDaoCache;
        } else {
            // 双重校验锁定
            synchronized(this) {
                if(storyDaoCache == null) {
                    storyDaoCache = new StoryDaoImpl(this);
                }
                return storyDaoCache;
            }
        }
    }

    @Override
    public MaterialDao materialDao() {
        // Unlike getStoryDao, every call takes the lock. The first caller creates MaterialDaoImpl
        // and every later caller gets that same instance.
        synchronized (this) {
            if (materialDaoCache == null) {
                materialDaoCache = new MaterialDaoImpl(this);
            }
            return materialDaoCache;
        }
    }
}
