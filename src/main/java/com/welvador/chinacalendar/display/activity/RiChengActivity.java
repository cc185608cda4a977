/*
 * Lists the device's calendar events in a ListView with a banner ad as its header, and hands off
 * to a calendar app to add or show an event. hasProvider, set from
 * CommonUtil.providerGoogleCalendar, gates every provider query; when it is false the list stays
 * empty and onCreate shows a toast. getEvent reloads mLists from the events table in start order
 * and notifies the adapter. It runs from onCreate and again on each onResume, so changes made in
 * the calendar app show up on return. Because the header takes list position 0, item clicks shift
 * their position by one to reach mLists.
 */
package com.welvador.chinacalendar.display.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dratera.hl.R;
import com.umeng.analytics.MobclickAgent;
import com.welvador.chinacalendar.display.adapter.RiChengAdapter;
import com.welvador.chinacalendar.model.EventEntity;
import com.welvador.chinacalendar.utils.CommonUtil;
import com.welvador.chinacalendar.utils.DebugLog;
import com.welvador.chinacalendar.utils.ToastHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RiChengActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	final String TAG = "RiChengActivity";

	/**
	 * Taken when the activity is created, and used by the add button as both the begin and the end
	 * time of a new event.
	 */
	private Calendar calStartDate = Calendar.getInstance();
	private List<EventEntity> mLists = new ArrayList<EventEntity>();

	private ListView mListView;
	private RiChengAdapter mEventAdapter;

	private RelativeLayout mAdLayout;

	/**
	 * When false, getEvent is never called, so mLists stays empty and the empty view shows.
	 */
	private boolean hasProvider = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_richeng);

		hasProvider = CommonUtil.providerGoogleCalendar(this);

		buildComponents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_common_back:
			finish();
			break;
		case R.id.topbar_common_add:
			// ACTION_EDIT on the event item MIME type asks a calendar app for its event editor,
			// with the times passed as the beginTime and endTime extras.
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.putExtra("beginTime", calStartDate.getTimeInMillis());
			intent.putExtra("endTime", calStartDate.getTimeInMillis());
			startActivityForResult(intent, 0xc6);
			break;
		default:
			break;
		}
	}

	private void buildComponents() {
		((TextView) findViewById(R.id.topbar_common_title)).setText(getString(R.string.menu_richeng));
		((Button) findViewById(R.id.topbar_common_back)).setOnClickListener(this);
		Button btnAdd = (Button) findViewById(R.id.topbar_common_add);
		btnAdd.setVisibility(View.VISIBLE);
		btnAdd.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.schedule_listview);
		// Must run before setAdapter, because on older platform versions addHeaderView throws once
		// an adapter is set.
		showBannerAd();

		mListView.setEmptyView(findViewById(R.id.schedule_listview_empty));
		mEventAdapter = new RiChengAdapter(this, mLists);
		mListView.setAdapter(mEventAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);

		if (hasProvider) {
			getEvent();
		} else {
			ToastHelper.showToast(this, R.string.providergooglecalendar_no, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Same address as CalendarContract.Events.CONTENT_URI, the provider's events table.
	 */
	private static String calanderEventURL = "content://com.android.calendar/events";
	private static String calanderRemiderURL = "content://com.android.calendar/reminders";
	private static String calanderURL = "content://com.android.calendar/calendars";

	private void getEvent() {
		// Cleared first so each call rebuilds the list rather than appending to it.
		mLists.clear();
		// Reads every column of every event, sorted by DTSTART in ascending order.
		Cursor eventCursor = getContentResolver().query(Uri.parse(calanderEventURL), null, null, null, Events.DTSTART);
		// An empty result skips the loop and leaves mLists empty.
		if (eventCursor.getCount() > 0) {
			eventCursor.moveToFirst();
			do {
				EventEntity event = new EventEntity();
				event.setId(eventCursor.getLong(eventCursor.getColumnIndex(Events._ID)));
				event.setTitle(eventCursor.getString(eventCursor.getColumnIndex(Events.TITLE)));

				event.setTime(eventCursor.getLong(eventCursor.getColumnIndex(Events.DTSTART)));

				String descr = eventCursor.getString(eventCursor.getColumnIndex(Events.DESCRIPTION));
				// A null or whitespace-only description is replaced with the no_description
				// string, so each entity carries display text.
				if (descr == null || descr.trim().length() == 0) {
					descr = getString(R.string.no_description);
				}
				event.setDes(descr);

				mLists.add(event);
			} while (eventCursor.moveToNext());
		}
		eventCursor.close();

		// Runs after the cursor is closed, on both the filled and the empty path.
		mEventAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The ad header takes list position 0 and opens no event, so row n maps to mLists index
		// n-1. For example, tapping row 3 reads index 2.
		if (position == 0) {
			return;
		}
		String[] selectionArgs = { String.valueOf(mLists.get(position - 1).getId()) };
		Cursor eventCursor = getContentResolver().query(Uri.parse(calanderEventURL), null, Events._ID + " = ?",
				selectionArgs, null);

		// These defaults stand when the event is no longer found: id 0 and no time extras.
		long eventId = 0;
		String eventStart = "";
		String eventEnd = "";
		if (eventCursor.getCount() > 0) {
			eventCursor.moveToFirst();

			eventId = eventCursor.getLong(eventCursor.getColumnIndex(Events._ID));

			eventCursor.getString(eventCursor.getColumnIndex(Events.TITLE));

			eventStart = eventCursor.getString(eventCursor.getColumnIndex(Events.DTSTART));
			eventEnd = eventCursor.getString(eventCursor.getColumnIndex(Events.DTEND));
		}
		eventCursor.close();

		// Appends the id to the events URI, giving a single-event address that ACTION_VIEW asks a
		// calendar app to show.
		Uri uri = ContentUris.withAppendedId(Uri.parse(calanderEventURL), eventId);
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
		// DTSTART and DTEND are read as strings above and parsed back to longs here. One that is
		// missing (a recurring event has no DTEND, a deleted event neither) is left out.
		if (!TextUtils.isEmpty(eventStart)) {
			intent.putExtra("beginTime", Long.valueOf(eventStart));
		}
		if (!TextUtils.isEmpty(eventEnd)) {
			intent.putExtra("endTime", Long.valueOf(eventEnd));
		}
		startActivityForResult(intent, 0xc7);
	}

	/**
	 * Returning true marks the long press as consumed, so it does nothing and no item click
	 * follows.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return true;
	}

	/**
	 * The header is inflated with no parent, which the annotation permits, and its container holds
	 * the AdView. MAdListener hides that container when a load fails and shows it when an ad
	 * loads.
	 */
	@SuppressLint("InflateParams")
	private void showBannerAd() {
		View viewHeader = LayoutInflater.from(this).inflate(R.layout.layout_ad, null);

		mListView.addHeaderView(viewHeader);

		mAdLayout = (RelativeLayout) viewHeader.findViewById(R.id.layout_ad_contain);
		AdView adView = new AdView(this);
		// Standard banner size, centred horizontally in the header container.
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.admob_banner));
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mAdLayout.addView(adView, rllp);
		adView.setAdListener(new MAdListener());

		// 请求广告
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	class MAdListener extends AdListener {
		@Override
		public void onAdClosed() {
			super.onAdClosed();
			DebugLog.e(TAG, "onAdClosed");
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			System.out.println();
			DebugLog.e(TAG, "onAdFailedToLoad：" + errorCode);

			mAdLayout.setVisibility(View.GONE);
		}

		@Override
		public void onAdLeftApplication() {
			super.onAdLeftApplication();
			DebugLog.e(TAG, "onAdLeftApplication");
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			DebugLog.e(TAG, "onAdLoaded");

			mAdLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAdOpened() {
			super.onAdOpened();
			DebugLog.e(TAG, "onAdOpened");
		}
	};

	/**
	 * Re-reads events on every resume, including the first one after onCreate and each return from
	 * the editor or viewer started by the click handlers.
	 */
	public void onResume() {
		super.onResume();

		if (hasProvider) {
			getEvent();
		}

		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
