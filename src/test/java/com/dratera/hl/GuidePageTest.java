/*
 * Walks the guide pages from a real start. The start page runs three seconds on the main looper,
 * and the guide is built from the intent it launched. The test then checks how the dots, the pager
 * and the bottom switcher stay in step, and where the last page's button leads.
 */
package com.dratera.hl;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ViewSwitcher;

import com.dratera.hl.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuidePageTest {

    @Test
    public void dotsSelectPagesAndTheLastPageButtonOpensTheDayPage() {
        Activity start = Robolectric.buildActivity(StartPage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        GuidePage guide = Robolectric.buildActivity(GuidePage.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guidepage_viewpager);
        ViewSwitcher switcher = (ViewSwitcher) guide.findViewById(R.id.guidepage_bottom_viewswitcher);
        assertEquals(4, pager.getAdapter().getCount());

        // Tapping the last dot shows page 3; the selected dot is the disabled one, and the
        // switcher shows its second child on that page.
        guide.dotLayout.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertFalse(guide.dotLayout.getChildAt(3).isEnabled());
        assertTrue(guide.dotLayout.getChildAt(0).isEnabled());
        assertEquals(1, switcher.getDisplayedChild());
        // Choosing an earlier page switches back to child 0.
        guide.dotLayout.getChildAt(1).performClick();
        assertEquals(0, switcher.getDisplayedChild());

        // The button marks the guide as seen in the chinaCalendar preferences, starts the day page
        // and finishes the guide.
        guide.findViewById(R.id.guidepage_nextbtn).performClick();
        assertTrue(guide.getSharedPreferences("chinaCalendar", Context.MODE_PRIVATE).getBoolean("appinit", false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
