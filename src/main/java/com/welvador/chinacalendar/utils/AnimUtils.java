/*
 * Builds single-use view animations, each one wrapped in a new AnimationSet created with true so
 * its children share one interpolator. Translate deltas are fractions of the view's own size,
 * scaling pivots on the view's centre, and all children in a set run for the same duration in
 * milliseconds.
 */
package com.welvador.chinacalendar.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimUtils {
	/**
	 * RELATIVE_TO_SELF makes each delta a multiple of the view's own width or height: fromXDelta 0
	 * and toXDelta 1 slide the view right by one full width.
	 */
	public static AnimationSet setTranslateAnim(float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta, int duration) {
		// 定义动画集
		AnimationSet as = new AnimationSet(true);
		// 定义平移动画
		TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
				fromXDelta, TranslateAnimation.RELATIVE_TO_SELF,
				toXDelta, TranslateAnimation.RELATIVE_TO_SELF,
				fromYDelta, TranslateAnimation.RELATIVE_TO_SELF,
				toYDelta);
		// 定义动画的执行时间
		ta.setDuration(duration);
		as.addAnimation(ta);

		return as;
	}

	public static AnimationSet setAlphaAnim(float fromAlpha, float toAlpha,
			int duration) {
		AnimationSet as = new AnimationSet(true);
		AlphaAnimation ta = new AlphaAnimation(fromAlpha, toAlpha);
		// 定义动画的执行时间
		ta.setDuration(duration);
		as.addAnimation(ta);

		return as;
	}

	/**
	 * Scale and fade run together over the same duration; the pivot 0.5F, 0.5F relative to self
	 * keeps the centre fixed, so fromX 1 to toX 0 shrinks the view toward its middle.
	 */
	public static AnimationSet setScaleAnim(float fromX, float toX,
			float fromY, float toY, float fromAlpha, float toAlpha, int duration) {
		AnimationSet as = new AnimationSet(true);
		ScaleAnimation sa = new ScaleAnimation(fromX, toX, fromY, toY, 
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		sa.setDuration(duration);
		as.addAnimation(sa);
		AlphaAnimation ta = new AlphaAnimation(fromAlpha, toAlpha);
		ta.setDuration(duration);
		as.addAnimation(ta);

		return as;
	}
}
