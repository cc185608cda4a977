/*
 * Contract for loading one news item's detail content into a view.
 */
package com.telritia.digest.presenter.contract;

import com.welvador.chinacalendar.model.News;

public interface INewsDetailPresenter {
    void loadDetail(News news);
}
