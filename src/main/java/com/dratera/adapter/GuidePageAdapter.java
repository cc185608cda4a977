/*
 * A ViewPager adapter for the guide pages: each element of the JSON array becomes one full-size
 * ImageView showing the drawable whose id is in that element's "resid". The pager creates pages
 * through instantiateItem and removes them through destroyItem. Each page's key object is the
 * ImageView itself, so isViewFromObject compares by identity.
 */
package com.dratera.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.json.JSONArray;

/**
 * 引导页的适配器：每一项一个ImageView，显示该项的 "resid" 图片
 */
public class GuidePageAdapter extends PagerAdapter {
	private Context mContext;
	private JSONArray mJsonArray;

	public GuidePageAdapter(Context context, JSONArray jsonArray) {
		mContext = context;
		mJsonArray = jsonArray;
	}

	@Override
	public int getCount() {
		return mJsonArray.length();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// Each array element must be a JSON object; optInt yields 0 when "resid" is missing.
		image.setImageResource(mJsonArray.optJSONObject(position).optInt("resid"));
		container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
