package com.cydelor.storyart.room;

import androidx.room.b.c_2;
import androidx.room.b.e_2;
import androidx.room.t;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Creates, drops, opens and checks the two tables of AppDataBase_Impl. The CREATE statements in
 * a() and the expected columns in g() must list the same names, types, NOT NULL flags and primary
 * keys, or g() reports a mismatch.
 */
class CreateSchemaCallback extends t.a_2 {
    final AppDataBase_Impl database;

    /**
     * The version is handed to the superclass unchanged.
     */
    CreateSchemaCallback(AppDataBase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    @Override
    public void a(b.f.a.b_2 db) {
        // IF NOT EXISTS leaves an existing table and its rows as they are. resourcePath is both
        // NOT NULL and the primary key, so each path is stored once.
        db.f("CREATE TABLE IF NOT EXISTS `table_clt` (`resourcePath` TEXT NOT NULL, `iconUrl` TEXT, `resourceType` INTEGER NOT NULL, `productId` TEXT, `id` TEXT, `eventTemplateName` TEXT, `dateTime` INTEGER, `cat_id` INTEGER, `cat_resId` INTEGER, `cat_version` INTEGER, `cat_resShowName` TEXT, `cat_createTime` INTEGER, `cat_updateTime` INTEGER, `cat_v1PreviewUrl` TEXT, `cat_v2PreviewUrl` TEXT, `cat_v3PreviewUrl` TEXT, `cat_otherPreviewUrl` TEXT, `cat_videoPreviewUrl` TEXT, `cat_subscriptTypeNew` INTEGER, `cat_subscriptTypeHot` INTEGER, `cat_chargeLevel` TEXT, `cat_supportHighVersion` INTEGER, `cat_supportLowVersion` INTEGER, `cat_packageUrl` TEXT, `cat_packageSize` INTEGER, `cat_resTypeId` INTEGER, `cat_extra` TEXT, `cat_videoRatio` TEXT, `cat_fileName` TEXT, `cat_resImageNum` INTEGER, `cat_category` INTEGER, `cat_resMediaCfg` TEXT, `cat_videoPath` TEXT, `cat_isVideoMv` INTEGER, PRIMARY KEY(`resourcePath`))");
        // AUTOINCREMENT makes SQLite give each new row a storyId larger than any used before, so
        // ids of deleted rows are not handed out again.
        db.f("CREATE TABLE IF NOT EXISTS `table_mystory_clt` (`storyId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT NOT NULL, `shcutImagePath` TEXT NOT NULL, `dateTime` INTEGER, `resourceType` INTEGER NOT NULL, `oldEditMode` INTEGER NOT NULL, `cat_id` INTEGER, `cat_resId` INTEGER, `cat_version` INTEGER, `cat_resShowName` TEXT, `cat_createTime` INTEGER, `cat_updateTime` INTEGER, `cat_v1PreviewUrl` TEXT, `cat_v2PreviewUrl` TEXT, `cat_v3PreviewUrl` TEXT, `cat_otherPreviewUrl` TEXT, `cat_videoPreviewUrl` TEXT, `cat_subscriptTypeNew` INTEGER, `cat_subscriptTypeHot` INTEGER, `cat_chargeLevel` TEXT, `cat_supportHighVersion` INTEGER, `cat_supportLowVersion` INTEGER, `cat_packageUrl` TEXT, `cat_packageSize` INTEGER, `cat_resTypeId` INTEGER, `cat_extra` TEXT, `cat_videoRatio` TEXT, `cat_fileName` TEXT, `cat_resImageNum` INTEGER, `cat_category` INTEGER, `cat_resMediaCfg` TEXT, `cat_videoPath` TEXT, `cat_isVideoMv` INTEGER)");
        // This table holds one fixed row with the identity hash. INSERT OR REPLACE overwrites that
        // row instead of adding a second one.
        db.f("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first string passed to the constructor in AppDataBase_Impl.a,
        // or the two disagree about the schema.
        db.f("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6bd4da3d2d42c1d5104665bbcbeb9495')");
    }

    /**
     * Drops both tables, which loses all their rows, then calls b(db) on each entry of database.h
     * in list order. A null list is skipped.
     */
    @Override
    public void b(b.f.a.b_2 db) {
        db.f("DROP TABLE IF EXISTS `table_clt`");
        db.f("DROP TABLE IF EXISTS `table_mystory_clt`");
        if (database.h != null) {
            int _size = database.h.size();
            for (int _i = 0; _i < _size; _i++) {
                database.h.get(_i).b(db);
            }
        }
    }

    /**
     * Calls a(db) on each entry of database.h in list order. Nothing happens when the list is
     * null.
     */
    @Override
    protected void c(b.f.a.b_2 db) {
        if (database.h != null) {
            int _size = database.h.size();
            for (int _i = 0; _i < _size; _i++) {
                database.h.get(_i).a(db);
            }
        }
    }

    /**
     * database.a is assigned before database.a(db) and the callbacks run, so anything they do that
     * reads database.a gets this connection.
     */
    @Override
    public void d(b.f.a.b_2 db) {
        database.a = db;
        database.a(db);
        if (database.h != null) {
            int _size = database.h.size();
            for (int _i = 0; _i < _size; _i++) {
                database.h.get(_i).c(db);
            }
        }
    }

    @Override
    public void f(b.f.a.b_2 db) {
        c_2.a(db);
    }

    /**
     * Compares the expected description of each table with what e_2.a reads from db. The first
     * mismatch returns false with both descriptions in the message. table_mystory_clt is checked
     * only after table_clt matches, and true comes back only when both match.
     */
    @Override
    protected t.b_2 g(b.f.a.b_2 db) {
        // 34 = 7 own columns + 27 cat_ columns. The number is only the starting capacity of the
        // map.
        final HashMap<String, e_2.a_2> _columnsTableClt = new HashMap<String, e_2.a_2>(34);
        // true appears exactly on the NOT NULL columns (resourcePath and resourceType). The 1 in
        // fourth place appears only on the primary key, matching the CREATE statement.
        _columnsTableClt.put("resourcePath", new e_2.a_2("resourcePath", "TEXT", true, 1, null, 1));
        _columnsTableClt.put("iconUrl", new e_2.a_2("iconUrl", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("resourceType", new e_2.a_2("resourceType", "INTEGER", true, 0, null, 1));
        _columnsTableClt.put("productId", new e_2.a_2("productId", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("id", new e_2.a_2("id", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("eventTemplateName", new e_2.a_2("eventTemplateName", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("dateTime", new e_2.a_2("dateTime", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_id", new e_2.a_2("cat_id", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_resId", new e_2.a_2("cat_resId", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_version", new e_2.a_2("cat_version", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_resShowName", new e_2.a_2("cat_resShowName", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_createTime", new e_2.a_2("cat_createTime", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_updateTime", new e_2.a_2("cat_updateTime", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_v1PreviewUrl", new e_2.a_2("cat_v1PreviewUrl", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_v2PreviewUrl", new e_2.a_2("cat_v2PreviewUrl", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_v3PreviewUrl", new e_2.a_2("cat_v3PreviewUrl", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_otherPreviewUrl", new e_2.a_2("cat_otherPreviewUrl", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_videoPreviewUrl", new e_2.a_2("cat_videoPreviewUrl", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_subscriptTypeNew", new e_2.a_2("cat_subscriptTypeNew", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_subscriptTypeHot", new e_2.a_2("cat_subscriptTypeHot", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_chargeLevel", new e_2.a_2("cat_chargeLevel", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_supportHighVersion", new e_2.a_2("cat_supportHighVersion", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_supportLowVersion", new e_2.a_2("cat_supportLowVersion", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_packageUrl", new e_2.a_2("cat_packageUrl", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_packageSize", new e_2.a_2("cat_packageSize", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_resTypeId", new e_2.a_2("cat_resTypeId", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_extra", new e_2.a_2("cat_extra", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_videoRatio", new e_2.a_2("cat_videoRatio", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_fileName", new e_2.a_2("cat_fileName", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_resImageNum", new e_2.a_2("cat_resImageNum", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_category", new e_2.a_2("cat_category", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_resMediaCfg", new e_2.a_2("cat_resMediaCfg", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_videoPath", new e_2.a_2("cat_videoPath", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_isVideoMv", new e_2.a_2("cat_isVideoMv", "INTEGER", false, 0, null, 1));
        final HashSet<e_2.b_2> _foreignKeysTableClt = new HashSet<e_2.b_2>(0);
        final HashSet<e_2.d_2> _indicesTableClt = new HashSet<e_2.d_2>(0);
        final e_2 _infoTableClt = new e_2("table_clt", _columnsTableClt, _foreignKeysTableClt, _indicesTableClt);
        final e_2 _existingTableClt = e_2.a(db, "table_clt");
        // Any difference in columns, foreign keys or indices counts as a mismatch, including a
        // table that is absent from db.
        if (! _infoTableClt.equals(_existingTableClt)) {
            return new t.b_2(false, "table_clt(com.cydelor.storyart.room.ItemClt).\n"
                    + " Expected:\n" + _infoTableClt + "\n"
                    + " Found:\n" + _existingTableClt);
        }
        // 33 = 6 own columns + the same 27 cat_ columns as table_clt.
        final HashMap<String, e_2.a_2> _columnsTableMystoryClt = new HashMap<String, e_2.a_2>(33);
        // storyId, path, shcutImagePath, resourceType and oldEditMode carry true because they are
        // NOT NULL in the CREATE statement. storyId alone has 1 as the primary key.
        _columnsTableMystoryClt.put("storyId", new e_2.a_2("storyId", "INTEGER", true, 1, null, 1));
        _columnsTableMystoryClt.put("path", new e_2.a_2("path", "TEXT", true, 0, null, 1));
        _columnsTableMystoryClt.put("shcutImagePath", new e_2.a_2("shcutImagePath", "TEXT", true, 0, null, 1));
        _columnsTableMystoryClt.put("dateTime", new e_2.a_2("dateTime", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("resourceType", new e_2.a_2("resourceType", "INTEGER", true, 0, null, 1));
        _columnsTableMystoryClt.put("oldEditMode", new e_2.a_2("oldEditMode", "INTEGER", true, 0, null, 1));
        _columnsTableMystoryClt.put("cat_id", new e_2.a_2("cat_id", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_resId", new e_2.a_2("cat_resId", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_version", new e_2.a_2("cat_version", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_resShowName", new e_2.a_2("cat_resShowName", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_createTime", new e_2.a_2("cat_createTime", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_updateTime", new e_2.a_2("cat_updateTime", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_v1PreviewUrl", new e_2.a_2("cat_v1PreviewUrl", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_v2PreviewUrl", new e_2.a_2("cat_v2PreviewUrl", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_v3PreviewUrl", new e_2.a_2("cat_v3PreviewUrl", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_otherPreviewUrl", new e_2.a_2("cat_otherPreviewUrl", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_videoPreviewUrl", new e_2.a_2("cat_videoPreviewUrl", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_subscriptTypeNew", new e_2.a_2("cat_subscriptTypeNew", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_subscriptTypeHot", new e_2.a_2("cat_subscriptTypeHot", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_chargeLevel", new e_2.a_2("cat_chargeLevel", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_supportHighVersion", new e_2.a_2("cat_supportHighVersion", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_supportLowVersion", new e_2.a_2("cat_supportLowVersion", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_packageUrl", new e_2.a_2("cat_packageUrl", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_packageSize", new e_2.a_2("cat_packageSize", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_resTypeId", new e_2.a_2("cat_resTypeId", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_extra", new e_2.a_2("cat_extra", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_videoRatio", new e_2.a_2("cat_videoRatio", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_fileName", new e_2.a_2("cat_fileName", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_resImageNum", new e_2.a_2("cat_resImageNum", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_category", new e_2.a_2("cat_category", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_resMediaCfg", new e_2.a_2("cat_resMediaCfg", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_videoPath", new e_2.a_2("cat_videoPath", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_isVideoMv", new e_2.a_2("cat_isVideoMv", "INTEGER", false, 0, null, 1));
        final HashSet<e_2.b_2> _foreignKeysTableMystoryClt = new HashSet<e_2.b_2>(0);
        final HashSet<e_2.d_2> _indicesTableMystoryClt = new HashSet<e_2.d_2>(0);
        final e_2 _infoTableMystoryClt = new e_2("table_mystory_clt", _columnsTableMystoryClt, _foreignKeysTableMystoryClt, _indicesTableMystoryClt);
        final e_2 _existingTableMystoryClt = e_2.a(db, "table_mystory_clt");
        if (! _infoTableMystoryClt.equals(_existingTableMystoryClt)) {
            return new t.b_2(false, "table_mystory_clt(com.cydelor.storyart.room.StoryClt).\n"
                    + " Expected:\n" + _infoTableMystoryClt + "\n"
                    + " Found:\n" + _existingTableMystoryClt);
        }
        return new t.b_2(true, null);
    }

    @Override
    public void e(b.f.a.b_2 db) {}
}
