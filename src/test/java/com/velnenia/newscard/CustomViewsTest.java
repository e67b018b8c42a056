/*
 * Tests three custom pieces. The first is the font a layout sets on a text view. The second is
 * ProgressView's dialog when made non-cancelable. The third is ContentFragment keeping its title
 * and position when its activity is recreated.
 */
package com.velnenia.newscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.velnenia.newscard.CustomView.ProgressView;
import com.velnenia.newscard.fragments.ContentFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 21: CustomTextView's font, the loading dialog and the plain content page. */
public class CustomViewsTest extends AppTest {

    @Test
    public void fontFromLayoutAndNonCancelableLoadingDialog() {
        LanguageSelectionActivity activity = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        TextView next = activity.findViewById(R.id.next);
        // Robolectric's shadow reports the typeface's family as the font path it was created from.
        assertEquals("fonts/DejaVuSans.ttf", shadowOf(next.getTypeface()).getFontDescription().getFamilyName());

        ProgressView progress = new ProgressView(activity);
        progress.setCancelable(false);
        progress.start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A back press leaves the non-cancelable dialog showing, and only stop dismisses it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        progress.stop();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void contentPageKeepsTitleAndPositionWhenRecreated() {
        ActivityController<NoInternetActivity> controller = Robolectric.buildActivity(NoInternetActivity.class).setup();
        // NoInternetActivity only serves as a host. The fragment is added under a tag so it can be
        // found again after recreation.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ContentFragment.newInstance("World", 2), "page").commitNow();
        ContentFragment first = (ContentFragment) controller.get().getSupportFragmentManager().findFragmentByTag("page");
        controller.recreate();
        ContentFragment page = (ContentFragment) controller.get().getSupportFragmentManager().findFragmentByTag("page");
        // Recreation builds a new fragment instance, so the title and position must come back from
        // saved state rather than from the old object.
        assertNotSame(first, page);
        assertNotNull(page.getView());
        assertEquals("World", page.getTitle());
        assertEquals(2, page.getPosition());
    }
}
