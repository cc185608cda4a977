/*
 * Sets up app-wide services when the process starts and makes them reachable through a static
 * instance. onCreate stores itself, builds one LiteHttp client, configures ImageLoader, opens the
 * local database, creates the calendar helper and opens preferences. It then precomputes yi/ji
 * models for each remaining day of the current year. That last step must come after the database
 * and calendar helper exist, because getModelOfDate reads both. The class also keeps an IDBManager
 * that other code sets and reads.
 */
package com.welvador.chinacalendar.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.format.Time;

import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.concurrent.OverloadPolicy;
import com.litesuits.http.concurrent.SchedulePolicy;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.log.HttpLog;
import com.litesuits.http.request.param.CacheMode;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.query.JsonQueryBuilder;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.welvador.chinacalendar.db.IDBManager;
import com.welvador.chinacalendar.model.YiJiModel;
import com.dratera.utils.CalendarUtil;
import com.welvador.chinacalendar.utils.CommonUtil;
import com.welvador.chinacalendar.utils.FileUtil;
import com.welvador.chinacalendar.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * AppContext
 * <p/>
 * <p/>
 * 应用全局类
 */
public class AppContext extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null before onCreate has run.
     */
    private static AppContext instance;

    /**
     * Built once by newLiteHttp; the presenters obtain it through getLiteHttpInstance.
     */
    private LiteHttp mLiteHttp;

    private IDBManager idbManager = null;

    public static AppContext getInstance() {
        return instance;
    }

    public SharedPreferences mSpf;
    public SQLiteDatabase mDatabase;
    public CalendarUtil mCalendarUtil;
    /**
     * Filled during onCreate with one model for each remaining day of the year that has a matching
     * database row; days with no row are skipped.
     */
    public List<YiJiModel> mModelYijis = new ArrayList<YiJiModel>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 关闭日志打印
        HttpLog.isPrint = false;
        // 初始化 LiteHttp
        this.newLiteHttp(AppContext.this);
        // 初始化图像处理工具
        this.instanceImageLoader();
        // 打开本地数据库
        mDatabase = CommonUtil.openDatabase(this);
        // 初始化日历工具类
        mCalendarUtil = new CalendarUtil();
        // 初始化配置工具类
        mSpf = this.getSharedPreferences("chinaCalendar", Context.MODE_PRIVATE);
        // 预加载非缓存宜忌
        prepareYiJiOfThisYear();
    }

    //保存一datamanager
    public void setDBManager(IDBManager dbManager) {
        // Replaces any previously stored manager; nothing here creates one, so getDBManager
        // returns null until this is called.
        idbManager = dbManager;
    }

    //得到一datamanager
    public IDBManager getDBManager() {
        return idbManager;
    }

    /*
     * 预加载非缓存宜忌
     * */
    private void prepareYiJiOfThisYear() {
        // 东八区；"GMT+8" 不是时区库里的名字，会当作 GMT（tz 写法符号相反）
        Time now = new Time("Etc/GMT-8");
        // Time is set to the current instant in that zone, so the year, month and day below are
        // the local date there.
        now.setToNow();

        int thisYear = now.year;
        // Time.month counts from zero, so one is added to get 1 to 12 for the date strings and day
        // counts.
        int thisMonth = now.month + 1;
        int thisDay = now.monthDay;

        // Walks from today to the end of December: in the current month, days before today are
        // skipped, and later months are taken whole. If today is the 29th of a 30-day month, it
        // takes the 29th and the 30th, then every day of each later month.
        for (int month = thisMonth; month < 13; month++) {
            int daysOfMonth = TimeUtil.getDaysByYearMonth(thisYear, month);
            for (int day = 1; day < daysOfMonth + 1; day++) {
                if (month == thisMonth) {
                    if (day >= thisDay) {
                        YiJiModel model = getModelOfDate(thisYear, month, day);
                        if (model != null) mModelYijis.add(model);
                    }
                } else {
                    YiJiModel model = getModelOfDate(thisYear, month, day);
                    if (model != null) mModelYijis.add(model);
                }
            }
        }
    }

    private YiJiModel getModelOfDate(int year, int month, int day) {
        // Month and day are not zero-padded, so year Y, month 3, day 7 gives "Y-3-7". This string
        // is both the almanac_info lookup value and the model's date.
        String date = year + "-" + month + "-" + day;
        List<String> lists = mCalendarUtil.getCurrentPageData(CalendarUtil.TYPE_SELECTDAY, date);

        YiJiModel model = null;
        // 当前公历年在 2011 - 2017 使用 almanac_info 计算，返回宜忌字段
        if (2011 <= year && year <= 2017) {
            String sqlStr = "select * from almanac_info where date = '" + date + "'";
            Cursor cursor = mDatabase.rawQuery(sqlStr, null);
            // Only the first matching row is read. Columns 2 and 3 become yi and ji, with
            // full-width spaces turned into ASCII spaces.
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                model = new YiJiModel();
                model.setYi(cursor.getString(2).replaceAll("　", " "));
                model.setJi(cursor.getString(3).replaceAll("　", " "));
            }
            cursor.close();
        } else {
            // 其他年份按农历月与日干支查询 almanac_base
            String sqlStr = "select * from almanac_base where lunar_month = " +
                    lists.get(10) + " and " +
                    "lunar_day_ganzhi = '" + lists.get(6).substring(0, 2) + "'";
            // The first two characters of lists.get(6) are used as the day key, and lists.get(10)
            // is inserted unquoted as a number. Columns 5 and 7 of the first row become yi and ji.
            Cursor cursor = mDatabase.rawQuery(sqlStr, null);
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                model = new YiJiModel();
                model.setYi(cursor.getString(5).replaceAll("　", " "));
                model.setJi(cursor.getString(7).replaceAll("　", " "));
            }
            cursor.close();
        }
        // A missing row in either table yields null, which the caller treats as a day to skip.
        if (model == null) {
            return null;
        }
        model.setDate(date);
        // Besides the dashed key, the model gets a display string joined with Chinese year, month
        // and day characters, plus separate year, month and day strings.
        model.setDateStr(year + "年" + month + "月" + day + "日");
        model.setYear(year + "");
        model.setMonth(month + "");
        model.setMonthEn(lists.get(1));
        model.setDay(day + "");
        return model;
    }

    /*
     * 得到 LiteHttp 实例
     * */
    public LiteHttp getLiteHttpInstance() {
        return mLiteHttp;
    }

    /*
     * 构造网络访问工具 - LiteHttp
     * 若之前 mLiteHttp 已经初始化完问题，则不执行后面逻辑
	 * */
    public void newLiteHttp(Context context) {
        // The null check makes repeated calls keep the first client and its configuration.
        if (mLiteHttp == null) {
            List<NameValuePair> headers = new ArrayList<NameValuePair>();
            headers.add(new NameValuePair("cookies", "this is cookies"));
            headers.add(new NameValuePair("custom-key", "custom-value"));

            HttpConfig config = new HttpConfig(context);
            config.setContext(context);
            config.setDebugged(true);
            config.setUserAgent("Mozilla/5.0");
            config.setGlobalSchemeHost("http://www.news-digest.example/api/");
            config.setCommonHeaders(headers);
            config.setDefaultCacheDir(Environment.getExternalStorageDirectory() + "/a-cache");
            // Cached responses expire by default after 30 minutes: 30 × 60 × 1000 = 1,800,000 ms.
            config.setDefaultCacheExpireMillis(30 * 60 * 1000L);
            config.setDefaultCacheMode(CacheMode.NetFirst);
            config.setDefaultCharSet("utf-8");
            config.setDefaultHttpMethod(HttpMethods.Get);
            config.setDefaultMaxRedirectTimes(5);
            config.setDefaultMaxRetryTimes(30);
            config.setDefaultModelQueryBuilder(new JsonQueryBuilder());
            config.setDetectNetwork(true);
            config.setDisableNetworkFlags(0);
            config.setDoStatistics(true);
            // Connection and socket read timeouts are 15,000 ms each.
            config.setTimeOut(15000, 15000);
            config.setSocketBufferSize(4 * 1024);
            config.setForRetry(3000, false);
            config.setGlobalHttpListener(null);
            config.setMaxMemCacheBytesSize(300 * 1024L);
            // At most 3 requests run at once and up to 100 wait. When the queue is full the oldest
            // waiting task is discarded, and the most recently queued task runs first.
            config.setConcurrentSize(3);
            config.setWaitingQueueSize(100);
            config.setOverloadPolicy(OverloadPolicy.DiscardOldTaskInQueue);
            config.setSchedulePolicy(SchedulePolicy.LastInFirstRun);
            // The client is built on the Apache HttpClient backend using the config above.
            mLiteHttp = LiteHttp.newApacheHttpClient(config);
        }
    }

    /*
     * 图片加载工具 - ImageLoader
     * */
    public DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(0)
            .showImageForEmptyUri(0)
            .showImageOnFail(0)
            .cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .resetViewBeforeLoading(true)
            .build();

	/* 初始化图片显示处理器 - ImageLoader */
    private void instanceImageLoader() {
        // Images are cached in memory with weak references, capped at 2 MB (2 × 1024 × 1024
        // bytes). They are also cached on disk under the external res directory with MD5 file
        // names. Downloads use a 5 s connect timeout and a 30 s read timeout, and the LIFO order
        // loads the most recently requested image first. defaultOptions is a field initializer, so
        // it is already built when onCreate calls this method.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100)
                .diskCache(new UnlimitedDiskCache(new File(FileUtil
                        .getExternalResDirectPath())))
                .defaultDisplayImageOptions(defaultOptions)
                .imageDownloader(
                        new BaseImageDownloader(getApplicationContext(),
                                5 * 1000, 30 * 1000)).build();
        // The global ImageLoader must be initialised here before any image is displayed with it.
        ImageLoader.getInstance().init(config);
    }
}
