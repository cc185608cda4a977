/*
 * Hosts a tabbed news pager, with one NewsFragment per Category from Category.getCategoryArray,
 * shown in a ViewPager bound to a CategoryTabStrip. A DBManager is created first and registered on
 * AppContext, and onDestroy closes it, so it lives as long as this activity. Two page listeners
 * run on each selection. The activity itself asks the shown fragment to load its category's news,
 * and an anonymous listener logs an analytics event for the first three tabs. The first page is
 * loaded by a delayed direct call, since the starting page fires no selection.
 */
package com.welvador.chinacalendar.display.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dratera.hl.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.welvador.chinacalendar.app.AppContext;
import com.welvador.chinacalendar.db.DBManager;
import com.welvador.chinacalendar.db.IDBManager;
import com.welvador.chinacalendar.lib.news.CategoryTabStrip;
import com.welvador.chinacalendar.lib.news.NewsFragment;
import com.welvador.chinacalendar.lib.news.NewsListTransformer;
import com.welvador.chinacalendar.model.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsCategoryActivity extends FragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	final String TAG = "NewsCategoryActivity";

	private CategoryTabStrip mTabs;
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;

	private List<NewsFragment> mArrFragment = new ArrayList<NewsFragment>();
	private List<Category> mArrCategory = null;

	private IDBManager idbManager = null;

	private int mMobClickEvent;
	/**
	 * Indexed by page position together with MOBCLICK_MSGS. Both have three entries, which is why
	 * the analytics listener only logs positions 0 to 2.
	 */
	private final String[] MOBCLICK_NAMES = { "show_latest", "show_news", "show_video" };
	private final String[] MOBCLICK_MSGS = { "最新", "国内", "视频" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newscategory);

		// Registered on AppContext before the fragments are built, and closed again in onDestroy.
		idbManager = new DBManager(this);
		AppContext.getInstance().setDBManager(idbManager);

		mArrCategory = Category.getCategoryArray(this);
		int len = mArrCategory.size();
		for (int i = 0; i < len; i++) {
			NewsFragment fragment = NewsFragment.newInstance(i, mArrCategory.get(i));
			mArrFragment.add(fragment);
		}

		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_common_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (null != idbManager) {
			idbManager.closeDb();
		}

		// Drops ImageLoader's in-memory cache and then requests a garbage collection, which the VM
		// is free to ignore.
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
	}

	private void initViews() {
		((TextView) findViewById(R.id.topbar_common_title)).setText(R.string.news_category_title);
		((Button) findViewById(R.id.topbar_common_back)).setOnClickListener(this);

		mTabs = (CategoryTabStrip) findViewById(R.id.category_strip);
		// Assign the ViewPager view to a variable
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		// Gap between neighbouring pages, in pixels.
		mViewPager.setPageMargin(25);
		mViewPager.setPageTransformer(true, new NewsListTransformer());

		// Instantiate a PagerAdapter.
		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.addOnPageChangeListener(this);
		// ViewPager fires onPageSelected only when the page changes, not for the page it starts
		// on, so page 0 is loaded by calling the handler directly 350 ms after setup.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				onPageSelected(0);
			}
		}, 350);

		mTabs.setViewPager(mViewPager);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Guards the three-entry MOBCLICK arrays. For example, position 1 logs event
				// show_news with "msg" set to MOBCLICK_MSGS[1], and position 3 or later logs
				// nothing.
				if (position <= 2) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("msg", MOBCLICK_MSGS[position]);
					MobclickAgent.onEvent(NewsCategoryActivity.this, MOBCLICK_NAMES[position], map);
				}
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});
	}

	public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt fragment. onPageSelected asks the adapter for the one it shows,
			// which after a recreation is the restored fragment, not this one.
			return mArrFragment.get(position);
		}

		@Override
		public int getCount() {
			return mArrFragment.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mArrCategory.get(position).getTitle();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// instantiateItem hands back the fragment the adapter holds for this position, so loading
		// targets the page on screen.
		NewsFragment fragment = (NewsFragment) mPagerAdapter.instantiateItem(mViewPager, position);
		fragment.loadCurrentCategoryNews();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
