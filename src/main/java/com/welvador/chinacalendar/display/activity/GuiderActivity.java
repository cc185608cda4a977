/*
 * Shows a four-page swipeable introduction, with one GuiderFragment per drawable in IMAGE_REC_LIST
 * and a row of dot ImageViews under the pager. A swipe reaches onPageSelected, which tells the
 * fragment on screen to loadCurrent and then moves the dot. A tap on a dot goes through onClick
 * instead, which scrolls the pager and moves the dot directly. A disabled dot marks the current
 * page, and the dot row hides on the last page.
 */
package com.welvador.chinacalendar.display.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratera.hl.R;
import com.umeng.analytics.MobclickAgent;
import com.welvador.chinacalendar.display.widget.vp.GuiderFragment;
import com.welvador.chinacalendar.display.widget.vp.GuiderFragmentTransformer;

import java.util.ArrayList;
import java.util.List;

public class GuiderActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	final static private String TAG = "GuiderActivity";

	/**
	 * Its length sets how many fragments and dots there are, so the layout's point container needs
	 * at least this many ImageView children.
	 */
	public static final int[] IMAGE_REC_LIST = new int[] { R.drawable.guide_0, R.drawable.guide_1, R.drawable.guide_2,
			R.drawable.guide_3 };

	private List<GuiderFragment> mArrFragment = new ArrayList<GuiderFragment>();

	private ViewPager mViewPager;
	private LinearLayout mPointLayout;
	private ImageView[] mPoints;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guider_layout);

		int len = IMAGE_REC_LIST.length;
		// Fragments are built up front and kept in the list. A recreated activity shows the
		// fragments restored by the adapter instead, so onPageSelected asks the adapter.
		for (int i = 0; i < len; i++) {
			GuiderFragment fragment = GuiderFragment.newInstance(i);
			mArrFragment.add(fragment);
		}

		initViews();
	}

	public void onDestroy() {
		super.onDestroy();

		// Passing 0 for both animations asks for no transition.
		overridePendingTransition(0, 0);
	}

	private void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.guider_layout_viewpager);
		mViewPager.setPageTransformer(true, new GuiderFragmentTransformer());

		mViewPager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager()));
		mViewPager.addOnPageChangeListener(this);

		mPointLayout = (LinearLayout) findViewById(R.id.guider_layout_points);
		mPoints = new ImageView[IMAGE_REC_LIST.length];
		int len = IMAGE_REC_LIST.length;
		for (int i = 0; i < len; i++) {
			// Dot i is the i-th child of the point layout, and its Integer tag is the page index
			// that onClick reads back.
			mPoints[i] = (ImageView) mPointLayout.getChildAt(i);
			mPoints[i].setEnabled(true);
			mPoints[i].setOnClickListener(this);
			mPoints[i].setTag(Integer.valueOf(i));
		}
		// The pager starts on page 0, so that dot starts as the disabled, current one.
		mPoints[0].setEnabled(false);
	}

	public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mArrFragment.get(position);
		}

		@Override
		public int getCount() {
			return mArrFragment.size();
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
		// instantiateItem returns the fragment the adapter already holds for this position, so the
		// load reaches the page actually on screen.
		GuiderFragment fragment = (GuiderFragment) mViewPager.getAdapter().instantiateItem(mViewPager, position);
		fragment.loadCurrent();

		setCurDot(position);
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		setCurView(position);
		setCurDot(position);
	}

	private void setCurView(int position) {
		// Indexes outside 0 to the last image index are ignored and leave the pager where it is.
		if (position < 0 || position >= IMAGE_REC_LIST.length) {
			return;
		}

		mViewPager.setCurrentItem(position, true);
	}

	/**
	 * Re-enables every dot, then disables the one at position. With four images, position 3 is the
	 * last page, so the row turns INVISIBLE there and keeps its space in the layout, while any
	 * other position shows it.
	 */
	private void setCurDot(int position) {
		for (ImageView view : mPoints) {
			view.setEnabled(true);
		}

		mPoints[position].setEnabled(false);
		mPointLayout.setVisibility(position == IMAGE_REC_LIST.length - 1 ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart and onResume here pair with onPageEnd and onPause below, so analytics timing
		// for this screen opens and closes with it.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
