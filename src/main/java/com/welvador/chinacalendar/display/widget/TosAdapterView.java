/*
 * An abstract ViewGroup that holds a typed adapter and a single item-selection listener.
 * Subclasses take the adapter through setAdapter and decide on their own when to call the
 * listener.
 */
package com.welvador.chinacalendar.display.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 滚轮控件的基类：持有 adapter 的 ViewGroup，选中项变化时通知 OnItemSelectedListener。
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}

	/**
	 * Protected so that subclasses can call it directly; a null value means nobody is notified.
	 */
	protected OnItemSelectedListener mOnItemSelectedListener;

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each subclass builds its own children from the adapter.
	 */
	public abstract void setAdapter(T adapter);

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}
}
