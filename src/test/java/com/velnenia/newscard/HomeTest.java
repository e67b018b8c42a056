/*
 * Gives the home-screen tests a shared way to fill the database, open HomeActivity, and inspect or
 * move its card pager. sync runs the category check, then the news check, and returns once four
 * language "1" categories are stored. home builds HomeActivity and runs pending main-looper tasks.
 * The other helpers read the card pager by page kind and article id, swipe it, draw frames, and
 * read a custom toast. Constants.RATE_FREQUENCY and INVITE_FRIENDS_FREQUENCY are static and can be
 * changed by tests, so they are restored after each one.
 */
package com.velnenia.newscard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.velnenia.newscard.Adapter.VerticalViewPager;
import com.velnenia.newscard.Constant.Constants;
import com.velnenia.newscard.DataBase.DatabaseHelper;
import com.velnenia.newscard.RequestUpdate.CheckCategoryUpdate;
import com.velnenia.newscard.RequestUpdate.CheckNewsCardUpdate;
import com.velnenia.newscard.fragments.InviteFragment;
import com.velnenia.newscard.fragments.NewsCard;
import com.velnenia.newscard.fragments.NoMoreNewsFragment;
import com.velnenia.newscard.fragments.RateFragment;
import com.velnenia.newscard.interfaces.Category;

import java.time.Duration;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Helpers for the tests that start from HomeActivity with articles synced from the stand-in server. */
public abstract class HomeTest extends AppTest {

    /**
     * Runs after every test and puts the two static frequencies back to 20 and 350. Otherwise a
     * value changed by one test would leak into the next in the same JVM.
     */
    @After
    public void frequencies() {
        Constants.RATE_FREQUENCY = 20;
        Constants.INVITE_FRIENDS_FREQUENCY = 350;
    }

    /** Fetches categories and articles as the sync service does; returns the callback CheckNewsCardUpdate chose. */
    static String sync() {
        // Both category callbacks are empty. The result is judged only by the stored category
        // count awaited below.
        new CheckCategoryUpdate(app(), new Category() {
            @Override
            public void onUpdateCategory() {
            }

            @Override
            public void notUpdateCategory() {
            }
        }).check();
        // The news check is started before waiting on categories, so the two requests can be in
        // flight together.
        String answer = check();
        await(() -> new DatabaseHelper(app()).getCategoryList("1").size() == 4);
        return answer;
    }

    static String check() {
        // A one-element array lets the anonymous callback store a result that the await lambda can
        // read. Captured locals must be effectively final, so a plain String could not be
        // reassigned.
        String[] answer = new String[1];
        new CheckNewsCardUpdate(app(), new com.velnenia.newscard.interfaces.NewsCard() {
            @Override
            public void onUpdateNews() {
                answer[0] = "update";
            }

            @Override
            public void notUpdateNews() {
                answer[0] = "notUpdate";
            }

            @Override
            public void pageEnd() {
                answer[0] = "pageEnd";
            }
        }).check("", 1);
        // Returns as soon as any of the three callbacks has set a value: "update", "notUpdate" or
        // "pageEnd".
        await(() -> answer[0] != null);
        return answer[0];
    }

    static HomeActivity home() {
        return home(new Intent(app(), HomeActivity.class));
    }

    static HomeActivity home(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Idling the main looper runs the tasks the activity posted during setup, so callers see
        // populated views.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static VerticalViewPager cards(Activity home) {
        return home.findViewById(R.id.vertical_viewpager);
    }

    /** The pages of the card pager: N news, R rate, I invite, E end of list. */
    static String kinds(VerticalViewPager cards) {
        StringBuilder kinds = new StringBuilder();
        for (int i = 0; i < cards.getAdapter().getCount(); i++) {
            Fragment page = cards.getAdapter().getItem(i);
            // Each page maps to one letter; any other fragment type gives "?" so an unexpected
            // page shows up in the compared string. For example, two news cards, then a rate page,
            // then the end page, give "NNRE".
            kinds.append(page instanceof NewsCard ? "N" : page instanceof RateFragment ? "R"
                    : page instanceof InviteFragment ? "I" : page instanceof NoMoreNewsFragment ? "E" : "?");
        }
        return kinds.toString();
    }

    static String articleId(VerticalViewPager cards, int position) throws JSONException {
        // NewsCard.getTitle holds JSON text, and the id is read from its "id" field. A
        // non-NewsCard page at that position throws ClassCastException.
        return new JSONObject(((NewsCard) cards.getAdapter().getItem(position)).getTitle()).getString("id");
    }

    /** Swipes the card pager to a page, as a finished user swipe does. */
    static void swipeTo(VerticalViewPager cards, int position) {
        // Passing false skips the smooth scroll so the page changes at once. The one-second idle
        // then runs the page-change listeners.
        cards.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Draws frames for a second, which runs the scroll-driven animations (drawer, pagers). */
    static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the window must already be laid out.
        // Bitmap.createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 steps of 16 ms advance the clock by 960 ms, drawing after each step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String customToast() {
        // Reads R.id.text from the latest toast's custom view. This fails if the latest toast has
        // no such view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }
}
