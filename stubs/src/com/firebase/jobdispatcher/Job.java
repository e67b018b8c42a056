// Stand-in for Firebase JobDispatcher's job: describes a job and turns it into a platform JobInfo.
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

/**
 * Keeps a job's settings in a PersistableBundle and turns them into a platform JobInfo, unlike the
 * library's job, which does not use JobInfo.
 */
public class Job {
    static final String EXTRA_TAG = "tag";
    static final String EXTRA_RECURRING = "recurring";
    static final String EXTRA_WINDOW_START = "window_start";
    static final String EXTRA_WINDOW_END = "window_end";
    static final String EXTRA_LIFETIME = "lifetime";
    static final String EXTRA_CONSTRAINTS = "constraints";

    private final Class<? extends JobService> service;
    private final boolean replaceCurrent;
    private final PersistableBundle extras = new PersistableBundle();

    private Job(Builder builder) {
        service = builder.service;
        replaceCurrent = builder.replaceCurrent;
        extras.putString(EXTRA_TAG, builder.tag);
        extras.putBoolean(EXTRA_RECURRING, builder.recurring);
        extras.putInt(EXTRA_WINDOW_START, builder.trigger.windowStart);
        extras.putInt(EXTRA_WINDOW_END, builder.trigger.windowEnd);
        extras.putInt(EXTRA_LIFETIME, builder.lifetime);
        extras.putInt(EXTRA_CONSTRAINTS, builder.constraints);
    }

    boolean shouldReplaceCurrent() {
        return replaceCurrent;
    }

    JobInfo toJobInfo(Context context) {
        return toJobInfo(context, service, extras);
    }

    /** Builds the platform job for the given service from the values kept in the extras. */
    static JobInfo toJobInfo(Context context, Class<?> service, PersistableBundle extras) {
        JobInfo.Builder builder = new JobInfo.Builder(extras.getString(EXTRA_TAG).hashCode(),
                new ComponentName(context, service))
                .setMinimumLatency(extras.getInt(EXTRA_WINDOW_START) * 1000L)
                .setOverrideDeadline(extras.getInt(EXTRA_WINDOW_END) * 1000L)
                .setPersisted(extras.getInt(EXTRA_LIFETIME) == Lifetime.FOREVER)
                .setExtras(extras);
        if ((extras.getInt(EXTRA_CONSTRAINTS) & Constraint.ON_ANY_NETWORK) != 0)
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        return builder.build();
    }

    public static class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring;
        private int lifetime = Lifetime.UNTIL_NEXT_BOOT;
        private boolean replaceCurrent;
        private int constraints;
        private Trigger trigger;

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder addConstraint(int constraint) {
            constraints |= constraint;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        /**
         * Checks nothing, unlike the library's build, which throws ValidationException for a
         * missing service or tag; here a null trigger throws at once and a null tag fails later in
         * toJobInfo.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
