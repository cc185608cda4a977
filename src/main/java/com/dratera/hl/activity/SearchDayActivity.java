/*
 * Lists days of the current-year table whose "yi" column contains a keyword, keeps only days from
 * today on, and hands the picked day's date string back to the caller. onCreate builds the views,
 * opens the database and runs an empty-keyword search. doSearch queries on a single background
 * thread, builds SearchDayEntity items, and posts them to mHandler. mHandler swaps them into mList
 * on the main thread and dismisses the progress dialog. Emptying the keyword box reruns the empty
 * search, and the search button runs a keyword search.
 */
package com.dratera.hl.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dratera.adapter.SearchDayAdapter;
import com.dratera.hl.R;
import com.dratera.model.item.SearchDayEntity;
import com.welvador.chinacalendar.utils.CommonUtil;
import com.welvador.chinacalendar.utils.ToastHelper;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按关键词查询适合做的事
 */
public class SearchDayActivity extends Activity implements View.OnClickListener {
	private EditText mKeyword;// 查找关键字
	private ImageView mSearchStart;// 开始查找按钮
	private ProgressDialog mProgressDialog;
	/**
	 * Cursor of the latest query, assigned and closed inside the search task.
	 */
	private Cursor mCursor;
	private SQLiteDatabase mDatabase;
	// Searches, and the closing in onDestroy, run one after another on this thread, so no two
	// share mCursor and none reads a closed database.
	private final ExecutorService mSearchExecutor = Executors.newSingleThreadExecutor();
	private String mSqlStr;
	/**
	 * Backs mAdapter and is changed only in mHandler on the main thread; item clicks index into it
	 * by list position.
	 */
	private List<SearchDayEntity> mList = new ArrayList<SearchDayEntity>();
	private SearchDayAdapter mAdapter;
	private ListView mListView;
	private InputMethodManager imm;
	/**
	 * Today's month (1–12) and day of month in UTC+8, set once in doOther; isAdd uses them to drop
	 * earlier days.
	 */
	private int mCurrMonth;
	private int mCurrDay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_suitable);
		buildComponents();
		doOther();
	}

	/**
	 * 初始化组件
	 */
	private void buildComponents() {
		((TextView) findViewById(R.id.otherlayout_topbar_title)).setText("宜忌查询");
		((Button) findViewById(R.id.otherlayout_topbar_left)).setOnClickListener(this);
		((Button) findViewById(R.id.otherlayout_topbar_right)).setVisibility(View.GONE);

		mKeyword = (EditText) findViewById(R.id.search_keyword);
		mSearchStart = (ImageView) findViewById(R.id.search_start);
		mSearchStart.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.search_result_listview);
		mListView.setEmptyView(findViewById(R.id.search_result_empty));
		mAdapter = new SearchDayAdapter(this, mList);
		mListView.setAdapter(mAdapter);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在加载结果，请稍等...");
		mProgressDialog.setCancelable(true);

	}

	private void doOther() {
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Must be open before doSearch("") below, because the search task reads mDatabase.
		mDatabase = CommonUtil.openDatabase(this); // 打开数据库
		Time time = new Time("Etc/GMT-8"); // UTC+8; "GMT+8" is no zone name and fell back to GMT
		time.setToNow();
		// Time.month counts from 0, so add 1 to match the month part of the date column; May gives
		// 4 + 1 = 5.
		mCurrMonth = time.month + 1;
		mCurrDay = time.monthDay;
		// An empty key makes the pattern "%%", which matches every row whose yi is not null.
		doSearch("");
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The caller receives "datestr" with RESULT_OK. It is built by getDateStr, e.g.
				// "2012-05-07".
				intent.putExtra("datestr",mList.get(position).getDatestr());
				Log.e("查询","定位到："+mList.get(position).getDatestr());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		mKeyword.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only an emptied box triggers a search here; typed text waits for the search
				// button.
				if (mKeyword.getText().toString().length() == 0) {
					doSearch("");
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}

		});
	}

	/**
	 * 查询操作：在后台线程读取结果，再交给 mHandler 刷新列表
	 */
	private void doSearch(final String key) {
		// mHandler dismisses the dialog once the results arrive.
		mProgressDialog.show();
		mSearchExecutor.execute(new Runnable() {
			public void run() {
				// The keyword is bound as a parameter and wrapped in % on both sides, so it
				// matches anywhere in the yi text.
				mSqlStr = "select * from currentyear where yi like ?";
				mCursor = mDatabase.rawQuery(mSqlStr, new String[] { "%" + key + "%" });

				List<SearchDayEntity> tempList = new ArrayList<SearchDayEntity>();
				if (mCursor.getCount() > 0) {
					mCursor.moveToFirst();
					while (!mCursor.isAfterLast()) {
						// The date column is split on "-" into year, month and day; the month and
						// day parse as ints, so "05" gives 5.
						String dates[] = mCursor.getString(mCursor.getColumnIndex("date"))
								.split("-");
						String month = getMonth(Integer.valueOf(dates[1]));
						String day = dates[2];
						String year = getYear(dates);
						String suitable = mCursor.getString(mCursor.getColumnIndex("yi"));
						String datestr = getDateStr(dates);
						// A row is kept only when isAdd accepts its month and day; its year plays
						// no part in the test.
						if(isAdd(Integer.valueOf(dates[1]),Integer.valueOf(dates[2]))){
							SearchDayEntity entity = new SearchDayEntity(month, day, year, suitable,datestr);
							tempList.add(entity);
						}
						mCursor.moveToNext();
					}
				}
				// The cursor is closed before results are posted; the entities hold the strings
				// already read from it.
				mCursor.close();
				Message msg = new Message();
				msg.obj = tempList;
				msg.what = 0;
				// Results go back to the main thread here, because mList and the adapter are
				// touched only there.
				mHandler.sendMessage(msg);
			}

		});
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on that
	 * thread's looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				@SuppressWarnings("unchecked")
				List<SearchDayEntity> tmp = (List<SearchDayEntity>) msg.obj;
				if (tmp.size() >= 0) {
					mList.clear();
					mList.addAll(tmp);
					mAdapter.notifyDataSetChanged();
					mProgressDialog.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * Maps 1–12 to English month abbreviations; any other value gives "".
	 */
	private String getMonth(int m) {
		String month = "";
		switch (m) {
		case 1:
			month = "Jan";
			break;
		case 2:
			month = "Feb";
			break;
		case 3:
			month = "Mar";
			break;
		case 4:
			month = "Apr";
			break;
		case 5:
			month = "May";
			break;
		case 6:
			month = "Jun";
			break;
		case 7:
			month = "Jul";
			break;
		case 8:
			month = "Aug";
			break;
		case 9:
			month = "Sep";
			break;
		case 10:
			month = "Oct";
			break;
		case 11:
			month = "Nov";
			break;
		case 12:
			month = "Dec";
			break;
		}
		return month;
	}

	private String getYear(String dates[]) {
		StringBuffer sb = new StringBuffer();
		// For date parts {"2012", "05", "07"} this gives "2012年05月07日", the row's own year.
		sb.append(dates[0]).append("年").append(dates[1]).append("月").append(dates[2]).append("日");
		return sb.toString();
	}
	
	/**
	 * Joins the date parts with hyphens and keeps leading zeros; the result is the "datestr"
	 * extra.
	 */
	private String getDateStr(String dates[]){
		StringBuffer sb = new StringBuffer();
		sb.append(dates[0]).append("-").append(dates[1]).append("-").append(dates[2]);
		return sb.toString();
	}
	
	// 只保留今天及以后的日期
	private boolean isAdd(int month, int day){
		boolean a = false;
		
		if(month > mCurrMonth){
			a=true;
		}else if(month == mCurrMonth){
			if(day >= mCurrDay){
				a=true;
			}
		}
		return a;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_start:
			String key = mKeyword.getText().toString();
			// A blank or whitespace-only key shows a toast instead, and a non-blank key is
			// searched as typed, spaces included.
			if (!key.trim().equals("")) {
				doSearch(key);
				imm.hideSoftInputFromWindow(mKeyword.getWindowToken(), 0);
			} else {
				ToastHelper.showToast(this, "请输入查询关键词", 2500);
			}
			break;
		case R.id.otherlayout_topbar_left:
			finish();
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The close task is queued behind any pending search, so the cursor and database close
		// only after it finishes. shutdown lets queued work finish but refuses new tasks.
		mSearchExecutor.execute(new Runnable() {
			public void run() {
				mCursor.close();
				mDatabase.close();
			}
		});
		mSearchExecutor.shutdown();
	}

}
