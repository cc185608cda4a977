/*
 * A two-state toggle that draws itself: onDraw paints a pill-shaped track coloured by mChecked,
 * with a knob at the matching end. A click goes through performClick, which flips the state,
 * repaints and then calls the listener. setChecked repaints without calling the listener, so code
 * can set the state without a feedback loop.
 */
package com.welvador.chinacalendar.display.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dratera.hl.R;

/**
 * 开关：圆角底加一个圆钮，开时底色为主题色、钮在右，关时灰色、钮在左。
 * 点一下翻转并通知 OnChangedListener；setChecked 只改状态不通知。
 */
public class CustomSwitch extends View {

	public interface OnChangedListener {
		void OnChanged(CustomSwitch view, boolean checkState);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private boolean mChecked;
	private OnChangedListener mListener;

	public CustomSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this the view would not take clicks, and touches would never reach performClick.
		setClickable(true);
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	public void setOnChangedListener(OnChangedListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		mChecked = !mChecked;
		invalidate();
		if (mListener != null) {
			mListener.OnChanged(this, mChecked);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Requests 52 x 28 dp scaled by screen density, unless the parent's measure spec fixes or
		// caps the size.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float r = h / 2f;
		mRect.set(0, 0, w, h);
		mPaint.setColor(getResources().getColor(mChecked ? R.color.color_weekday : R.color.text_grey));
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(getResources().getColor(R.color.dialog_bg));
		// The corner radius r is half the height, which gives round ends. The knob sits at r or
		// w-r with radius r-3, leaving a 3-pixel rim of track colour around it.
		canvas.drawCircle(mChecked ? w - r : r, r, r - 3, mPaint);
	}
}
