/*
 * Draws a stroked 270-degree arc that fills the view. While the view is shown, each draw moves the
 * arc's start angle on by 10 degrees and asks for another draw 30 ms later, which makes it spin.
 * Once the view is hidden the loop stops, and it starts again only when something else redraws the
 * view.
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
 * 加载中的转圈：可见时一段圆弧不停旋转。
 */
public class ProgressWheel extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private int mAngle;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		// A 4 dp stroke, so it is 6 px wide at density 1.5.
		mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
		mPaint.setColor(context.getResources().getColor(R.color.bar_bg));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = mPaint.getStrokeWidth() / 2;
		// The rect is inset by half the stroke because a stroke is centred on its path; with no
		// inset, the outer half of the arc would be clipped at the view edges.
		mRect.set(half, half, getWidth() - half, getHeight() - half);
		canvas.drawArc(mRect, mAngle, 270, false, mPaint);
		if (isShown()) {
			// At 10 degrees every 30 ms the arc turns about 333 degrees a second; the modulo keeps
			// the angle in the range 0..350.
			mAngle = (mAngle + 10) % 360;
			postInvalidateDelayed(30);
		}
	}
}
