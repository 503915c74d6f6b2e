/*
 * Opens, or on first use creates, the SQLite database "myyaya" at schema version 1. On creation it
 * builds the SMS table, with an auto-increment id and text columns for content and date, which
 * SMSMethod reads and writes.
 */
package com.solrirel.myyaya.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManagerHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	public static final String ID = "_id";
	public static final String SMS_TABLE_NAME = "sms_table";
	public static final String HOTCOURSE_TABLE_NAME = "hotcourse_table";
	private static final String SMSCONTENT = "smscontent";
	private static final String SMSDATE = "smsdate";

	public DBManagerHelper(Context context) {
		super(context, "myyaya", null, DATABASE_VERSION);

	}

	/**
	 * Runs only when the database file does not yet exist, so edits here never reach installs that
	 * already have it; IF NOT EXISTS makes a repeat run harmless.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sqlTable = "CREATE TABLE IF NOT EXISTS " + SMS_TABLE_NAME
				+ " (" + ID + " INTEGER primary key autoincrement, "
				+ SMSCONTENT + " VARCHAR, " + SMSDATE + " VARCHAR)";
		db.execSQL(sqlTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
