/*
 * Drives the rate card and the invite card of the feed through their buttons, then checks the
 * intents and preferences that result. Both tests open the home screen with feed() and find the
 * card's view by fragment type with card(). Robolectric records each started activity and toast,
 * so every check pulls the next started intent from the application shadow, in the order the
 * clicks produced them.
 */
package com.velnenia.newscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import com.velnenia.newscard.Utility.Utility;
import com.velnenia.newscard.fragments.InviteFragment;
import com.velnenia.newscard.fragments.RateFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The rate card (job 10) and the invite card (job 11) of the card feed. */
public class PromptCardTest extends HomeTest {

    /** Opens the synced feed with a rate or invite card after every news card. */
    private static HomeActivity feed(String frequency) {
        sync();
        // The caller's key ("rate" or "invite" here) picks which prompt's frequency is set to 1.
        // The sync runs first, so home() opens on a feed that already holds the synced articles.
        Utility.setIntegerSharedPreference(app(), frequency, 1);
        return home();
    }

    /**
     * Returns the root view of the first attached fragment of the given type. If the fragment
     * manager holds none, it fails the test with an AssertionError naming the type. For a fragment
     * with no view, getView() gives null.
     */
    private static View card(HomeActivity home, Class<? extends Fragment> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void rateCardMailsLowRatingsOpensTheStoreForHighOnesAndCanBeDismissed() {
        HomeActivity home = feed("rate");
        View card = card(home, RateFragment.class);
        Button button = card.findViewById(R.id.rate);
        RatingBar stars = card.findViewById(R.id.myRatingBar);

        // Clicking before any star is chosen must only show a toast and start nothing.
        button.performClick();
        assertEquals("Please Select Your Rating Star!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // A rating of 3 switches the button to the mail path. The click opens a chooser around an
        // email whose text begins with the device information and whose stream is the log file
        // shared through the app's file provider. That file must exist under the files directory.
        stars.setRating(3);
        assertEquals("Send an email", button.getText().toString());
        button.performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("DEVICE INFORMATION"));
        Uri log = email.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.velnenia.newscard.fileprovider/log/log.log", log.toString());
        assertTrue(new File(app().getFilesDir(), "log/log.log").isFile());

        Uri store = Uri.parse("market://details?id=com.velnenia.newscard");
        // Choosing 4 stars opens the store at once, with no click, and clicking afterwards opens
        // it again, so the test reads two store intents in that order.
        stars.setRating(4);
        assertEquals(store, shadowOf(app()).getNextStartedActivity().getData());
        button.performClick();
        assertEquals(store, shadowOf(app()).getNextStartedActivity().getData());

        // The pager starts on item 1. The card's dismiss text stores dontremind as true and moves
        // the vertical pager on to item 2.
        ViewPager pager = home.findViewById(R.id.vertical_viewpager);
        pager.setCurrentItem(1);
        card.findViewById(R.id.textView5).performClick();
        assertTrue(Utility.getSharedPreferencesBoolean(app(), "dontremind"));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void inviteCardOffersTheInviteTextToShare() {
        // The invite button wraps a plain-text ACTION_SEND in a chooser; the test fixes only the
        // start of the shared text.
        card(feed("invite"), InviteFragment.class).findViewById(R.id.invite_friends).performClick();
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I am using NewsCard"));
    }
}
