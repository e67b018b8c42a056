/*
 * Result callback for turning coordinates into a city: a name on success, or a bare failure
 * signal.
 */
package com.velnenia.newscard;

public interface LocationCall {
    void onLocationSuccess(String city);

    void onLocationFailed();
}
