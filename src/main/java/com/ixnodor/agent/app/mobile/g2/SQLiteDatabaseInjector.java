/*
 * Static wrappers stand in for calls on an android SQLiteDatabase. Each takes the database as its
 * first argument, forwards the other arguments unchanged to the matching SQLiteDatabase method and
 * returns that method's result. Before the call, each wrapper checks
 * MobileDispatcher.isInitFinished() and CWUtil.isCollect(11). Only when both are true does it read
 * IxnodorTimer before the call and, once the call returns normally, pass that start time and a
 * method label to insertDBEvent, which reports a "db" event through
 * MobileDispatcher.insertCommonEvent. A second, per-thread timing pair, enterSQLiteOperation then
 * exitSQLiteOperation, shares the enterSQLiteTime map and reports an MInteractionEvent through
 * MobileDispatcher.dbinsert instead.
 */
package com.ixnodor.agent.app.mobile.g2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

import com.ixnodor.agent.app.mobile.events.MInteractionEvent;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.util.CWUtil;
import com.ixnodor.agent.app.util.IxnodorTimer;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members, so callers pass the database object explicitly in place of the receiver
 * and get back exactly what the database call produced.
 */
public final class SQLiteDatabaseInjector {

    /**
     * Maps a thread id to the start time enterSQLiteOperation recorded for that thread, so each
     * thread has at most one pending entry and a second enter before an exit overwrites the first.
     * The map is a plain HashMap, and every read and write of it in this class happens while
     * holding the lock on the class object.
     */
    private static Map<Long,Long> enterSQLiteTime=new HashMap<>();

    /**
     * Label attached to every event this class reports, both in insertDBEvent and in
     * exitSQLiteOperation.
     */
    private static final String eventType = "db";

    /**
     * BCI on method android.database.sqlite.SQLiteDatabase.delete(java.lang.String, java.lang.String, java.lang.String[])
     * @param sqLiteDatabase 原始android.database.sqlite.SQLiteDatabase对象
     * @return 原方法返回值
     */
    public static int delete(SQLiteDatabase sqLiteDatabase,String tableName, String whereClause, String[]
            whereArgs) {
        // The gate is evaluated once, before the database call, so a flag that changes during a
        // slow delete cannot leave the timing half-done. The && short-circuits, so
        // CWUtil.isCollect is not consulted until MobileDispatcher reports that init has finished.
        boolean needInstrument= MobileDispatcher.isInitFinished() &&
                CWUtil.isCollect(11);
        int ret;
        if(needInstrument){
            // Start is read immediately before the delegated call so the reported span covers only
            // the database work; for example, a start of 1000 and a reading of 1012 inside
            // insertDBEvent give an elapsed value of 12.
            long start=IxnodorTimer.getIxnodorTimeMilli();
            ret=sqLiteDatabase.delete(tableName,whereClause,whereArgs);
            // Reached only when delete returns normally; if delete throws, no event is reported
            // and the exception passes to the caller untouched.
            insertDBEvent(start,"delete");
        }else{
            // The uncollected path makes the identical call, so the result and any exception are
            // the same whether collection is on or off.
            ret=sqLiteDatabase.delete(tableName,whereClause,whereArgs);
        }
        // Returns the count that SQLiteDatabase.delete produced, unchanged.
        return ret;
    }

    /**
     * BCI on method android.database.sqlite.SQLiteDatabase.execSQL(java.lang.String)
     * @param sqLiteDatabase 原始android.database.sqlite.SQLiteDatabase对象
     */
    public static void execSQL(SQLiteDatabase sqLiteDatabase,String sql) throws SQLException {
        // execSQL returns nothing, so the instrumented path only adds the timing around the call;
        // an SQLException from the database skips the report and propagates.
        boolean needInstrument=MobileDispatcher.isInitFinished() &&
                CWUtil.isCollect(11);

        long start;
        if(needInstrument){
            start=IxnodorTimer.getIxnodorTimeMilli();
            sqLiteDatabase.execSQL(sql);
            // Uses the same "execSQL" label as the overload that takes bindArgs, so events from
            // the two overloads cannot be told apart by method name.
            insertDBEvent(start,"execSQL");
        }else{
            sqLiteDatabase.execSQL(sql);
        }
    }

