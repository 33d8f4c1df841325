package com.cydelor.storyart.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.room.AppDataBase;
import com.cydelor.storyart.room.StoryDao;
import com.cydelor.storyart.room.StoryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

/**
 * My videos: the saved stories are listed, a chosen one is deleted with its folder, and a story
 * folder imported from an older version reloads without failing.
 */
@RunWith(RobolectricTestRunner.class)
public class MyStoryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private StoryEntity story(StoryDao dao, String name) throws Exception {
        File dir = new File(MyStoryPaths.getBasePath(), name);
        assertTrue(dir.mkdirs());
        File video = new File(dir, "story.mp4");
        assertTrue(video.createNewFile());
        StoryEntity entity = new StoryEntity();
        entity.path = new File(dir, "config.json").getAbsolutePath();
        entity.shortcutImagePath = new File(dir, "story_thumb.jpg").getAbsolutePath();
        CateBean cate = new CateBean();
        cate.setVideoPath(video.getAbsolutePath());
        entity.setCate(cate);
        dao.insert(entity);
        return entity;
    }

    @Test
    public void listsDeletesAndReloadsAfterAnImport() throws Exception {
        MyStoryPaths.init(app);
        AppConfig.getInstance().context = app;
        AppConfig.getInstance().putBooleanValue("sp_key_trans_story2db", true);
        StoryDao dao = AppDataBase.Companion.getInstance(app).getStoryDao();
        story(dao, "1001");
        story(dao, "1002");

        MyStoryActivity activity = Robolectric.buildActivity(MyStoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MyStoryFragment fragment = (MyStoryFragment) activity.mFragments.get(0);
        assertEquals(2, fragment.getStories().size());

        String chosen = fragment.getStories().get(0).getPath();
        String kept = fragment.getStories().get(1).getPath();
        HashMap<Integer, Boolean> selection = new HashMap<>();
        selection.put(0, true);
        fragment.setSelection(selection, Collections.emptyList());
        fragment.deleteSelected();
        assertEquals(1, dao.getAll().size());
        assertFalse(new File(chosen).getParentFile().exists());

        File imported = new File(MyStoryPaths.getBasePath(), "newtemp_1700000000000");
        assertTrue(imported.mkdirs());
        assertTrue(new File(imported, "old_thumb.jpg").createNewFile());
        AppConfig.getInstance().putBooleanValue("sp_key_trans_story2db", false);
        for (int i = 0; i < 100 && AppConfig.getInstance().getBooleanDefault("sp_key_trans_story2db", false); i++) {
            Thread.sleep(10);
        }
        fragment.reload(activity);
        // the import marks itself done through the queued preference write
        for (int i = 0; i < 100 && !AppConfig.getInstance().getBooleanDefault("sp_key_trans_story2db", false); i++) {
            Thread.sleep(10);
        }
        fragment.reload(activity);
        assertEquals(2, fragment.getStories().size());

        // deleting the imported story takes its own folder, not the folder of every story
        selection = new HashMap<>();
        selection.put(fragment.getStories().get(0).getPath().equals(imported.getAbsolutePath()) ? 0 : 1, true);
        fragment.setSelection(selection, Collections.emptyList());
        fragment.deleteSelected();
        assertFalse(imported.exists());
        assertTrue(new File(kept).getParentFile().exists());
    }
}
