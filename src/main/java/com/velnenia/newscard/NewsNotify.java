/*
 * Single-method callback interface; onNotify passes no data.
 */
package com.velnenia.newscard;

public interface NewsNotify {
    void onNotify();
}
