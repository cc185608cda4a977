/*
 * Feeds a news list view from two sources keyed by the same API URL. readCache reads a file named
 * by the MD5 of the URL from the external cache directory, parses it, and passes the list to the
 * view's cache callback. requestApi fetches the URL asynchronously through the shared LiteHttp
 * client, with caching set to that same directory and key, and passes the parsed result to the
 * view's request callback. Because both methods use the same path and file name, the response
 * stored by requestApi is what readCache later reads. The two calls are independent, and the
 * caller chooses their order.
 */
package com.telritia.digest.presenter.implement;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.telritia.digest.display.view.INewsListView;
import com.telritia.digest.presenter.contract.INewsListPresenter;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.CacheMode;
import com.litesuits.http.response.Response;
import com.welvador.chinacalendar.app.AppContext;
import com.welvador.chinacalendar.model.News;
import com.welvador.chinacalendar.utils.FileUtil;
import com.welvador.chinacalendar.utils.StringUtil;

import java.util.List;

public class NewsListPresenter implements INewsListPresenter {
    private Activity activity;
    private INewsListView newsListView;

    /**
     * The pending network request, kept so that a new requestApi call can cancel it first.
     */
    private StringRequest mStringRequest = null;

    public NewsListPresenter(@NonNull Activity activity, @NonNull INewsListView listView) {
        this.activity = activity;
        this.newsListView = listView;
    }

    @Override
    public void readCache(String api) {
        String path = FileUtil.getExternalCacheDirectPath();
        String name = StringUtil.getMD5Str(api);
        String json = FileUtil.readStringFromPathFile(path, name);

        // When there is no cached file nothing is delivered, so the view's cache callback runs
        // only on a hit.
        if (json != null) {
            List<News> arrayOfPost = News.parseModelWithResponseJsonStr(json);
            this.newsListView.cache(arrayOfPost);
        }
    }

    @Override
    public void requestApi(String api) {
        LiteHttp liteHttp = AppContext.getInstance().getLiteHttpInstance();
        String path = FileUtil.getExternalCacheDirectPath();
        String name = StringUtil.getMD5Str(api);
        // An earlier request that is still active is cancelled and dropped before the replacement
        // is built.
        if (this.mStringRequest != null && !this.mStringRequest.isCancelledOrInterrupted()) {
            this.mStringRequest.cancel();
            this.mStringRequest = null;
        }
        this.mStringRequest = new StringRequest(api);
        // The network is tried first, and the cache directory and MD5 key match readCache, so a
        // later cache read finds this response.
        this.mStringRequest.setCacheMode(CacheMode.NetFirst);
        this.mStringRequest.setCacheDir(path);
        this.mStringRequest.setCacheKey(name);
        this.mStringRequest.setHttpListener(new HttpListener<String>() {
            @Override
            public void onSuccess(String data, Response<String> response) {
                // The success path parses the JSON string into News models in the same way
                // readCache parses the cached copy.
                List<News> arrayOfPost = News.parseModelWithResponseJsonStr(data);
                newsListView.request(arrayOfPost);
            }
            @Override
            public void onFailure(HttpException e, Response<String> response) {
                newsListView.failed(e.toString());
            }
            @Override
            public void onCancel(String data, Response<String> response) {
                newsListView.complete();
            }
            @Override
            public void onEnd(Response<String> response) {
                newsListView.complete();
            }
        });
        liteHttp.executeAsync(mStringRequest);
    }
}
