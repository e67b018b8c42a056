/*
 * Opens the settings screen and clicks each preference row the way a user would, through the row's
 * view holder. After each click it checks the analytics log, the messaging log, the stored flags
 * and the intent that was started. click() reads the list field, so it works only after
 * eachPreferenceActs has taken that list from the preference fragment.
 */
package com.velnenia.newscard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.widget.RecyclerView;

import com.velnenia.newscard.Utility.Utility;
import com.velnenia.newscard.fragments.PreferenceFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Job 12: each row of the settings screen, clicked as a user would. */
public class SettingsTest extends AppTest {
    private RecyclerView list;

    /**
     * Returns the newest message logged under the tag; if nothing was logged under it, get(-1)
     * throws.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * Finds the row's adapter position by preference key and scrolls to it. It then idles the main
     * looper so the RecyclerView binds a holder for that position before the click. A null label
     * skips the analytics check. Returns the next started activity, or null if the click started
     * none.
     */
    private Intent click(String key, String label) {
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        if (label != null) {
            assertEquals("event Settings item Click {title=" + label + "}", lastLog("FirebaseAnalytics"));
        }
        return shadowOf(app()).getNextStartedActivity();
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void eachPreferenceActs() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        list = ((PreferenceFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();

        // Notifications start switched on: the first click unsubscribes and stores false, and the
        // second subscribes again.
        assertNull(click("Notification", "Notification"));
        assertEquals("unsubscribed prodcard", lastLog("FirebaseMessaging"));
        assertFalse(Utility.getSharedPreferencesBoolean(app(), "Notification"));
        click("Notification", "Notification");
        assertEquals("subscribed prodcard", lastLog("FirebaseMessaging"));

        // Night mode starts no activity and stores true.
        assertNull(click("NIGHT_MODE", null));
        assertTrue(Utility.getSharedPreferencesBoolean(app(), "NIGHT_MODE"));

        Intent mail = chosen(click("feedback", "Feedback"));
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Rate Us opens RateActivity directly, not through a chooser.
        assertEquals(RateActivity.class.getName(), click("rateUs", "RateUs").getComponent().getClassName());

        Intent invite = chosen(click("inviteFriends", "inviteFriends"));
        assertEquals("text/plain", invite.getType());
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("https://short-link.example/app"));

        Intent policy = click("policy", "Policy");
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://www.news-site.example/privacy-policy-android", policy.getDataString());
        assertEquals("https://www.news-site.example/about-us", click("aboutus", "AboutUs").getDataString());

        assertEquals(LocationActivity.class.getName(), click("city", null).getComponent().getClassName());
    }
}
