/*
 * Supplies the schema steps that RoomOpenHelper runs while opening the database. It creates both
 * tables plus room_master_table with the identity hash, and drops both tables for a destructive
 * migration. It forwards create, open and destructive-migration events to the database's
 * registered callbacks, and checks that the tables on disk match the expected columns. It keeps a
 * reference to AppDataBase_Impl to read its callback list and to hand it the connection on open.
 */
package com.cydelor.storyart.room;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Creates, drops, opens and checks the two tables of AppDataBase_Impl. The CREATE statements in
 * createAllTables() and the expected columns in onValidateSchema() must list the same names, types, NOT NULL flags and primary
 * keys, or onValidateSchema() reports a mismatch.
 */
class CreateSchemaCallback extends RoomOpenHelper.Delegate {
    /**
     * Reaches the package-private internalCallbacks and internalOnOpen. AppDataBase_Impl creates
     * this delegate with itself as the argument.
     */
    final AppDataBase_Impl database;

    CreateSchemaCallback(AppDataBase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // table_clt is keyed on resourcePath, so no two rows share a path. The cat_ columns hold a
        // flattened category and are all nullable, so a row with no category stores NULL in each
        // of them. IF NOT EXISTS makes a repeated call leave existing tables and rows untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_clt` (`resourcePath` TEXT NOT NULL, `iconUrl` TEXT, `resourceType` INTEGER NOT NULL, `productId` TEXT, `id` TEXT, `eventTemplateName` TEXT, `dateTime` INTEGER, `cat_id` INTEGER, `cat_resId` INTEGER, `cat_version` INTEGER, `cat_resShowName` TEXT, `cat_createTime` INTEGER, `cat_updateTime` INTEGER, `cat_v1PreviewUrl` TEXT, `cat_v2PreviewUrl` TEXT, `cat_v3PreviewUrl` TEXT, `cat_otherPreviewUrl` TEXT, `cat_videoPreviewUrl` TEXT, `cat_subscriptTypeNew` INTEGER, `cat_subscriptTypeHot` INTEGER, `cat_chargeLevel` TEXT, `cat_supportHighVersion` INTEGER, `cat_supportLowVersion` INTEGER, `cat_packageUrl` TEXT, `cat_packageSize` INTEGER, `cat_resTypeId` INTEGER, `cat_extra` TEXT, `cat_videoRatio` TEXT, `cat_fileName` TEXT, `cat_resImageNum` INTEGER, `cat_category` INTEGER, `cat_resMediaCfg` TEXT, `cat_videoPath` TEXT, `cat_isVideoMv` INTEGER, PRIMARY KEY(`resourcePath`))");
        // storyId is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns a new, never reused id
        // when NULL is inserted there. StoryCltInsertAdapter relies on this by turning an id of 0
        // into NULL. path and shcutImagePath must be non-null, unlike the cat_ columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `table_mystory_clt` (`storyId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT NOT NULL, `shcutImagePath` TEXT NOT NULL, `dateTime` INTEGER, `resourceType` INTEGER NOT NULL, `oldEditMode` INTEGER NOT NULL, `cat_id` INTEGER, `cat_resId` INTEGER, `cat_version` INTEGER, `cat_resShowName` TEXT, `cat_createTime` INTEGER, `cat_updateTime` INTEGER, `cat_v1PreviewUrl` TEXT, `cat_v2PreviewUrl` TEXT, `cat_v3PreviewUrl` TEXT, `cat_otherPreviewUrl` TEXT, `cat_videoPreviewUrl` TEXT, `cat_subscriptTypeNew` INTEGER, `cat_subscriptTypeHot` INTEGER, `cat_chargeLevel` TEXT, `cat_supportHighVersion` INTEGER, `cat_supportLowVersion` INTEGER, `cat_packageUrl` TEXT, `cat_packageSize` INTEGER, `cat_resTypeId` INTEGER, `cat_extra` TEXT, `cat_videoRatio` TEXT, `cat_fileName` TEXT, `cat_resImageNum` INTEGER, `cat_category` INTEGER, `cat_resMediaCfg` TEXT, `cat_videoPath` TEXT, `cat_isVideoMv` INTEGER)");
        // INSERT OR REPLACE keeps room_master_table at a single row, id 42. Room reads that row on
        // open to compare the stored identity hash with the one given to RoomOpenHelper.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first string passed to the constructor in AppDataBase_Impl.createOpenHelper,
        // or the two disagree about the schema.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6bd4da3d2d42c1d5104665bbcbeb9495')");
    }

