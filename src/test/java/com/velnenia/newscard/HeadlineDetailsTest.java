/*
 * Opens HeadlineDetails with an Intent extra that names one article, then checks the shown
 * headline, the page count, and what back and back-at-task-root do. The open helper builds and
 * sets up the activity. The headline helper returns null while no R.id.headline view exists, so
 * each await condition treats null as "not shown yet". The last test covers an id the server
 * answers with an error, and a server that gives no answer.
 */
package com.velnenia.newscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** One article (job 15): HeadlineDetails fetched by article_id or read by selected_article_id. */
public class HeadlineDetailsTest extends AppTest {

    /**
     * The extra key selects the source. With "article_id" the article is fetched from the server;
     * with "selected_article_id" the tests first store a row and expect its title.
     */
    private static HeadlineDetails open(String extra, String id) {
        Intent intent = new Intent(app(), HeadlineDetails.class).putExtra(extra, id);
        return Robolectric.buildActivity(HeadlineDetails.class, intent).setup().get();
    }

    private static String headline(HeadlineDetails activity) {
        TextView headline = activity.findViewById(R.id.headline);
        // The null check lets callers poll before the card layout is inflated, without risking a
        // NullPointerException.
        return headline == null ? null : headline.getText().toString();
    }

    @Test
    public void anArticleFromANotificationIsFetchedShownAloneAndBackReturns() {
        HeadlineDetails activity = open("article_id", "1002");
        await(() -> headline(activity) != null);
        assertEquals("Leaders agree on a plan to cut plastic waste", headline(activity));
        // One page in the vertical pager means the notified article is shown alone, with none of
        // the rest of the feed.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vertical_viewpager)).getAdapter().getCount());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());

        HeadlineDetails root = open("article_id", "1003");
        // As task root, pressing back has to start SplashActivity rather than only finish, as the
        // assertion on the next started activity expects.
        shadowOf(root).setIsTaskRoot(true);
        await(() -> headline(root) != null);
        root.onBackPressed();
        assertEquals(SplashActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoredArticleIsReadFromTheDatabase() {
        store("77", "171,", "2024-05-02 09:00:00");
        HeadlineDetails activity = open("selected_article_id", "77");
        await(() -> headline(activity) != null);
        assertEquals("Story 77", headline(activity));
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownArticleShowsNoCardAndAServerWithoutAnswerShowsNoData() {
        HeadlineDetails unknown = open("article_id", "999");
        // An unknown id leaves the pager without any adapter. The test waits for the "data" log
        // line carrying "\"error\":true" so that it doesn't check too early.
        await(() -> ShadowLog.getLogsForTag("data").stream().anyMatch(log -> log.msg.contains("\"error\":true")));
        assertNull(((ViewPager) unknown.findViewById(R.id.vertical_viewpager)).getAdapter());

        serverDown();
        HeadlineDetails unanswered = open("article_id", "1002");
        // With no answer, the no_data view becomes visible and no headline view is ever inflated.
        await(() -> unanswered.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertNull(headline(unanswered));
    }
}
