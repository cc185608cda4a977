/*
 * Callbacks a detail screen implements to receive page HTML, an error text, or completion.
 */
package com.telritia.digest.display.view;

import android.support.annotation.NonNull;

public interface INewsDetailView {
    void loadHtml(@NonNull String html);

    void failed(String error);

    void complete();
}
