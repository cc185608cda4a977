/*
 * Lets the user search the app-wide list of days for those whose yi or ji text contains a keyword,
 * and returns the tapped day's date to the caller as the activity result. onCreate builds the
 * views, then runs an empty-key search, which matches every entry. doSearch(String) filters on a
 * worker thread and posts the matches to mHandler. On the UI thread, mHandler swaps them into
 * mModels, the list shared with the adapter. The exchange button flips mYiJiMark between the two
 * marks and searches again, and a progress dialog covers each search until its results arrive.
 */
package com.welvador.chinacalendar.display.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.welvador.chinacalendar.app.AppContext;
import com.welvador.chinacalendar.display.adapter.SearchDayAdapter;
import com.welvador.chinacalendar.model.YiJiModel;
import com.welvador.chinacalendar.utils.CommonUtil;
import com.welvador.chinacalendar.utils.DebugLog;
import com.welvador.chinacalendar.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class YiJiActivity extends Activity implements View.OnClickListener {
	/**
	 * Used both as the log tag and as the analytics page name in onResume and onPause.
	 */
	final String TAG = "YiJiActivity";
	/**
	 * Intent extra key under which the chosen day's date is handed back through setResult.
	 */
	public static final String NAME_SELECTDAY = "name_select_day";
	
	private TextView mTvTitle;
	private EditText mEdtKeyword;
	private ImageView mDoSearch;
	private ListView mModelsView;
	private RelativeLayout mAdLayout;

	private SearchDayAdapter mAdapter;
	private ProgressDialog mProgressDialog;

	protected static final String MARK_YI = "yi";
	protected static final String MARK_JI = "ji";
	/**
	 * Only ever holds one of the two constants above, which is why doSearch can compare it by
	 * reference.
	 */
	private String mYiJiMark = MARK_YI;
	/**
	 * The same instance is given to mAdapter, and it is changed only in mHandler on the UI thread.
	 */
	private List<YiJiModel> mModels = new ArrayList<YiJiModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_yiji);
		buildComponents();
		// String.contains("") is true, so this first load lists every day for the current mode.
		doSearch("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_start:
			doSearch();
			break;

		case R.id.topbar_common_back:
			this.finish();
			break;
		case R.id.topbar_common_yiji_exchange:
			CommonUtil.hideKeyBoard(this, mEdtKeyword);
			onExchange();
			// Scrolls back to the first result row, just below the ad header, after the list is
			// replaced.
			mModelsView.setSelectionAfterHeaderView();
			break;
		}
	}

	private void buildComponents() {
		mTvTitle = (TextView) this.findViewById(R.id.topbar_common_title);
		String title = String.format(getText(R.string.search_yiji).toString(), MARK_YI.equals(mYiJiMark) ? "宜":"忌");
		mTvTitle.setText(title);
		((Button) this.findViewById(R.id.topbar_common_back))
				.setOnClickListener(this);
		((Button) this.findViewById(R.id.topbar_common_yiji_exchange))
				.setOnClickListener(this);
		((Button) this.findViewById(R.id.topbar_common_yiji_exchange))
				.setVisibility(View.VISIBLE);
		
		mEdtKeyword = (EditText) this.findViewById(R.id.search_keyword);
		mDoSearch = (ImageView) this.findViewById(R.id.search_start);
		mDoSearch.setOnClickListener(this);
		mModelsView = (ListView) this.findViewById(R.id.search_result_listview);
		// Adds the ad header before setAdapter below, the order older Android versions require for
		// header views.
		showBannerAd();
		
		// Shown in place of the list whenever the search yields no days.
		mModelsView.setEmptyView(findViewById(R.id.search_result_empty));
		mAdapter = new SearchDayAdapter(this, mModels);
		mModelsView.setAdapter(mAdapter);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog
				.setMessage(getString(R.string.search_result_loading));
		// Back can close the dialog, but the worker thread still finishes and its results are
		// still applied.
		mProgressDialog.setCancelable(true);	
		mModelsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is shifted by one because of the ad header view, which picks no day
				if (position == 0) {
					return;
				}
				Intent intent = new Intent();
				// Row positions count the header, so a tap at position 3 reads mModels.get(2).
				intent.putExtra(NAME_SELECTDAY, mModels.get(position - 1).getDate());
				YiJiActivity.this.setResult(RESULT_OK, intent);
				YiJiActivity.this.finish();
			}
		});

		mModelsView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change in scroll state closes the keyboard.
				CommonUtil.hideKeyBoard(YiJiActivity.this, mEdtKeyword);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		mEdtKeyword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the box restores the full list, while typed text only searches on an
				// editor action or the search icon.
				if (mEdtKeyword.getText().toString().length() == 0) {
					doSearch("");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mEdtKeyword.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action, such as the keyboard's enter or search key, starts a keyword
				// search; returning true consumes it.
				doSearch();
				return true;
			}
		});
	}

	private void onExchange() {
		mYiJiMark = mYiJiMark.equals(MARK_YI) ? MARK_JI : MARK_YI;
		String title = String.format(getText(R.string.search_yiji).toString(), MARK_YI.equals(mYiJiMark) ? "宜":"忌");
		mTvTitle.setText(title);
		// A blank box searches directly, while setText("") fires onTextChanged, which runs the
		// empty search itself, so exactly one search runs either way.
		if (mEdtKeyword.getText().toString().trim().length() == 0) {
			doSearch("");
		} else {
			mEdtKeyword.setText("");
		}
	}

	private void doSearch() {
		String key = mEdtKeyword.getText().toString();
		// The untrimmed key is what gets matched, so surrounding spaces must appear in the day's
		// text as well.
		if(!key.trim().equals("")){
			doSearch(key);
			CommonUtil.hideKeyBoard(this, mEdtKeyword);
		}else{
			CommonUtil.showKeyBoardForce(YiJiActivity.this, mEdtKeyword);
			ToastHelper.showToast(YiJiActivity.this, R.string.search_pleaseinput_keyword, Toast.LENGTH_SHORT);
		}

	}

	private void doSearch(final String key) {
		mProgressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The matched model objects themselves are overwritten with this mode's mark and
				// text, so the shared list keeps the last search's values.
				List<YiJiModel> modelAll = ((AppContext)getApplication()).mModelYijis;
				List<YiJiModel> modelTemp = new ArrayList<YiJiModel>();

				if (mYiJiMark == MARK_YI) {
					for (int i = 0, len = modelAll.size(); i < len; i++) {
						YiJiModel model = modelAll.get(i);
						// A plain substring test: a one-character key matches every day whose yi
						// text contains that character anywhere.
						if (model.getYi().contains(key)) {
							model.setMark("宜");
							model.setSuitable(model.getYi());
							modelTemp.add(model);
						}
					}
				} else {
					for (int i = 0, len = modelAll.size(); i < len; i++) {
						YiJiModel model = modelAll.get(i);
						if (model.getJi().contains(key)) {
							model.setMark("忌");
							model.setSuitable(model.getJi());
							modelTemp.add(model);
						}
					}
				}
				// Hands the matches to the UI thread; what = 0 is the only code mHandler acts on.
				Message msg = new Message();
				msg.obj = modelTemp;
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created during construction on the main thread, so it runs on the main looper and may touch
	 * views.
	 */
	Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				List<YiJiModel> tmp = (List<YiJiModel>) msg.obj;
				if (tmp.size() >= 0) {
					// Clearing and refilling keeps the list instance the adapter holds, so
					// notifyDataSetChanged sees the new rows.
					mModels.clear();
					mAdapter.notifyDataSetChanged();
					mModels.addAll(tmp);
					mAdapter.notifyDataSetChanged();
					mProgressDialog.dismiss();
				}
				break;
			}
		}
	};
	

	@SuppressLint("InflateParams")
	private void showBannerAd() {
		View viewHeader = LayoutInflater.from(this).inflate(R.layout.layout_ad, null);
		mModelsView.addHeaderView(viewHeader);
		mAdLayout = (RelativeLayout) viewHeader.findViewById(R.id.layout_ad_contain);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.admob_banner));
		// Center the view on screen
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mAdLayout.addView(adView, rllp);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.setAdListener(new MAdListener());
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
			// Collapses the header container when no ad loads, so it takes no space above the
			// results.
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
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired across onResume and onPause under the same TAG.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
