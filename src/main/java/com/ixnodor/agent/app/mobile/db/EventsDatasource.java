/*
 * Stores analytics events in a local SQLite database through MySQLiteHelper, in an events table, a
 * clickevents table and a userid table that keeps one row. Crash and ANR payloads given to insert
 * are first written to IxnodorSharedPreferences under a generated key, and each key is appended to
 * a '||'-joined list. The next insert of any other type first moves that backlog into events, then
 * queues its own row on a shared three-thread pool. open must run before the event methods,
 * because they use the database field it sets. The userid methods get their own handle from the
 * helper instead.
 */
package com.ixnodor.agent.app.mobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.EventsHolder;
import com.ixnodor.agent.app.util.IxnodorTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Wraps the events, clickevents and userid tables; crash and ANR payloads are parked in
 * IxnodorSharedPreferences first and moved into events later.
 */
public class EventsDatasource {
	
	public static final String TAG = "EventsDatasource";
	
	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * Column order here matches the indexes cursorToEvent reads: 0 _id, 1 event, 2 type, 3
	 * timestamp.
	 */
	private String[] allColumns = { "_id",
			"event", "type",
			"timestamp" };
	private String[] UserIdAllColumns = { "uuid", "val" };
	/**
	 * Static, so all instances share it; insert_ work queued here runs outside the lock held by
	 * the synchronized insert.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Preference key holding the list of pending crash/ANR keys, shaped like
	 * '||nest_anr_1||thread_breakdowns_2'.
	 */
	private static final String CRASH_ANR_KEY = "Ixnodor_Crash_ANR_Key_Array";
	/**
	 * Set lazily by insert; insertCrash_ANR and the crash branch of insert_ rely on that having
	 * happened first.
	 */
	private IxnodorSharedPreferences mCrash_ANRShared = null;
	
	public EventsDatasource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	/**
	 * A failed open leaves database null. Methods that check it return -1; the others catch the
	 * resulting exception and return empty lists, zero or false.
	 */
	public void open() {
		try{
			database = dbHelper.getWritableDatabase();
		}catch(SQLException e){
			database = null;
		}
	}

	public void close() {
	    dbHelper.close();	
	}
	
	/**
	 * Reads by column index, so the cursor must sit on a row in allColumns order; the select *
	 * queries rely on the table having that same order.
	 */
	private MEvent cursorToEvent(Cursor cursor) {
		MEvent event = new MEvent();
		event.set_id(cursor.getLong(0));
		event.setEvent(cursor.getString(1));
		event.setType(cursor.getString(2));
		event.setTimestamp(cursor.getLong(3));
		
		return event;
	}
	
	/**
	 * Null only for an empty cursor; otherwise the caller must already have moved to the first
	 * row.
	 */
	private MUserId cursorToUserId(Cursor cursor) {
		if(cursor.getCount() <= 0){
			return null;
		}
		
		MUserId userId = new MUserId();
		userId.setUuid(cursor.getString(0));
		userId.setVal(cursor.getString(1));
		
		return userId;
	}
	
	/**
	 * Event time comes from field "st" for nest_anr and "timestamp" for thread_breakdowns; a
	 * missing field, bad JSON or any other type falls back to the current Ixnodor time.
	 */
	private long getTime(String type_crash_anr, String value){
		long l = 0;
		try{
			if("nest_anr".equals(type_crash_anr)){
				JSONObject json = new JSONObject(value);
				l = json.optLong("st", IxnodorTimer.getIxnodorTimeMilli());
			}else if ("thread_breakdowns".equals(type_crash_anr)) {
				JSONObject json = new JSONObject(value);
				l = json.optLong("timestamp", IxnodorTimer.getIxnodorTimeMilli());
			}else{
				l = IxnodorTimer.getIxnodorTimeMilli();
			}
		}catch(Exception e){
			l = IxnodorTimer.getIxnodorTimeMilli();
		}
		
		return l;
	}
	
