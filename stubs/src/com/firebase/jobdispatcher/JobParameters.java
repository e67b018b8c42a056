// Stand-in for Firebase JobDispatcher's job parameters: wraps the platform parameters (may be null).
package com.firebase.jobdispatcher;

public class JobParameters {
    private final android.app.job.JobParameters platformParameters;

    JobParameters(android.app.job.JobParameters platformParameters) {
        this.platformParameters = platformParameters;
    }

    android.app.job.JobParameters getPlatformParameters() {
        return platformParameters;
    }

    public String getTag() {
        return platformParameters == null ? null : platformParameters.getExtras().getString(Job.EXTRA_TAG);
    }
}
