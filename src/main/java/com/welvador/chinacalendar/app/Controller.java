/*
 * Holds one shared instance that keeps a MainActivity reference and a list of News, so screens can
 * hand these objects to each other by reading and writing the same fields.
 */
package com.welvador.chinacalendar.app;

import com.welvador.chinacalendar.display.activity.MainActivity;
import com.welvador.chinacalendar.model.News;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller
 * 用于在不同 Activity 之间传递对象
 */
public class Controller {
    /**
     * Stays null until setMainActivity is called.
     */
    private MainActivity mainActivity;

    // 文章列表
    private List<News> arrayOfDetail = new ArrayList<>();

    /**
     * The holder class is initialised on the first call, so the single instance is created lazily,
     * and the JVM's class initialisation makes that creation happen only once across threads.
     */
    public static Controller getInstance() {
        return ControllerHolder.INSTANCE;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public List<News> getArrayOfDetail() {
        return arrayOfDetail;
    }

    /**
     * The given list replaces the current one and is stored as is, so later changes made by the
     * caller are visible to anyone who reads it here.
     */
    public void setArrayOfDetail(List<News> arrayOfDetail) {
        this.arrayOfDetail = arrayOfDetail;
    }

    private static final class ControllerHolder {
        private static final Controller INSTANCE = new Controller();
    }
}
