/*
 * Opens HomeActivity on the Sports category and checks the first card: its headline, text, age and
 * source label. Tapping the headline toggles the bookmark, changing both its colour and the
 * database flag. The source link opens a Custom Tabs view intent online, and NoInternetActivity
 * with "id" "link" offline. Share sends a PNG of the card through a content URI. Setting
 * NIGHT_MODE changes the background of a newly built card.
 */
package com.velnenia.newscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.view.View;
import android.widget.TextView;

import com.velnenia.newscard.DataBase.DatabaseHelper;
import com.velnenia.newscard.Utility.Utility;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;

/** One news card (job 5): what it shows, bookmark toggle, "more at", share and night layout. */
public class NewsCardTest extends HomeTest {

    /**
     * Builds a new HomeActivity on each call, so preferences changed in between (like NIGHT_MODE)
     * are read again.
     */
    private static View sportsCard() {
        return cards(home()).getAdapter().getItem(0).getView();
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void cardShowsArticleBookmarksOpensSourceAndShares() throws Exception {
        sync();
        // The title "Sports" and category id "173" make page 0 the sports article, whose id is
        // 1003.
        Utility.setSharedPreference(app(), "title", "Sports");
        Utility.setSharedPreference(app(), "NEW_CATEGORY_ID", "173");
        View card = sportsCard();
        TextView headline = card.findViewById(R.id.headline);
        assertEquals("Home side wins the series in the final over", headline.getText().toString());
        assertTrue(text(card, R.id.contain_text).startsWith("Chasing a target of 280, the home side won"));
        // The expected age text begins with a space, exactly as the view renders it.
        assertEquals(" 3 hours ago", text(card, R.id.time));
        assertEquals("Sports Line", text(card, R.id.more_link));

        headline.performClick();
        assertEquals("NewsCard bookmarked", customToast());
        // Bookmarked, the headline turns 0xFF1E88E5; removed, it goes back to black. checkBookmark
        // confirms the row in each state.
        assertEquals(0xFF1E88E5, headline.getCurrentTextColor());
        assertTrue(new DatabaseHelper(app()).checkBookmark("1003"));
        headline.performClick();
        assertEquals("Bookmark removed", customToast());
        assertEquals(0xFF000000, headline.getCurrentTextColor());
        assertFalse(new DatabaseHelper(app()).checkBookmark("1003"));

        card.findViewById(R.id.more_link_layout).performClick();
        Intent tab = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse("https://sportsline.example/series-final"), tab.getData());
        // The session extra marks the intent as a Custom Tabs launch, and the toolbar colour must
        // be 0xFF1565C0.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertEquals(0xFF1565C0, tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));

        card.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent under EXTRA_INTENT, and its stream is a content URI
        // from the app's fileprovider authority.
        Uri image = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertEquals("com.velnenia.newscard.fileprovider", image.getAuthority());
        File file = new File(app().getCacheDir(), "images/image.png");
        View screen = card.findViewById(R.id.main_screen);
        // The image saved in the cache has the same height as the main_screen view, so it is a
        // capture of that view.
        assertEquals(screen.getHeight(), BitmapFactory.decodeFile(file.getPath()).getHeight());
        try (InputStream shared = app().getContentResolver().openInputStream(image)) {
            // Reading through the content URI returns as many bytes as the cache file holds, so
            // the URI serves that file.
            assertEquals(file.length(), shared.readAllBytes().length);
        }
        assertEquals(View.VISIBLE, card.findViewById(R.id.more_link_layout).getVisibility());

        offline();
        card.findViewById(R.id.more_link_layout).performClick();
        Intent noInternet = shadowOf(app()).getNextStartedActivity();
        assertEquals(NoInternetActivity.class.getName(), noInternet.getComponent().getClassName());
        assertEquals("link", noInternet.getStringExtra("id"));

        Utility.setSharedPreferenceBoolean(app(), "NIGHT_MODE", true);
        // In night mode the card background is 0xFF121212.
        assertEquals(0xFF121212, ((ColorDrawable) sportsCard().getBackground()).getColor());
    }
}
