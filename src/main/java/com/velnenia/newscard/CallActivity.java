/*
 * Single-method callback; HomeActivity answers call() by recreating itself.
 */
package com.velnenia.newscard;

public interface CallActivity {
    public void call();
}
