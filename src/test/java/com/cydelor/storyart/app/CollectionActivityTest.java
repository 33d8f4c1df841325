package com.cydelor.storyart.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.cydelor.storyart.app.databinding.CategoryPanelBinding;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.room.AppDataBase;
import com.cydelor.storyart.room.MaterialDao;
import com.cydelor.storyart.room.MaterialItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import music.video.slideshow.maker.R;

/**
 * Favourites: the stored rows are listed, a selected one is deleted from the database, and a tap
 * opens the editor with the template.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // Nothing in the app adds a favourite yet, so the rows go into table_clt directly.
    private void favourite(SupportSQLiteDatabase db, String path, int type, String name, int resId, long time) {
        db.execSQL("INSERT INTO table_clt (resourcePath, resourceType, id, eventTemplateName, dateTime, cat_resId) VALUES (?,?,?,?,?,?)",
                new Object[]{path, type, String.valueOf(resId), name, time, resId});
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private int resIdOfStartedEditor(CollectionActivity activity, RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MvEditorActivity.class.getName(), started.getComponent().getClassName());
        return ((CateBean) started.getSerializableExtra("key_mv_entry_info")).getResId();
    }

    @Test
    public void listsDeletesAndOpensTheEditor() throws Exception {
        AppDataBase database = AppDataBase.Companion.getInstance(app);
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        favourite(db, "mv/7", 12, "seven", 7, 3);
        favourite(db, "21/ani", 9, "twenty-one", 21, 2);
        favourite(db, "mv/9", 12, "nine", 9, 1);

        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        settle();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        TextView tag = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tag_ani);
        assertEquals("MV", tag.getText().toString());

        CategoryPanelBinding binding = (CategoryPanelBinding)
                ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getTag();
        binding.rightIcon.performClick();
        settle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        binding.titleText.performClick();
        MaterialDao dao = database.materialDao();
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != 2; i++) {
            Thread.sleep(10);
            settle();
        }
        assertEquals(2, dao.getAll().size());
        assertEquals(2, list.getAdapter().getItemCount());
        for (MaterialItem item : dao.getAll()) assertFalse("mv/7".equals(item.templateInfo));

        binding.secondaryText.performClick();
        settle();
        assertEquals(21, resIdOfStartedEditor(activity, list, 0));
        assertEquals(9, resIdOfStartedEditor(activity, list, 1));
    }
}