    /***
     * 取SharedPreferences中的值入库
     * */
	private void insertCrash_ANR(){
		// Replays each pending payload into events. The leading '||' makes the first split entry
		// an empty string, which is looked up like the others. Entries whose lookup returns null
		// are skipped.
		String types = mCrash_ANRShared.getString(CRASH_ANR_KEY);
		if(types == null || types.equals("")){
			return;
		}
		
		String[] typeArr = types.split("\\|\\|");
		// Loops over a snapshot of the list, while each successful insert_ rewrites the stored
		// list as it goes.
		for(int i = 0; i < typeArr.length; i++){
			String value = mCrash_ANRShared.getString(typeArr[i]);
			if (value != null) {
				insert_(value, typeArr[i], getTime(typeArr[i], value));
			}
		}
		
	}

	/**
	 * Writes one row and reads it back by its new _id, so the result carries the stored id. It
	 * returns null if there is no database or if anything throws, including reading the empty
	 * cursor left by a failed insert.
	 */
	private MEvent insert_(String value, String currType, long time) {
		MEvent newEvent = null;
		try{
			if(database == null ){
				return newEvent;
			}
			String type = currType;
			boolean isCrashANR = false;
			String uuid = null;
			// A pending key such as 'nest_anr_5' is stored under the bare type 'nest_anr'. The
			// full key is kept as uuid so its preference entry can be removed afterward.
			if (currType.contains("nest_anr")) {
				type = "nest_anr";
				isCrashANR = true;
				uuid = currType;
			} else if (currType.contains("thread_breakdowns")) {
				type = "thread_breakdowns";
				isCrashANR = true;
				uuid = currType;
			}
			ContentValues values = new ContentValues();
			values.put("event", value);
			values.put("type", type);
			values.put("timestamp", time);

			long insertId = database.insert("events", null,
					values);
			Cursor cursor = database.query("events",
					allColumns, "_id = " + insertId, null,
					null, null, null);
			cursor.moveToFirst();
			newEvent = cursorToEvent(cursor);
			cursor.close();
			//删除已经入库的Crash/ANR数据内容
			if (isCrashANR && newEvent != null && newEvent.getType().equals(type)) {
				if(mCrash_ANRShared.removeKey(uuid)){
					
					CLog.d("~~insert_ remove crash_anr = " + uuid);
					// Rebuilds the list without uuid. For example, '||a||b' with uuid 'a' splits
					// to '', 'a', 'b' and becomes '||b'. If the list was only '||a', it becomes
					// empty, and insertCrash_ANR then returns early.
					String tss = mCrash_ANRShared.getString(CRASH_ANR_KEY);
					String[] tsa = tss.split("\\|\\|");
					StringBuffer sb = new StringBuffer();
					for(int j = 0; j < tsa.length; j++){
						if(tsa[j] == null || tsa[j].equals("")){
							continue;
						}
						if(!uuid.equals(tsa[j])){
							sb.append("||"+tsa[j]);
						}
					}
					
					mCrash_ANRShared.putString(CRASH_ANR_KEY, sb.toString());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return newEvent;
	}
	
	/**
	 * Writes straight to clickevents on the calling thread, with no read-back and no crash/ANR
	 * handling; failures are only logged.
	 */
	public void clickInsert(String value, String type, long time) {
		ContentValues values;
		try{
			values = new ContentValues();
			values.put("event", value);
			values.put("type", type);
			values.put("timestamp", time);
			database.insert("clickevents", null,
					values);
		}catch(Exception e){
			CLog.e("clickInsert exception : ", e);
		}
		
	}

	/**
	 * Crash/ANR 类型的值先保存到 SharedPreferences 中；其他类型则先将遗留在 SharedPreferences 中的未入库的Crash/ANR字符串入库，然后再异步入库当前value值
	 */
	public synchronized void insert(final String value, final String currType, final long time){
		try{
			// The helper is fetched here, which is what makes it available to insertCrash_ANR and
			// insert_.
			if(mCrash_ANRShared == null){
				mCrash_ANRShared = IxnodorSharedPreferences.getInstance();
			}
			// Only these exact names are parked. The method returns without touching the database,
			// so the rows reach events only when a later insert of another type replays them.
			if(currType.equals("thread_breakdowns") || currType.equals("nest_anr")){
				// The key is the type plus the sum of wall-clock millis and nanoTime; the same
				// string later becomes uuid in insert_.
				String key = currType+"_"+(System.currentTimeMillis()+System.nanoTime());
				if(key != null && !key.equals("")){
					// The key joins the list only if its payload committed.
					if(mCrash_ANRShared.putString(key, value)){
						//把这个Key值保存到 Shared
						String typesStr = mCrash_ANRShared.getString(CRASH_ANR_KEY);
						StringBuffer sb = new StringBuffer();
						// Always prefixes '||': an empty list gives '||k1', and adding k2 gives
						// '||k1||k2'.
						if(typesStr != null && !typesStr.equals("")){//如果当前有CRASH_ANR_KEY
							sb.append(typesStr+"||");
							sb.append(key);
						}else{//如果当前无CRASH_ANR_KEY
							sb.append("||"+key);
						}
						mCrash_ANRShared.putString(CRASH_ANR_KEY, sb.toString());
					}
				}
				return;
			}

			// Runs synchronously under the lock, so parked payloads are written before the current
			// value. The current value is queued and may be written after insert returns.
			insertCrash_ANR();
			
			executor.execute(new Runnable() {
				
				@Override
				public void run() {
					insert_(value, currType, time);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the table first, so after a successful delete only
	 * the new row remains; returns its row id, or -1 if the insert throws.
	 */
	public long userIdInsert(String uuid, String val) {
		// Uses its own writable handle, so it works without open. The handle is closed afterward
		// only when it differs from the database field.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		int deleteCount = 0;
		try{
			deleteCount = database.delete("userid", null, null);
			CLog.i("userIdInsert delete data count : "+deleteCount);
		}catch(Exception e){
			CLog.e("userIdInsert delete data exception : ",e);
		}
		
		try{
			ContentValues values = new ContentValues();
			values.put("uuid", uuid);
			values.put("val", val);
			long insertId = database.insert("userid", null,
					values);
			if(this.database != database){
				database.close();
			}
			return insertId;
		}catch(Exception e){
			CLog.e("userIdInsert insert data exception : ", e);
			return -1L;
		}
		
	}


	public List<MEvent> getEvents(int count) {
		List<MEvent> events = new ArrayList<MEvent>();
		Cursor cursor = null;
		try{
			// count goes straight into the SQL. Rows come back oldest first by _id, at most count
			// of them; an exception returns whatever was read so far.
			String sql = "select * from events order by _id ASC limit " + count;
			cursor = database.rawQuery(sql, null);
			EventsHolder.dropData();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MEvent event = cursorToEvent(cursor);
				events.add(event);
				cursor.moveToNext();
			}
		}catch(Exception e){

		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return events;
	}
	
	/**
	 * Same read as getEvents, but on clickevents.
	 */
	public List<MEvent> getClickEvents(int count) {
		List<MEvent> events = new ArrayList<MEvent>();
		Cursor cursor = null;
		try{
			String sql = "select * from clickevents order by _id ASC limit " + count;
			cursor = database.rawQuery(sql, null);
			EventsHolder.dropData();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MEvent event = cursorToEvent(cursor);
				events.add(event);
				cursor.moveToNext();
			}
		}catch(Exception e){

		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return events;
	}
	
	/**
	 * Returns 0 when the query fails or database is null; the result is logged either way.
	 */
	public int getClickEventsCount() {
		int count = 0;
		Cursor cursor = null;
		try {
			String sql = "select COUNT(_id) FROM clickevents";
			cursor = database.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		CLog.i("getClickEventsCount : " + count);
		return count;
	}
	
	
	/**
	 * Reads the first userid row; null when the table is empty or the
	 * query throws.
	 */
	public MUserId getUserId() {
		MUserId userId = null;
		
		// Independent of open; the handle is closed in finally unless it is the database field.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if(db == null){
			return userId;
		}
		
		Cursor cursor = null;
		try{
			cursor = db.query("userid",
					UserIdAllColumns, null, null, null, null, null);
			cursor.moveToFirst();
			userId = cursorToUserId(cursor);
		}catch(Exception e){
			CLog.e("method userIdQuery query data exception : ", e);
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != database){
				db.close();
			}
		}
		
		return userId;
	}

	/**
	 * Deletes rows of this type with _id up to and including id. For example, id 120 removes every
	 * such row numbered 120 or lower. Returns -1 with no database or when the delete throws.
	 */
	public int deleteCommentsById(String type, long id) {
		if(database == null ){
			return -1;
		}
		
		int deleteCount = -1;
		try{
			deleteCount = database.delete("events", "type=? and _id<=  " + id, new String[]{type});
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return deleteCount;
	}
	
	/**
	 * Same ceiling with no type filter. After getEvents, passing a batch's last _id removes that
	 * batch and anything older.
	 */
	public int deleteCommentsById(long id) {
		if(database == null ){
			return -1;
		}
		
		int deleteCount = -1;
		try{
			deleteCount = database.delete("events", "_id<=  " + id, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return deleteCount;
	}

	/**
	 * Ceiling delete on clickevents, mirroring deleteCommentsById(long).
	 */
	public int deleteClickCommentsById(long id) {
		if (database == null) {
			return -1;
		}

		int deleteCount = -1;
		try {
			deleteCount = database.delete("clickevents",
					"_id<=  " + id, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deleteCount;
	}
	/**
	 * Removes events strictly older than time, except rows of the given type.
	 */
	public int deleteCommentsByTime(long time,String type) {
		if(database == null ){
			return -1;
		}
		
		int deleteCount = -1;
		try{
			deleteCount = database.delete("events", "timestamp < " + time +" and type != ?",
					new String[]{type});
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return deleteCount;
	}
	
	/**
	 * Removes every event with timestamp below time, whatever its type.
	 */
	public int deleteCommentsByTime(long time) {
		if(database == null ){
			return -1;
		}
		
		int deleteCount = -1;
		try{
			deleteCount = database.delete("events", "timestamp < " + time, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return deleteCount;
	}
	
	public int deleteClickCommentsByTime(long time) {
		if (database == null) {
			return -1;
		}

		int deleteCount = -1;
		try {
			deleteCount = database.delete("clickevents",
					"timestamp < " + time, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deleteCount;
	}

	public int deleteCommentsByType(String type) {
		if(database == null ){
			return -1;
		}
		
		int deleteCount = -1;
		try{
			deleteCount = database.delete("events", "type = ?", new String[]{type});
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return deleteCount;
	}
	
	/**
	 * Empties clickevents and returns the number of rows removed, or -1.
	 */
	public int deleteClickComments() {
		if (database == null) {
			return -1;
		}

		int deleteCount = -1;
		try {
			deleteCount = database.delete("clickevents",
					null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deleteCount;
	}
	
	
	/**
	 * Returns 0 on any failure, including a null database.
	 */
	public int getEventsCount() {
		int count = 0;
		Cursor cursor = null;
		try{
			String sql = "select COUNT(_id) FROM events";
			cursor = database.rawQuery(sql, null);
			if(cursor.moveToFirst()){
				count = cursor.getInt(0);
			}
		}catch(Exception e){
			
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return count;
	}

	/**
	 * True when at least one events row has exactly this type; a failed query counts as none.
	 */
	public boolean hasCurrTypeEvent(String currType){
		boolean isContain = false;
		int count = 0;
		Cursor cursor = null;
		try{
			String sql = "select COUNT(_id) FROM events where type=? ";
			cursor = database.rawQuery(sql, new String[]{currType});
			if(cursor.moveToFirst()){
				count = cursor.getInt(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		if(count != 0){
			isContain = true;
		}
		return isContain;
	}

	/**
	 * No ORDER BY and no limit, so every matching row comes back; failures give an empty or
	 * partial list.
	 */
	public List<MEvent> getEventsByType(String type) {
		List<MEvent> events = new ArrayList<MEvent>();
		Cursor cursor = null;
		try{
			String sql = "select * from events where type=? ";
			cursor = database.rawQuery(sql, new String[]{type});
			EventsHolder.dropData();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MEvent event = cursorToEvent(cursor);
				events.add(event);
				cursor.moveToNext();
			}
		}catch(Exception e){

		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return events;
	}
	
}
