/*
 * Stores and reads SMS text with its date in the table that DBManagerHelper creates. Each method
 * gets the database from the helper again. Delete and insert close it afterward, while getAll
 * leaves it open because the returned Cursor still reads from it.
 */
package com.solrirel.myyaya.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SMSMethod {

	private DBManagerHelper helper;
	private SQLiteDatabase dbDatabase;

	public SMSMethod(Context context) {
		this.helper = new DBManagerHelper(context);
	}

	public Cursor getAll() {
		dbDatabase = helper.getWritableDatabase();

		Cursor c = dbDatabase.rawQuery("select _id,"
				+ "smscontent," + "smsdate" + " from " + DBManagerHelper.SMS_TABLE_NAME, null);
		return c;
	}
	
	/**
	 * Deletes every row whose smsdate equals the argument, so rows that share a date go together;
	 * the value is bound as a query parameter.
	 */
	public void deleteDiary(String smsdate) {
		dbDatabase = helper.getWritableDatabase();
		String whereclause = "smsdate" + "=?";
		dbDatabase.delete(DBManagerHelper.SMS_TABLE_NAME, whereclause, new String[] { smsdate });
		dbDatabase.close();
	}

	public String insertText(String smscontent,String smsdate) {
		dbDatabase = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("smscontent", smscontent);
		values.put("smsdate", smsdate);
		// insert returns the new row id, or -1 on failure, which is returned as text such as "7"
		// or "-1". The null-column hack only matters for empty values, which never happens here
		// because both columns are always put.
		String rowId = Long.valueOf(dbDatabase.insert(DBManagerHelper.SMS_TABLE_NAME, "smscontent", values)).toString();
		dbDatabase.close();
		return rowId;
	}
}
