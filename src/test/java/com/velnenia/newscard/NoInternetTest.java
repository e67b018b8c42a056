/*
 * Checks the no-connection screen's button for each "id" extra. With "link" the button reads "Go
 * back" and finishes. Other ids keep the try_again label and finish even while offline, starting
 * nothing. With "intro", offline, the screen stays open with a toast; once a network returns, it
 * reopens SplashActivity.
 */
package com.velnenia.newscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 3: what the no-connection screen's button does for each "id". */
public class NoInternetTest extends AppTest {

    private static NoInternetActivity open(String id) {
        return Robolectric.buildActivity(NoInternetActivity.class,
                new Intent(app(), NoInternetActivity.class).putExtra("id", id)).setup().get();
    }

    private static Button button(NoInternetActivity activity) {
        return activity.findViewById(R.id.refresh);
    }

    @Test
    public void linkRelabelsAndOtherIdsFinishOnlineOrOffline() {
        NoInternetActivity link = open("link");
        assertEquals("Go back", button(link).getText().toString());
        button(link).performClick();
        assertTrue(link.isFinishing());

        NoInternetActivity other = open("home");
        assertEquals(app().getString(R.string.try_again), button(other).getText().toString());
        offline();
        button(other).performClick();
        assertTrue(other.isFinishing());
        // Finishing without a started activity means any id other than "intro" only closes the
        // screen.
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void introWaitsForConnectionThenReopensSplash() {
        ConnectivityManager manager = app().getSystemService(ConnectivityManager.class);
        // The active network is saved before going offline so the same one can be restored later.
        NetworkInfo network = manager.getActiveNetworkInfo();
        NoInternetActivity intro = open("intro");
        offline();
        button(intro).performClick();
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
        assertFalse(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());

        // Restoring the saved network turns the same click into a SplashActivity start.
        shadowOf(manager).setActiveNetworkInfo(network);
        button(intro).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }
}
