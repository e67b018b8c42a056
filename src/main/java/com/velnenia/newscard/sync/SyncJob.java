/*
 * Scheduled job that deletes stored articles older than seven days and then asks the server for
 * new news cards, doing the work on its own thread. onStartJob stores the job parameters and
 * starts SyncArticlesThread, which uses those parameters to call jobFinished when it is done.
 * After the check call returns, the thread broadcasts "sync_success" and finishes without asking
 * to be rescheduled. If an exception is thrown, it broadcasts the failure action and asks for a
 * reschedule.
 */
package com.velnenia.newscard.sync;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.velnenia.newscard.Constant.Constants;
import com.velnenia.newscard.DataBase.DatabaseHelper;
import com.velnenia.newscard.RequestUpdate.CheckNewsCardUpdate;
import com.velnenia.newscard.interfaces.NewsCard;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Background job to sync articles, using the Firebase Job Dispatcher.
 * The work runs in a new thread.
 */
public class SyncJob extends JobService {
    private static final String TAG = SyncJob.class.getSimpleName();
    Context context = this;
    /**
     * Stored so that the worker thread can pass the same parameters to jobFinished; it is set
     * before the thread starts.
     */
    private JobParameters jobParams;
    /**
     * Counts news callbacks; the value is only written to the log.
     */
    int count = 0;
    SyncArticlesThread thread;

    @Override
    public boolean onStartJob(JobParameters jobParams) {
        Log.d(TAG, "onStartJob");
        this.jobParams = jobParams;
        thread = new SyncArticlesThread();
        thread.start();
        // Returning true tells the dispatcher that work is still running on the thread and will
        // end with jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        Log.d(TAG, "onStopJob");
        // Returning true asks the dispatcher to retry the job if it is stopped before it finishes;
        // the running thread is not interrupted here.
        return true;
    }



    /**
     * Thread that removes articles older than seven days and fetches new ones from the server.
     */
    private class SyncArticlesThread extends Thread {
        @Override
        public void run() {
            try {
                Calendar calendar = Calendar.getInstance();
                // Calendar.add carries over into earlier months and years, so going back seven
                // days from early in a month gives the right day.
                calendar.add(Calendar.DAY_OF_MONTH,-7);  // seven days ago

                Date weekAgo = calendar.getTime();
                // The cutoff is the day seven days before today, written as a year-month-day
                // string.
                String cutoffDate = new SimpleDateFormat("yyyy-MM-dd").format(weekAgo);
                DatabaseHelper db = new DatabaseHelper(context);
                // Old rows are deleted before the fetch starts, so the deletion has already
                // happened even if the fetch then fails.
                db.deleteOlderThan(cutoffDate);
                CheckNewsCardUpdate newsCardUpdate = new CheckNewsCardUpdate(context, new NewsCard() {
                    @Override
                    public void onUpdateNews() {

                        // Both the success and failure callbacks only log and count; neither
                        // changes the broadcast that follows.
                        Log.e("new call new","  "+count);
                        count++;
                    }

                    @Override
                    public void notUpdateNews() {
                        Log.e("new call new","  "+count);
                        count++;
                    }

                    @Override
                    public void pageEnd() {

                    }
                });
                newsCardUpdate.check("", 1);
                // Success is broadcast as soon as check returns without throwing, whichever
                // callback was or was not called.
                Log.i(TAG, "Done with sync. Broacasting status");
                Intent dataUpdatedIntent = new Intent("sync_success");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(dataUpdatedIntent);

                // false means the job is complete and does not need to be rescheduled.
                jobFinished(jobParams, false);
            } catch (Exception e) {
                Log.e(TAG, "Unable to fetch the latest articles", e);
                Intent dataUpdatedIntent = new Intent(Constants.SYNC_FAILURE);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcastSync(dataUpdatedIntent);
                // true asks the dispatcher to reschedule the job after the failure.
                jobFinished(jobParams, true);
            }
        }
    }
}
