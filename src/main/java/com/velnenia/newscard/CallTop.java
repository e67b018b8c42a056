/*
 * Callback HomeActivity's top button fires through its static callTop field.
 */
package com.velnenia.newscard;

public interface CallTop {
     void onTopCall();
}
