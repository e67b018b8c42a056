/*
 * Checks the language toggle and the Next button. Tapping one language hides its plain view and
 * shows its selected view, and stores "1" for English or "2" for Hindi under LANGUAGE. Next shows
 * a progress dialog and starts HomeActivity only after the category and article data for the
 * chosen language is stored. If the server fails, Next closes the progress, shows a toast and
 * stays put; a later Next succeeds.
 */
package com.velnenia.newscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.velnenia.newscard.DataBase.DatabaseHelper;
import com.velnenia.newscard.Utility.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 14: the language toggle, and Next waiting for both update answers. */
public class LanguageTest extends AppTest {

    /**
     * For English the expected state is eng GONE, eng_select VISIBLE, hindi VISIBLE, hindi_select
     * GONE, and LANGUAGE "1"; Hindi is the exact mirror with "2".
     */
    private static void assertShown(LanguageSelectionActivity activity, boolean english) {
        assertEquals(english ? View.GONE : View.VISIBLE, activity.findViewById(R.id.eng).getVisibility());
        assertEquals(english ? View.VISIBLE : View.GONE, activity.findViewById(R.id.eng_select).getVisibility());
        assertEquals(english ? View.VISIBLE : View.GONE, activity.findViewById(R.id.hindi).getVisibility());
        assertEquals(english ? View.GONE : View.VISIBLE, activity.findViewById(R.id.hindi_select).getVisibility());
        assertEquals(english ? "1" : "2", Utility.getSharedPreferences(app(), "LANGUAGE"));
    }

    @Test
    public void toggleStoresLanguageAndNextOpensHomeAfterUpdates() {
        LanguageSelectionActivity activity = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        // Tapping Hindi and then English checks the toggle in both directions, not just from the
        // default.
        activity.findViewById(R.id.hindi).performClick();
        assertShown(activity, false);
        activity.findViewById(R.id.eng).performClick();
        assertShown(activity, true);

        activity.findViewById(R.id.next).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // By the time HomeActivity has started, the progress dialog must be closed and the
        // language activity finishing.
        assertEquals(HomeActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());
        assertFalse(progress.isShowing());
        assertTrue(activity.isFinishing());
        DatabaseHelper db = new DatabaseHelper(app());
        assertEquals(4, db.getCategoryList("1").size());
        // English gives 4 categories and 10 "All News" articles in language "1"; the Hindi test
        // below expects only 2 articles in language "2".
        assertEquals(10, db.getNewsList("1", "All News").size());
    }

    @Test
    public void nextWithHindiStoresHindiArticles() {
        LanguageSelectionActivity activity = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        activity.findViewById(R.id.hindi).performClick();
        activity.findViewById(R.id.next).performClick();
        assertEquals(HomeActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());
        assertEquals("2", Utility.getSharedPreferences(app(), "LANGUAGE"));
        assertEquals(2, new DatabaseHelper(app()).getNewsList("2", "").size());
    }

    @Test
    public void serverDownStopsProgressWithoutHomeAndNextTriesAgain() throws Exception {
        serverDown();
        LanguageSelectionActivity activity = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        activity.findViewById(R.id.next).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress has to close on its own when the server fails. It is followed by the
        // "Something went wrong" toast, no started activity, and an activity that stays open.
        await(() -> !progress.isShowing());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        serverUp();
        activity.findViewById(R.id.next).performClick();
        assertEquals(HomeActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());
        DatabaseHelper db = new DatabaseHelper(app());
        // After the retry both languages' categories (4 each) and the 10 English articles are
        // present.
        await(() -> db.getCategoryList("1").size() == 4 && db.getCategoryList("2").size() == 4 && db.getNewsList("1", "").size() == 10);
        // No second HomeActivity start is queued, so the retry launches home only once.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
