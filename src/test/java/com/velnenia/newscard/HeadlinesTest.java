/*
 * Syncs articles, opens HomeActivity on its second outer page, and checks that the headline list
 * shows the stored titles in database order. Tapping the headline at list index 4 moves the card
 * pager to position 5, with that same article, and returns the outer pager to page 0.
 */
package com.velnenia.newscard;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velnenia.newscard.Adapter.VerticalViewPager;
import com.velnenia.newscard.DataBase.DatabaseHelper;
import com.velnenia.newscard.Utility.Utility;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The headlines page (job 6): the stored articles as titles; a tap jumps the card pager to that article. */
public class HeadlinesTest extends HomeTest {

    @Test
    public void tapOnHeadlineShowsItsCard() throws Exception {
        sync();
        // "rate" is pinned at 3 before HomeActivity starts. Position 5 expected below rests on
        // this setting, one past the tapped list index 4.
        Utility.setIntegerSharedPreference(app(), "rate", 3);
        HomeActivity home = home();
        ViewPager pages = home.findViewById(R.id.viewPager);
        pages.setCurrentItem(1);
        frames(home);

        RecyclerView headlines = home.findViewById(R.id.my_recycler_view);
        // The same query, language "1" with an empty category, gives the order the list must
        // follow. The loop only compares child views that are attached, which may be fewer than
        // the 10 items.
        List<JSONObject> articles = new DatabaseHelper(app()).getNewsList("1", "");
        assertEquals(10, headlines.getAdapter().getItemCount());
        for (int i = 0; i < headlines.getChildCount(); i++) {
            assertEquals(articles.get(i).getString("title"), ((TextView) headlines.getChildAt(i)).getText().toString());
        }

        // Tapping child 4, the fifth title, must land on card position 5 and show article index
        // 4's id there.
        headlines.getChildAt(4).performClick();
        frames(home);
        VerticalViewPager cards = cards(home);
        assertEquals(5, cards.getCurrentItem());
        assertEquals(articles.get(4).getString("id"), articleId(cards, 5));
        assertEquals(0, pages.getCurrentItem());
    }
}