    /**
     * Records the current thread's entry time for a later exitSQLiteOperation on the same thread,
     * which reads the entry and removes it.
     */
    private static void enterSQLiteOperation() {
        Thread currentThread = Thread.currentThread();
        // The time is read before the lock is taken, so any wait for the lock counts toward the
        // measured duration rather than being excluded from it.
        long enterTime=IxnodorTimer.getIxnodorTimeMilli();
        // Guards the shared map, because a HashMap changed from several threads at once can be
        // corrupted.
        synchronized (SQLiteDatabaseInjector.class){
            enterSQLiteTime.put(currentThread.getId(),enterTime);
        }
    }



    /**
     * BCI on method android.database.sqlite.SQLiteDatabase.insert(java.lang.String, java.lang.String,
     * android.content.ContentValues)
     * @param sqLiteDatabase 原始android.database.sqlite.SQLiteDatabase对象
     * @return 原方法返回值
     */
	public static long insert(SQLiteDatabase sqLiteDatabase, String tableName, String nullColumnHack, ContentValues
            contentValues) {
        // Same gate as the other wrappers; the row id returned by SQLiteDatabase.insert is passed
        // back unchanged, including its failure value.
        boolean needInstrument=MobileDispatcher.isInitFinished() &&
                CWUtil.isCollect(11);

        long ret;
        if(needInstrument){
            long start=IxnodorTimer.getIxnodorTimeMilli();
            ret=sqLiteDatabase.insert(tableName,nullColumnHack,contentValues);
            // Reported under the label "insert", separate from the insertOrThrow and
            // insertWithOnConflict labels.
            insertDBEvent(start,"insert");
        }else{
            ret=sqLiteDatabase.insert(tableName,nullColumnHack,contentValues);
        }
		return ret;
	}

    /**
     * Closes the pair begun by enterSQLiteOperation on the same thread. It reads the stored start,
     * builds an MInteractionEvent with the duration and the thread details, removes the entry, and
     * dispatches the event. The caller supplies className and methodName here, unlike
     * insertDBEvent, which fixes the class name.
     */
    private static void exitSQLiteOperation(String className, String methodName) {
        // Any Exception raised while building or dispatching the event is discarded silently, so
        // reporting problems do not reach the code being timed.
        try{
            // The whole body, including the dispatch, runs under the class lock, so concurrent
            // exits from different threads are handled one at a time.
            synchronized (SQLiteDatabaseInjector.class) {
                Thread currentThread = Thread.currentThread();
                // Without a matching enter on this thread there is no start time, so the method
                // returns without reporting.
                if(!enterSQLiteTime.containsKey(currentThread.getId())){
                    return;
                }
                Long aLong = enterSQLiteTime.get(currentThread.getId());
                // A second guard against a missing value before unboxing; without it, the
                // assignment to startTimeMilli would throw a NullPointerException.
                if(aLong==null){
                    return;
                }
                MInteractionEvent mEvent=new MInteractionEvent();
                mEvent.startTimeMilli=aLong;
                // Duration is the current time minus the stored start; for example, entering at
                // 5000 and exiting at 5030 gives 30.
                mEvent.durationTimeMilli=IxnodorTimer.getIxnodorTimeMilli()-mEvent.startTimeMilli;
                // threadType is true only when the current thread's id is exactly 1; every other
                // thread gets false.
                mEvent.threadType=currentThread.getId()==1?true:false;
                mEvent.threadID=currentThread.getId();
                mEvent.threadName=currentThread.getName();
                mEvent.className=className;
                mEvent.methodName=methodName;
                mEvent.eventType=SQLiteDatabaseInjector.eventType;
                // The entry is removed before dispatch, so each enter yields at most one event,
                // and a repeated exit without a new enter stops at the containsKey check.
                enterSQLiteTime.remove(currentThread.getId());
                // Hands over the event's string form, the label "nest_interactive", the event
                // object itself and 0; these are passed through as given.
                MobileDispatcher.dbinsert(mEvent.toString(),"nest_interactive",mEvent,0);
            }
        }catch(Exception e){
        }
    }

