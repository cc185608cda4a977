/*
 * Contract for recording and checking article reads, with closeDb releasing the database.
 */
package com.welvador.chinacalendar.db;

/**
 * 数据库操作相关的接口
 */
public interface IDBManager {
	public void closeDb(); //注意在不用DBManager的时候关闭数据库

	public void addRead(String articleid, String link);
	public boolean findRead(String articleid);
}
