/*
 * Contract for filling a news list from a disk cache or the network, keyed by the API URL.
 */
package com.telritia.digest.presenter.contract;

public interface INewsListPresenter {
    void readCache(String apiUrl);

    void requestApi(String apiUrl);
}
