package com.cydelor.storyart.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cydelor.storyart.common.bean.CateBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDataBaseTest {

    @Test
    public void storiesAreStoredReadAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        StoryDao dao = AppDataBase.Companion.getInstance(context).getStoryDao();
        StoryEntity story = new StoryEntity();
        story.path = "/sdcard/Movies/story1.mp4";
        story.shortcutImagePath = "/sdcard/Movies/story1.jpg";
        story.setChecked(true);
        CateBean cate = new CateBean();
        cate.setId(42);
        story.setCate(cate);
        dao.insert(story);

        List<StoryEntity> all = dao.getAll();
        assertEquals(1, all.size());
        assertEquals("/sdcard/Movies/story1.jpg", all.get(0).shortcutImagePath);
        assertTrue(all.get(0).getChecked());
        assertEquals(42, all.get(0).getCate().getId());

        dao.delete("/sdcard/Movies/story1.mp4");
        assertTrue(dao.getAll().isEmpty());
    }

    @Test
    public void anOlderDatabaseOpensAtTheCurrentVersion() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("appdb.db"), null);
        old.execSQL("CREATE TABLE table_clt (cat_id TEXT PRIMARY KEY NOT NULL)");
        old.setVersion(6);
        old.close();

        AppDataBase db = AppDataBase.Companion.getInstance(context);
        assertTrue(db.getStoryDao().getAll().isEmpty());
        assertEquals(7, db.getOpenHelper().getReadableDatabase().getVersion());
    }
}