    /**
     * The public reporting step used by every wrapper after a successful database call. It
     * computes the elapsed time from the start the wrapper captured and sends the start, the
     * elapsed value, a fixed class name, the caller's method label and eventType to
     * MobileDispatcher.insertCommonEvent.
     */
    public static void insertDBEvent(long start, String sqlMethodName) {
        try{
            // The end time is read here rather than in the wrapper, so the span also includes the
            // tiny gap between the database call returning and this line running.
            long elapsed=IxnodorTimer.getIxnodorTimeMilli()-start;
            // The class name is always the SQLiteDatabase name, so events differ only by
            // sqlMethodName; every overload of one method shares the same label.
            MobileDispatcher.insertCommonEvent(start,
                    elapsed,
                    "android.database.sqlite.SQLiteDatabase",sqlMethodName,eventType);
        }catch(Exception e){
            // A reporting failure is printed and swallowed, so a wrapper never throws because of
            // reporting and the database result still reaches the caller.
            e.printStackTrace();
        }
    }

	/**
	 * bci on method android.database.sqlite.SQLiteDatabase.insertOrThrow(java.lang.String, java.lang.String, android.content.ContentValues)
	 * @param sQLiteDatabase 原始android.database.sqlite.SQLiteDatabase对象
	 * @return 原方法返回值
	 */
	public static long insertOrThrow(SQLiteDatabase sQLiteDatabase, String tableName,
                                     String nullColumnHack, ContentValues contentValues) throws SQLException {
        // insertOrThrow declares SQLException; when the database throws, the event for this call
        // is skipped and the exception propagates as though the wrapper were absent.
        boolean needInstrument=MobileDispatcher.isInitFinished() &&
                CWUtil.isCollect(11);

        long ret;
        if(needInstrument){
            long start=IxnodorTimer.getIxnodorTimeMilli();
            ret=sQLiteDatabase.insertOrThrow(tableName,nullColumnHack,contentValues);
            insertDBEvent(start,"insertOrThrow");
        }else{
            ret=sQLiteDatabase.insertOrThrow(tableName,nullColumnHack,contentValues);
        }
		return ret;
	}

	/**
	 * BCI on method android.database.sqlite.SQLiteDatabase.insertWithOnConflict(java.lang.String, java.lang.String, android.content.ContentValues, int)
	 * @param sQLiteDatabase 原始android.database.sqlite.SQLiteDatabase对象
	 * @return 原方法返回值
	 */
	public static long insertWithOnConflict(SQLiteDatabase sQLiteDatabase, String tableName, String nullColumnHack,
                                            ContentValues contentValues, int conflictAlgorithm) {
        // conflictAlgorithm is forwarded untouched, so conflict handling and the returned row id
        // are exactly those of SQLiteDatabase.insertWithOnConflict.
        boolean needInstrument=MobileDispatcher.isInitFinished() &&
                CWUtil.isCollect(11);

        long ret;
        if(needInstrument){
            long start=IxnodorTimer.getIxnodorTimeMilli();
            ret=sQLiteDatabase.insertWithOnConflict(tableName,nullColumnHack,contentValues,conflictAlgorithm);
            insertDBEvent(start,"insertWithOnConflict");
        }else{
            ret=sQLiteDatabase.insertWithOnConflict(tableName,nullColumnHack,contentValues,conflictAlgorithm);
        }
		return ret;
	}

	/**
	 * BCI on method android.database.sqlite.SQLiteDatabase.query(boolean, java.lang.String, java.lang.String[],
     * java.lang.String, java.lang.String[], java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 * @param sqLiteDatabase 原始android.database.sqlite.SQLiteDatabase对象
	 * @return 原方法返回值
	 */
	public static Cursor query(SQLiteDatabase sqLiteDatabase, boolean distinct, String tableName,
                               String[] columns, String selection, String[] selectionArgs, String groupBy,
                               String having, String orderBy, String limit) {
        // The timing ends when query returns the Cursor. Rows the caller reads from that cursor
        // afterwards fall outside the measured span, and the cursor is handed back for the caller
        // to manage.
        boolean needInstrument=MobileDispatcher.isInitFinished() &&
                CWUtil.isCollect(11);

		Cursor ret;
        long start;
        if(needInstrument){
            start=IxnodorTimer.getIxnodorTimeMilli();
            ret=sqLiteDatabase.query(distinct,tableName,columns,selection,selectionArgs,groupBy,having,
                    orderBy,limit);
            insertDBEvent(start,"query");
        }else{
            ret=sqLiteDatabase.query(distinct,tableName,columns,selection,selectionArgs,groupBy,having,
                    orderBy,limit);
        }
		return ret;
	}

