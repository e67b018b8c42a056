/*
 * Single-method callback contract; implementers decide what refreshDownload does.
 */
package com.velnenia.newscard;

public interface AutoDownload {
    void refreshDownload();
}
