/*
 * Each run turns the launch() intent into its activity class by name, builds and sets up that
 * activity, and idles the main looper so queued work settles. Only then does it walk the window's
 * view tree. show() prints the run label, the activity's simple name, each distinct visible
 * non-empty text in tree order and the latest toast. It then resets the toast and started-activity
 * records so that a later run does not print an earlier one's.
 */
package com.velnenia.newscard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Runs the app as its host does (the README's start command): launches it against the news API
 * stand-in, lets the sync run, opens the screen the app starts and prints what it shows. A second
 * run keeps the app's data; a third finds the server unreachable.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        show("first run", launch());
        show("second run, data kept", launch());
        serverDown();
        show("server unreachable", launch());
    }

    private void show(String run, Intent intent) {
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> texts = new LinkedHashSet<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + run + ": " + activity.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("   " + text);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        shadowOf(app()).clearNextStartedActivities();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Walks the view tree depth first. A view that is not shown, or has no visible area on screen,
     * is skipped together with all its children. The LinkedHashSet keeps first-seen order and
     * drops repeated texts.
     */
    private static void collect(View view, Set<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
