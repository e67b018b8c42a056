/*
 * Selection callback; HomeActivity closes the drawer and flags an activity restart.
 */
package com.velnenia.newscard;

public interface CategoryCall {
    public void selectCategory();
}
