package com.velnenia.newscard;

/**
 * Passed to LocationAdapter. LocationActivity's implementation reopens home once a city is picked.
 */
public interface Location {
    void selectCity();
}
