/*
 * Callback for moving a pager to a given position or advancing to the next article.
 */
package com.velnenia.newscard;

public interface PagerPositionCall {
    void setPagerPosition(int position);

    void nextArticle();
}
