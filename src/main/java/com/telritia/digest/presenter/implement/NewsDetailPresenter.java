/*
 * Loads a news item's detail page. It builds the API URL from the article id and first looks for a
 * file named by the MD5 of that URL in the external cache directory. Only when that lookup returns
 * null does it start an asynchronous LiteHttp request, whose cache directory and key are set to
 * that same path and name. Either way the body is placed into a raw HTML template before reaching
 * the view. One request is kept at a time, and a new load cancels one still pending.
 */
package com.telritia.digest.presenter.implement;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.telritia.digest.display.view.INewsDetailView;
import com.telritia.digest.presenter.contract.INewsDetailPresenter;
import com.dratera.hl.R;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.CacheMode;
import com.litesuits.http.response.Response;
import com.welvador.chinacalendar.app.AppContext;
import com.welvador.chinacalendar.model.News;
import com.welvador.chinacalendar.utils.DebugLog;
import com.welvador.chinacalendar.utils.FileUtil;
import com.welvador.chinacalendar.utils.StringUtil;

public class NewsDetailPresenter implements INewsDetailPresenter {
    private Activity activity;
    private INewsDetailView newsDetailView;

    /**
     * The pending network request, kept so that a later loadDetail can cancel it before starting
     * another.
     */
    private StringRequest mStringRequest = null;

    public NewsDetailPresenter(@NonNull Activity activity, @NonNull INewsDetailView detailView) {
        this.activity = activity;
        this.newsDetailView = detailView;
    }

    /**
     * The file name is the MD5 of the URL, which is the same key the request is given, so a
     * response the request cached can be found here; a non-null result is treated as a hit.
     */
    private String readCache(String api) {
        String path = FileUtil.getExternalCacheDirectPath();
        String name = StringUtil.getMD5Str(api);
        return FileUtil.readStringFromPathFile(path, name);
    }

    @Override
    public void loadDetail(final News news) {
        // The article id is appended to a fixed prefix, so an id of 42 gives a URL ending in
        // "api-42"; the same URL is hashed for both the cache lookup and the request key.
        String api = String.format("%s%s", "http://m.news-digest.example/api-", news.getArtid());
        DebugLog.e("NewsDetailPresenter", "- 详情接口 -" + api);
        String strHtml = this.readCache(api);

        // On a cache hit no network request is made and no failed or complete callback is fired.
        if (strHtml != null) {
            // 读取缓存数据
            newsDetailView.loadHtml(prepareHtml(strHtml, news));
        } else {
            // 获取服务器数据
            LiteHttp liteHttp = AppContext.getInstance().getLiteHttpInstance();
            String path = FileUtil.getExternalCacheDirectPath();
            String name = StringUtil.getMD5Str(api);

            // A still-active earlier request is cancelled and dropped, so that only one request is
            // held at a time.
            if (this.mStringRequest != null && !this.mStringRequest.isCancelledOrInterrupted()) {
                this.mStringRequest.cancel();
                this.mStringRequest = null;
            }

            this.mStringRequest = new StringRequest(api);
            // The network is tried first, and the cache directory and key match readCache, so a
            // stored response is found there by a later loadDetail.
            this.mStringRequest.setCacheMode(CacheMode.NetFirst);
            this.mStringRequest.setCacheDir(path);
            this.mStringRequest.setCacheKey(name);
            this.mStringRequest.setHttpListener(new HttpListener<String>() {
                @Override
                public void onSuccess(String data, Response<String> response) {
                    newsDetailView.loadHtml(prepareHtml(data, news));
                }
                @Override
                public void onFailure(HttpException e, Response<String> response) {
                    // The view receives the exception's string form as the error text.
                    newsDetailView.failed(e.toString());
                }
                @Override
                public void onCancel(String data, Response<String> response) {
                    newsDetailView.complete();
                }
                @Override
                public void onEnd(Response<String> response) {
                    newsDetailView.complete();
                }
            });
            liteHttp.executeAsync(this.mStringRequest);
        }
    }

    /**
     * Renames every style=" attribute to style99=" so that inline styles in the content no longer
     * take effect, for example <p style="color:red"> becomes <p style99="color:red">. The result
     * then replaces the [#UTA_CONTENT#] marker in the raw template. Empty input yields the
     * template with an empty body.
     */
    private String prepareHtml(String html, News news) {
        String data = StringUtil.isEmpty(html) ? "" : html.replaceAll("style=\"", "style99=\"");
        String rawHtml = FileUtil.readRawFile(activity, R.raw.uta);
        return rawHtml.replace("[#UTA_CONTENT#]", data);
    }
}
