/*
 * Shows every news item in the given list as a compact row with title, post time, picture and a
 * video marker. Unlike the paged main list, the row count is always the full list size. Views are
 * recycled through a holder that keeps the four child views, so each bind only sets text,
 * visibility and the image load.
 */
package com.welvador.chinacalendar.lib.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratera.hl.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvador.chinacalendar.app.AppContext;
import com.welvador.chinacalendar.model.News;
import com.welvador.chinacalendar.utils.StringUtil;

import java.util.List;

public class RecNewsAdapter extends BaseAdapter {

	public Context mContext;
	private List<News> mArrNews;
	private LayoutInflater mInflater;

	public RecNewsAdapter(Context context, List<News> arr) {
		mContext = context;
		mArrNews = arr;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Every item is shown at once; there is no paging count here.
		return mArrNews.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not looked up through the adapter, so these return placeholders.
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
		// The first bind of a cell looks up its four child views once and stores them in the tag
		// for reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cell_news_rec, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.cell_tv_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.cell_tv_time);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.cell_iv_pic);
			holder.ivVideo = (ImageView) convertView.findViewById(R.id.cell_iv_video);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		News news = mArrNews.get(position);
		// A non-empty video URL marks the row as video; INVISIBLE rather than GONE keeps the row
		// layout the same either way.
		boolean isVideo = !StringUtil.isEmpty(news.getVideourl());
		holder.ivVideo.setVisibility(isVideo ? View.VISIBLE : View.INVISIBLE);

		holder.tvTitle.setText(news.getTitle());
		holder.tvTime.setText(news.getPost_time());

		// The image loader also handles recycled rows, so an image left from the previous item is
		// replaced by this item's image.
		ImageLoader.getInstance().displayImage(news.getImage(), holder.ivPic, AppContext.getInstance().defaultOptions);
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvTime;
		ImageView ivPic;
		ImageView ivVideo;
	}
}
