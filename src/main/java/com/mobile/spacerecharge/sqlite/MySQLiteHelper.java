/*
 * Holds the table and column names shared with the data source, and opens or creates the SQLite
 * file gcmmessage.db. onCreate runs only the message-table statement. onUpgrade drops both tables
 * and then calls onCreate, so any rise in DATABASE_VERSION erases all stored rows.
 */
package com.mobile.spacerecharge.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

	private String TAG = MySQLiteHelper.class.getSimpleName();

	public static final String TABLE_GCM_MESSAGE = "tbl_gcm_message";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_MESSAGE = "message";
	public static final String COLUMN_DATETIME = "date_time";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_SENDER = "sender";
	public static final String COLUMN_ICON = "icon";


	public static final String TABLE_ALERT = "tbl_alert";
	/**
	 * Uses the same column name, id, as the message table's key.
	 */
	public static final String COLUMN_ALERT_ID = "id";
	public static final String COLUMN_LATLONG = "latlong";
	public static final String COLUMN_SPEED = "speed";
	public static final String COLUMN_DName = "dname";
	public static final String COLUMN_HILIGHT = "hilight";
	public static final String COLUMN_ADDRESS = "address";
	public static final String COLUMN_DID = "did";

	private static final String DATABASE_NAME = "gcmmessage.db";

	/**
	 * SQLiteOpenHelper compares this number with the version stored in the file, and a higher
	 * number here triggers onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table " + TABLE_GCM_MESSAGE
			+ "(" 
			+ COLUMN_ID  +" INTEGER primary key autoincrement, " 
			+ COLUMN_MESSAGE       +" TEXT ,"
			+ COLUMN_DATETIME      +" TEXT,"
			+ COLUMN_SENDER 	   +" TEXT,"
			+ COLUMN_ICON          +" TEXT,"
			+ COLUMN_TITLE         +" TEXT);";

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MySQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// IF EXISTS stops the drop from failing when a table is absent.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_GCM_MESSAGE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALERT);
		onCreate(db);
	}

}