	/**
	 * BCI on method android.database.sqlite.SQLiteDatabase.queryWithFactory(android.database.sqlite.SQLiteDatabase$CursorFactory, boolean, java.lang.String, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 * @param sQLiteDatabase 原始android.database.sqlite.SQLiteDatabase对象
	 * @return 原方法返回值
	 */
	public static Cursor queryWithFactory(SQLiteDatabase sQLiteDatabase, SQLiteDatabase.CursorFactory cursorFactory,
                                          boolean distinct, String tableName, String[] columns, String selection,
                                          String[] selectionArgs, String groupBy, String having, String orderBy,
                                          String limit) {
        // The cursorFactory is forwarded as given, so the type of cursor returned depends only on
        // the caller's arguments; the event is labelled "queryWithFactory".
        boolean needInstrument=MobileDispatcher.isInitFinished() &&
                CWUtil.isCollect(11);

		Cursor ret;
        long start;
        if(needInstrument){
            start=IxnodorTimer.getIxnodorTimeMilli();
            ret=sQLiteDatabase.queryWithFactory(cursorFactory,distinct,tableName,columns,selection, selectionArgs,
                    groupBy,having,orderBy,limit);
            insertDBEvent(start,"queryWithFactory");
        }else{
            ret=sQLiteDatabase.queryWithFactory(cursorFactory,distinct,tableName,columns,selection, selectionArgs,
                    groupBy,having,orderBy,limit);
        }
		return ret;
	}

	/**
	 * BCI on method android.database.sqlite.SQLiteDatabase.rawQuery(java.lang.String, java.lang.String[])
	 * @param sQLiteDatabase 原始android.database.sqlite.SQLiteDatabase对象
	 * @return 原方法返回值
	 */
	public static Cursor rawQuery(SQLiteDatabase sQLiteDatabase, String sql,
                                  String[] selectionArgs) {
        // Times rawQuery, with sql and selectionArgs forwarded without inspection; the event
        // records only the method label, not the SQL text.
        boolean needInstrument=MobileDispatcher.isInitFinished() &&
                CWUtil.isCollect(11);

		Cursor ret;
        long start;
        if(needInstrument){
            start=IxnodorTimer.getIxnodorTimeMilli();
            ret= sQLiteDatabase.rawQuery(sql,selectionArgs);
            insertDBEvent(start,"rawQuery");
        }else{
            ret= sQLiteDatabase.rawQuery(sql,selectionArgs);
        }
		return ret;
	}

	/**
	 * BCI on method android.database.sqlite.SQLiteDatabase.rawQueryWithFactory(android.database.sqlite.SQLiteDatabase$CursorFactory, java.lang.String, java.lang.String[], java.lang.String)
	 * @param sQLiteDatabase 原始android.database.sqlite.SQLiteDatabase对象
	 * @return 原方法返回值
	 */
	public static Cursor rawQueryWithFactory(SQLiteDatabase sQLiteDatabase, SQLiteDatabase.CursorFactory cursorFactory,
                                             String sql, String[] selectionArgs, String editTable) {
        // editTable and cursorFactory are forwarded unchanged; the event label matches the
        // database method's name.
        boolean needInstrument= MobileDispatcher.isInitFinished() &&
                CWUtil.isCollect(11);

		Cursor ret;
        long start;
        if(needInstrument){
            start=IxnodorTimer.getIxnodorTimeMilli();
            ret= sQLiteDatabase.rawQueryWithFactory(cursorFactory,sql,selectionArgs,editTable);
            insertDBEvent(start,"rawQueryWithFactory");
        }else{
            ret= sQLiteDatabase.rawQueryWithFactory(cursorFactory,sql,selectionArgs,editTable);
        }
		return ret;
	}

