/*
 * Shows a vertical wheel of adapter rows and turns finger drags into whole-row steps of the
 * current item. updateViews rebuilds all five children around currentItem on every change. It
 * shifts them by offset, the drag distance not yet spent on a step, which onTouchEvent keeps and
 * resets. Steps go through moveBy, which wraps or clamps, into setCurrentItem, the only place
 * currentItem changes and changed listeners are told. An adapter must be set first: without one,
 * setCurrentItem and every step return at once.
 */
package com.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.wheel.widget.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：显示当前项及其上下各两项，当前项居中。
 * 上下拖动时每移过一行的高度(ITEM_HEIGHT_DP)当前项就加减一（可循环），
 * 拖动开始、结束时通知滚动监听。
 */
public class WheelView extends LinearLayout {
	/**
	 * Rows run from -2 to 2 around the current item by integer division; an odd count keeps the
	 * current item in the middle row.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int ITEM_HEIGHT_DP = 40;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private boolean isCyclic = false;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private int itemHeight;
	private int touchSlop;
	/**
	 * Y of the last counted touch; until the slop is passed it stays at the down point, so
	 * distance is measured from there.
	 */
	private float lastY;
	private float offset; // 尚未换行的拖动距离
	/**
	 * True from the move that passes the slop until up or cancel; only then are scroll listeners
	 * told.
	 */
	private boolean isScrolling;
	private Paint linePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL); // 行比控件高时上下各裁掉一点，当前项仍居中
		// Rounded to nearest: at density 2 it is 40 * 2 + 0.5 = 80.5, cut to 80 px.
		itemHeight = (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint.setColor(Color.GRAY);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		updateViews();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** 直接跳到 index（不做动画），有变化时通知 changing 监听 */
	public void setCurrentItem(int index, boolean animated) {
		// No adapter or no items: the call is ignored and currentItem is kept.
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		// Out of range: dropped when not cyclic, else wrapped into 0..count-1, e.g. count 12 turns
		// -1 into 11 and 13 into 1.
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		// An unchanged index neither notifies nor rebuilds the rows.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Listeners run with currentItem already updated but before the rows are rebuilt.
			notifyChangingListeners(old, currentItem);
			updateViews();
		}
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		updateViews();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	/** 按行移动当前项，非循环时停在两端 */
	private void moveBy(int rows) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		// Cyclic wraps past either end; otherwise the index clamps, so with 31 items a step from
		// 30 stays at 30 and setCurrentItem then does nothing.
		int index = currentItem + rows;
		if (isCyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		setCurrentItem(index);
	}

	/** 重建可见的行：当前项在中间 */
	private void updateViews() {
		// All rows are dropped and made again from the adapter on every call, including each touch
		// move.
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			// A count of 0 skips wrapping, since % 0 would throw.
			if (isCyclic && count > 0) {
				index = ((index % count) + count) % count;
			}
			// Indexes outside the items get an empty View so the current row stays third, e.g.
			// rows -2 and -1 at item 0 without cycling; a null convertView makes the adapter build
			// a fresh view.
			View item = (index >= 0 && index < count) ? viewAdapter.getItem(index, null, this) : new View(getContext());
			// Rows follow the finger by the drag distance not yet spent on a step.
			item.setTranslationY(offset);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps a parent from taking the drag over once it has begun.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			lastY = y;
			offset = 0;
			isScrolling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling) {
				// Moves under the slop change nothing and keep lastY at the down point, so the
				// first counted move adds the whole distance from there.
				if (Math.abs(y - lastY) < touchSlop) {
					break;
				}
				isScrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			offset += y - lastY;
			lastY = y;
			// 手指向下拖，前面的项下来，当前项减小
			int rows = (int) (offset / itemHeight);
			offset -= rows * itemHeight;
			if (rows != 0) {
				moveBy(-rows);
			}
			// Rebuilt even without a step so the new offset shows.
			updateViews();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap that never passed the slop ends with no step and no callbacks.
			if (isScrolling) {
				// 拖过半行算一行
				int rest = Math.abs(offset) * 2 >= itemHeight ? (offset > 0 ? -1 : 1) : 0;
				// Cleared before moveBy so the rows it rebuilds sit untranslated.
				offset = 0;
				isScrolling = false;
				if (rest != 0) {
					moveBy(rest);
				}
				// Also clears the translation when no step was taken.
				updateViews();
				// Finished listeners run after the last step, so they read the settled
				// currentItem.
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		// Claims every event so the rest of the gesture keeps coming here.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the lines lie on top.
		super.dispatchDraw(canvas);
		// 当前项上下的两条线
		int top = (getHeight() - itemHeight) / 2;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
	}
}
