package com.cydelor.storyart.room;

import androidx.room.t;

import java.util.HashMap;
import java.util.Set;

public final class AppDataBase_Impl extends AppDataBase {
    private volatile StoryDao storyDaoCache;

    @Override
    protected androidx.room.g d() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new androidx.room.g(this, _shadowTablesMap, _viewTables, "table_clt", "table_mystory_clt");
    }

    @Override
    protected b.f.a.c_2 a(androidx.room.a_2 config) {
        // The first string must equal the hash that CreateSchemaCallback.a writes into
        // room_master_table. 7 is the schema version.
        final t _openCallback = new t(config, new CreateSchemaCallback(this, 7), "6bd4da3d2d42c1d5104665bbcbeb9495", "a78edb25cba38c54c1a22519a1213f11");
        final b.f.a.c_2.b_2.a_2 _sqlConfigBuilder = b.f.a.c_2.b_2.a(config.b);
        _sqlConfigBuilder.a(config.c);
        _sqlConfigBuilder.a(_openCallback);
        final b.f.a.c_2.b_2 _sqConfig = _sqlConfigBuilder.a();
        final b.f.a.c_2 _db = config.a.a(_sqConfig);
        return _db;
    }

    @Override
    public StoryDao getStoryDao() {
        // This read takes no lock. The field is volatile, so a non-null value seen here is a fully
        // built DAO.
        if (storyDaoCache != null) {
            return storyDaoCache;
        } else {
            // 双重校验锁定
            synchronized(this) {
                // The field is checked again under the lock, so two threads that both saw null
                // build only one StoryDaoImpl.
                if(storyDaoCache == null) {
                    storyDaoCache = new StoryDaoImpl(this);
                }
                return storyDaoCache;
            }
        }
    }
}