	/**
	 * BCI on method android.database.sqlite.SQLiteDatabase.replace(java.lang.String, java.lang.String, android.content.ContentValues)
	 * @param sQLiteDatabase 原始android.database.sqlite.SQLiteDatabase对象
	 * @return 原方法返回值
	 */
	public static long replace(SQLiteDatabase sQLiteDatabase, String tableName, String nullColumnHack,
                               ContentValues contentValues) {
        // replace returns the row id from SQLiteDatabase.replace, and that value is passed back
        // unchanged whether or not the call was timed.
        boolean needInstrument=MobileDispatcher.isInitFinished() &&
                CWUtil.isCollect(11);

		long ret;
        long start;
        if(needInstrument){
            start=IxnodorTimer.getIxnodorTimeMilli();
            ret=sQLiteDatabase.replace(tableName, nullColumnHack, contentValues);
            insertDBEvent(start,"replace");
        }else{
            ret=sQLiteDatabase.replace(tableName, nullColumnHack, contentValues);
        }
		return ret;
	}

	/**
	 * BCI on method android.database.sqlite.SQLiteDatabase.replaceOrThrow(java.lang.String, java.lang.String, android.content.ContentValues)
	 * @param sQLiteDatabase 原始android.database.sqlite.SQLiteDatabase对象
	 * @return 原方法返回值
	 */
	public static long replaceOrThrow(SQLiteDatabase sQLiteDatabase, String tableName, String nullColumnHack,
                                      ContentValues contentValues) throws SQLException{
        // replaceOrThrow declares SQLException; an exception skips insertDBEvent, so only
        // successful calls produce events.
        boolean needInstrument=MobileDispatcher.isInitFinished() &&
                CWUtil.isCollect(11);

		long ret;
        long start;
        if(needInstrument){
            start=IxnodorTimer.getIxnodorTimeMilli();
            ret=sQLiteDatabase.replaceOrThrow(tableName,nullColumnHack,contentValues);
            insertDBEvent(start,"replaceOrThrow");
        }else{
            ret=sQLiteDatabase.replaceOrThrow(tableName,nullColumnHack,contentValues);
        }
		return ret;
	}

	/**
	 * BCI on method android.database.sqlite.SQLiteDatabase.update(java.lang.String, android.content.ContentValues,
     * java.lang.String, java.lang.String[])
	 * @param sQLiteDatabase 原始android.database.sqlite.SQLiteDatabase对象
	 * @return 原方法返回值
	 */
	public static int update(SQLiteDatabase sQLiteDatabase, String tableName, ContentValues contentValues,
                             String whereClause, String[] whereArgs) {
        // Returns the affected-row count from SQLiteDatabase.update; a count of 0 is still a
        // normal return and is still reported.
        boolean needInstrument=MobileDispatcher.isInitFinished() &&
                CWUtil.isCollect(11);

        int ret;
        long start;
        if(needInstrument){
            start=IxnodorTimer.getIxnodorTimeMilli();
            ret=sQLiteDatabase.update(tableName, contentValues, whereClause, whereArgs);
            insertDBEvent(start,"update");
        }else{
            ret=sQLiteDatabase.update(tableName, contentValues, whereClause, whereArgs);
        }
		return ret;
	}

	/**
	 * BCI on method android.database.sqlite.SQLiteDatabase.updateWithOnConflict(java.lang.String,
     * android.content.ContentValues, java.lang.String, java.lang.String[], int)
	 * @param sQLiteDatabase 原始android.database.sqlite.SQLiteDatabase对象
	 * @return 原方法返回值
	 */
	public static int updateWithOnConflict(SQLiteDatabase sQLiteDatabase, String tableName, ContentValues
            contentValues, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        // conflictAlgorithm is forwarded untouched; the label "updateWithOnConflict" keeps these
        // events apart from plain update events.
        boolean needInstrument=MobileDispatcher.isInitFinished() &&
                CWUtil.isCollect(11);

		int ret;
        long start;
        if(needInstrument){
            start=IxnodorTimer.getIxnodorTimeMilli();
            ret=sQLiteDatabase.updateWithOnConflict(tableName,contentValues,whereClause,whereArgs,conflictAlgorithm);
            insertDBEvent(start,"updateWithOnConflict");
        }else{
            ret=sQLiteDatabase.updateWithOnConflict(tableName,contentValues,whereClause,whereArgs,conflictAlgorithm);
        }
		return ret;
	}

