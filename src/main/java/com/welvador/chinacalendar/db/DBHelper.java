/*
 * Creates and versions the SQLite file that stores read records in one table: an autoincrement _id
 * plus artid, link and time columns. onCreate runs every statement in CREATE_TABLES. onUpgrade
 * drops every table in TABLE_NAMES and then recreates them, so raising DATABASE_VERSION discards
 * all stored rows.
 */
package com.welvador.chinacalendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	protected static final String TB_READ="TB_READ";
	protected static final String CREATE_READ="CREATE TABLE IF NOT EXISTS "+TB_READ+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, artid VARCHAR, link TEXT, time INTEGER)";

	/**
	 * The null first value lets SQLite assign the autoincrement _id; the three placeholders bind
	 * artid, link and time in column order.
	 */
	protected static final String INSERT_READ="INSERT INTO "+TB_READ+" VALUES(null, ?, ?, ?)";
	protected static final String SELECT_READ="SELECT * FROM "+TB_READ;

	private static final String DATABASE_NAME="TelritiaDigest.db";
	private static final int DATABASE_VERSION=1;
	
	private final String[] TABLE_NAMES={TB_READ};
	/**
	 * A table created here must also be listed in TABLE_NAMES, or onUpgrade would keep its old
	 * schema, because CREATE TABLE IF NOT EXISTS skips existing tables.
	 */
	private final String[] CREATE_TABLES={CREATE_READ};
	
	public DBHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for(String sql:CREATE_TABLES){
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for(String tbName:TABLE_NAMES){
			db.execSQL("DROP TABLE IF EXISTS "+tbName);
		}
		onCreate(db);
	}
}
