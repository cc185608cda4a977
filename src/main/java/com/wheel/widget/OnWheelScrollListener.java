/*
 * Told when a WheelView drag passes the touch slop and when it ends.
 */
package com.wheel.widget;

/**
 * 滚轮拖动开始、结束的监听
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
