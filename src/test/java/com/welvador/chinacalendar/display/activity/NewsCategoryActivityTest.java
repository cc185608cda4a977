/*
 * Tests the news screens against a LocalServer, following MainActivity's news button to
 * NewsCategoryActivity, its tabbed pages, lists and detail screen. Each request's URL is looked up
 * in answers, which maps a URL to a status and a body; an unmapped URL gets 404 with an empty
 * body. server.requests holds the requests received. await() polls a condition while running the
 * main looper. idleFor() and settle() advance the looper clock for delayed loads and pager
 * scrolls.
 */
package com.welvador.chinacalendar.display.activity;

import android.app.ActivityThread;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratera.hl.LocalServer;
import com.dratera.hl.R;
import com.welvador.chinacalendar.app.AppContext;
import com.welvador.chinacalendar.lib.news.NewsFragment;
import com.welvador.chinacalendar.lib.news.RefreshLayout;
import com.welvador.chinacalendar.utils.FileUtil;
import com.welvador.chinacalendar.utils.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news screens, from MainActivity's news button on, against a local news server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsCategoryActivityTest {
    private static final String LATEST = "http://www.news-digest.example/api/list-latest";
    private static final String DETAIL = "http://m.news-digest.example/api-";

    /**
     * A ConcurrentHashMap lets answer() read entries while tests add or replace them, as when a
     * 200 is swapped for a 500 mid-test.
     */
    private final Map<String, Object[]> answers = new ConcurrentHashMap<String, Object[]>();
    private LocalServer server;
    private ActivityController<NewsCategoryActivity> controller;
    private NewsCategoryActivity activity;

    @Before
    public void setUp() throws Exception {
        // A phone in touch mode: no list row is kept selected when the rows change
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
        server = new LocalServer(new LocalServer.Answer() {
            @Override
            public Object[] answer(LocalServer.Request request) {
                Object[] reply = answers.get(request.url);
                return reply != null ? reply : new Object[] { 404, "" };
            }
        });
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** {"item_list":[…]} with n items id0.. titled prefix+i. */
    private static String items(String prefix, int n) {
        // Each item has artid prefix+i, title prefix标题i, descr 摘要i, source 来源, a fixed post time,
        // a link ending in i and an empty image. For example, items("a", 2) gives ids a0 and a1.
        StringBuilder sb = new StringBuilder("{\"item_list\":[");
        for (int i = 0; i < n; i++) {
            sb.append(i > 0 ? "," : "").append("{\"artid\":\"").append(prefix).append(i)
                    .append("\",\"title\":\"").append(prefix).append("标题").append(i)
                    .append("\",\"descr\":\"摘要").append(i).append("\",\"source\":\"来源")
                    .append("\",\"post_time\":\"2020-01-02 03:04:05\",\"link\":\"http://l.example/")
                    .append(i).append("\",\"image\":\"\"}");
        }
        return sb.append("]}").toString();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 250 times, 20 ms apart (about five seconds of wall time), running the main
        // looper after each sleep so posted replies are handled. The final assert fails if the
        // condition never held.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** MainActivity's news button, then the screen it starts; by 1400 ms the first page asks the server. */
    private void open(long millis) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_news_category).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        controller = Robolectric.buildActivity(NewsCategoryActivity.class, intent).setup();
        activity = controller.get();
        idleFor(millis);
    }

    /** The frames after a tap or a swipe, each one a step of the pager's scroll. */
    private static void settle(ViewPager pager) {
        // Sixty 16 ms frames, about one second, each call computeScroll so the pager's scroller
        // moves it on. A further second of looper time follows.
        for (int i = 0; i < 60; i++) {
            idleFor(16);
            pager.computeScroll();
        }
        idleFor(1000);
    }

    /** The fragment the pager shows at position (after a recreation, a restored one). */
    private NewsFragment page(int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        return (NewsFragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private ListView list(int position) {
        return (ListView) page(position).getView().findViewById(R.id.lv_news);
    }

    /** Rows shown (the footer left out). */
    private Callable<Boolean> rows(final int position, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list's count includes the footer row, hence the minus one.
                return list(position).getCount() - 1 == count;
            }
        };
    }

    private String footer() {
        return ((TextView) page(0).getView().findViewById(R.id.tv_footerview)).getText().toString();
    }

    @Test
    public void tabsLoadTheirPages() throws Exception {
        answers.put(LATEST, new Object[] { 200, items("a", 3) });
        answers.put("http://www.news-digest.example/api/list-video", new Object[] { 200, items("v", 2) });
        answers.put("http://www.news-digest.example/api/list-news", new Object[] { 200, items("b", 4) });
        open(1400);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.category_strip)).getChildAt(0);
        // The strip's first child holds one view per tab.
        assertEquals(3, tabs.getChildCount());
        assertEquals("最新", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("国内", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("视频", ((TextView) tabs.getChildAt(2)).getText().toString());
        await(rows(0, 3));

        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        tabs.getChildAt(2).performClick();
        settle(pager);
        assertEquals(2, pager.getCurrentItem());
        await(rows(2, 2));
        // a swipe back to 国内: the finger drags the pages, then the pager settles frame by frame
        pager.beginFakeDrag();
        // Six drags of 120 px, 16 ms apart, move the pages 720 px to the right, toward the
        // previous page.
        for (int i = 0; i < 6; i++) {
            idleFor(16);
            pager.fakeDragBy(120);
        }
        pager.endFakeDrag();
        settle(pager);
        assertTrue(tabs.getChildAt(1).isSelected());
        await(rows(1, 4));
        // the pages beside it keep their shifted content inside their own bounds, off screen
        for (int i = 0; i < 3; i++) {
            View content = page(i).getView().findViewById(R.id.transformer_content);
            assertEquals(i == 1, content.getGlobalVisibleRect(new Rect()));
        }
    }

    @Test
    public void recreatedScreenLoadsThePageItShows() throws Exception {
        answers.put(LATEST, new Object[] { 200, items("a", 3) });
        open(100);
        // Recreating at 100 ms, before the first page's 1400 ms request, checks that the restored
        // page still loads once it is shown.
        activity = controller.recreate().get();
        idleFor(1400);
        await(rows(0, 3));
    }

    @Test
    public void listPagesByFifteenAndRefreshes() throws Exception {
        answers.put(LATEST, new Object[] { 200, items("a", 40) });
        open(1400);
        await(rows(0, 15));
        assertEquals("加载更多...", footer());
        // Moving to the last row loads the next 15 of the 40 items. The third page holds only 10,
        // which brings the count to 40 and the footer to 已显示全部数据.
        for (int shown : new int[] { 30, 40 }) {
            ListView list = list(0);
            list.setSelection(list.getCount() - 1);
            idleFor(1200);
            assertEquals(shown, list.getCount() - 1);
        }
        assertEquals("已显示全部数据", footer());

        RefreshLayout refresh = (RefreshLayout) page(0).getView().findViewById(R.id.layout_refresh);
        // The refresh is started by hand: the spinner is set on, then onRefresh is called. It must
        // reload the first 15 rows, leave the server with two requests in all and stop the
        // spinner.
        refresh.setRefreshing(true);
        page(0).onRefresh();
        await(rows(0, 15));
        idleFor(1000);
        assertEquals(2, server.requests.size());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void cachedListShowsFirstThenTheNetworkOne() throws Exception {
        // The cache file is named by the MD5 of the list URL and lives in the external cache
        // directory. Two items written there before opening show at 100 ms, before any request is
        // made.
        File cache = new File(FileUtil.getExternalCacheDirectPath(), StringUtil.getMD5Str(LATEST));
        FileOutputStream out = new FileOutputStream(cache);
        out.write(items("c", 2).getBytes("UTF-8"));
        out.close();
        answers.put(LATEST, new Object[] { 200, items("a", 5) });
        open(100);
        assertEquals(2, list(0).getCount() - 1);
        assertTrue(server.requests.isEmpty());

        idleFor(1300);
        await(rows(0, 5));
        // After the network load, the cache file holds exactly the server's body.
        assertEquals(items("a", 5), FileUtil.readStringFromPathFile(cache.getParent(), cache.getName()));
    }

    @Test
    public void failedRequestKeepsTheListAndEndsTheRefresh() throws Exception {
        answers.put(LATEST, new Object[] { 200, items("a", 20) });
        open(1400);
        await(rows(0, 15));
        // With the cache gone and a 500 answer, the refresh has nothing new to show, so the 15
        // rows must stay and the spinner must stop.
        new File(FileUtil.getExternalCacheDirectPath(), StringUtil.getMD5Str(LATEST)).delete();
        answers.put(LATEST, new Object[] { 500, "" });

        final RefreshLayout refresh = (RefreshLayout) page(0).getView().findViewById(R.id.layout_refresh);
        refresh.setRefreshing(true);
        page(0).onRefresh();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Inside the condition, idleFor advances the looper by 100 ms on each poll, on top
                // of await's own idle.
                idleFor(100);
                return !refresh.isRefreshing();
            }
        });
        assertEquals(2, server.requests.size());
        assertEquals(15, list(0).getCount() - 1);
    }

    private String article(NewsDetailActivity detail) {
        ViewGroup contain = (ViewGroup) detail.findViewById(R.id.webview_contain);
        // Until the detail adds its WebView into webview_contain, the article reads as empty.
        return contain.getChildCount() == 0 ? ""
                : shadowOf((WebView) contain.getChildAt(0)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void backRightAfterTappingARelatedVideoClosesTheDetail() throws Exception {
        // Adding a videourl to each list item makes the rows video items.
        answers.put(LATEST, new Object[] { 200, items("v", 8).replace("\"image\":\"\"",
                "\"image\":\"\",\"videourl\":\"http://video.example/1\"") });
        open(1400);
        await(rows(0, 8));
        list(0).performItemClick(list(0).getChildAt(0), 0, 0);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idleFor(1400);
        ListView related = (ListView) detail.findViewById(R.id.lv_news);
        // Tapping a related video and pressing back at once must still finish the detail within
        // 400 ms.
        related.performItemClick(related.getChildAt(0), 0, 0);
        detail.findViewById(R.id.topbar_common_back).performClick();
        idleFor(400);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void tappedRowIsReadAndOpensTheDetail() throws Exception {
        answers.put(LATEST, new Object[] { 200, items("a", 8) });
        answers.put(DETAIL + "a0", new Object[] { 200, "<p style=\"x\">正文零</p>" });
        open(1400);
        await(rows(0, 8));
        ListView list = list(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The tap marks a0 as read in the database at once. A second later the first row's title
        // is #8E8E8E while the unread second row stays #444444.
        assertTrue(AppContext.getInstance().getDBManager().findRead("a0"));
        idleFor(1000);
        TextView title0 = (TextView) list.getChildAt(0).findViewById(R.id.layout0).findViewById(R.id.cell_tv_title);
        TextView title1 = (TextView) list.getChildAt(1).findViewById(R.id.layout0).findViewById(R.id.cell_tv_title);
        assertEquals(Color.parseColor("#8E8E8E"), title0.getCurrentTextColor());
        assertEquals(Color.parseColor("#444444"), title1.getCurrentTextColor());

        Intent intent = shadowOf(activity).getNextStartedActivity();
        final NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        idleFor(400);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return article(detail).contains("正文零");
            }
        });
        String html = article(detail);
        // The article HTML must sit in a full page with its placeholder replaced, and the style
        // attribute must appear as style99.
        assertTrue(html.contains("<body>") && html.contains("style99=\"x\"") && !html.contains("[#UTA_CONTENT#]"));
        assertEquals("a标题0", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // The source is shown with the post date in slashes, taken from 2020-01-02 03:04:05.
        assertEquals("来源 2020/01/02", ((TextView) detail.findViewById(R.id.tv_source)).getText().toString());
        ListView related = (ListView) detail.findViewById(R.id.lv_news);
        // The related list's adapter holds six entries.
        assertEquals(6, related.getAdapter().getCount());
        // a second on, under the top bar (and the banner with no ad) the article area, its buttons
        // and the related rows show
        idleFor(1000);
        for (int id : new int[] { R.id.layout_scroll, R.id.iv_share_weixinfriend, R.id.lv_news }) {
            assertTrue(detail.findViewById(id).getGlobalVisibleRect(new Rect()));
        }

        detail.findViewById(R.id.iv_share_weixinfriend).performClick();
        // The share tap logs the title, text, url and image under the ShareSDK tag. The first
        // entry must carry row a0's title, 摘要0 and link.
        String log = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
        assertTrue(log, log.contains("title=a标题0, text=摘要0, url=http://l.example/0, image=,"));

        // No detail page is mapped for the related row, so its article gets a 404 and shows
        // 无法加载.... The title then changes, and that row's id, the title without 标题 (a标题3 gives
        // a3), is marked read.
        related.performItemClick(related.getChildAt(0), 0, 0);
        idleFor(400);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return article(detail).contains("无法加载...");
            }
        });
        String title = ((TextView) detail.findViewById(R.id.tv_title)).getText().toString();
        assertFalse("a标题0".equals(title));
        assertTrue(AppContext.getInstance().getDBManager().findRead(title.replace("标题", "")));
    }
}
