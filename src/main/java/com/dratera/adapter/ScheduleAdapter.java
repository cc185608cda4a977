/*
 * Binds a list of EventEntity records to an Android list view, one schedule_item row per record.
 * getView reuses a recycled row through the holder stored in its tag, and turns each record's
 * millisecond time into a month-and-day label with one Calendar shared by all rows.
 */
package com.dratera.adapter;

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

public class ScheduleAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Shared by every row; getView sets its time before each read, so a label depends only on the
	 * current record.
	 */
	private Calendar mCalendar;

	private List<EventEntity> mLists;

	public ScheduleAdapter(Context context, List<EventEntity> lists) {
		this.mContext = context;
		this.mLists = lists;
		this.mInflater = LayoutInflater.from(mContext);
		this.mCalendar = Calendar.getInstance();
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
		viewHolder holder;
		// Without a recycled row, inflate one and cache its three text views in a holder, so later
		// reuse skips findViewById.
		if (converView == null) {
			converView = mInflater.inflate(R.layout.schedule_item, null);
			holder = new viewHolder();
			holder.dtStart = (TextView) converView.findViewById(R.id.dtStart);
			holder.title = (TextView) converView.findViewById(R.id.title);
			holder.des = (TextView) converView.findViewById(R.id.content);
			converView.setTag(holder);
		} else {
			holder = (viewHolder) converView.getTag();
		}
		mCalendar.setTimeInMillis(mLists.get(position).getTime());
		// MONTH is zero-based, hence the +1: a time on 5 March gives MONTH 2 and the label 3月5日.
		holder.dtStart.setText(((mCalendar.get(Calendar.MONTH) + 1) + "月" + mCalendar
				.get(Calendar.DAY_OF_MONTH) + "日"));
		holder.title.setText(mLists.get(position).getTitle());
		holder.des.setText(mLists.get(position).getDes());
		return converView;
	}

	private class viewHolder {
		TextView dtStart;
		TextView title;
		TextView des;
	}
}
