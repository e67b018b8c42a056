/*
 * Checks the storage, date and update rules directly, without opening any screen. It covers
 * DatabaseHelper's category and news queries, Utility's time-ago text and per-category card
 * positions, and three update requests made while the server is down. Rows are seeded with store()
 * or the insert calls and read back as ordered id lists through ids(), so each assertion fixes
 * both which rows come back and their order.
 */
package com.velnenia.newscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velnenia.newscard.Constant.Constants;
import com.velnenia.newscard.DataBase.DatabaseHelper;
import com.velnenia.newscard.RequestUpdate.CheckCategoryUpdate;
import com.velnenia.newscard.RequestUpdate.CheckCity;
import com.velnenia.newscard.RequestUpdate.CheckUpdatedNewsCardUpdate;
import com.velnenia.newscard.Utility.Utility;
import com.velnenia.newscard.interfaces.Category;
import com.velnenia.newscard.interfaces.NewsCard;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The storage, date and update rules the jobs rest on: DatabaseHelper, Utility, updates from a silent server. */
public class RulesTest extends AppTest {

    /**
     * Collects each item's id as a string, in list order; optString gives an empty string for an
     * item that has no id.
     */
    private static List<String> ids(List<JSONObject> items) {
        List<String> ids = new ArrayList<>();
        for (JSONObject item : items) {
            ids.add(item.optString("id"));
        }
        return ids;
    }

    @Test
    public void categoriesAreKeptPerLanguageWithoutTopNews() {
        DatabaseHelper db = new DatabaseHelper(app());
        // The row titled Top News is stored but does not come back, and each language's list holds
        // only its own rows.
        db.insertCategoryListEnglish("{\"id\":\"161\",\"title\":\"Top News\"}");
        db.insertCategoryListEnglish("{\"id\":\"171\",\"title\":\"India\"}");
        db.insertCategoryListHindi("{\"id\":\"271\",\"title\":\"Bharat\"}");
        assertEquals(List.of("171"), ids(db.getCategoryList("1")));
        assertEquals(List.of("271"), ids(db.getCategoryList("2")));
    }

    @Test
    public void newsListsFollowTheChosenCategoryBookmarksAndReadState() {
        // Seeds three articles: 1 in category 171; 2 in 172 and 161; 3 in 172. Their dates fall
        // from article 1 to article 3.
        store("1", "171,", "2024-05-02 09:00:00");
        store("2", "172,161,", "2024-05-02 08:00:00");
        store("3", "172,", "2024-05-01 12:00:00");
        DatabaseHelper db = new DatabaseHelper(app());
        // All News returns newest first. My Feeds moves article 2, the only one also in 161, to
        // the front. A numeric id keeps only the articles that list that category.
        assertEquals(List.of("1", "2", "3"), ids(db.getNewsList("1", "All News")));
        assertEquals(List.of("2", "1", "3"), ids(db.getNewsList("1", "My Feeds")));
        assertEquals(List.of("2", "3"), ids(db.getNewsList("1", "172")));

        // Marking article 1 read removes it from Unread and lowers the unread count to 2.
        db.updateReadStatus("1", "1");
        assertEquals(List.of("2", "3"), ids(db.getNewsList("1", "Unread")));
        assertEquals(2, db.unreadCount());

        // updateBookmark toggles the flag and returns the new state: true the first time, false
        // the second. The second call also empties the Bookmark list.
        assertTrue(db.updateBookmark("3"));
        assertTrue(db.checkBookmark("3"));
        assertEquals(List.of("3"), ids(db.getNewsList("1", "Bookmark")));
        assertFalse(db.updateBookmark("3"));
        assertEquals(List.of(), ids(db.getNewsList("1", "Bookmark")));
    }

    @Test
    public void datesReadAsTimeAgoAndCardPositionsAreKeptPerCategory() {
        // The dates use the stored pattern in the US locale, and each offset falls inside a single
        // unit. For example, 330,000 ms is 5.5 minutes and reads as 5 minutes, and 3 h 10 min
        // reads as 3 hours, so partial units are dropped. The seconds case checks only the suffix,
        // since the count can tick. Text that does not parse comes back unchanged.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis();
        assertTrue(Utility.formatDate(format.format(now - 20_000)).endsWith(" seconds ago"));
        assertEquals("5 minutes ago", Utility.formatDate(format.format(now - 330_000)));
        assertEquals("3 hours ago", Utility.formatDate(format.format(now - 3 * 3_600_000 - 600_000)));
        assertEquals("2 days ago", Utility.formatDate(format.format(now - 2 * 86_400_000 - 600_000)));
        assertEquals("soon", Utility.formatDate("soon"));

        // The title preference is set next to the two saved positions to show that deleting the
        // positions leaves other preferences alone; a category with no saved position reads as 0.
        Utility.setSharedPreference(app(), "title", "World");
        Utility.setCategoriesIndexSharedPreference(app(), "India", 3);
        Utility.setCategoriesIndexSharedPreference(app(), "World", 5);
        assertEquals(3, Utility.getCategoriesIndexSharedPreferences(app(), "India"));
        assertEquals(5, Utility.getCategoriesIndexSharedPreferences(app(), "World"));
        assertEquals(0, Utility.getCategoriesIndexSharedPreferences(app(), "Sports"));
        Utility.deleteCategoriesIndexSharedPreference(app());
        assertEquals(0, Utility.getCategoriesIndexSharedPreferences(app(), "India"));
        assertEquals(0, Utility.getCategoriesIndexSharedPreferences(app(), "World"));
        assertEquals("World", Utility.getSharedPreferences(app(), "title"));
    }

    @Test
    public void aSilentServerFailsEachUpdateAndKeepsTheStoredCategories() throws Exception {
        // One stored category must survive the failed category update.
        new DatabaseHelper(app()).insertCategoryListEnglish("{\"id\":\"171\",\"title\":\"India\"}");
        serverDown();
        List<String> calls = new ArrayList<>();
        new CheckCategoryUpdate(app(), record(calls, "category")).check();
        // A location queued in Constants.list_location lets the test see the failed city update
        // empty that list.
        Constants.list_location.add(new JSONObject("{\"id\":101,\"title\":\"Delhi\",\"state_id\":10}"));
        new CheckCity(app(), record(calls, "city")).check();
        new CheckUpdatedNewsCardUpdate(app(), new NewsCard() {
            @Override
            public void onUpdateNews() {
                calls.add("cards updated");
            }

            @Override
            public void notUpdateNews() {
                calls.add("cards not updated");
            }

            @Override
            public void pageEnd() {
                calls.add("cards end");
            }
        }).check("171", "1001");
        // The three requests answer through callbacks, so the test waits until three calls are
        // recorded and then checks them without regard to order.
        await(() -> calls.size() == 3);
        assertTrue(calls.containsAll(List.of("category not updated", "city not updated", "cards not updated")));
        assertTrue(Constants.list_location.isEmpty());
        assertEquals(List.of("171"), ids(new DatabaseHelper(app()).getCategoryList("1")));
    }

    /**
     * Builds a Category listener that records "<name> updated" or "<name> not updated", so the
     * category and city requests can share one call list.
     */
    private static Category record(List<String> calls, String name) {
        return new Category() {
            @Override
            public void onUpdateCategory() {
                calls.add(name + " updated");
            }

            @Override
            public void notUpdateCategory() {
                calls.add(name + " not updated");
            }
        };
    }
}
