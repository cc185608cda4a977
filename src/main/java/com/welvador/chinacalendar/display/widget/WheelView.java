/*
 * The wheel builds every adapter item as a child up front, and all rows are assumed to share the
 * height of the first child. Layout places each row by its distance from mSelection plus the live
 * drag offset mOffset, and in cycle mode it wraps rows around. Touch handling only updates mOffset
 * and relays out during a drag. On release it turns the offset into a whole-row move, and
 * selectRow then clears the offset and notifies the listener.
 */
package com.welvador.chinacalendar.display.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SpinnerAdapter;

/**
 * 竖直滚轮：adapter 的每一项是一个子视图，子视图序号即位置，并以此为 tag。
 * 选中行居中，其余行用 unselectedAlpha 绘制。上下拖动按行移动，松手停在最近的一行；
 * 点一行即选中该行。选中确定时（以及 setSelection 时）通知 OnItemSelectedListener。
 */
public class WheelView extends TosGallery {
	/**
	 * With no height constraint, the wheel asks for five row heights, so 40 px rows give 200 px.
	 */
	private static final int VISIBLE_ROWS = 5;

	private SpinnerAdapter mAdapter;
	/**
	 * The index of the centred row; it is always a valid child index whenever children exist.
	 */
	private int mSelection;
	private float mUnselectedAlpha = 0.5f;
	/**
	 * When true, the rows wrap around and dragging is not clamped at either end.
	 */
	private boolean mScrollCycle;

	/** 拖动中的偏移，像素，向下为正 */
	private int mOffset;
	/**
	 * The touch Y at ACTION_DOWN; every move is measured from this point, not from the previous
	 * move.
	 */
	private float mDownY;
	private boolean mDragging;
	/**
	 * How far a finger must travel before a press counts as a drag and not a tap.
	 */
	private final int mTouchSlop;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 立即为每一项建好子视图（布局前 setSelection 也能拿到），选中回到第 0 项，不通知监听者。
	 */
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		mAdapter = adapter;
		mSelection = 0;
		mOffset = 0;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// There is no view recycling: each item is inflated once with a null convertView, so
			// the cost of setAdapter grows with the adapter's count.
			View child = adapter.getView(i, null, this);
			child.setTag(i);
			addView(child);
		}
	}

	public void setSelection(int position, boolean animate) {
		// A position that is negative or not below the child count is ignored without notifying
		// anyone.
		if (mAdapter == null || position < 0 || position >= getChildCount()) {
			return;
		}
		selectRow(position);
	}

	public void setUnselectedAlpha(float unselectedAlpha) {
		mUnselectedAlpha = unselectedAlpha;
	}

	public void setScrollCycle(boolean scrollCycle) {
		mScrollCycle = scrollCycle;
	}

	private void selectRow(int position) {
		mSelection = position;
		// The offset is cleared before layout so that the new row sits exactly in the centre slot.
		mOffset = 0;
		layoutRows();
		requestLayout();
		// The listener is called on every selection, including one that repeats the current row.
		if (mOnItemSelectedListener != null) {
			mOnItemSelectedListener.onItemSelected(this, getChildAt(position), position,
					mAdapter.getItemId(position));
		}
	}

	private int getRowHeight() {
		// Before the first measure pass this is 0, and onTouchEvent uses that 0 to ignore touches.
		return getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The height is UNSPECIFIED so that each child reports its natural height, which sets
			// the row height.
			measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
		}
		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
				resolveSize(getRowHeight() * VISIBLE_ROWS, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutRows();
	}

	private void layoutRows() {
		int count = getChildCount();
		int rowHeight = getRowHeight();
		int total = count * rowHeight;
		// The top of the centre slot; with a height of 200 and rows of 40 it is 80.
		int centerTop = (getHeight() - rowHeight) / 2;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Distance from the centre slot: with selection 2 and rows of 40, row 4 sits 80 px
			// below the centre.
			int dy = (i - mSelection) * rowHeight + mOffset;
			if (mScrollCycle && total > 0) {
				// 循环：每行放到离中间最近的那一圈
				dy = ((dy + total / 2) % total + total) % total - total / 2;
			}
			int top = centerTop + dy;
			child.layout(0, top, child.getMeasuredWidth(), top + rowHeight);
			// Alpha is reapplied on every layout pass, so a change to unselectedAlpha shows on the
			// next layout.
			child.setAlpha(i == mSelection ? 1f : mUnselectedAlpha);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int rowHeight = getRowHeight();
		int count = getChildCount();
		// Until rows exist and have been measured, touches are not consumed.
		if (count == 0 || rowHeight == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (event.getY() - mDownY);
			// Dragging starts only once the finger has moved past the slop; smaller movements stay
			// a tap.
			if (!mDragging && Math.abs(dy) > mTouchSlop) {
				mDragging = true;
				// From here on the parent, for example an outer scroll view, cannot take the
				// gesture away from the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				// Without cycle mode the offset is clamped so that the first or last row cannot
				// pass the centre: with 5 rows of 40 and selection 1, dy stays within -120..40.
				mOffset = mScrollCycle ? dy : Math.max(-(count - 1 - mSelection) * rowHeight,
						Math.min(mSelection * rowHeight, dy));
				layoutRows();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// 停在离中间最近的一行
				int row = mSelection - Math.round((float) mOffset / rowHeight);
				// This wraps indices that go past either end in cycle mode, so -1 becomes count -
				// 1; in clamped mode the row is already in range.
				selectRow((row % count + count) % count);
			} else {
				for (int i = 0; i < count; i++) {
					View child = getChildAt(i);
					// A tap is matched against each child's laid-out bounds, so any visible row,
					// not only the centre one, can be picked.
					if (event.getY() >= child.getTop() && event.getY() < child.getBottom()) {
						selectRow(i);
						break;
					}
				}
			}
			mDragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture snaps back to the current row and tells no one.
			mDragging = false;
			mOffset = 0;
			layoutRows();
			break;
		}
		return true;
	}
}
