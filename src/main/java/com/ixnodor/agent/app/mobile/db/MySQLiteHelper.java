package com.ixnodor.agent.app.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the agent's database. events holds the rows waiting to be sent, clickevents the click
 * rows kept for crash reports, and userid one device id row.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "ixnodor_events.db";
	private static final int DATABASE_VERSION = 1;

	private static final String CREATE_EVENTS = "create table if not exists events("
			+ "_id integer primary key autoincrement, "
			+ "event text not null, "
			+ "type text not null, "
			+ "timestamp integer not null);";

	private static final String CREATE_CLICK_EVENTS = "create table if not exists clickevents("
			+ "_id integer primary key autoincrement, "
			+ "event text not null, "
			+ "type text not null, "
			+ "timestamp integer not null);";

	private static final String CREATE_USER_ID = "create table if not exists userid("
			+ "uuid text, "
			+ "val text);";

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_EVENTS);
		database.execSQL(CREATE_CLICK_EVENTS);
		database.execSQL(CREATE_USER_ID);
	}

	/**
	 * Stored rows are only a send queue, so an upgrade starts with empty tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists events");
		db.execSQL("drop table if exists clickevents");
		db.execSQL("drop table if exists userid");
		onCreate(db);
	}
}
