package com.welvador.chinacalendar.lib.news;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.dratera.hl.R;

/**
 * Shrinks each page's content and partly cancels its slide while paging.
 */
public class NewsListTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;


    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        View viewTranslate = view.findViewById(R.id.transformer_content);

        // Pages more than one width away stay at MIN_SCALE, the scale reached at ±1, so they enter
        // without a jump.
        if (position < -1 || position > 1) { // [-Infinity,-1) or (1,+Infinity]
            // This page is way off-screen.
            viewTranslate.setScaleX(MIN_SCALE);
            viewTranslate.setScaleY(MIN_SCALE);

        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            if (position < 0) {
                // Scale is 1 - |position| × 0.15: 0.925 at ±0.5 and 0.85 at ±1.
                float scaleFactor = (1 + position * (1 - MIN_SCALE));
                viewTranslate.setScaleX(scaleFactor);
                viewTranslate.setScaleY(scaleFactor);
            } else {
                float scaleFactor = (1 - position * (1 - MIN_SCALE));
                viewTranslate.setScaleX(scaleFactor);
                viewTranslate.setScaleY(scaleFactor);
            }

            // Shift the content back by half of the page offset
            viewTranslate.setTranslationX(-position * 1 / 2 * pageWidth);

        }

    }
}
