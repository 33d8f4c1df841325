/*
 * Adapts a SQLiteProgram to the b.f.a.d_2 interface by forwarding each bind and close call
 * unchanged. Indexes follow SQLiteProgram's 1-based numbering, d binds SQL NULL, and each a
 * overload picks the bind type from its value's Java type.
 */
package b.f.a.a;

import android.database.sqlite.SQLiteProgram;

/* package */ class g implements b.f.a.d_2 {
    private final SQLiteProgram a;

    g(SQLiteProgram program) {
        this.a = program;
    }

    @Override
    public void a(int index, long value) {
        a.bindLong(index, value);
    }

    @Override
    public void close() {
        a.close();
    }

    @Override
    public void d(int index) {
        a.bindNull(index);
    }

    @Override
    public void a(int index, double value) {
        a.bindDouble(index, value);
    }

    @Override
    public void a(int index, String value) {
        a.bindString(index, value);
    }

    @Override
    public void a(int index, byte[] value) {
        a.bindBlob(index, value);
    }

}
