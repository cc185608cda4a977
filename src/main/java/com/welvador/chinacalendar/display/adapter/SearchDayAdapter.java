/*
 * Binds the activity's search results, showing each day's month, day, date string, mark and
 * matched yi or ji text. When API.is_zh_TW() is true, the text is converted to traditional
 * characters before display. Rows reuse a holder kept in the view tag. getItem and getItemId carry
 * no real data, so the activity reads its own list.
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
import com.welvador.chinacalendar.model.YiJiModel;
import com.welvador.chinacalendar.utils.API;

import java.util.List;

import taobe.tec.jcc.JChineseConvertor;

@SuppressLint("InflateParams")
public class SearchDayAdapter extends BaseAdapter {
	private Context mContext;
	private List<YiJiModel> mLists;
	private LayoutInflater mInflater;

	public SearchDayAdapter(Context context, List<YiJiModel> lists) {
		this.mContext = context;
		this.mLists = lists;
		mInflater = LayoutInflater.from(mContext);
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
		if (converView == null) {
			converView = mInflater.inflate(R.layout.searchyiji_item, null);
			vh = new viewHolder();
			vh.month = (TextView) converView.findViewById(R.id.searchday_month);
			vh.day = (TextView) converView.findViewById(R.id.searchday_day);
			vh.year = (TextView) converView.findViewById(R.id.searchday_year);
			vh.suitable = (TextView) converView.findViewById(R.id.searchday_suitable);
			vh.mark = (TextView) converView.findViewById(R.id.searchday_mark);
			converView.setTag(vh);

		} else {
			vh = (viewHolder) converView.getTag();
		}
		YiJiModel model = mLists.get(position);
		
		try {
			// The converted text is written back into the model, so the shared objects keep it
			// after the row is bound.
			if (API.is_zh_TW()) {
				JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
				// If any conversion throws, the later fields stay unconverted and the row shows
				// what was done so far.
				model.setMonthEn(jChineseConvertor.s2t(model.getMonthEn()));
				model.setDay(jChineseConvertor.s2t(model.getDay()));
				model.setYear(jChineseConvertor.s2t(model.getYear()));
				model.setMark(jChineseConvertor.s2t(model.getMark()));
				model.setSuitable(jChineseConvertor.s2t(model.getSuitable()));
			}
		} catch (Exception e) {
			
		}
		vh.month.setText(model.getMonthEn());
		vh.day.setText(model.getDay());
		// The year view is filled from getDateStr, not from the converted getYear.
		vh.year.setText(model.getDateStr());
		vh.mark.setText(model.getMark());
		vh.suitable.setText(model.getSuitable());
		return converView;
	}

	private class viewHolder {
		TextView month;
		TextView day;
		TextView year;
		TextView suitable;
		TextView mark;
	}

}
