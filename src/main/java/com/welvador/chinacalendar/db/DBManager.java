/*
 * Keeps one row per read article in TB_READ through a writable database that is opened in the
 * constructor and held until closeDb. addRead calls findRead first to choose between updating the
 * existing artid row and inserting a new one, and it stamps time in whole seconds. findRead
 * reports whether any row matches the artid.
 */
package com.welvador.chinacalendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvador.chinacalendar.utils.DebugLog;

/**
 * 阅读记录管理类
 */
public class DBManager implements IDBManager{
	private SQLiteDatabase mDatabase;
	private DBHelper mHelper;

	public DBManager(Context context){
		mHelper=new DBHelper(context);
		// Opened once here and reused by every method until closeDb is called.
		mDatabase=mHelper.getWritableDatabase();
	}

	@Override
	public void closeDb() {
		mDatabase.close();
	}

	@Override
	public void addRead(String artid, String link) {
		if(findRead(artid)){
			ContentValues values=new ContentValues();
			values.put("link", link);
			// Integer division turns milliseconds into seconds; for example, 5432 ms is stored as
			// 5.
			values.put("time", System.currentTimeMillis()/1000);
			mDatabase.update(DBHelper.TB_READ, values, "artid=?", new String[]{artid});
		}else{
			mDatabase.execSQL(DBHelper.INSERT_READ, new Object[]{artid, link, System.currentTimeMillis()/1000});
		}
		DebugLog.e("DBManager", "- save read history -"+artid);
	}

	@Override
	public boolean findRead(String artid) {
		Cursor cursor=mDatabase.query(DBHelper.TB_READ, null, "artid=?", new String[]{artid}, null, null, null);
		boolean res=false;
		if(cursor!=null && cursor.moveToFirst()){
			res=true;
		}
		// Closed on both outcomes, including a cursor with no rows, so the query's resources are
		// released.
		if(cursor!=null){
			cursor.close();
		}
		return res;
	}
}
