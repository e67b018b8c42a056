/*
 * Builds the settings screen from R.xml.app_preferences and gives each preference an action: the
 * notification switch subscribes to or unsubscribes from a Firebase Messaging topic, feedback and
 * invite open share choosers, rate starts RateActivity, and policy and about open web pages in a
 * Custom Tab. Every handler first calls Utility.firebaseEvent with the item's label. A Custom Tabs
 * service connection is bound while the preferences are created and unbound in onDestroy. Its
 * callback stores the client and a session in fields that openLinkByUrl reads later, so a link
 * opened before the connection arrives is launched without a session.
 */
package com.velnenia.newscard.fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.velnenia.newscard.R;
import com.velnenia.newscard.RateActivity;
import com.velnenia.newscard.Utility.Utility;

import java.util.List;

public class PreferenceFragment extends PreferenceFragmentCompat {
    /**
     * Set only by the service connection callback and cleared when the service disconnects.
     */
    CustomTabsClient mClient;
    /**
     * Stays null until the Custom Tabs service connects; openLinkByUrl passes it to the builder
     * either way.
     */
    CustomTabsSession mCustomTabsSession;
    /**
     * Kept as a field so onDestroy can unbind the same connection object that was bound.
     */
    CustomTabsServiceConnection mCustomTabsServiceConnection;

    static {
        // Runs once when the class loads, before any preference XML is inflated, so vector
        // drawables referenced from resources can be used.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // Binding starts before the preferences are inflated so the session has the most time to
        // be ready before policy or about is tapped.
        initiateCustomTabs();
        addPreferencesFromResource(R.xml.app_preferences);

        // findPreference returns null if the XML has no preference with this key, and the listener
        // calls below would then throw.
        Preference notification = findPreference("Notification");
        notification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Utility.firebaseEvent(
                        null,
                        "Settings item Click",
                        null,
                        "Notification"
                );
                // The cast assumes the preference stores a boolean, as a switch or checkbox does;
                // another value type would throw ClassCastException.
                if ((boolean) newValue) {
                    FirebaseMessaging.getInstance().subscribeToTopic("prodcard");
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("prodcard");
                }
                // Returning true lets the library save the new value.
                return true;
            }

        });

        Preference feedback = findPreference("feedback");
        feedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Utility.firebaseEvent(
                        null,
                        "Settings item Click",
                        null,
                        "Feedback"
                );
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from user");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                intent.setType("message/rfc822");
                final PackageManager pm = getActivity().getPackageManager();
                final List matches = pm.queryIntentActivities(intent, 0);
                ResolveInfo best = null;
                // Picks the first resolved activity whose class name contains "android.gm" and
                // pins the intent to it; if none matches, the intent stays implicit and the
                // chooser lists every email handler.
                for (final Object match : matches)
                    if (((ResolveInfo) match).activityInfo.name.contains("android.gm")) {
                        best = (ResolveInfo) match;
                        final ActivityInfo activity = best.activityInfo;
                        final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setComponent(name);
                        break;
                    }
                startActivity(Intent.createChooser(intent, "Send Email"));
                // Returning false reports the click as unhandled, so the library's default click
                // handling still runs.
                return false;
            }
        });


        Preference rateUs = findPreference("rateUs");
        rateUs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Utility.firebaseEvent(
                        null,
                        "Settings item Click",
                        null,
                        "RateUs"
                );
                startActivity(new Intent(getContext(), RateActivity.class));
                return false;
            }
        });

        Preference inviteFriends = findPreference("inviteFriends");
        inviteFriends.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Utility.firebaseEvent(
                        null,
                        "Settings item Click",
                        null,
                        "inviteFriends"
                );
                Intent invite = new Intent(Intent.ACTION_SEND);
                invite.setType("text/plain");
                invite.putExtra(Intent.EXTRA_SUBJECT, "Download Newscard");
                invite.putExtra(Intent.EXTRA_TEXT, "I am using NewsCard, best short news app to read Dubai, UAE, and World news. Download Now! \nhttps://short-link.example/app");
                // The chooser lets the user pick any app that accepts plain-text shares.
                startActivity(Intent.createChooser(invite, "Share via"));
                return false;
            }
        });

        Preference policy = findPreference("policy");
        policy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Utility.firebaseEvent(
                        null,
                        "Settings item Click",
                        null,
                        "Policy"
                );
                // Opens through openLinkByUrl, which needs the activity to be attached.
                openLinkByUrl("https://www.news-site.example/privacy-policy-android");
                return false;
            }
        });

        Preference about = findPreference("aboutus");
        about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Utility.firebaseEvent(
                        null,
                        "Settings item Click",
                        null,
                        "AboutUs"
                );
                openLinkByUrl("https://www.news-site.example/about-us");
                return false;
            }
        });

    }

    private void initiateCustomTabs() {
        mCustomTabsServiceConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
                PreferenceFragment.this.mClient = customTabsClient;
                // Flag value 0 requests the default warm-up of the browser process.
                PreferenceFragment.this.mClient.warmup(0L);

                //Initialize a session as soon as we connect to warm up the Custom Tabs Service on websites likely to be launched
                mCustomTabsSession = mClient.newSession(null);

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the client is cleared; mCustomTabsSession keeps its last value.
                mClient = null;
            }
        };
        // The package name chooses which browser provides the service; the boolean result of the
        // bind is not checked.
        CustomTabsClient.bindCustomTabsService(this.getContext(), "com.android.chrome", mCustomTabsServiceConnection);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the connection bound in initiateCustomTabs so the fragment does not keep the
        // service bound after it is destroyed.
        getContext().unbindService(mCustomTabsServiceConnection);
    }

    private void openLinkByUrl(String url) {

        // The toolbar color comes from the app's primary color; setShowTitle shows the page title
        // in place of the bare URL.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(mCustomTabsSession)
                .setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary))
                .setShowTitle(true)
                .build();

        customTabsIntent.launchUrl(getActivity(), Uri.parse(url));
    }
}
