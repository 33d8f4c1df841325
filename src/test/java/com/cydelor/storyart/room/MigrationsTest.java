package com.cydelor.storyart.room;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A shortcut migration must leave the same schema as the step-by-step chain it skips. */
@RunWith(RobolectricTestRunner.class)
public class MigrationsTest {

    private int dbCount;

    @Test
    public void shortcutsMatchTheStepChain() {
        assertEquals(columnsAfter(new Migration34(3, 4), new Migration45(4, 5), new Migration56(5, 6)),
                columnsAfter(new Migration36(3, 6)));
        assertEquals(columnsAfter(new Migration34(3, 4), new Migration45(4, 5)),
                columnsAfter(new Migration35(3, 5)));
        assertEquals(columnsAfter(new Migration34(3, 4), new Migration45(4, 5), new Migration56(5, 6)),
                columnsAfter(new Migration34(3, 4), new Migration46(4, 6)));
    }

    /** Opens a version 3 database with both tables, runs the migrations, lists both tables' columns. */
    private List<String> columnsAfter(Migration... migrations) {
        SupportSQLiteOpenHelper helper = new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
                        .name("story" + (dbCount++) + ".db")
                        .callback(new SupportSQLiteOpenHelper.Callback(3) {
                            @Override
                            public void onCreate(SupportSQLiteDatabase db) {
                                db.execSQL("CREATE TABLE table_clt (cat_id TEXT PRIMARY KEY NOT NULL)");
                                db.execSQL("CREATE TABLE table_mystory_clt (cat_id TEXT PRIMARY KEY NOT NULL)");
                            }

                            @Override
                            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                            }
                        }).build());
        SupportSQLiteDatabase db = helper.getWritableDatabase();
        for (Migration migration : migrations) {
            migration.migrate(db);
        }
        List<String> columns = new ArrayList<>();
        for (String table : new String[]{"table_clt", "table_mystory_clt"}) {
            try (Cursor cursor = db.query("PRAGMA table_info(" + table + ")")) {
                while (cursor.moveToNext()) {
                    columns.add(table + "." + cursor.getString(cursor.getColumnIndex("name"))
                            + " " + cursor.getString(cursor.getColumnIndex("type")));
                }
            }
        }
        helper.close();
        columns.sort(null);
        return columns;
    }
}
