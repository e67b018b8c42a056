/*
 * Declares the callbacks for reporting whether a category update succeeded.
 */
package com.velnenia.newscard.interfaces;

public interface Category {
   public void onUpdateCategory();
   public void notUpdateCategory();
}
