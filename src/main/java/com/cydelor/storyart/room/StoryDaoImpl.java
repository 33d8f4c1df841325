/*
 * Stores, deletes and lists saved stories in a Room database. Inserts and deletes each run inside
 * an explicit transaction, using an insertion adapter and a pooled delete statement that the
 * constructor builds once. getAll reads table_mystory_clt newest first and maps each cursor row to
 * a StoryEntity. It also rebuilds an embedded CateBean from the cat_-prefixed columns. Each public
 * method asserts that no suspending transaction is active before touching the database. The delete
 * statement and the query cursor are released in finally blocks, so a failure does not keep them.
 */
package com.cydelor.storyart.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cydelor.storyart.common.bean.CateBean;

import java.util.ArrayList;
import java.util.List;

public final class StoryDaoImpl implements StoryDao {
    private final RoomDatabase database;

    /**
     * Built once and reused for every insert call; the INSERT it runs is defined in
     * StoryCltInsertAdapter.
     */
    private final EntityInsertionAdapter<StoryEntity> insertionAdapter;

    /**
     * Pooled statement whose first bind slot receives the path; it is acquired and released on
     * each delete call.
     */
    private final SharedSQLiteStatement deleteStatement;

    public StoryDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new StoryCltInsertAdapter(this,database);
        this.deleteStatement = new StoryCltDeleteQuery(this, database);
    }

    @Override
    public void insert(StoryEntity... fav) {
        // Throws if the caller is inside a suspending Room transaction, so this blocking call is
        // never mixed into one.
        database.assertNotSuspendingTransaction();
        // All entities go in one transaction: if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the whole batch back. An empty varargs array just
        // commits an empty transaction.
        database.beginTransaction();
        try {
            this.insertionAdapter.insert(fav);
            this.database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    @Override
    public void delete(String path) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = deleteStatement.acquire();
        // A null path is bound as SQL NULL, because bindString does not accept null.
        if (path == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, path);
        }
        // The statement is acquired before the transaction and released after it ends, inside
        // finally. This returns it to the shared pool even when the delete throws and rolls back.
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteStatement.release(_stmt);
        }
    }

    @Override
    public List<StoryEntity> getAll() {
        // Newest first. In SQLite's descending order, rows with a NULL dateTime sort last.
        final String _sql = "select * from table_mystory_clt order by dateTime desc";
        // Takes zero bind arguments; the query object comes from Room's pool and goes back through
        // release() in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first, and null means no cancellation
        // signal is passed.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Each lookup throws IllegalArgumentException if the column is missing, so a schema
            // mismatch fails before any row is read. The index variables map as follows: path
            // holds storyId, nameIndex holds path, cateIdIndex holds shcutImagePath,
            // createTimeIndex holds dateTime, categoryIndex holds resourceType and binGifIndex
            // holds oldEditMode.
            final int path = CursorUtil.getColumnIndexOrThrow(_cursor, "storyId");
            final int nameIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int cateIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "shcutImagePath");
            final int createTimeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
            final int categoryIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceType");
            final int binGifIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "oldEditMode");

            // Columns of the embedded category, all prefixed cat_; they are read only to rebuild
            // the CateBean below.
            final int cltCateIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_id");
            final int cltResIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_resId");

            final int cltVersionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_version");
            final int cltResShowNameIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_resShowName");
            final int cltCreateTimeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_createTime");
            final int cltUpdateTimeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_updateTime");
            final int cltV1PreviewUrlIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_v1PreviewUrl");
            final int cltV2PreviewUrlIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_v2PreviewUrl");
            final int cltV3PreviewUrlIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_v3PreviewUrl");
            final int cltOtherPreviewUrlIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_otherPreviewUrl");
            final int cltVideoPreviewUrlIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_videoPreviewUrl");
            final int cltSubscriptTypeNewIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_subscriptTypeNew");
            final int cltSubscriptTypeHotIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_subscriptTypeHot");
            final int cltChargeLevelIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_chargeLevel");
            final int cltSupportHighVersionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_supportHighVersion");
            final int cltSupportLowVersionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_supportLowVersion");
            final int cltPackageUrlIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_packageUrl");
            final int cltPackageSizeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_packageSize");
            final int cltResTypeIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_resTypeId");
            final int cltExtraIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_extra");
            final int cltVideoRatioIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_videoRatio");
            final int cltFileNameIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_fileName");
            final int cltResImageNumIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_resImageNum");
            final int cltCategoryIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_category");
            final int cltResMediaCfgIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_resMediaCfg");
            final int cltVideoPathIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_videoPath");
            final int cltIsVideoMvIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_isVideoMv");

            // Sized from the row count, so the list does not grow while it fills.
            final List<StoryEntity> _result = new ArrayList<StoryEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CateBean tmpCate;
                // The category is null only when every cat_ column in the row is NULL. A single
                // non-null value, for example only cat_id holding 5, creates a CateBean, and its
                // other fields are then read from NULL columns with getInt, getLong or getString.
                if (_cursor.isNull(cltCateIdIndex) && _cursor.isNull(cltResIdIndex)
                        && _cursor.isNull(cltVersionIndex)
                        && _cursor.isNull(cltResShowNameIndex)
                        && _cursor.isNull(cltCreateTimeIndex)
                        && _cursor.isNull(cltUpdateTimeIndex)
                        && _cursor.isNull(cltV1PreviewUrlIndex)
                        && _cursor.isNull(cltV2PreviewUrlIndex)
                        && _cursor.isNull(cltV3PreviewUrlIndex)
                        && _cursor.isNull(cltOtherPreviewUrlIndex)
                        && _cursor.isNull(cltVideoPreviewUrlIndex)
                        && _cursor.isNull(cltSubscriptTypeNewIndex)
                        && _cursor.isNull(cltSubscriptTypeHotIndex)
                        && _cursor.isNull(cltChargeLevelIndex)
                        && _cursor.isNull(cltSupportHighVersionIndex)
                        && _cursor.isNull(cltSupportLowVersionIndex)
                        && _cursor.isNull(cltPackageUrlIndex)
                        && _cursor.isNull(cltPackageSizeIndex)
                        && _cursor.isNull(cltResTypeIdIndex) && _cursor.isNull(cltExtraIndex)
                        && _cursor.isNull(cltVideoRatioIndex) && _cursor.isNull(cltFileNameIndex)
                        && _cursor.isNull(cltResImageNumIndex)
                        && _cursor.isNull(cltCategoryIndex)
                        && _cursor.isNull(cltResMediaCfgIndex)
                        && _cursor.isNull(cltVideoPathIndex)
                        && _cursor.isNull(cltIsVideoMvIndex)) {
                    tmpCate = null;
                } else {
                    tmpCate = new CateBean();
                    tmpCate.setId(_cursor.getInt(cltCateIdIndex));
                    tmpCate.setResId(_cursor.getInt(cltResIdIndex));
                    tmpCate.setVersion(_cursor.getLong(cltVersionIndex));
                    tmpCate.setResShowName(_cursor.getString(cltResShowNameIndex));
                    tmpCate.setCreateTime(_cursor.getInt(cltCreateTimeIndex));
                    tmpCate.setUpdateTime(_cursor.getInt(cltUpdateTimeIndex));
                    tmpCate.setV1PreviewUrl(_cursor.getString(cltV1PreviewUrlIndex));
                    tmpCate.setV2PreviewUrl(_cursor.getString(cltV2PreviewUrlIndex));
                    tmpCate.setV3PreviewUrl(_cursor.getString(cltV3PreviewUrlIndex));
                    tmpCate.setOtherPreviewUrl(_cursor.getString(cltOtherPreviewUrlIndex));
                    tmpCate.setVideoPreviewUrl(_cursor.getString(cltVideoPreviewUrlIndex));
                    tmpCate.setSubscriptTypeNew(_cursor.getInt(cltSubscriptTypeNewIndex));
                    tmpCate.setSubscriptTypeHot(_cursor.getInt(cltSubscriptTypeHotIndex));
                    tmpCate.setChargeLevel(_cursor.getString(cltChargeLevelIndex));
                    tmpCate.setSupportHighVersion(_cursor.getLong(cltSupportHighVersionIndex));
                    tmpCate.setSupportLowVersion(_cursor.getLong(cltSupportLowVersionIndex));
                    tmpCate.setPackageUrl(_cursor.getString(cltPackageUrlIndex));
                    tmpCate.setPackageSize(_cursor.getLong(cltPackageSizeIndex));
                    tmpCate.setResTypeId(_cursor.getInt(cltResTypeIdIndex));
                    tmpCate.setExtra(_cursor.getString(cltExtraIndex));
                    tmpCate.setVideoRatio(_cursor.getString(cltVideoRatioIndex));
                    tmpCate.setFileName(_cursor.getString(cltFileNameIndex));
                    tmpCate.setResImageNum(_cursor.getInt(cltResImageNumIndex));
                    tmpCate.setCategory(_cursor.getInt(cltCategoryIndex));
                    tmpCate.setResMediaCfg(_cursor.getString(cltResMediaCfgIndex));
                    tmpCate.setVideoPath(_cursor.getString(cltVideoPathIndex));
                    // Stored as an integer flag: any nonzero value such as 1 becomes true, and 0
                    // becomes false.
                    tmpCate.setVideoMv(_cursor.getInt(cltIsVideoMvIndex) != 0);
                }

                final StoryEntity _item;
                _item = new StoryEntity();
                final int _tmpStoryId;
                // storyId goes into sortOrder and resourceType into usageCount through the
                // setters, while path and shortcutImagePath are assigned directly as fields.
                _tmpStoryId = _cursor.getInt(path);
                _item.setSortOrder(_tmpStoryId);

                final String _tmpPath;
                _tmpPath = _cursor.getString(nameIndex);
                _item.path = _tmpPath;

                final String _tmpCateId;
                _tmpCateId = _cursor.getString(cateIdIndex);
                _item.shortcutImagePath = _tmpCateId;

                final Long _tmpCreationDate;
                // dateTime is nullable and kept as a Long, so a NULL column gives a null timestamp
                // instead of 0.
                if (_cursor.isNull(createTimeIndex)) {
                    _tmpCreationDate = null;
                } else {
                    _tmpCreationDate = _cursor.getLong(createTimeIndex);
                }
                _item.setTimestamp(_tmpCreationDate);

                final int _tmpResourceType;
                _tmpResourceType = _cursor.getInt(categoryIndex);
                _item.setUsageCount(_tmpResourceType);

                final boolean _tmpOldEditMode;
                final int _tmp;
                // oldEditMode is read as an integer and stored in checked, so a nonzero value sets
                // checked to true.
                _tmp = _cursor.getInt(binGifIndex);
                _tmpOldEditMode = _tmp != 0;
                _item.setChecked(_tmpOldEditMode);
                // cate is set last and is null whenever the all-NULL check above matched.
                _item.setCate(tmpCate);

                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on success and on exceptions, closing the cursor and returning the query object
            // to the pool. An empty table still returns an empty list.
            _cursor.close();
            _statement.release();
        }
    }
}
