/*
 * Tests the vertical card pager on the home screen. It covers which cards appear and in what
 * order, marking articles read as their cards are shown, and hiding or showing the header on
 * swipes. It also covers saving and restoring the card position per category, the back-to-top
 * icon, and how setPagerPosition maps an article index onto a page when rate and invite cards sit
 * between articles.
 */
package com.velnenia.newscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.velnenia.newscard.Adapter.VerticalViewPager;
import com.velnenia.newscard.DataBase.DatabaseHelper;
import com.velnenia.newscard.Utility.Utility;
import com.velnenia.newscard.fragments.NewsHomeFragment;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;

/** The card feed (job 4), back to top (job 9), and the card order that setPagerPosition maps into. */
public class CardFeedTest extends HomeTest {

    private static List<String> unread() {
        // Ids of the articles the database still lists as unread, in the order getNewsList returns
        // them.
        return new DatabaseHelper(app()).getNewsList("1", "Unread").stream()
                .map(article -> article.optString("id")).collect(Collectors.toList());
    }

    private static void category(String title) {
        // Title and id are set to the same name, as LocalCategoryAdapter does for the local
        // categories.
        Utility.setSharedPreference(app(), "title", title);
        Utility.setSharedPreference(app(), "NEW_CATEGORY_ID", title);
    }

    @Test
    public void feedShowsCardsMarksReadKeepsPositionAndMovesHeader() throws Exception {
        sync();
        category("All News");
        Utility.setIntegerSharedPreference(app(), "rate", 3);
        Utility.setIntegerSharedPreference(app(), "invite", 5);
        HomeActivity home = home();
        VerticalViewPager cards = cards(home);
        View header = home.findViewById(R.id.news_header);

        assertEquals("NNNRNNINRNNNRN", kinds(cards));
        assertEquals("1001", articleId(cards, 0));
        assertEquals(9, unread().size());
        // Only the card shown so far is read: 1001 is read and nine of the ten articles stay
        // unread.
        assertFalse(unread().contains("1001"));

        // Swiping down to card 4 stores "hide" and slides the header up by its own height. Swiping
        // back up to card 2 reverses this.
        swipeTo(cards, 4);
        assertEquals("hide", Utility.getSharedPreferences(app(), "header"));
        assertEquals(-header.getHeight(), header.getTranslationY(), 0.1f);
        View pageHeader = home.findViewById(R.id.header);
        assertTrue(pageHeader == null || !pageHeader.isShown());

        swipeTo(cards, 2);
        assertEquals("show", Utility.getSharedPreferences(app(), "header"));
        assertEquals(0, header.getTranslationY(), 0.1f);

        swipeTo(cards, 13);
        // Reaching the last card adds the end card E.
        assertEquals("NNNRNNINRNNNRNE", kinds(cards));
        swipeTo(cards, 4);
        assertEquals(4, Utility.getCategoriesIndexSharedPreferences(app(), "All News"));
        assertEquals(List.of("1002", "1005", "1006", "1007", "1008", "1009"), unread());

        VerticalViewPager reopened = cards(home());
        // A new home screen opens the category at its saved position 4.
        assertEquals(4, reopened.getCurrentItem());
        assertEquals("1004", articleId(reopened, 4));
    }

    @Test
    public void topIconReturnsToFirstCard() {
        sync();
        HomeActivity home = home();
        VerticalViewPager cards = cards(home);
        swipeTo(cards, 3);
        swipeTo(cards, 2);
        View top = home.findViewById(R.id.top);
        assertEquals(View.VISIBLE, top.getVisibility());

        top.performClick();
        assertEquals(0, cards.getCurrentItem());
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.refresh).getVisibility());
    }

    @Test
    public void pagerPositionSkipsRateAndInviteCardsAndEmptyCategoryShowsEndCard() throws Exception {
        sync();
        category("All News");
        Utility.setIntegerSharedPreference(app(), "rate", 3);
        Utility.setIntegerSharedPreference(app(), "invite", 5);
        JSONObject eighth = new DatabaseHelper(app()).getNewsList("1", "All News").get(7);

        VerticalViewPager cards = cards(home());
        NewsHomeFragment.pagerPositionCall.setPagerPosition(7);
        assertEquals(10, cards.getCurrentItem());
        assertEquals(eighth.getString("id"), articleId(cards, 10));

        Utility.setSharedPreferenceBoolean(app(), "dontremind", true);
        cards = cards(home());
        assertEquals("NNNNNINNNNNE", kinds(cards));
        NewsHomeFragment.pagerPositionCall.setPagerPosition(7);
        assertEquals(8, cards.getCurrentItem());
        assertEquals(eighth.getString("id"), articleId(cards, 8));
        assertEquals(8, Utility.getCategoriesIndexSharedPreferences(app(), "All News"));

        category("Bookmark");
        // A category with no articles shows only the end card.
        assertEquals("E", kinds(cards(home())));
    }
}