    /**
     * Drops both tables, which loses all their rows, then calls onDestructiveMigration(db) on each entry of the database's callbacks
     * in list order. A null list is skipped.
     */
    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // The order of the two drops does not matter, because neither table has a foreign key to
        // the other.
        db.execSQL("DROP TABLE IF EXISTS `table_clt`");
        db.execSQL("DROP TABLE IF EXISTS `table_mystory_clt`");
        // Callbacks run after both drops, so an onDestructiveMigration hook sees the database
        // without either table.
        final List<? extends RoomDatabase.Callback> _callbacks = database.internalCallbacks();
        if (_callbacks != null) {
            // The size is read once and the loop indexes by position, so the list must not change
            // length while callbacks run.
            int _size = _callbacks.size();
            for (int _i = 0; _i < _size; _i++) {
                _callbacks.get(_i).onDestructiveMigration(db);
            }
        }
    }

    /**
     * Calls onCreate(db) on each entry of the database's callbacks in list order. Nothing happens when the list is
     * null.
     */
    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        // RoomOpenHelper calls this after createAllTables on a new file, so each callback can rely
        // on both tables already existing.
        final List<? extends RoomDatabase.Callback> _callbacks = database.internalCallbacks();
        if (_callbacks != null) {
            int _size = _callbacks.size();
            for (int _i = 0; _i < _size; _i++) {
                _callbacks.get(_i).onCreate(db);
            }
        }
    }

    /**
     * mDatabase is assigned before the invalidation tracker is set up and the callbacks run, so
     * anything they do that reads mDatabase gets this connection.
     */
    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        // Observers of both tables are wired to this connection here, so writes made by any onOpen
        // callback below are tracked.
        database.internalOnOpen(db);
        final List<? extends RoomDatabase.Callback> _callbacks = database.internalCallbacks();
        if (_callbacks != null) {
            int _size = _callbacks.size();
            for (int _i = 0; _i < _size; _i++) {
                _callbacks.get(_i).onOpen(db);
            }
        }
    }

    @Override
    public void onPreMigrate(SupportSQLiteDatabase db) {
        // Drops the FTS content-sync triggers Room manages before migrations run. The schema
        // created above declares no FTS table, so only triggers already present in the file would
        // be found.
        DBUtil.dropFtsSyncTriggers(db);
    }

    /**
     * Compares the expected description of each table with what TableInfo.read reads from db. The first
     * mismatch returns false with both descriptions in the message. table_mystory_clt is checked
     * only after table_clt matches, and true comes back only when both match.
     */
    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // 34 is the column count of table_clt (seven own columns plus 27 cat_ columns), so the map
        // never resizes. Each Column takes a name, an SQL type, a NOT NULL flag, a primary key
        // position (1 for the key column, 0 otherwise), a default value (none here) and a marker
        // that the column comes from the entity definition.
        final HashMap<String, TableInfo.Column> _columnsTableClt = new HashMap<String, TableInfo.Column>(34);
        // resourcePath is the only key column: NOT NULL and at primary key position 1, matching
        // PRIMARY KEY(`resourcePath`) in createAllTables.
        _columnsTableClt.put("resourcePath", new TableInfo.Column("resourcePath", "TEXT", true, 1, null, 1));
        _columnsTableClt.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("resourceType", new TableInfo.Column("resourceType", "INTEGER", true, 0, null, 1));
        _columnsTableClt.put("productId", new TableInfo.Column("productId", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("eventTemplateName", new TableInfo.Column("eventTemplateName", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("dateTime", new TableInfo.Column("dateTime", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_id", new TableInfo.Column("cat_id", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_resId", new TableInfo.Column("cat_resId", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_version", new TableInfo.Column("cat_version", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_resShowName", new TableInfo.Column("cat_resShowName", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_createTime", new TableInfo.Column("cat_createTime", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_updateTime", new TableInfo.Column("cat_updateTime", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_v1PreviewUrl", new TableInfo.Column("cat_v1PreviewUrl", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_v2PreviewUrl", new TableInfo.Column("cat_v2PreviewUrl", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_v3PreviewUrl", new TableInfo.Column("cat_v3PreviewUrl", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_otherPreviewUrl", new TableInfo.Column("cat_otherPreviewUrl", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_videoPreviewUrl", new TableInfo.Column("cat_videoPreviewUrl", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_subscriptTypeNew", new TableInfo.Column("cat_subscriptTypeNew", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_subscriptTypeHot", new TableInfo.Column("cat_subscriptTypeHot", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_chargeLevel", new TableInfo.Column("cat_chargeLevel", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_supportHighVersion", new TableInfo.Column("cat_supportHighVersion", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_supportLowVersion", new TableInfo.Column("cat_supportLowVersion", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_packageUrl", new TableInfo.Column("cat_packageUrl", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_packageSize", new TableInfo.Column("cat_packageSize", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_resTypeId", new TableInfo.Column("cat_resTypeId", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_extra", new TableInfo.Column("cat_extra", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_videoRatio", new TableInfo.Column("cat_videoRatio", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_fileName", new TableInfo.Column("cat_fileName", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_resImageNum", new TableInfo.Column("cat_resImageNum", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_category", new TableInfo.Column("cat_category", "INTEGER", false, 0, null, 1));
        _columnsTableClt.put("cat_resMediaCfg", new TableInfo.Column("cat_resMediaCfg", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_videoPath", new TableInfo.Column("cat_videoPath", "TEXT", false, 0, null, 1));
        _columnsTableClt.put("cat_isVideoMv", new TableInfo.Column("cat_isVideoMv", "INTEGER", false, 0, null, 1));
        // No foreign keys or indices are expected, so an index present on disk but absent here
        // makes the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableClt = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableClt = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableClt = new TableInfo("table_clt", _columnsTableClt, _foreignKeysTableClt, _indicesTableClt);
        final TableInfo _existingTableClt = TableInfo.read(db, "table_clt");
        // Example: if a migration left iconUrl as TEXT NOT NULL, its Column would have notNull
        // true on disk but false here. equals then fails, and the table_mystory_clt check is never
        // reached.
        if (! _infoTableClt.equals(_existingTableClt)) {
            // The text names the entity class and prints both descriptions, so the differing
            // column shows up by reading them side by side. RoomOpenHelper turns a false result
            // into an exception while opening.
            return new RoomOpenHelper.ValidationResult(false, "table_clt(com.cydelor.storyart.room.ItemClt).\n"
                    + " Expected:\n" + _infoTableClt + "\n"
                    + " Found:\n" + _existingTableClt);
        }
        // 33 columns: six own columns plus the same 27 cat_ columns as table_clt.
        final HashMap<String, TableInfo.Column> _columnsTableMystoryClt = new HashMap<String, TableInfo.Column>(33);
        // storyId is the sole key column. Its notNull is true because the CREATE statement
        // declares NOT NULL explicitly, and read reports it that way.
        _columnsTableMystoryClt.put("storyId", new TableInfo.Column("storyId", "INTEGER", true, 1, null, 1));
        _columnsTableMystoryClt.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
        _columnsTableMystoryClt.put("shcutImagePath", new TableInfo.Column("shcutImagePath", "TEXT", true, 0, null, 1));
        // dateTime is nullable in both tables, while resourceType and oldEditMode are NOT NULL.
        _columnsTableMystoryClt.put("dateTime", new TableInfo.Column("dateTime", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("resourceType", new TableInfo.Column("resourceType", "INTEGER", true, 0, null, 1));
        _columnsTableMystoryClt.put("oldEditMode", new TableInfo.Column("oldEditMode", "INTEGER", true, 0, null, 1));
        _columnsTableMystoryClt.put("cat_id", new TableInfo.Column("cat_id", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_resId", new TableInfo.Column("cat_resId", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_version", new TableInfo.Column("cat_version", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_resShowName", new TableInfo.Column("cat_resShowName", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_createTime", new TableInfo.Column("cat_createTime", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_updateTime", new TableInfo.Column("cat_updateTime", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_v1PreviewUrl", new TableInfo.Column("cat_v1PreviewUrl", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_v2PreviewUrl", new TableInfo.Column("cat_v2PreviewUrl", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_v3PreviewUrl", new TableInfo.Column("cat_v3PreviewUrl", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_otherPreviewUrl", new TableInfo.Column("cat_otherPreviewUrl", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_videoPreviewUrl", new TableInfo.Column("cat_videoPreviewUrl", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_subscriptTypeNew", new TableInfo.Column("cat_subscriptTypeNew", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_subscriptTypeHot", new TableInfo.Column("cat_subscriptTypeHot", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_chargeLevel", new TableInfo.Column("cat_chargeLevel", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_supportHighVersion", new TableInfo.Column("cat_supportHighVersion", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_supportLowVersion", new TableInfo.Column("cat_supportLowVersion", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_packageUrl", new TableInfo.Column("cat_packageUrl", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_packageSize", new TableInfo.Column("cat_packageSize", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_resTypeId", new TableInfo.Column("cat_resTypeId", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_extra", new TableInfo.Column("cat_extra", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_videoRatio", new TableInfo.Column("cat_videoRatio", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_fileName", new TableInfo.Column("cat_fileName", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_resImageNum", new TableInfo.Column("cat_resImageNum", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_category", new TableInfo.Column("cat_category", "INTEGER", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_resMediaCfg", new TableInfo.Column("cat_resMediaCfg", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_videoPath", new TableInfo.Column("cat_videoPath", "TEXT", false, 0, null, 1));
        _columnsTableMystoryClt.put("cat_isVideoMv", new TableInfo.Column("cat_isVideoMv", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableMystoryClt = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableMystoryClt = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableMystoryClt = new TableInfo("table_mystory_clt", _columnsTableMystoryClt, _foreignKeysTableMystoryClt, _indicesTableMystoryClt);
        final TableInfo _existingTableMystoryClt = TableInfo.read(db, "table_mystory_clt");
        if (! _infoTableMystoryClt.equals(_existingTableMystoryClt)) {
            return new RoomOpenHelper.ValidationResult(false, "table_mystory_clt(com.cydelor.storyart.room.StoryClt).\n"
                    + " Expected:\n" + _infoTableMystoryClt + "\n"
                    + " Found:\n" + _existingTableMystoryClt);
        }
        // Reached only when both tables match, and the message is null because there is nothing to
        // report.
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    /**
     * No work is needed after migrations, so this is empty. RoomOpenHelper still calls it after a
     * migrated schema passes validation.
     */
    @Override
    public void onPostMigrate(SupportSQLiteDatabase db) {}
}
