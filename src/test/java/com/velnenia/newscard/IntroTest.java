/*
 * Checks that the intro pager has three pages, and that dragging on from the middle page starts
 * nothing. The same drag from the last page opens HomeActivity and finishes the intro when online.
 * When offline it opens NoInternetActivity with "id" set to "intro".
 */
package com.velnenia.newscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velnenia.newscard.Adapter.VerticalViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 2: the three intro pages and the drag on from the last one. */
public class IntroTest extends AppTest {

    /**
     * Jumps to the page without animation, drags forward, and returns the next started activity,
     * or null if none was started.
     */
    private static Intent dragFrom(IntroActivity activity, int page) {
        VerticalViewPager pager = activity.findViewById(R.id.viewpager_intro);
        pager.setCurrentItem(page, false);
        // beginFakeDrag returns false while a drag is already in progress; asserting it makes a
        // refused drag fail here instead of silently doing nothing.
        assertTrue(pager.beginFakeDrag());
        // A negative offset pulls the content toward the next page, which is beyond the end when
        // starting from page 2.
        pager.fakeDragBy(-100);
        pager.endFakeDrag();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void draggingOnFromLastPageLeavesIntro() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(3, ((VerticalViewPager) intro.findViewById(R.id.viewpager_intro)).getAdapter().getCount());
        assertNull(dragFrom(intro, 1));
        assertFalse(intro.isFinishing());
        assertEquals(HomeActivity.class.getName(), dragFrom(intro, 2).getComponent().getClassName());
        assertTrue(intro.isFinishing());

        offline();
        // A fresh activity is built because the first one is already finishing after it opened
        // HomeActivity.
        IntroActivity offlineIntro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent next = dragFrom(offlineIntro, 2);
        assertEquals(NoInternetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("intro", next.getStringExtra("id"));
    }
}
