/*
 * Checks where app launch leads. Offline, it goes to NoInternetActivity. The first online launch
 * goes to IntroActivity, after storing 10 articles and 4 categories for language "1" and
 * scheduling exactly one job. Once LANGUAGE is set, the next launch goes straight to HomeActivity
 * and leaves the language at "2".
 */
package com.velnenia.newscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Intent;

import com.velnenia.newscard.DataBase.DatabaseHelper;
import com.velnenia.newscard.Utility.Utility;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void offlineFirstLaunchOpensNoInternet() {
        offline();
        assertEquals(NoInternetActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void firstLaunchSyncsAndOpensIntroThenHome() {
        Intent first = launch();
        assertEquals(IntroActivity.class.getName(), first.getComponent().getClassName());
        DatabaseHelper db = new DatabaseHelper(app());
        assertEquals(10, db.getNewsList("1", "All News").size());
        assertEquals(4, db.getCategoryList("1").size());
        JobScheduler scheduler = app().getSystemService(JobScheduler.class);
        // Exactly one pending job is expected after the first launch; more would mean the sync was
        // scheduled twice.
        assertEquals(1, scheduler.getAllPendingJobs().size());

        // A stored LANGUAGE is what sends the second launch to HomeActivity instead of the intro.
        Utility.setSharedPreference(app(), "LANGUAGE", "2");
        Intent second = launch();
        assertEquals(HomeActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("2", Utility.getSharedPreferences(app(), "LANGUAGE"));
    }
}
