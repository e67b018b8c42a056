/*
 * Tests the navigation drawer. After a sync it lists the server categories above the local ones.
 * Picking a server category closes the drawer, stores its title and id, and starts a new home
 * screen showing that category's cards.
 */
package com.velnenia.newscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

import com.velnenia.newscard.Utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The categories drawer (job 7): server and local categories; a pick reopens home on that category. */
public class CategoriesDrawerTest extends HomeTest {

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Only rows that have views attached are counted, so the tests use a tall h800dp screen to
        // lay out every row.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's root view is the title TextView.
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void pickedCategoryReopensHomeOnIt() {
        sync();
        HomeActivity home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.menu).performClick();
        frames(home);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        RecyclerView server = home.findViewById(R.id.recyclerView);
        assertEquals(List.of("India", "World", "Sports", "Technology"), rows(server));
        assertEquals(List.of("My Feeds", "All News", "Unread", "Bookmark"), rows(home.findViewById(R.id.localCategory)));

        // Row 1 is World, and its id 172 comes from the server's category data.
        server.getChildAt(1).performClick();
        frames(home);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals("World", Utility.getSharedPreferences(app(), "title"));
        assertEquals("172", Utility.getSharedPreferences(app(), "NEW_CATEGORY_ID"));
        Intent reopen = shadowOf(app()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), reopen.getComponent().getClassName());

        HomeActivity world = home(reopen);
        // The reopened screen's header shows the picked title, and the pager holds only that
        // category's three cards.
        assertEquals("World", ((TextView) world.findViewById(R.id.news_header).findViewById(R.id.header_text)).getText().toString());
        assertEquals("NNN", kinds(cards(world)));
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void menuShowsCategoriesStoredAfterHomeOpened() {
        HomeActivity home = home();
        // Syncing after the home screen already exists checks that opening the menu shows
        // categories stored later.
        sync();
        home.findViewById(R.id.menu).performClick();
        frames(home);
        assertEquals(List.of("India", "World", "Sports", "Technology"), rows(home.findViewById(R.id.recyclerView)));
    }
}
