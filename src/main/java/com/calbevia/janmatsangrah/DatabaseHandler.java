/*
 * Keeps server addresses and ports in a small SQLite table that is created on first open and
 * dropped and rebuilt on a version change, which loses its rows. Each row holds an auto-assigned
 * id, an address and a port, all read back as strings. Callers add rows, look one up or delete it
 * by id, count rows, or read them all as id/address/port triples or as address:port strings.
 */
package com.calbevia.janmatsangrah;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Array;

public class DatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "dbCompuWatch";

	// Server table name
	private static final String TABLE_Server = "serverList";

	// Server Table Columns names
	private static final String KEY_ID = "id";
	private static final String KEY_Address = "address";
	private static final String KEY_Port = "port";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is INTEGER PRIMARY KEY, so SQLite assigns it when addServer leaves it out.
		String CREATE_SERVER_TABLE = "CREATE TABLE " + TABLE_Server + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_Address + " TEXT,"
				+ KEY_Port + " TEXT" + ")";
		db.execSQL(CREATE_SERVER_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Server);

		// Create tables again
		onCreate(db);
	}

	/**
	 * Storing server details in database
	 * */
	void addServer(String[] ServerList) {
		// ServerList needs at least two elements: index 0 is the address and index 1 is the port.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_Address, ServerList[0]); // Address
		values.put(KEY_Port, ServerList[1]); // Port

		// Inserting Row
		db.insert(TABLE_Server, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Getting server data from database
	 * */
	String[] getServer(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_Server, new String[] { KEY_ID,
				KEY_Address, KEY_Port }, KEY_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
		// An id with no matching row returns null, so callers must check before indexing the
		// result.
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null; // no server with this id
		}
		// Columns 1 and 2 are address and port in projection order; the id at column 0 is not
		// returned.
		String[] server = { cursor.getString(1), cursor.getString(2) };

		cursor.close();
		return server;
	}

	/**
	 * Delete particular server from database
	 * */
	public void deleteServer(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_Server, KEY_ID + " = ?",
				new String[] { String.valueOf(id) });
		db.close();
	}

	/**
	 * Getting server Count of database
	 * */
	public int getServersCount() {
		// The count is the cursor's row count after loading every row.
		String countQuery = "SELECT  * FROM " + TABLE_Server;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);

		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Getting all serverList
	 */
	public String[][] getAllServers() {
		String selectQuery = "SELECT  * FROM " + TABLE_Server;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// Array.newInstance with dimensions count and 3 yields a String[count][3], one row per
		// server holding id, address and port; with no rows it is empty and the loop below is
		// skipped.
		String[][] servers = (String[][]) Array.newInstance(String.class, cursor.getCount(), 3);

		if (cursor.moveToFirst()) {
			int i = 0;
			do {
				servers[i][0] = cursor.getString(0);
				servers[i][1] = cursor.getString(1);
				servers[i][2] = cursor.getString(2);
				i++;
			} while (cursor.moveToNext());
		}
		// return server list
		cursor.close();
		db.close();
		return servers;
	}

	/**
	 * Getting all serverList as "address:port"
	 */
	public String[] getAllServers1() {
		String selectQuery = "SELECT  * FROM " + TABLE_Server;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		String[] servers = new String[cursor.getCount()];

		if (cursor.moveToFirst()) {
			int i = 0;
			do {
				servers[i] = cursor.getString(1) + ":" + cursor.getString(2);
				i++;
			} while (cursor.moveToNext());
		}
		// return server list
		cursor.close();
		db.close();
		return servers;
	}

}