    /**
     * BCI on method android.database.sqlite.SQLiteDatabase.execSQL(java.lang.String,java.lang.Object[])
     * @param sqLiteDatabase 原始android.database.sqlite.SQLiteDatabase对象
     */
    public static void execSQL(SQLiteDatabase sqLiteDatabase, String sql, Object[] bindArgs) throws SQLException {
        // This overload forwards bindArgs with the SQL but reports under the same "execSQL" label
        // as the single-argument overload.
        boolean needInstrument=MobileDispatcher.isInitFinished() &&
                CWUtil.isCollect(11);

        long start;
        if(needInstrument){
            start=IxnodorTimer.getIxnodorTimeMilli();
            sqLiteDatabase.execSQL(sql,bindArgs);
            insertDBEvent(start,"execSQL");
        }else{
            sqLiteDatabase.execSQL(sql,bindArgs);
        }
    }

    /**
     * BCI on method android.database.sqlite.SQLiteDatabase.query(boolean, java.lang.String, java.lang.String[],
     * java.lang.String, java.lang.String[], java.lang.String, java.lang.String, java.lang.String, java.lang.String,
     * android.os.CancellationSignal)
     * @param sqLiteDatabase 原始android.database.sqlite.SQLiteDatabase对象
     * @return 原方法返回值
     */
    public static Cursor query(SQLiteDatabase sqLiteDatabase, boolean distinct, String tableName,
                               String[] columns, String selection, String[] selectionArgs, String groupBy,
                               String having, String orderBy, String limit, CancellationSignal cancellationSignal) {
        // If the CancellationSignal cancels the query, the database call throws, so no event is
        // reported for that call; otherwise it reports under "query".
        boolean needInstrument=MobileDispatcher.isInitFinished() &&
                CWUtil.isCollect(11);

        Cursor ret;
        long start;
        if(needInstrument){
            start=IxnodorTimer.getIxnodorTimeMilli();
            ret=sqLiteDatabase.query(distinct,tableName,columns,selection,selectionArgs,groupBy,having,
                    orderBy,limit,cancellationSignal);
            insertDBEvent(start,"query");
        }else{
            ret=sqLiteDatabase.query(distinct,tableName,columns,selection,selectionArgs,groupBy,having,
                    orderBy,limit,cancellationSignal);
        }
        return ret;
    }

    /**
     * BCI on method android.database.sqlite.SQLiteDatabase.queryWithFactory(android.database.sqlite.SQLiteDatabase$CursorFactory, boolean, java.lang.String, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String, java.lang.String, java.lang.String, java.lang.String, android.os.CancellationSignal)
     * @param sQLiteDatabase 原始android.database.sqlite.SQLiteDatabase对象
     * @return 原方法返回值
     */
    public static Cursor queryWithFactory(SQLiteDatabase sQLiteDatabase, SQLiteDatabase.CursorFactory cursorFactory,
                                          boolean distinct, String tableName, String[] columns, String selection,
                                          String[] selectionArgs, String groupBy, String having, String orderBy,
                                          String limit, CancellationSignal cancellationSignal) {
        // Same as the shorter queryWithFactory but with the cancellation signal forwarded; it
        // shares the "queryWithFactory" label with that overload.
        boolean needInstrument=MobileDispatcher.isInitFinished() &&
                CWUtil.isCollect(11);

        Cursor ret;
        long start;
        if(needInstrument){
            start=IxnodorTimer.getIxnodorTimeMilli();
            ret=sQLiteDatabase.queryWithFactory(cursorFactory,distinct,tableName,columns,selection, selectionArgs,
                    groupBy,having,orderBy,limit,cancellationSignal);
            insertDBEvent(start,"queryWithFactory");
        }else{
            ret=sQLiteDatabase.queryWithFactory(cursorFactory,distinct,tableName,columns,selection, selectionArgs,
                    groupBy,having,orderBy,limit,cancellationSignal);
        }
        return ret;
    }

