/*
 * Exercises refreshing the feed through three routes: the refresh icon on the home screen, a pull
 * on the headline list, and the three answers check() gets from the update request. Each test
 * first sets the stored last-update time or the server state, because these decide what a refresh
 * fetches. It then waits with await() until the progress bar or spinner clears before it reads the
 * cards, the database and the toast. Cards are compared as kind letters from kinds(), e.g. "NNN"
 * after three articles arrive and "E" when only the end card is left.
 */
package com.velnenia.newscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.velnenia.newscard.Adapter.VerticalViewPager;
import com.velnenia.newscard.Constant.Constants;
import com.velnenia.newscard.DataBase.DatabaseHelper;
import com.velnenia.newscard.Utility.Utility;
import com.velnenia.newscard.fragments.HeadlineFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** Refresh (job 8) by the icon and by pulling the headlines, and CheckNewsCardUpdate's answers. */
public class RefreshTest extends HomeTest {

    /**
     * Reads the stored last-update value, which check() is expected to move forward and a failed
     * or empty check must leave alone.
     */
    private static String lastUpdate() {
        return Utility.getSharedPreferences(app(), Constants.LAST_UPDATE);
    }

    /**
     * Formats a time that many hours before now, in the pattern of the stored update times, using
     * the default locale and time zone. The long literal keeps the product from overflowing int;
     * for example, 1 gives now minus 3,600,000 ms.
     */
    private static String hoursAgo(int hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - hours * 3600_000L));
    }

    @Test
    public void refreshIconFetchesArticlesSinceLastUpdateAndReloads() {
        // With the last update only an hour old before the screen opens, the feed starts with the
        // end card alone. The refresh must fetch the articles newer than that time, three in this
        // data, and rebuild both the cards and the headline list.
        Utility.setSharedPreference(app(), Constants.LAST_UPDATE, hoursAgo(1));
        HomeActivity home = home();
        assertEquals("E", kinds(cards(home)));
        View progress = home.findViewById(R.id.progressBar);

        // The progress bar shows as soon as the icon is clicked and the answer arrives later, so
        // the test waits for the bar to hide before it checks the results.
        home.findViewById(R.id.refresh).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        await(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.refresh).getVisibility());
        assertEquals("NewsCards are up to date", customToast());
        assertEquals(3, new DatabaseHelper(app()).getNewsList("1", "").size());
        assertEquals("NNN", kinds(cards(home)));
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void refreshIconStopsWhenServerDownOrOffline() {
        sync();
        HomeActivity home = home();
        View progress = home.findViewById(R.id.progressBar);
        View refresh = home.findViewById(R.id.refresh);
        // With the server down, the icon hides while the request runs and shows again once the
        // progress bar is gone.
        serverDown();
        refresh.performClick();
        assertEquals(View.GONE, refresh.getVisibility());
        await(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, refresh.getVisibility());

        // Offline, the click stops before any request: it shows a toast, the progress bar stays
        // hidden and the icon stays visible.
        offline();
        refresh.performClick();
        assertEquals("No internet connection", customToast());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, refresh.getVisibility());
    }

    @Test
    public void refreshesOfAnEmptiedCategoryShowOnlyTheEndCard() {
        // The chosen category is Bookmark, and one article stored now is bookmarked, so the feed
        // shows one news card followed by the end card.
        Utility.setSharedPreference(app(), "NEW_CATEGORY_ID", "Bookmark");
        Utility.setSharedPreference(app(), "LANGUAGE", "1");
        store("1010", "174,", hoursAgo(0));
        DatabaseHelper db = new DatabaseHelper(app());
        db.updateBookmark("1010");
        HomeActivity home = home();
        VerticalViewPager cards = cards(home);
        assertEquals("NE", kinds(cards));

        // A second updateBookmark call removes the bookmark, so the refreshed Bookmark feed is
        // empty and only the end card remains.
        db.updateBookmark("1010");
        Utility.setSharedPreference(app(), Constants.LAST_UPDATE, hoursAgo(1));
        View progress = home.findViewById(R.id.progressBar);
        home.findViewById(R.id.refresh).performClick();
        await(() -> progress.getVisibility() == View.GONE);
        assertEquals("E", kinds(cards));

        // A background download that fills the database to ten articles must still add no cards to
        // the Bookmark feed.
        PushNotificationService.autoDownload.refreshDownload();
        await(() -> db.getNewsList("1", "").size() == 10);
        assertEquals("E", kinds(cards));
    }

    @Test
    public void pullOnHeadlinesFetchesAndReloads() {
        HomeActivity home = home();
        ViewPager pages = home.findViewById(R.id.viewPager);
        // Item 1 of the horizontal pager holds the headline list, and that list's parent is the
        // pull-to-refresh layout.
        pages.setCurrentItem(1);
        frames(home);
        RecyclerView headlines = home.findViewById(R.id.my_recycler_view);
        SwipeRefreshLayout pull = (SwipeRefreshLayout) headlines.getParent();
        // The gesture presses at y 100, moves in 30-pixel steps from 110 to 500 (14 moves) and
        // releases at 500. That 400-pixel pull must leave the layout refreshing.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 110; y <= 500; y += 30) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
        assertTrue(pull.isRefreshing());

        // The layout calls its listener once the spinner settles, an animation end Robolectric does not report.
        ((HeadlineFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(1)).onRefresh();
        await(() -> !pull.isRefreshing());
        assertEquals("NewsCards are up to date", customToast());
        // After the refresh, the headline list and the card pager both hold the same ten news
        // items.
        assertEquals(10, headlines.getAdapter().getItemCount());
        assertEquals("NNNNNNNNNN", kinds(cards(home)));
    }

    @Test
    public void checkStoresNewArticlesThenFindsNothingNewerThenFailsWhenServerDown() throws Exception {
        // A saved card position for World lets the test see a successful update reset it to 0.
        Utility.setCategoriesIndexSharedPreference(app(), "World", 2);
        // The first check stores the ten articles and records article 1001's updated_at as the
        // last update.
        assertEquals("update", check());
        DatabaseHelper db = new DatabaseHelper(app());
        assertEquals(10, db.getNewsList("1", "").size());
        assertEquals(db.getArticleById("1001").getString("updated_at"), lastUpdate());
        assertEquals(0, Utility.getCategoriesIndexSharedPreferences(app(), "World"));

        // A second check finds nothing newer and answers pageEnd, and a check against a down
        // server answers notUpdate; neither one moves the stored time.
        String stored = lastUpdate();
        assertEquals("pageEnd", check());
        assertEquals(stored, lastUpdate());

        serverDown();
        assertEquals("notUpdate", check());
        assertEquals(stored, lastUpdate());
    }
}
