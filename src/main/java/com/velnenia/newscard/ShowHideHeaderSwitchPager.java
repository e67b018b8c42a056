/*
 * Callback to show or hide at a position and to switch a pager's position.
 */
package com.velnenia.newscard;

public interface ShowHideHeaderSwitchPager {
    public void show(int pos);

    public void hide(int pos);

    public void switchPagerPosition();
}