    /**
     * BCI on method android.database.sqlite.SQLiteDatabase.rawQuery(java.lang.String, java.lang.String[], android.os.CancellationSignal)
     * @param sQLiteDatabase 原始android.database.sqlite.SQLiteDatabase对象
     * @return 原方法返回值
     */
    public static Cursor rawQuery(SQLiteDatabase sQLiteDatabase, String sql,
                                  String[] selectionArgs, CancellationSignal cancellationSignal) {
        // With the cancellation signal added, this overload shares the "rawQuery" label with the
        // two-argument rawQuery.
        boolean needInstrument=MobileDispatcher.isInitFinished() &&
                CWUtil.isCollect(11);

        Cursor ret;
        long start;
        if(needInstrument){
            start=IxnodorTimer.getIxnodorTimeMilli();
            ret= sQLiteDatabase.rawQuery(sql,selectionArgs,cancellationSignal);
            insertDBEvent(start,"rawQuery");
        }else{
            ret= sQLiteDatabase.rawQuery(sql,selectionArgs,cancellationSignal);
        }
        return ret;
    }

    /**
     * BCI on method android.database.sqlite.SQLiteDatabase.rawQueryWithFactory(android.database.sqlite.SQLiteDatabase$CursorFactory, java.lang.String, java.lang.String[], java.lang.String, android.os.CancellationSignal)
     * @param sQLiteDatabase 原始android.database.sqlite.SQLiteDatabase对象
     * @return 原方法返回值
     */
    public static Cursor rawQueryWithFactory(SQLiteDatabase sQLiteDatabase, SQLiteDatabase.CursorFactory cursorFactory,
                                             String sql, String[] selectionArgs, String editTable,
                                             CancellationSignal cancellationSignal) {
        // Forwards the cancellation signal with the other arguments; a cancelled call throws
        // before insertDBEvent, so it leaves no event.
        boolean needInstrument= MobileDispatcher.isInitFinished() &&
                CWUtil.isCollect(11);

        Cursor ret;
        long start;
        if(needInstrument){
            start=IxnodorTimer.getIxnodorTimeMilli();
            ret= sQLiteDatabase.rawQueryWithFactory(cursorFactory,sql,selectionArgs,editTable,cancellationSignal);
            insertDBEvent(start,"rawQueryWithFactory");
        }else{
            ret= sQLiteDatabase.rawQueryWithFactory(cursorFactory,sql,selectionArgs,editTable,cancellationSignal);
        }
        return ret;
    }

    /**
     * The form without the distinct flag and the limit; every query overload in this class reports
     * under the same "query" label.
     */
    public static Cursor query(SQLiteDatabase sQLiteDatabase, String tableName, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy) {
        boolean needInstrument= MobileDispatcher.isInitFinished() &&
                CWUtil.isCollect(11);

        Cursor ret;
        long start;
        if(needInstrument){
            start=IxnodorTimer.getIxnodorTimeMilli();
            ret= sQLiteDatabase.query(tableName,columns,selection,selectionArgs,groupBy,having,orderBy);
            insertDBEvent(start,"query");
        }else{
            ret= sQLiteDatabase.query(tableName,columns,selection,selectionArgs,groupBy,having,orderBy);
        }
        return ret;
    }

    /**
     * Adds limit to the previous overload and is otherwise handled the same way, with one gate
     * check, timing around the call, and the Cursor returned unchanged.
     */
    public static Cursor query(SQLiteDatabase sQLiteDatabase, String tableName, String[] columns, String selection,
                               String[] selectionArgs, String groupBy, String having, String orderBy,
                               String limit) {
        boolean needInstrument= MobileDispatcher.isInitFinished() &&
                CWUtil.isCollect(11);

        Cursor ret;
        long start;
        if(needInstrument){
            start=IxnodorTimer.getIxnodorTimeMilli();
            ret= sQLiteDatabase.query(tableName,columns,selection,selectionArgs,groupBy,having,orderBy,limit);
            insertDBEvent(start,"query");
        }else{
            ret= sQLiteDatabase.query(tableName,columns,selection,selectionArgs,groupBy,having,orderBy,limit);
        }
        return ret;
    }

}
