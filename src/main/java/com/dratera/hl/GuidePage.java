/*
 * Shows a first-run guide of four image pages in a ViewPager, with a row of dots below that both
 * marks and selects the page. Swipes and dot taps both go through setCurDot, which keeps one dot
 * disabled to mark the current index; on the last page the bottom ViewSwitcher shows its second
 * child. The next button stores the appinit flag in the chinaCalendar preferences, which StartPage
 * reads to skip this guide, then opens MainActivity and closes this activity.
 */
package com.dratera.hl;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.dratera.adapter.GuidePageAdapter;
import com.dratera.hl.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuidePage extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private JSONArray mJsonArray;
	private ViewPager mViewPager;
	private ViewSwitcher mSwitcher;
	private Button nextBtn;
	public LinearLayout dotLayout;

	private GuidePageAdapter mViewPagerAdapter;
	private ImageView[] bottom_dots;

	/**
	 * Page images in display order; the array length sets the page count, the dot count and the
	 * valid range in setCurView and setCurDot.
	 */
	private static final int[] PAGE = new int[] { R.drawable.guide_page0,
			R.drawable.guide_page1, R.drawable.guide_page2,
			R.drawable.guide_page3 };

	private int currentIndex;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_guidepage);
		setupViews();
	}
	
	private void setupViews() {
		mJsonArray = new JSONArray();
		for (int i = 0; i < PAGE.length; i++) {
			JSONObject object = new JSONObject();
			try {
				// i stays below PAGE.length, so the modulo leaves it unchanged; each page's JSON
				// carries its drawable id under resid.
				object.put("resid", PAGE[i % PAGE.length]);
				object.put("name", "Album " + i);
				mJsonArray.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		mViewPager = (ViewPager) this.findViewById(R.id.guidepage_viewpager);
		mViewPagerAdapter = new GuidePageAdapter(this, mJsonArray);
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		
		mSwitcher = (ViewSwitcher) this.findViewById(R.id.guidepage_bottom_viewswitcher);
		
		nextBtn = (Button) this.findViewById(R.id.guidepage_nextbtn);
		dotLayout = (LinearLayout) this.findViewById(R.id.guidepage_dot_layout);
		
		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goHomeUI();
			}
		});
		
		initBottomDots();
	}

	private void goHomeUI() {
		SharedPreferences preferences = this.getSharedPreferences(
				"chinaCalendar", MODE_PRIVATE);
		// commit writes synchronously, so the flag is stored before MainActivity starts.
		preferences.edit().putBoolean("appinit", true).commit();
		Intent intent = new Intent(this, MainActivity.class);
		this.startActivity(intent);
		GuidePage.this.finish();
	}

	private void initBottomDots() {
		bottom_dots = new ImageView[PAGE.length];
		for (int i = 0; i < PAGE.length; i++) {
			// The dot layout must hold at least PAGE.length ImageView children in page order; each
			// tag holds the page index that onClick reads back.
			bottom_dots[i] = (ImageView) dotLayout.getChildAt(i);
			bottom_dots[i].setEnabled(true);
			bottom_dots[i].setOnClickListener(this);
			bottom_dots[i].setTag(i);
		}
		currentIndex = 0;
		// The disabled dot marks the current page, and page 0 starts selected.
		bottom_dots[currentIndex].setEnabled(false);
	}

	private void setCurView(int position) {
		if (position < 0 || position >= PAGE.length) {
			return;
		}
		mViewPager.setCurrentItem(position);
	}

	private void setCurDot(int positon) {
		// Ignores out-of-range positions and the current one; a dot tap first moves the pager,
		// whose onPageSelected updates the dots, so the second call from onClick changes nothing.
		if (positon < 0 || positon > PAGE.length - 1 || currentIndex == positon) {
			return;
		}
		bottom_dots[positon].setEnabled(false);
		bottom_dots[currentIndex].setEnabled(true);
		currentIndex = positon;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		setCurDot(arg0);
		Log.e("当前选择", "选择为：" + arg0);
		// Index 3 is the last of the four pages: there the switcher shows child 1, on every other
		// page child 0.
		if (arg0 == 3) {
			mSwitcher.setDisplayedChild(1);
		} else {
			mSwitcher.setDisplayedChild(0);
		}
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		setCurView(position);
		setCurDot(position);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key-down event, so the default key handling, the back key's included,
		// does not start here.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
