/*
 * Declares the callbacks for news card update success, failure and page end.
 */
package com.velnenia.newscard.interfaces;

public interface NewsCard {
    public void onUpdateNews();
    public void notUpdateNews();
    public void pageEnd();
}
