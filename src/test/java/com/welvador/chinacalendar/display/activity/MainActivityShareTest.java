/*
 * Drives MainActivity's menu share action under Robolectric and checks the intent it starts, the
 * JPEG it writes and the texts on the share card. The before-step launches the activity from the
 * package's launch intent and clears what was started during launch. share() then opens the menu,
 * taps share, checks the card was laid out and taps one of six grid targets, returning the next
 * started activity or null. The last test calls ShareTools.goToMarket with a Service context
 * instead of an activity.
 */
package com.welvador.chinacalendar.display.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dratera.hl.R;
import com.dratera.utils.LunarUtil;
import com.welvador.chinacalendar.utils.ShareTools;
import com.welvador.chinacalendar.utils.push.EverydayPushService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Menu "分享": today's card as a picture, handed to the app chosen in the share dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityShareTest {
    /**
     * The share action must write the picture to this path and attach it. The tests compare the
     * intent's stream Uri with Uri.fromFile of it and decode the file as a bitmap.
     */
    private final File shot = new File(Environment.getExternalStorageDirectory(), "chinacalendar/screenshot/chinacalendar_share.jpg");
    private MainActivity main;

    @Before
    public void startApp() {
        Context context = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing here drops whatever was started during launch, so getNextStartedActivity in
        // share() sees only what the share tap starts.
        shadowOf(main).clearNextStartedActivities();
    }

    private Intent share(int target) {
        main.findViewById(R.id.btn_selectrq).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menubtn_share).performClick();
        // the picture was drawn at once, so the card was laid out for every text just set
        for (int id : new int[] { R.id.share_tv_month_nl, R.id.share_tv_year_nl, R.id.share_tv_year_sx,
                R.id.share_tv_month_gz, R.id.share_tv_day_gz, R.id.share_tv_day, R.id.share_tv_yearmonthday,
                R.id.share_tv_week, R.id.share_tv_zc, R.id.share_tv_yi, R.id.share_tv_ji, R.id.share_tv_festival }) {
            TextView text = (TextView) main.findViewById(id);
            // An empty text may have no width, so only texts that hold something must have a
            // positive width.
            assertTrue(text.length() == 0 || text.getWidth() > 0);
        }
        // Runs the queued main-looper work before the dialog's grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_sns_gridview);
        assertEquals(6, grid.getAdapter().getCount());
        // The same index serves as child view, position and id. The result is null when the tap
        // started nothing.
        grid.performItemClick(grid.getChildAt(target), target, target);
        return shadowOf(main).getNextStartedActivity();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void sharesTodaysCardThroughTheSystemShare() {
        Intent send = share(5);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNull(send.getComponent());
        // Target 5 sends the picture as a single stream extra with no component set. Target 0
        // instead sends a list of streams with ACTION_SEND_MULTIPLE.
        assertEquals(Uri.fromFile(shot), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("#老黄历#", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(BitmapFactory.decodeFile(shot.getPath()).getWidth() > 0);

        View card = main.findViewById(R.id.layout_share_content);
        Calendar today = Calendar.getInstance();
        LunarUtil lunar = new LunarUtil(today.getTime());
        assertEquals(lunar.getLunarMonthString() + "月", text(card, R.id.share_tv_month_nl));
        assertEquals(lunar.getCyclicaDay() + "日", text(card, R.id.share_tv_day_gz));
        // Calendar.MONTH counts from 0, hence the +1 in the expected 年月日 text.
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月"
                + today.get(Calendar.DATE) + "日", text(card, R.id.share_tv_yearmonthday));
        // mSince1970ToToday indexes today's fragment in mFragments, so the card's 宜, 忌 and 正冲
        // texts are compared with the page the pager opened on.
        View page = main.mFragments.get(main.mSince1970ToToday).getView();
        assertEquals(text(page, R.id.calendar_yi), text(card, R.id.share_tv_yi));
        assertEquals(text(page, R.id.calendar_ji), text(card, R.id.share_tv_ji));
        assertEquals("正冲【" + text(page, R.id.calendar_zc) + "】", text(card, R.id.share_tv_zc));
    }

    @Test
    public void aTargetAppMustBeInstalled() {
        // With no package installed for target 0, nothing starts and the not-installed toast
        // shows. After a PackageInfo is installed through the shadow package manager, the second
        // tap starts an explicit ACTION_SEND_MULTIPLE intent to that package's timeline screen.
        assertNull(share(0));
        assertEquals(main.getString(R.string.share_sns_not_install), ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(main.getPackageManager()).installPackage(wechat);
        Intent send = share(0);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", send.getComponent().getClassName());
        assertEquals(Uri.fromFile(shot), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
        assertEquals("#老黄历#", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void marketOpensFromAServiceContextToo() {
        Service service = Robolectric.buildService(EverydayPushService.class).create().get();
        ShareTools.goToMarket(service, "com.tencent.mm");
        Intent market = shadowOf(service).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.tencent.mm"), market.getData());
    }
}
