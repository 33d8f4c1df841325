package com.cydelor.storyart.room;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.cydelor.storyart.common.bean.CateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MaterialDao for the table_clt table (the favourite templates), the way StoryDaoImpl
 * does for table_mystory_clt.
 */
public final class MaterialDaoImpl implements MaterialDao {
    private final RoomDatabase database;

    public MaterialDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public void delete(String resourcePath) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            database.getOpenHelper().getWritableDatabase().delete("table_clt", "resourcePath=?", new Object[]{resourcePath});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<MaterialItem> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from table_clt order by dateTime desc", 0);
        database.assertNotSuspendingTransaction();
        final Cursor c = DBUtil.query(database, _statement, false, null);
        try {
            final List<MaterialItem> _result = new ArrayList<MaterialItem>(c.getCount());
            while (c.moveToNext()) {
                MaterialItem item = new MaterialItem();
                item.templateInfo = c.getString(c.getColumnIndexOrThrow("resourcePath"));
                item.setImagePath(c.getString(c.getColumnIndexOrThrow("iconUrl")));
                item.setType(c.getInt(c.getColumnIndexOrThrow("resourceType")));
                item.setProductId(c.getString(c.getColumnIndexOrThrow("productId")));
                item.setId(c.getString(c.getColumnIndexOrThrow("id")));
                item.setName(c.getString(c.getColumnIndexOrThrow("eventTemplateName")));
                item.setCateBean(readCate(c));
                _result.add(item);
            }
            return _result;
        } finally {
            c.close();
            _statement.release();
        }
    }

    /** The embedded CateBean, null when every cat_ column is NULL (as StoryDaoImpl reads it). */
    private static CateBean readCate(Cursor c) {
        boolean allNull = true;
        for (String name : c.getColumnNames()) {
            if (name.startsWith("cat_") && !c.isNull(c.getColumnIndex(name))) allNull = false;
        }
        if (allNull) return null;
        CateBean cate = new CateBean();
        cate.setId(c.getInt(c.getColumnIndexOrThrow("cat_id")));
        cate.setResId(c.getInt(c.getColumnIndexOrThrow("cat_resId")));
        cate.setVersion(c.getLong(c.getColumnIndexOrThrow("cat_version")));
        cate.setResShowName(c.getString(c.getColumnIndexOrThrow("cat_resShowName")));
        cate.setCreateTime(c.getInt(c.getColumnIndexOrThrow("cat_createTime")));
        cate.setUpdateTime(c.getInt(c.getColumnIndexOrThrow("cat_updateTime")));
        cate.setV1PreviewUrl(c.getString(c.getColumnIndexOrThrow("cat_v1PreviewUrl")));
        cate.setV2PreviewUrl(c.getString(c.getColumnIndexOrThrow("cat_v2PreviewUrl")));
        cate.setV3PreviewUrl(c.getString(c.getColumnIndexOrThrow("cat_v3PreviewUrl")));
        cate.setOtherPreviewUrl(c.getString(c.getColumnIndexOrThrow("cat_otherPreviewUrl")));
        cate.setVideoPreviewUrl(c.getString(c.getColumnIndexOrThrow("cat_videoPreviewUrl")));
        cate.setSubscriptTypeNew(c.getInt(c.getColumnIndexOrThrow("cat_subscriptTypeNew")));
        cate.setSubscriptTypeHot(c.getInt(c.getColumnIndexOrThrow("cat_subscriptTypeHot")));
        cate.setChargeLevel(c.getString(c.getColumnIndexOrThrow("cat_chargeLevel")));
        cate.setSupportHighVersion(c.getLong(c.getColumnIndexOrThrow("cat_supportHighVersion")));
        cate.setSupportLowVersion(c.getLong(c.getColumnIndexOrThrow("cat_supportLowVersion")));
        cate.setPackageUrl(c.getString(c.getColumnIndexOrThrow("cat_packageUrl")));
        cate.setPackageSize(c.getLong(c.getColumnIndexOrThrow("cat_packageSize")));
        cate.setResTypeId(c.getInt(c.getColumnIndexOrThrow("cat_resTypeId")));
        cate.setExtra(c.getString(c.getColumnIndexOrThrow("cat_extra")));
        cate.setVideoRatio(c.getString(c.getColumnIndexOrThrow("cat_videoRatio")));
        cate.setFileName(c.getString(c.getColumnIndexOrThrow("cat_fileName")));
        cate.setResImageNum(c.getInt(c.getColumnIndexOrThrow("cat_resImageNum")));
        cate.setCategory(c.getInt(c.getColumnIndexOrThrow("cat_category")));
        cate.setResMediaCfg(c.getString(c.getColumnIndexOrThrow("cat_resMediaCfg")));
        cate.setVideoPath(c.getString(c.getColumnIndexOrThrow("cat_videoPath")));
        cate.setVideoMv(c.getInt(c.getColumnIndexOrThrow("cat_isVideoMv")) != 0);
        return cate;
    }
}
