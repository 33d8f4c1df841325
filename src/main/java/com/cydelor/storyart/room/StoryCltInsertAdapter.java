/*
 * Writes a StoryEntity into table_mystory_clt as one INSERT OR REPLACE. Its own fields go to the
 * first six placeholders, and the fields of its CateBean, if any, go to the remaining 27 cat_
 * placeholders. Room compiles the statement from createQuery and calls bind once per entity, so
 * the placeholder order in the SQL and the indices in bind must stay aligned.
 */
package com.cydelor.storyart.room;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cydelor.storyart.common.bean.CateBean;

class StoryCltInsertAdapter extends EntityInsertionAdapter<StoryEntity> {
    final StoryDaoImpl storyDaoImpl;

    StoryCltInsertAdapter(StoryDaoImpl storyDaoImpl, RoomDatabase database) {
        super(database);
        this.storyDaoImpl = storyDaoImpl;
    }

    @Override
    protected String createQuery() {
        // OR REPLACE deletes any row with the same storyId before inserting. nullif(?, 0) turns a
        // bound 0 into NULL, so SQLite assigns a fresh AUTOINCREMENT id. For example, an entity
        // with sort order 0 is always inserted as a new row, while one with 5 replaces the row
        // whose storyId is 5, if there is one.
        return "INSERT OR REPLACE INTO `table_mystory_clt` (`storyId`,`path`,`shcutImagePath`,`dateTime`,`resourceType`,`oldEditMode`,`cat_id`,`cat_resId`,`cat_version`,`cat_resShowName`,`cat_createTime`,`cat_updateTime`,`cat_v1PreviewUrl`,`cat_v2PreviewUrl`,`cat_v3PreviewUrl`,`cat_otherPreviewUrl`,`cat_videoPreviewUrl`,`cat_subscriptTypeNew`,`cat_subscriptTypeHot`,`cat_chargeLevel`,`cat_supportHighVersion`,`cat_supportLowVersion`,`cat_packageUrl`,`cat_packageSize`,`cat_resTypeId`,`cat_extra`,`cat_videoRatio`,`cat_fileName`,`cat_resImageNum`,`cat_category`,`cat_resMediaCfg`,`cat_videoPath`,`cat_isVideoMv`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, StoryEntity value) {
        // getSortOrder returns a primitive, so there is no null check. Any value other than 0,
        // negatives included, becomes storyId unchanged.
        statement.bindLong(1, value.getSortOrder());
        // path and shcutImagePath are NOT NULL columns with no default. A NULL bound here makes
        // SQLite reject the row with a constraint error, even under OR REPLACE.
        if (value.path == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.path);
        }
        if (value.shortcutImagePath == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, value.shortcutImagePath);
        }
        // The timestamp is a boxed Long, so a missing value is stored as NULL rather than 0.
        if (value.getTimestamp() == null) {
            statement.bindNull(4);
        } else {
            statement.bindLong(4, value.getTimestamp().longValue());
        }
        // The usage count and checked flag go into resourceType and oldEditMode, the other two NOT
        // NULL columns. The boolean is stored as 1 or 0.
        statement.bindLong(5, value.getUsageCount());
        statement.bindLong(6, value.getChecked() ? 1 : 0);
        // The category is read once, so every getter below runs on the same object.
        CateBean _tmpCate = value.getCate();
        if (_tmpCate != null) {
            // Primitive category fields are bound directly and only String fields need a null
            // check. A category with a null name still stores its numeric fields.
            statement.bindLong(7, _tmpCate.getId());
            statement.bindLong(8, _tmpCate.getResId());
            statement.bindLong(9, _tmpCate.getVersion());
            if (_tmpCate.getResShowName() == null) {
                statement.bindNull(10);
            } else {
                statement.bindString(10, _tmpCate.getResShowName());
            }
            statement.bindLong(11, _tmpCate.getCreateTime());
            statement.bindLong(12, _tmpCate.getUpdateTime());
            if (_tmpCate.getV1PreviewUrl() == null) {
                statement.bindNull(13);
            } else {
                statement.bindString(13, _tmpCate.getV1PreviewUrl());
            }
            if (_tmpCate.getV2PreviewUrl() == null) {
                statement.bindNull(14);
            } else {
                statement.bindString(14, _tmpCate.getV2PreviewUrl());
            }
            if (_tmpCate.getV3PreviewUrl() == null) {
                statement.bindNull(15);
            } else {
                statement.bindString(15, _tmpCate.getV3PreviewUrl());
            }
            if (_tmpCate.getOtherPreviewUrl() == null) {
                statement.bindNull(16);
            } else {
                statement.bindString(16, _tmpCate.getOtherPreviewUrl());
            }
            if (_tmpCate.getVideoPreviewUrl() == null) {
                statement.bindNull(17);
            } else {
                statement.bindString(17, _tmpCate.getVideoPreviewUrl());
            }
            statement.bindLong(18, _tmpCate.getSubscriptTypeNew());
            statement.bindLong(19, _tmpCate.getSubscriptTypeHot());
            if (_tmpCate.getChargeLevel() == null) {
                statement.bindNull(20);
            } else {
                statement.bindString(20, _tmpCate.getChargeLevel());
            }
            statement.bindLong(21, _tmpCate.getSupportHighVersion());
            statement.bindLong(22, _tmpCate.getSupportLowVersion());
            if (_tmpCate.getPackageUrl() == null) {
                statement.bindNull(23);
            } else {
                statement.bindString(23, _tmpCate.getPackageUrl());
            }
            statement.bindLong(24, _tmpCate.getPackageSize());
            statement.bindLong(25, _tmpCate.getResTypeId());
            if (_tmpCate.getExtra() == null) {
                statement.bindNull(26);
            } else {
                statement.bindString(26, _tmpCate.getExtra());
            }
            if (_tmpCate.getVideoRatio() == null) {
                statement.bindNull(27);
            } else {
                statement.bindString(27, _tmpCate.getVideoRatio());
            }
            if (_tmpCate.getFileName() == null) {
                statement.bindNull(28);
            } else {
                statement.bindString(28, _tmpCate.getFileName());
            }
            statement.bindLong(29, _tmpCate.getResImageNum());
            statement.bindLong(30, _tmpCate.getCategory());
            if (_tmpCate.getResMediaCfg() == null) {
                statement.bindNull(31);
            } else {
                statement.bindString(31, _tmpCate.getResMediaCfg());
            }
            if (_tmpCate.getVideoPath() == null) {
                statement.bindNull(32);
            } else {
                statement.bindString(32, _tmpCate.getVideoPath());
            }
            // isVideoMv becomes 1 or 0 for the INTEGER cat_isVideoMv column.
            statement.bindLong(33, _tmpCate.isVideoMv() ? 1 : 0);
        } else {
            // With no category, all 27 cat_ parameters, indices 7 to 33, are bound to NULL, which
            // the nullable cat_ columns accept. The stored row therefore differs from one whose
            // category numbers are all 0.
            statement.bindNull(7);
            statement.bindNull(8);
            statement.bindNull(9);
            statement.bindNull(10);
            statement.bindNull(11);
            statement.bindNull(12);
            statement.bindNull(13);
            statement.bindNull(14);
            statement.bindNull(15);
            statement.bindNull(16);
            statement.bindNull(17);
            statement.bindNull(18);
            statement.bindNull(19);
            statement.bindNull(20);
            statement.bindNull(21);
            statement.bindNull(22);
            statement.bindNull(23);
            statement.bindNull(24);
            statement.bindNull(25);
            statement.bindNull(26);
            statement.bindNull(27);
            statement.bindNull(28);
            statement.bindNull(29);
            statement.bindNull(30);
            statement.bindNull(31);
            statement.bindNull(32);
            statement.bindNull(33);
        }
    }
}
