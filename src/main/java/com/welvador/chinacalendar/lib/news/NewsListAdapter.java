/*
 * Binds the fragment's shared news list to rows of cell_news, showing only as many rows as the
 * fragment has revealed through setCountAndNotifyData. Each row inflates three alternative layouts
 * and shows one, chosen from whether the item has a valid second picture and from its position.
 * Read items get a grey title, based on a database lookup on every bind. Every thirteenth row
 * shows the ad container and asks the fragment to move its single banner into it.
 */
package com.welvador.chinacalendar.lib.news;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratera.hl.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvador.chinacalendar.app.AppContext;
import com.welvador.chinacalendar.model.News;
import com.welvador.chinacalendar.utils.StringUtil;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

	public NewsFragment mNewsFragment;
	private List<News> mArrNews;
	private LayoutInflater mInflater;

	/**
	 * Rows to show, set by the fragment and kept no larger than the list size, because getView
	 * reads the list at each position below it.
	 */
	private int mCount;

	public NewsListAdapter(NewsFragment fragment, List<News> arr) {
		mNewsFragment = fragment;
		mArrNews = arr;
		mInflater = LayoutInflater.from(mNewsFragment.getActivity());
	}

	/**
	 * The only way the fragment reveals more rows or resets to the first page; the new count takes
	 * effect at once through notifyDataSetChanged.
	 */
	public void setCountAndNotifyData(int count) {
		this.mCount = count;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// The fragment reads items straight from its own list by position, so these methods return
		// placeholders.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// One inflated cell holds all three layouts, so any recycled view can show any row type;
		// only visibility changes per bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cell_news, null);
			holder = new ViewHolder();
			holder.layout0 = convertView.findViewById(R.id.layout0);
			holder.layout1 = convertView.findViewById(R.id.layout1);
			holder.layout2 = convertView.findViewById(R.id.layout2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Read state is a database lookup by article id on every bind, which is why the fragment
		// rebinds after a click to grey the title.
		News news = mArrNews.get(position);
		boolean isRead = AppContext.getInstance().getDBManager().findRead(news.getArtid());
		boolean isVideo = !StringUtil.isEmpty(news.getVideourl());
		// A valid second picture takes priority and shows layout1; otherwise positions 9, 18, 27
		// and so on show layout2, and all other rows show layout0.
		if (StringUtil.isValidPic(news.getLitpic2())) {
			holder.layout0.setVisibility(View.GONE);
			holder.layout1.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.GONE);

			holder.layout1.findViewById(R.id.cell_iv_video)
					.setVisibility(isVideo ? View.VISIBLE : View.INVISIBLE);
			((TextView) holder.layout1.findViewById(R.id.cell_tv_title))
					.setTextColor(Color.parseColor(isRead ? "#8E8E8E" : "#444444"));
			((TextView) holder.layout1.findViewById(R.id.cell_tv_title)).setText(news.getTitle());
			((TextView) holder.layout1.findViewById(R.id.cell_tv_source)).setText(news.getSource());
			((TextView) holder.layout1.findViewById(R.id.cell_tv_time)).setText(news.getPost_time());
			((TextView) holder.layout1.findViewById(R.id.cell_tv_views)).setText(String.format("%s%s", news.getView(),
					mNewsFragment.getActivity().getString(R.string.news_read)));
			ImageLoader.getInstance().displayImage(news.getImage(),
					((ImageView) holder.layout1.findViewById(R.id.cell_iv_pic)),
					AppContext.getInstance().defaultOptions);

			// Rows 0, 13, 26 and so on show the ad container and receive the single banner, which
			// leaves the previous host row hidden. Rows with a position divisible by both 9 and
			// 13, e.g. 117, are the layout2 rows that also host the ad.
			if (position % 13 == 0) {
				((RelativeLayout) holder.layout1.findViewById(R.id.layout_ad_contain)).setVisibility(View.VISIBLE);
				mNewsFragment.showBannerAd((RelativeLayout) holder.layout1.findViewById(R.id.layout_ad_contain));
			} else {
				((RelativeLayout) holder.layout1.findViewById(R.id.layout_ad_contain)).setVisibility(View.GONE);
			}
		} else if (position > 8 && position % 9 == 0) {
			holder.layout0.setVisibility(View.GONE);
			holder.layout1.setVisibility(View.GONE);
			holder.layout2.setVisibility(View.VISIBLE);

			holder.layout2.findViewById(R.id.cell_iv_video)
					.setVisibility(isVideo ? View.VISIBLE : View.INVISIBLE);
			((TextView) holder.layout2.findViewById(R.id.cell_tv_title))
					.setTextColor(Color.parseColor(isRead ? "#8E8E8E" : "#444444"));
			((TextView) holder.layout2.findViewById(R.id.cell_tv_title)).setText(news.getTitle());
			((TextView) holder.layout2.findViewById(R.id.cell_tv_source)).setText(news.getSource());
			((TextView) holder.layout2.findViewById(R.id.cell_tv_time)).setText(news.getPost_time());
			((TextView) holder.layout2.findViewById(R.id.cell_tv_views)).setText(String.format("%s%s", news.getView(),
					mNewsFragment.getActivity().getString(R.string.news_read)));
			ImageLoader.getInstance().displayImage(news.getImage(),
					((ImageView) holder.layout2.findViewById(R.id.cell_iv_pic)),
					AppContext.getInstance().defaultOptions);

			// Same ad placement rule as the layout1 branch, so the choice of layout never decides
			// which rows carry the banner.
			if (position % 13 == 0) {
				((RelativeLayout) holder.layout2.findViewById(R.id.layout_ad_contain)).setVisibility(View.VISIBLE);
				mNewsFragment.showBannerAd((RelativeLayout) holder.layout2.findViewById(R.id.layout_ad_contain));
			} else {
				((RelativeLayout) holder.layout2.findViewById(R.id.layout_ad_contain)).setVisibility(View.GONE);
			}
		} else {
			holder.layout0.setVisibility(View.VISIBLE);
			holder.layout1.setVisibility(View.GONE);
			holder.layout2.setVisibility(View.GONE);

			holder.layout0.findViewById(R.id.cell_iv_video)
					.setVisibility(isVideo ? View.VISIBLE : View.INVISIBLE);
			((TextView) holder.layout0.findViewById(R.id.cell_tv_title))
					.setTextColor(Color.parseColor(isRead ? "#8E8E8E" : "#444444"));
			((TextView) holder.layout0.findViewById(R.id.cell_tv_title)).setText(news.getTitle());
			((TextView) holder.layout0.findViewById(R.id.cell_tv_source)).setText(news.getSource());
			((TextView) holder.layout0.findViewById(R.id.cell_tv_time)).setText(news.getPost_time());
			((TextView) holder.layout0.findViewById(R.id.cell_tv_views)).setText(String.format("%s%s", news.getView(),
					mNewsFragment.getActivity().getString(R.string.news_read)));
			ImageLoader.getInstance().displayImage(news.getImage(),
					((ImageView) holder.layout0.findViewById(R.id.cell_iv_pic)),
					AppContext.getInstance().defaultOptions);

			// Rows that are not ad slots must hide the container again, since recycled views can
			// keep an earlier visible state.
			if (position % 13 == 0) {
				((RelativeLayout) holder.layout0.findViewById(R.id.layout_ad_contain)).setVisibility(View.VISIBLE);
				mNewsFragment.showBannerAd((RelativeLayout) holder.layout0.findViewById(R.id.layout_ad_contain));
			} else {
				((RelativeLayout) holder.layout0.findViewById(R.id.layout_ad_contain)).setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Keeps the three alternative layouts so each bind can switch between them without searching
	 * the whole cell.
	 */
	class ViewHolder {
		View layout0;
		View layout1;
		View layout2;
	}
}
