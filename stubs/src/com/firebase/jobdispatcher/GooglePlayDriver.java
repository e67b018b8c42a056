// Stand-in for Firebase JobDispatcher's Play-services driver: schedules jobs with the platform JobScheduler.
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

/**
 * Schedules jobs with the platform JobScheduler, unlike the library's driver, which schedules
 * through Google Play services.
 */
public class GooglePlayDriver implements Driver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public int schedule(Job job) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo jobInfo = job.toJobInfo(context);
        if (!job.shouldReplaceCurrent() && scheduler.getPendingJob(jobInfo.getId()) != null)
            return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
        return scheduler.schedule(jobInfo) == JobScheduler.RESULT_SUCCESS
                ? FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS
                : FirebaseJobDispatcher.SCHEDULE_RESULT_UNKNOWN_ERROR;
    }
}
