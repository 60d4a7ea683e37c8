/*
 * Stores push-notification messages and alerts in SQLite through a MySQLiteHelper, deletes them,
 * and reads messages back as FcmMessage objects. Call open() before any save, delete or get call,
 * because each of them uses the database field that open() assigns; call close() when done. save
 * and saveAlert each insert one row built from ContentValues. The delete methods remove every row,
 * one row by id, or rows whose date-time sorts before a given value. get returns messages with the
 * highest ids first.
 */
package com.mobile.spacerecharge.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mobile.spacerecharge.FcmMessage;

import java.util.ArrayList;
import java.util.List;

public class GcmMessageDataSource {
	private static final String tag = "GcmMessageDataSource";
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * The order of these columns sets the cursor indexes that cursorToGcmMessage reads: 0 id, 1
	 * date-time, 2 message, 3 title, 4 sender.
	 */
	private String[] allColumns = { MySQLiteHelper.COLUMN_ID,
			MySQLiteHelper.COLUMN_DATETIME, MySQLiteHelper.COLUMN_MESSAGE,
			MySQLiteHelper.COLUMN_TITLE, MySQLiteHelper.COLUMN_SENDER };
	private String[] allColumnsAlerts = { MySQLiteHelper.COLUMN_ALERT_ID,
			 MySQLiteHelper.COLUMN_MESSAGE,MySQLiteHelper.COLUMN_TITLE,
			MySQLiteHelper.COLUMN_DATETIME, MySQLiteHelper.COLUMN_SENDER,MySQLiteHelper.COLUMN_LATLONG,MySQLiteHelper.COLUMN_ICON,MySQLiteHelper.COLUMN_SPEED,MySQLiteHelper.COLUMN_DName,MySQLiteHelper.COLUMN_HILIGHT,MySQLiteHelper.COLUMN_ADDRESS,MySQLiteHelper.COLUMN_DID};

	public GcmMessageDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	/**
	 * Assigns the database field, so every other method except close depends on this having run
	 * first.
	 */
	public void open() throws SQLException {
		dbHelper.onOpen(database);
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * The dt text is later compared through SQLite's datetime() in delete(beforeDate), so it needs
	 * a form that datetime() can parse for that purge to match the row.
	 */
	public void save(String dt, String msg,String sender,String title,String icon) {
		ContentValues values = new ContentValues();

		values.put(MySQLiteHelper.COLUMN_DATETIME, dt);
		values.put(MySQLiteHelper.COLUMN_MESSAGE, msg);
		values.put(MySQLiteHelper.COLUMN_SENDER, sender);
		values.put(MySQLiteHelper.COLUMN_ICON, icon);
		values.put(MySQLiteHelper.COLUMN_TITLE, title);
	
		database.insert(MySQLiteHelper.TABLE_GCM_MESSAGE, null, values);
	}


	/**
	 * Inserts one alert row into the alert table, with one column for each argument, then logs the
	 * save.
	 */
	public void saveAlert(String msg,String title,String dt,String sender,String latlong,String icon,String speed,String dname,String hilight,String address,String did) {
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_MESSAGE, msg);
		values.put(MySQLiteHelper.COLUMN_TITLE, title);
		values.put(MySQLiteHelper.COLUMN_DATETIME, dt);
		values.put(MySQLiteHelper.COLUMN_SENDER, sender);
		values.put(MySQLiteHelper.COLUMN_LATLONG, latlong);
		values.put(MySQLiteHelper.COLUMN_ICON, icon);
		values.put(MySQLiteHelper.COLUMN_SPEED, speed);
		values.put(MySQLiteHelper.COLUMN_DName, dname);
		values.put(MySQLiteHelper.COLUMN_HILIGHT, hilight);
		values.put(MySQLiteHelper.COLUMN_ADDRESS, address);
		values.put(MySQLiteHelper.COLUMN_DID, did);
		database.insert(MySQLiteHelper.TABLE_ALERT, null, values);

		Log.e(tag, "Alert Saved Succesfully");
		
	}
	/**
	 * A null where clause deletes every row in the message table.
	 */
	public void deleteall() {
		database.delete(MySQLiteHelper.TABLE_GCM_MESSAGE, null, null);

	}

	public void deleteallAlert() {
		database.delete(MySQLiteHelper.TABLE_ALERT, null, null);
	}
	public void delete(String beforeDate) {
		Log.i(tag ,"delete:beforeDate:" + beforeDate);
		 // The stored value passes through datetime() and is compared as text with beforeDate. A
		 // stored value that datetime() cannot parse gives NULL, and the comparison is then never
		 // true, so that row is kept.
		 database.delete(MySQLiteHelper.TABLE_GCM_MESSAGE, " datetime("
				 +MySQLiteHelper.COLUMN_DATETIME+")" +" < ?",
				 new String[] { String.valueOf(beforeDate) });

	}

	public void deleteAlert(String beforeDate) {
		Log.i(tag ,"delete:beforeDate:" + beforeDate);
		database.delete(MySQLiteHelper.TABLE_ALERT, " datetime("
				+MySQLiteHelper.COLUMN_DATETIME+")" +" < ?",
				new String[] { String.valueOf(beforeDate) });

	}

	public void deletemsg(int idd) {
		Log.i(tag, "delete:message:" + idd);
		// The int id is joined straight into the where clause, and because id is the primary key
		// at most one row is removed.
		database.delete(MySQLiteHelper.TABLE_GCM_MESSAGE, MySQLiteHelper.COLUMN_ID + "=" + idd, null);

	}public void deletemsgalert(int idd) {
		Log.i(tag, "delete:message:" + idd);
		database.delete(MySQLiteHelper.TABLE_ALERT, MySQLiteHelper.COLUMN_ALERT_ID + "=" + idd, null);

	}

	/**
	 * limit becomes the SQL LIMIT clause, so "20" returns the 20 rows with the highest ids and
	 * null returns all rows.
	 */
	public List<FcmMessage> get(String limit) {
		List<FcmMessage> result = new ArrayList<FcmMessage>();
		Cursor cursor = database.query(MySQLiteHelper.TABLE_GCM_MESSAGE,
				allColumns, null, null, null, null, "id DESC", limit);
		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			FcmMessage cmt = cursorToGcmMessage(cursor);
			cursor.moveToNext();
			result.add(cmt);
		}
		cursor.close();
		return result;
	}

	/**
	 * Reads columns by position, so it relies on the order set in allColumns.
	 */
	private FcmMessage cursorToGcmMessage(Cursor cursor) {
		FcmMessage cmt = new FcmMessage();
		cmt.setId(cursor.getInt(0));
		cmt.setDateTime(cursor.getString(1));
		cmt.setMessage(cursor.getString(2));
		cmt.setTitle(cursor.getString(3));
		cmt.setSender(cursor.getString(4));
		return cmt;
	}


}
