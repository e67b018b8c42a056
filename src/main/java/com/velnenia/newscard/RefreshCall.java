/*
 * Callback pair through which a refresh reports success or failure.
 */
package com.velnenia.newscard;

public interface RefreshCall {
    public void onRefreshDone();

    public void onRefreshFailed();
}
