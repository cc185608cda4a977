/*
 * Displays a list of events, one row each with a month-and-day date, a title and a description.
 * Rows are recycled through a holder kept in the view tag. getItem and getItemId return no real
 * values, so callers must read the list they passed in.
 */
package com.welvador.chinacalendar.display.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratera.hl.R;
import com.welvador.chinacalendar.model.EventEntity;

import java.util.Calendar;
import java.util.List;

@SuppressLint("InflateParams")
public class RiChengAdapter extends BaseAdapter {
	private Context mContext;
	private List<EventEntity> mLists;
	private LayoutInflater mInflater;
	/**
	 * One Calendar is reused for every row, so getView must only run on the UI thread.
	 */
	private Calendar mCalendar;

	public RiChengAdapter(Context context, List<EventEntity> lists) {
		this.mContext = context;
		this.mLists = lists;
		mInflater = LayoutInflater.from(mContext);
		mCalendar = Calendar.getInstance();
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup viewParent) {
		viewHolder vh;
		// Inflates and caches the three text views only for a new row; recycled rows reuse the
		// cached holder.
		if (converView == null) {
			converView = mInflater.inflate(R.layout.richeng_item, null);
			vh = new viewHolder();
			vh.dtStart = (TextView) converView.findViewById(R.id.dtStart);
			vh.title = (TextView) converView.findViewById(R.id.title);
			vh.des = (TextView) converView.findViewById(R.id.content);
			converView.setTag(vh);

		} else {
			vh = (viewHolder) converView.getTag();
		}
		// The time is read as epoch milliseconds, and MONTH counts from zero, so a March 5 event
		// shows "3月5日"; the year is not shown.
		mCalendar.setTimeInMillis(mLists.get(position).getTime());
		vh.dtStart.setText((mCalendar.get(Calendar.MONTH) + 1) + "月"
				+ mCalendar.get(Calendar.DAY_OF_MONTH) + "日");
		vh.title.setText(mLists.get(position).getTitle());
		vh.des.setText(mLists.get(position).getDes());
		return converView;
	}

	private class viewHolder {
		TextView dtStart;
		TextView title;
		TextView des;
	}

}
