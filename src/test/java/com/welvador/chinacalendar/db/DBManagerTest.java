/*
 * Checks DBManager's read marks. addRead records an article id that findRead then reports. Adding
 * the same id again keeps a single row, replaces its link and refreshes its time.
 */
package com.welvador.chinacalendar.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Read marks of news items. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    @Test
    public void addReadKeepsOneRowPerArtidAndRefreshesItsTime() {
        Context context = RuntimeEnvironment.getApplication();
        DBManager manager = new DBManager(context);
        manager.addRead("a1", "http://l.example/1");
        assertTrue(manager.findRead("a1"));
        assertFalse(manager.findRead("a2"));

        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        // Setting every time to 1 through a separate DBHelper connection makes the refresh
        // visible. After the second addRead, the time must be within 60 s of now, counted in
        // seconds.
        db.execSQL("UPDATE " + DBHelper.TB_READ + " SET time = 1");
        manager.addRead("a1", "http://l.example/2");
        Cursor cursor = db.rawQuery("SELECT link, time FROM " + DBHelper.TB_READ, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("http://l.example/2", cursor.getString(0));
        assertTrue(cursor.getLong(1) >= System.currentTimeMillis() / 1000 - 60);
        cursor.close();
    }
}
