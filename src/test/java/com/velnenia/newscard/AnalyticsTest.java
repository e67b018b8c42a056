/*
 * Checks two things. The settings icon starts SettingsActivity and logs a Settings analytics
 * event. Remote rate and invite values are stored in the preferences on one start but only reach
 * Constants on the next start.
 */
package com.velnenia.newscard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velnenia.newscard.Constant.Constants;
import com.velnenia.newscard.Utility.Utility;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Job 22: analytics events from app actions, and remote rate/invite frequencies for the next start. */
public class AnalyticsTest extends AppTest {

    @After
    public void resetRemoteValues() {
        // getValuesFromFirebase skips empty values, and the Constants fields are static. Both are
        // reset so later tests do not inherit this test's values.
        FirebaseRemoteConfig.getInstance().setDefaults(Map.of("rate", "", "invite", ""));
        Constants.RATE_FREQUENCY = 20;
        Constants.INVITE_FRIENDS_FREQUENCY = 350;
    }

    @Test
    public void settingsIconOpensSettingsAndLogsEvent() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.setting).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // The last FirebaseAnalytics log line is the newest event. An empty bundle prints as {}.
        assertEquals("event Settings {}", events.get(events.size() - 1).msg);
    }

    @Test
    public void remoteFrequenciesApplyAtNextStart() {
        // rate is given as a number and invite as text, so both forms must come through getString
        // and parse to ints.
        FirebaseRemoteConfig.getInstance().setDefaults(Map.of("rate", 5, "invite", "7"));
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(5, Utility.getIngerSharedPreferences(app(), "rate"));
        assertEquals(7, Utility.getIngerSharedPreferences(app(), "invite"));
        assertEquals(20, Constants.RATE_FREQUENCY);
        assertEquals(350, Constants.INVITE_FRIENDS_FREQUENCY);

        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(5, Constants.RATE_FREQUENCY);
        assertEquals(7, Constants.INVITE_FRIENDS_FREQUENCY);
    }
}
