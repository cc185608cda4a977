/*
 * Shows one month as a Sunday-first grid and returns a chosen day to its caller. showMonth refills
 * mDays with blank cells before the 1st and one CalendarUtil data list per day, then refreshes
 * MonthAdapter, which draws each cell from those lists by fixed index. The prev and next buttons
 * move mYear and mMonth within 1970-01 to 2049-12 and call showMonth again. Tapping a day opens
 * ScanDetailActivity for it. When that screen returns RESULT_OK, the chosen date is passed back
 * under "name_select_day" and this screen finishes.
 */
package com.welvador.chinacalendar.display.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratera.hl.R;
import com.dratera.utils.CalendarUtil;
import com.welvador.chinacalendar.utils.NumberHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月历：一个月的日期表格，点击某天查看详细，确认后把该天(yyyy-MM-dd)交回主界面
 */
public class MonthlyCalendarActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Request code matched against the detail screen's reply in onActivityResult.
	 */
	private static final int FORRESULT_DETAIL = 0;
	/** 只翻到主界面日页与日期滚轮所含的月份：1970-01 到 2049-12 */
	private static final int FIRST_YEAR = 1970;
	private static final int LAST_YEAR = 2049;

	private CalendarUtil mCalendarUtil = new CalendarUtil();
	private int mYear;
	/** 1-12 */
	private int mMonth;
	/**
	 * Today's date in the formatDate form, used to highlight today's cell; it is fixed when the
	 * activity is created.
	 */
	private String mToday;
	private TextView mTvTitle;
	/** 每格一天的 CalendarUtil 数据，月初前的空格为 null */
	private List<List<String>> mDays = new ArrayList<List<String>>();
	private MonthAdapter mAdapter = new MonthAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monthly_calendar);

		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1;
		mToday = formatDate(mYear, mMonth, c.get(Calendar.DATE));

		findViewById(R.id.month_btn_back).setOnClickListener(this);
		findViewById(R.id.month_btn_prev).setOnClickListener(this);
		findViewById(R.id.month_btn_next).setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.month_tv_title);

		// 星期表头，周日在前
		LinearLayout header = (LinearLayout) findViewById(R.id.month_week_header);
		String[] weeks = getResources().getStringArray(R.array.month_weeks);
		for (int i = 0; i < weeks.length; i++) {
			TextView tv = new TextView(this);
			tv.setGravity(Gravity.CENTER);
			tv.setText(weeks[i]);
			// Columns 0 and 6 take the weekend colour.
			tv.setTextColor(getResources().getColor(i == 0 || i == 6 ? R.color.color_weekend : R.color.color_weekday));
			// Width 0 with weight 1 gives every header column an equal share.
			header.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}

		GridView grid = (GridView) findViewById(R.id.month_grid);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
		showMonth();
	}

	private void showMonth() {
		mTvTitle.setText(getString(R.string.month_title_format, mYear, mMonth));
		mDays.clear();
		// Blank cells are null entries, which getView and onItemClick both check for.
		for (int i = getLeadingBlanks(mYear, mMonth); i > 0; i--) {
			mDays.add(null);
		}
		int length = getMonthLength(mYear, mMonth);
		for (int day = 1; day <= length; day++) {
			// One CalendarUtil lookup per day, so each showMonth makes up to 31 lookups.
			mDays.add(mCalendarUtil.getCurrentPageData(CalendarUtil.TYPE_SELECTDAY, formatDate(mYear, mMonth, day)));
		}
		mAdapter.notifyDataSetChanged();
	}

	/** 1 号之前的空格数(周日为第一列) */
	static int getLeadingBlanks(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear drops the current time fields so that only the date set next counts.
		c.clear();
		c.set(year, month - 1, 1);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so the result is 0..6; for example a month
		// starting on a Wednesday (4) gets 3 blanks.
		return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	/** 当月天数 */
	static int getMonthLength(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		// Uses the set month's actual length, so February gives 28 or 29.
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	static String formatDate(int year, int month, int day) {
		return year + "-" + NumberHelper.LeftPad_Tow_Zero(month) + "-" + NumberHelper.LeftPad_Tow_Zero(day);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.month_btn_back:
			finish();
			break;
		case R.id.month_btn_prev:
			// Paging stops at January 1970 and at December 2049; the bound is checked before the
			// month changes.
			if (mYear == FIRST_YEAR && mMonth == 1) {
				break;
			}
			// Stepping back from January wraps to December of the previous year; the next button
			// does the reverse.
			if (--mMonth < 1) {
				mMonth = 12;
				mYear--;
			}
			showMonth();
			break;
		case R.id.month_btn_next:
			if (mYear == LAST_YEAR && mMonth == 12) {
				break;
			}
			if (++mMonth > 12) {
				mMonth = 1;
				mYear++;
			}
			showMonth();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mDays directly, since the adapter shows the list in that order.
		List<String> data = mDays.get(position);
		if (data == null) {
			return;
		}
		// 0 年月, 2 日, 3 农历日, 4 农历年月, 5 干支月, 6 干支日, 8 星期, 15-17 节气与节日
		StringBuilder content = new StringBuilder();
		content.append(data.get(4)).append(data.get(3)).append("\n");
		content.append(data.get(5)).append(" ").append(data.get(6));
		// Empty term and festival entries leave only spaces, which trim removes, so the line is
		// added only when at least one of them is set.
		String festivals = (data.get(15) + " " + data.get(16) + " " + data.get(17)).trim();
		if (festivals.length() > 0) {
			content.append("\n").append(festivals);
		}
		Intent intent = new Intent(this, ScanDetailActivity.class);
		intent.putExtra(ScanDetailActivity.NAME_OPENMARK, ScanDetailActivity.OPENMARK_MONTHCALENDAR);
		intent.putExtra(ScanDetailActivity.NAME_TITLE, data.get(0) + data.get(2) + "日 " + data.get(8));
		intent.putExtra(ScanDetailActivity.NAME_CONTENT, content.toString());
		// Rebuilt from the numeric fields 9 to 11, so it has the same form as the strings produced
		// by formatDate everywhere else.
		intent.putExtra(ScanDetailActivity.NAME_SELECTDAY,
				formatDate(Integer.parseInt(data.get(9)), Integer.parseInt(data.get(10)), Integer.parseInt(data.get(11))));
		startActivityForResult(intent, FORRESULT_DETAIL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK reply from the detail screen ends this screen; a cancel leaves the month view
		// open.
		if (requestCode == FORRESULT_DETAIL && resultCode == Activity.RESULT_OK) {
			Intent result = new Intent();
			// The detail screen must return its date under NAME_SELECTDAY.
			result.putExtra("name_select_day", data.getStringExtra(ScanDetailActivity.NAME_SELECTDAY));
			setResult(Activity.RESULT_OK, result);
			finish();
		}
	}

	private class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDays.size();
		}

		@Override
		public Object getItem(int position) {
			return mDays.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// GridView reuses cells, so every branch below resets both the text and the
			// background.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.monthly_calendar_cell, parent, false);
			}
			TextView tvDay = (TextView) convertView.findViewById(R.id.month_cell_day);
			TextView tvLunar = (TextView) convertView.findViewById(R.id.month_cell_lunar);
			List<String> data = mDays.get(position);
			if (data == null) {
				tvDay.setText("");
				tvLunar.setText("");
				convertView.setBackgroundResource(R.color.transparent);
				return convertView;
			}
			// 农历节日、公历节日、节气优先，否则显示农历日(去掉末尾的"日")
			String lunar = data.get(3).substring(0, data.get(3).length() - 1);
			// Scanning from 17 down picks the first non-empty field among 17, 16 and 15, in that
			// order.
			for (int i = 17; i >= 15; i--) {
				if (data.get(i).length() > 0) {
					lunar = data.get(i);
					break;
				}
			}
			// Field 13 equal to "y" gives the weekend colour to both the day number and the lunar
			// line.
			int color = getResources().getColor("y".equals(data.get(13)) ? R.color.color_weekend : R.color.color_weekday);
			tvDay.setText(data.get(2));
			tvDay.setTextColor(color);
			tvLunar.setText(lunar);
			tvLunar.setTextColor(color);
			String date = formatDate(Integer.parseInt(data.get(9)), Integer.parseInt(data.get(10)), Integer.parseInt(data.get(11)));
			// Today's cell is found by comparing date strings that formatDate built.
			convertView.setBackgroundResource(mToday.equals(date) ? R.color.button_pressed : R.color.transparent);
			return convertView;
		}
	}
}
