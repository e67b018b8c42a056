// Stand-in for Firebase JobDispatcher's JobService: a platform JobService that re-schedules recurring jobs.
package com.firebase.jobdispatcher;

import android.app.job.JobScheduler;
import android.os.PersistableBundle;

/**
 * Extends the platform JobService and re-schedules finished recurring jobs itself, unlike the
 * library's JobService, which extends a plain Service.
 */
public abstract class JobService extends android.app.job.JobService {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        return onStartJob(new JobParameters(params));
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        return onStopJob(new JobParameters(params));
    }

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        android.app.job.JobParameters params = job.getPlatformParameters();
        jobFinished(params, needsReschedule);
        if (params == null || needsReschedule)
            return;
        PersistableBundle extras = params.getExtras();
        if (extras.getBoolean(Job.EXTRA_RECURRING)) {
            JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            scheduler.schedule(Job.toJobInfo(this, getClass(), extras));
        }
    }
}
