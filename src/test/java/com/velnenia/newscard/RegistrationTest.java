/*
 * Opens the registration screen and checks that each of its three spinners lists the string array
 * of the same name, item by item, and that the home menu item finishes the activity.
 */
package com.velnenia.newscard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 20: the registration spinners and the Up button. */
public class RegistrationTest extends AppTest {

    /**
     * Copies a spinner's adapter items into an array for assertArrayEquals, in adapter order. The
     * cast assumes string items; an empty adapter gives an empty array.
     */
    private static String[] items(Registration activity, int spinner) {
        SpinnerAdapter adapter = ((Spinner) activity.findViewById(spinner)).getAdapter();
        String[] items = new String[adapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = (String) adapter.getItem(i);
        }
        return items;
    }

    @Test
    public void spinnersShowTheArraysAndUpFinishes() {
        Registration activity = Robolectric.buildActivity(Registration.class).setup().get();
        assertArrayEquals(activity.getResources().getStringArray(R.array.experience), items(activity, R.id.experience));
        assertArrayEquals(activity.getResources().getStringArray(R.array.designation), items(activity, R.id.designation));
        assertArrayEquals(activity.getResources().getStringArray(R.array.qualification), items(activity, R.id.qualification));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
