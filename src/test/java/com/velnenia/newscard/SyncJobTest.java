/*
 * Runs the sync job service directly and checks what it leaves in the database and sends as local
 * broadcasts. Two articles dated 2020 are stored and one of them is bookmarked. After onStartJob,
 * the test waits until the job reports finished and the All News list holds eleven rows. It then
 * expects no reschedule, exactly one sync_success broadcast, and the ten fetched articles followed
 * by the bookmarked old one, with the unbookmarked old article gone.
 */
package com.velnenia.newscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.velnenia.newscard.DataBase.DatabaseHelper;
import com.velnenia.newscard.sync.SyncJob;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Background sync (job 18): the job the dispatcher schedules prunes old articles and fetches new ones. */
public class SyncJobTest extends AppTest {

    @Test
    public void theSyncJobDropsOldUnbookmarkedArticlesFetchesNewOnesAndReports() {
        store("900", "171,", "2020-01-01 10:00:00");
        store("901", "171,", "2020-01-01 10:00:00");
        DatabaseHelper db = new DatabaseHelper(app());
        db.updateBookmark("901");
        List<String> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("sync_success"));

        SyncJob job = Robolectric.buildService(SyncJob.class).create().get();
        // The job is started with null parameters; whether it finished and whether it asked for a
        // reschedule are read back from the service shadow.
        job.onStartJob((android.app.job.JobParameters) null);
        await(() -> shadowOf(job).getIsJobFinished() && db.getNewsList("1", "All News").size() == 11);
        assertFalse(shadowOf(job).getIsRescheduleNeeded());
        assertEquals(List.of("sync_success"), broadcasts);
        List<String> ids = new ArrayList<>();
        for (JSONObject article : db.getNewsList("1", "All News")) {
            ids.add(article.optString("id"));
        }
        // All News is newest first, so the 2020 bookmark sorts after every fetched article.
        assertEquals(List.of("1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008", "1009", "1010", "901"), ids);
    }
}
