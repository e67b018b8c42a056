/*
 * Static helpers used across screens. They cover typed reads and writes of the default
 * SharedPreferences with fixed defaults, a separate file of card positions per category, a network
 * check, relative publish times, analytics events, and copying remote config values into the
 * preferences. Writes use apply, so later reads see them at once while they reach disk in the
 * background.
 */
package com.velnenia.newscard.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velnenia.newscard.NewsCardApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Preferences, connectivity, dates and analytics shared by the screens. Values live in the
 * default SharedPreferences, the store the settings screen writes; card positions per category
 * live in their own file so they can be forgotten together.
 */
public class Utility {

    /**
     * Name of the preference file that maps a category title to its saved card position.
     */
    private static final String CATEGORIES_INDEX = "categories_index";

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getSharedPreferences(Context context, String key) {
        // Unset keys read as an empty string, booleans as false and ints as 0.
        return preferences(context).getString(key, "");
    }

    public static void setSharedPreference(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static boolean getSharedPreferencesBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void setSharedPreferenceBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getIngerSharedPreferences(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }

    public static void setIntegerSharedPreference(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static int getCategoriesIndexSharedPreferences(Context context, String title) {
        // A category that was never saved reads 0, the first card.
        return context.getSharedPreferences(CATEGORIES_INDEX, Context.MODE_PRIVATE).getInt(title, 0);
    }

    public static void setCategoriesIndexSharedPreference(Context context, String title, int position) {
        context.getSharedPreferences(CATEGORIES_INDEX, Context.MODE_PRIVATE).edit().putInt(title, position).apply();
    }

    public static void deleteCategoriesIndexSharedPreference(Context context) {
        // Clears the position of every category at once.
        context.getSharedPreferences(CATEGORIES_INDEX, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, as when the device is offline, counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * Turns the server's "yyyy-MM-dd HH:mm:ss" into how long ago it was, in seconds, minutes,
     * hours or days.
     */
    public static String formatDate(String publish) {
        long time;
        try {
            // Locale.US keeps the parsing of digits fixed whatever the device locale.
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(publish).getTime();
        } catch (ParseException e) {
            // Text that does not parse is returned unchanged.
            return publish;
        }
        // Future times are clamped to 0. Integer division truncates: 90 seconds gives "1 minutes
        // ago", 7200 gives "2 hours ago" and 90000 gives "1 days ago".
        long seconds = Math.max(0, (System.currentTimeMillis() - time) / 1000);
        if (seconds < 60) {
            return seconds + " seconds ago";
        } else if (seconds < 60 * 60) {
            return seconds / 60 + " minutes ago";
        } else if (seconds < 24 * 60 * 60) {
            return seconds / (60 * 60) + " hours ago";
        }
        return seconds / (24 * 60 * 60) + " days ago";
    }

    public static void firebaseEvent(String articleId, String event, String category, String title) {
        Bundle bundle = new Bundle();
        // Null arguments are left out of the bundle rather than stored as null.
        if (articleId != null) {
            bundle.putString("article_id", articleId);
        }
        if (category != null) {
            bundle.putString("category", category);
        }
        if (title != null) {
            bundle.putString("title", title);
        }
        NewsCardApplication.getDefaultTracker().logEvent(event, bundle);
    }

    /**
     * Stores each remote value that is set as an int under its own key, for the next start.
     */
    public static void getValuesFromFirebase(Context context, String[] keys) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        for (String key : keys) {
            String value = remoteConfig.getString(key);
            // An empty value is skipped, so the stored int stays. A value that is not a whole
            // number throws NumberFormatException out of this method.
            if (!value.isEmpty()) {
                setIntegerSharedPreference(context, key, Integer.parseInt(value));
            }
        }
    }
}
