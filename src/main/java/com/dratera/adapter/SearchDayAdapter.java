/*
 * Binds a list of SearchDayEntity records to an Android list view, one searchday_item row each.
 * getView inflates a row only when no recycled view is passed in, caching its four text views in a
 * holder kept as the view's tag. It then copies the record's month, day, year and suitable values
 * into them.
 */
package com.dratera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratera.hl.R;
import com.dratera.model.item.SearchDayEntity;

import java.util.List;

public class SearchDayAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	
	private List<SearchDayEntity> mLists;
	
	public SearchDayAdapter(Context context, List<SearchDayEntity> lists){
		this.mContext = context;
		// The list is held by reference, so getCount follows whatever it contains at call time.
		this.mLists = lists;
		this.mInflater = LayoutInflater.from(mContext);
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
		// A new row gets its holder built once here; a recycled row brings its holder back through
		// the tag in the else branch.
		if(converView == null){
			converView = mInflater.inflate(R.layout.searchday_item, null);
			holder = new viewHolder();
			holder.month = (TextView) converView.findViewById(R.id.searchday_month);
			holder.day = (TextView) converView.findViewById(R.id.searchday_day);
			holder.year = (TextView) converView.findViewById(R.id.searchday_year);
			holder.suitable = (TextView) converView.findViewById(R.id.searchday_suitable);
			
			converView.setTag(holder);
		}else{
			holder = (viewHolder) converView.getTag();
		}
		// Every field is rewritten on each call, because a recycled row still shows the texts of
		// the record it held before.
		holder.month.setText(mLists.get(position).getMonth());
		holder.day.setText(mLists.get(position).getDay());
		holder.year.setText(mLists.get(position).getYear());
		holder.suitable.setText(mLists.get(position).getSuitable());
		
		return converView;
	}
	
	private class viewHolder{
		TextView month;
		TextView day;
		TextView year;
		TextView suitable;
	}

}
