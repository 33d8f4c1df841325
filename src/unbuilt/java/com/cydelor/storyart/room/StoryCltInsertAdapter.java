package com.cydelor.storyart.room;

import androidx.room.RoomDatabase;

import com.cydelor.storyart.common.bean.CateBean;

/**
 * Binds one StoryEntity to the insert below. Positions 1 to 33 follow the column list of the SQL
 * in order, so a column added there needs a bind at the same position.
 */
class StoryCltInsertAdapter extends androidx.room.b_2<StoryEntity> {
    final StoryDaoImpl storyDaoImpl;

    StoryCltInsertAdapter(StoryDaoImpl storyDaoImpl, RoomDatabase database) {
        super(database);
        this.storyDaoImpl = storyDaoImpl;
    }

    @Override
    public String c() {
        // nullif(?, 0) turns a bound 0 into NULL, so SQLite assigns a fresh storyId. Any other
        // value replaces the row with that storyId, because of INSERT OR REPLACE.
        return "INSERT OR REPLACE INTO `table_mystory_clt` (`storyId`,`path`,`shcutImagePath`,`dateTime`,`resourceType`,`oldEditMode`,`cat_id`,`cat_resId`,`cat_version`,`cat_resShowName`,`cat_createTime`,`cat_updateTime`,`cat_v1PreviewUrl`,`cat_v2PreviewUrl`,`cat_v3PreviewUrl`,`cat_otherPreviewUrl`,`cat_videoPreviewUrl`,`cat_subscriptTypeNew`,`cat_subscriptTypeHot`,`cat_chargeLevel`,`cat_supportHighVersion`,`cat_supportLowVersion`,`cat_packageUrl`,`cat_packageSize`,`cat_resTypeId`,`cat_extra`,`cat_videoRatio`,`cat_fileName`,`cat_resImageNum`,`cat_category`,`cat_resMediaCfg`,`cat_videoPath`,`cat_isVideoMv`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void a(b.f.a.f statement, StoryEntity value) {
        // getSortOrder() fills storyId. A value of 0 creates a new row.
        statement.a(1, value.getSortOrder());
        // path and shcutImagePath are NOT NULL with no default, so binding NULL here makes SQLite
        // reject the insert even with OR REPLACE.
        if (value.path == null) {
            statement.d(2);
        } else {
            statement.a(2, value.path);
        }
        if (value.shortcutImagePath == null) {
            statement.d(3);
        } else {
            statement.a(3, value.shortcutImagePath);
        }
        if (value.getTimestamp() == null) {
            statement.d(4);
        } else {
            statement.a(4, value.getTimestamp().longValue());
        }
        // Positions 5 and 6 are the NOT NULL columns resourceType and oldEditMode, so both always
        // get a value. The boolean is stored as 1 or 0.
        statement.a(5, value.getUsageCount());
        statement.a(6, value.isChecked() ? 1 : 0);
        // With no CateBean, positions 7 to 33 are all bound as NULL, which covers all 27 cat_
        // columns.
        CateBean _tmpCate = value.getCate();
        if (_tmpCate != null) {
            statement.a(7, _tmpCate.getId());
            statement.a(8, _tmpCate.getResId());
            statement.a(9, _tmpCate.getVersion());
            if (_tmpCate.getResShowName() == null) {
                statement.d(10);
            } else {
                statement.a(10, _tmpCate.getResShowName());
            }
            statement.a(11, _tmpCate.getCreateTime());
            statement.a(12, _tmpCate.getUpdateTime());
            if (_tmpCate.getV1PreviewUrl() == null) {
                statement.d(13);
            } else {
                statement.a(13, _tmpCate.getV1PreviewUrl());
            }
            if (_tmpCate.getV2PreviewUrl() == null) {
                statement.d(14);
            } else {
                statement.a(14, _tmpCate.getV2PreviewUrl());
            }
            if (_tmpCate.getV3PreviewUrl() == null) {
                statement.d(15);
            } else {
                statement.a(15, _tmpCate.getV3PreviewUrl());
            }
            if (_tmpCate.getOtherPreviewUrl() == null) {
                statement.d(16);
            } else {
                statement.a(16, _tmpCate.getOtherPreviewUrl());
            }
            if (_tmpCate.getVideoPreviewUrl() == null) {
                statement.d(17);
            } else {
                statement.a(17, _tmpCate.getVideoPreviewUrl());
            }
            statement.a(18, _tmpCate.getSubscriptTypeNew());
            statement.a(19, _tmpCate.getSubscriptTypeHot());
            if (_tmpCate.getChargeLevel() == null) {
                statement.d(20);
            } else {
                statement.a(20, _tmpCate.getChargeLevel());
            }
            statement.a(21, _tmpCate.getSupportHighVersion());
            statement.a(22, _tmpCate.getSupportLowVersion());
            if (_tmpCate.getPackageUrl() == null) {
                statement.d(23);
            } else {
                statement.a(23, _tmpCate.getPackageUrl());
            }
            statement.a(24, _tmpCate.getPackageSize());
            statement.a(25, _tmpCate.getResTypeId());
            if (_tmpCate.getExtra() == null) {
                statement.d(26);
            } else {
                statement.a(26, _tmpCate.getExtra());
            }
            if (_tmpCate.getVideoRatio() == null) {
                statement.d(27);
            } else {
                statement.a(27, _tmpCate.getVideoRatio());
            }
            if (_tmpCate.getFileName() == null) {
                statement.d(28);
            } else {
                statement.a(28, _tmpCate.getFileName());
            }
            statement.a(29, _tmpCate.getResImageNum());
            statement.a(30, _tmpCate.getCategory());
            if (_tmpCate.getResMediaCfg() == null) {
                statement.d(31);
            } else {
                statement.a(31, _tmpCate.getResMediaCfg());
            }
            if (_tmpCate.getVideoPath() == null) {
                statement.d(32);
            } else {
                statement.a(32, _tmpCate.getVideoPath());
            }
            // The boolean is stored as 1 or 0.
            statement.a(33, _tmpCate.isVideoMv() ? 1 : 0);
        } else {
            statement.d(7);
            statement.d(8);
            statement.d(9);
            statement.d(10);
            statement.d(11);
            statement.d(12);
            statement.d(13);
            statement.d(14);
            statement.d(15);
            statement.d(16);
            statement.d(17);
            statement.d(18);
            statement.d(19);
            statement.d(20);
            statement.d(21);
            statement.d(22);
            statement.d(23);
            statement.d(24);
            statement.d(25);
            statement.d(26);
            statement.d(27);
            statement.d(28);
            statement.d(29);
            statement.d(30);
            statement.d(31);
            statement.d(32);
            statement.d(33);
        }
    }
}
