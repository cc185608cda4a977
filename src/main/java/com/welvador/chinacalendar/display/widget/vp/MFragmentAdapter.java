/*
 * A pager adapter backed by a list of fragments that the caller supplies and keeps. Position i
 * maps straight to list element i, and the count follows the list's size.
 */
package com.welvador.chinacalendar.display.widget.vp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.welvador.chinacalendar.display.widget.DirectionalViewPager;

import java.util.List;

/**
 * 每页一个 MFragment（第 i 页即 1970-01-01 之后第 i 天），构造时把自己设为 pager 的 adapter。
 */
public class MFragmentAdapter extends FragmentStatePagerAdapter {
	private List<MFragment> mFragments;

	public MFragmentAdapter(FragmentManager fm, DirectionalViewPager viewPager, List<MFragment> fragments) {
		super(fm);
		mFragments = fragments;
		// This runs last so that mFragments is already set when the pager asks the adapter for its
		// count.
		viewPager.setAdapter(this);
	}

	@Override
	public Fragment getItem(int position) {
		// The same list instances are returned each time the state adapter asks for a page again.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
