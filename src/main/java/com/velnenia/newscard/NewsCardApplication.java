/*
 * Installs multidex support before startup and keeps the application context in a static field, so
 * getDefaultTracker can lazily create one shared FirebaseAnalytics instance.
 */
package com.velnenia.newscard;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.google.firebase.analytics.FirebaseAnalytics;

public class NewsCardApplication extends MultiDexApplication {
    private static FirebaseAnalytics mFirebaseAnalytics;
    static Context context;

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls still create one instance; the version user
     * properties are set only on that first creation. Needs onCreate to have run first, because it
     * uses the static context.
     */
    public static synchronized FirebaseAnalytics getDefaultTracker() {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.setUserProperty("version_name", "1.24");
            mFirebaseAnalytics.setUserProperty("version_code", String.valueOf(24));
        }
        return mFirebaseAnalytics;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // enabling multidex support.
        MultiDex.install(this);
    }
}
