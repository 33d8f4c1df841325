/*
 * Puts Android's SQLiteOpenHelper behind the b.f.a.c_2 interface. The nested helper forwards each
 * lifecycle callback to the supplied callback object, passing a c_2 wrapper cached in a
 * one-element array that the d_2 error handler also receives. h reopens the database once after an
 * upgrade or downgrade, so the open callback runs on a connection made after migration.
 */
package b.f.a.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/* package */ class e_2 implements b.f.a.c_2 {

    static class a_2 extends SQLiteOpenHelper {
        private boolean c;

        final c_2[] a;
        final b.f.a.c_2.a_2 b;

        /**
         * callback.a becomes the schema version, and d_2 is installed as the DatabaseErrorHandler.
         */
        a_2(Context context, String name, c_2[] connections, b.f.a.c_2.a_2 callback) {
            super(context, name, null, callback.a, new d_2(callback, connections));

            this.b = callback;
            this.a = connections;
        }

        c_2 a(SQLiteDatabase sqLiteDatabase) {
            return a(a, sqLiteDatabase);
        }

        @Override
        public synchronized void close() {
            super.close();
            // Clearing the cached wrapper makes the next open build a fresh c_2.
            a[0] = null;
        }

        synchronized b.f.a.b_2 h() {
            // c records whether onUpgrade or onDowngrade ran inside this getWritableDatabase call.
            // The reopen finds the version current, so the recursion stops after one retry and
            // onOpen then reaches b.d.
            c = false;
            SQLiteDatabase sqLiteDatabase = super.getWritableDatabase();
            // an upgrade or downgrade ran while opening: reopen the database
            if (c) {
                close();
                return h();
            }
            return a(sqLiteDatabase);
        }

        @Override
        public void onConfigure(SQLiteDatabase sqLiteDatabase) {
            b.a(a(sqLiteDatabase));
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            b.c(a(sqLiteDatabase));
        }

        @Override
        public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            c = true;
            b.a(a(sqLiteDatabase), oldVersion, newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase sqLiteDatabase) {
            if (!c) b.d(a(sqLiteDatabase));
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            c = true;
            b.b(a(sqLiteDatabase), oldVersion, newVersion);
        }

        static c_2 a(c_2[] connections, SQLiteDatabase sqLiteDatabase) {
            c_2 connection = connections[0];
            // The cached wrapper is reused unless it is null or its a(sqLiteDatabase) returns
            // false; otherwise a new c_2 replaces it.
            if (connection == null || !connection.a(sqLiteDatabase)) connections[0] = new c_2(sqLiteDatabase);
            return connections[0];
        }
    }

    private final e_2.a_2 a;

    e_2(Context context, String name, b.f.a.c_2.a_2 callback) {
        a = a(context, name, callback);
    }

    private e_2.a_2 a(Context context, String name, b.f.a.c_2.a_2 callback) {
        c_2[] connections = new c_2[1];
        return new e_2.a_2(context, name, connections, callback);
    }

    @Override
    public b.f.a.b_2 b() {
        return a.h();
    }

    @Override
    public String a() {
        return a.getDatabaseName();
    }

    @Override
    public void a(boolean writeAheadLoggingEnabled) {
        a.setWriteAheadLoggingEnabled(writeAheadLoggingEnabled);
    }
}
