/*
 * Callbacks a news list screen implements: cached and freshly requested lists arrive through
 * separate methods, followed by an error text or completion.
 */
package com.telritia.digest.display.view;

import android.support.annotation.NonNull;

import com.welvador.chinacalendar.model.News;

import java.util.List;

public interface INewsListView {
    void request(@NonNull List<News> arrayOfPost);

    void cache(@NonNull List<News> arrayOfPost);

    void failed(String error);

    void complete();
}
