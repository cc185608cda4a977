/*
 * A horizontal strip of text tabs built from a pager's adapter titles. setViewPager rebuilds the
 * tabs, wires each tap to setCurrentItem, and adds a page-change listener; that listener and the
 * first call both go through selectTab. selectTab recolours every tab and scrolls the strip so
 * that the chosen tab is centred.
 */
package com.welvador.chinacalendar.lib.news;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratera.hl.R;

/**
 * 新闻分类标签条：每页一个标签（取 adapter 的 getPageTitle），点标签翻到该页，翻页时选中标签跟着走。
 */
public class CategoryTabStrip extends HorizontalScrollView {
	/**
	 * Holds one TextView per page, in page order; selectTab relies on child index i being page i.
	 */
	private final LinearLayout mTabsContainer;
	private ViewPager mPager;

	public CategoryTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		// WRAP_CONTENT width lets the row grow wider than the strip, which is what makes it
		// scroll.
		addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// Any old tabs are removed first, so calling this again rebuilds the strip and does not
		// append to it.
		mTabsContainer.removeAllViews();
		// Precondition: the pager already has an adapter, because it is used right away.
		PagerAdapter adapter = pager.getAdapter();
		// 16 dp of side padding, which is 32 px at density 2.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setPadding(padding, 0, padding, 0);
			// A final copy, so that each click listener captures its own page index.
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Syncs the highlight and scroll with the pager's current page straight away, without
		// waiting for a page change.
		selectTab(pager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setSelected(i == position);
			// The selected tab uses bar_bg and every other tab uses text_dark.
			tab.setTextColor(getResources().getColor(i == position ? R.color.bar_bg : R.color.text_dark));
		}
		View selected = mTabsContainer.getChildAt(position);
		if (selected != null) {
			// This centres the tab: a tab at left 300 with width 100 in a strip 400 wide scrolls
			// to 150, and HorizontalScrollView clamps any target below 0.
			smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
		}
	}
}
