package com.welvador.chinacalendar.display.widget.vp;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.dratera.hl.R;

public class GuiderFragmentTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        View viewTranslate = page.findViewById(R.id.guider_layout_item_img);

        // Only pages within one width of the centre move. The image shifts by half the page
        // offset, so position 0.5 on a 1080px page gives -270px.
        if (position < -1) {
            //[-Infinity,-1)
            //this page is way off-screen to the left
        } else if (position <= 1) {
            //[-1,1]
            //this page is visible: shift the image for a parallax effect
            viewTranslate.setTranslationX(-position * 0.5f * pageWidth);
        } else if(position > 1) {
            //(1,+Infinity]
            //this page is way off-screen to the right
        }
    }
}
