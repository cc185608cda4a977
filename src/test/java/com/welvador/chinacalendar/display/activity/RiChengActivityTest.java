/*
 * Robolectric tests of the schedule screen, which lists the phone calendar's events. The first
 * test serves the com.android.calendar authority from an in-memory provider and inserts three
 * events out of start order. It opens the screen from MainActivity's menu, then checks the row
 * order, the item-click VIEW intents and the add button's EDIT intent. The second test registers
 * no provider and reaches the screen through the older MainActivity's plan button. There the
 * screen shows a toast and an empty list below its header.
 */
package com.welvador.chinacalendar.display.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratera.hl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Menu "日程" (and the older version's "plan" button): the phone calendar's events. */
@RunWith(RobolectricTestRunner.class)
public class RiChengActivityTest {
    /**
     * Both the provider registration and every insert and query use this authority, so the
     * resolver routes all of them to CalendarProvider.
     */
    private static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");

    /** The phone's calendar provider, as far as the schedule reads it. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * Created in onCreate, so query and insert must not run before the provider is set up.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes the database in-memory, so each test run starts with an empty
            // events table.
            db = SQLiteDatabase.create(null);
            // dtend has no NOT NULL constraint, so the recurring event inserted without one is
            // stored with a null end.
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, title TEXT, description TEXT, dtstart INTEGER, dtend INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The Uri is ignored, and the caller's projection, selection and sort order are
            // applied unchanged to the single table.
            return db.query("events", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, db.insert("events", null, values)); }

        /**
         * Delete and update change nothing and report 0 rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Calendar months are 0-based, hence month - 1, and the time is 09:00 in the default time
     * zone; for example, at(5, 20) is 2024-05-20 09:00. Milliseconds are cleared so that repeated
     * calls give equal values for the exact extra comparisons below.
     */
    private static long at(int month, int day) {
        Calendar start = Calendar.getInstance();
        start.set(2024, month - 1, day, 9, 0, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start.getTimeInMillis();
    }

    /**
     * Stores a one-hour event, with dtend = start + 3,600,000 ms (60 × 60 × 1000), and returns its
     * row id.
     */
    private long addEvent(Context context, String title, String description, long start) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("description", description);
        values.put("dtstart", start);
        values.put("dtend", start + 3600000);
        return ContentUris.parseId(context.getContentResolver().insert(EVENTS, values));
    }

    /**
     * Builds a fresh row view for an adapter position, counting the header as position 0, and
     * reads the text of one child view.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheCalendarEventsAndOpensThem() {
        Context context = RuntimeEnvironment.getApplication();
        // Creates the provider and binds it to the authority for the content resolver.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.android.calendar";
        info.packageName = "com.android.providers.calendar";
        info.name = CalendarProvider.class.getName();
        // The same provider is also made known to the package manager, not only to the resolver.
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
        addEvent(context, "Dentist", "Bring the card", at(6, 3));
        long trip = addEvent(context, "Trip", "", at(5, 20));
        // Inserted directly, without addEvent, so the row gets no dtend and no description.
        ContentValues weekly = new ContentValues(); // a recurring event: no dtend
        weekly.put("title", "Weekly");
        weekly.put("dtstart", at(7, 1));
        context.getContentResolver().insert(EVENTS, weekly);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        // Runs the tasks MainActivity posted during setup before its menu is used.
        shadowOf(Looper.getMainLooper()).idle();
        RiChengActivity riCheng = Robolectric.buildActivity(RiChengActivity.class,
                MonthlyCalendarActivityTest.fromMenu(main, R.id.menubtn_richeng).intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // row 0 is the ad header; events follow by start time, an empty description shows the placeholder
        ListView list = (ListView) riCheng.findViewById(R.id.schedule_listview);
        // The count is 4: one header row plus three events.
        assertEquals(4, list.getCount());
        // Trip comes first because May 20 is the earliest start, ahead of June 3 and July 1.
        assertEquals("5月20日", rowText(list, 1, R.id.dtStart));
        assertEquals("Trip", rowText(list, 1, R.id.title));
        assertEquals(riCheng.getString(R.string.no_description), rowText(list, 1, R.id.content));
        assertEquals("Bring the card", rowText(list, 2, R.id.content));

        // Position 1 is Trip, given the header at 0.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent view = shadowOf(riCheng).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(ContentUris.withAppendedId(EVENTS, trip), view.getData());
        assertEquals(at(5, 20), view.getLongExtra("beginTime", 0));
        // The end time equals the stored dtend, one hour after the start.
        assertEquals(at(5, 20) + 3600000, view.getLongExtra("endTime", 0));
        // Position 3 is Weekly, whose null dtend leaves the intent with no endTime extra.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
        view = shadowOf(riCheng).getNextStartedActivityForResult().intent;
        assertEquals(at(7, 1), view.getLongExtra("beginTime", 0));
        assertFalse(view.hasExtra("endTime"));

        // The add button asks the calendar to create an event by MIME type, not by row Uri.
        riCheng.findViewById(R.id.topbar_common_add).performClick();
        Intent edit = shadowOf(riCheng).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("vnd.android.cursor.item/event", edit.getType());
    }

    @Test
    public void withoutACalendarProviderTheOlderPlanButtonShowsAnEmptyList() {
        // No provider is set up in this test, so nothing serves the calendar authority.
        com.dratera.hl.activity.MainActivity old = Robolectric.buildActivity(com.dratera.hl.activity.MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The top-bar button opens a dialog menu, and its plan entry starts the schedule screen.
        old.findViewById(R.id.topbar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottommenu_plan).performClick();
        Intent plan = shadowOf(old).getNextStartedActivity();
        assertEquals(RiChengActivity.class.getName(), plan.getComponent().getClassName());

        RiChengActivity riCheng = Robolectric.buildActivity(RiChengActivity.class, plan).setup().get();
        assertEquals(riCheng.getString(R.string.providergooglecalendar_no), ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) riCheng.findViewById(R.id.schedule_listview);
        // The header is still wrapped around the list, so the wrapped adapter's count is checked
        // instead.
        assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }
}
