/*
 * A ListView that acts as its own scroll listener. On each scroll callback it records the heights
 * of the visible rows, works out the pixel distance from the top, and reports it. It also raises
 * top and bottom events only when entering those states, using mAtTop and mAtBottom as the
 * previous state.
 */
package com.welvador.chinacalendar.lib.news;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滚动时告诉 OnScrollDistanceListener 距顶部滚过的像素；到顶、到底（最后一行露出）时各通知一次，
 * 离开后再到达才再通知。列表里只有头尾视图时不算到底。
 */
public class ObservableListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnScrollDistanceListener {
		void scrollToTop();

		void scrollToBottom();

		void getScrollDistance(int distance);
	}

	private OnScrollDistanceListener mListener;
	/** 已见过的各行高度，按位置记 */
	private final SparseIntArray mRowHeights = new SparseIntArray();
	private boolean mAtTop;
	private boolean mAtBottom;

	public ObservableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers this view as its own listener; a later external setOnScrollListener would
		// replace it and stop every callback here.
		setOnScrollListener(this);
	}

	public void setOnScrollDistanceListener(OnScrollDistanceListener listener) {
		mListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mListener == null || getChildCount() == 0) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			// Heights are keyed by adapter position, and a row that scrolls back in again
			// overwrites its old height.
			mRowHeights.put(firstVisibleItem + i, getChildAt(i).getHeight());
		}
		View first = getChildAt(0);
		int distance = getPaddingTop() - first.getTop();
		for (int i = 0; i < firstVisibleItem; i++) {
			// Rows that have not been seen read as 0, so the distance can fall short after a jump.
			// Example: first visible row 3, rows 100 px each, first top -30, padding 0 gives 30 +
			// 300 = 330.
			distance += mRowHeights.get(i);
		}
		mListener.getScrollDistance(distance);

		// At the top only when row 0 is first and its top has not moved above the top padding.
		boolean atTop = firstVisibleItem == 0 && first.getTop() >= getPaddingTop();
		// Fires on the transition into the state, not on every scroll while it lasts.
		if (atTop && !mAtTop) {
			mListener.scrollToTop();
		}
		mAtTop = atTop;

		// A list holding only header and footer views never counts as at the bottom.
		boolean atBottom = totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount;
		if (atBottom && !mAtBottom) {
			mListener.scrollToBottom();
		}
		mAtBottom = atBottom;
	}
}
