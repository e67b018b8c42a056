package com.velnenia.newscard.Adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Cancels the horizontal slide of each page and moves it vertically instead.
 */
public class VerticalPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0);
        } else {
            page.setAlpha(1);
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        }
    }
}
