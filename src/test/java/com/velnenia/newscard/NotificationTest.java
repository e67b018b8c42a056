/*
 * Checks notifications. A push message posts one notification whose tap opens HeadlineDetails for
 * the pushed article_id, and marks the article as notified. It also fills the already open feed
 * with the 10 synced articles. A repeated push for the same article posts nothing. The first app
 * launch posts one notification each for articles 1001 to 1003, not 1004, each with its image, and
 * a second launch posts none of them again.
 */
package com.velnenia.newscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.google.firebase.messaging.RemoteMessage;
import com.velnenia.newscard.DataBase.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Push notifications (job 16) and the local notifications of the first sync (job 17). */
public class NotificationTest extends AppTest {

    @After
    public void closeFeed() {
        // autoDownload is a static field on the service. Resetting it to null after each test
        // keeps one test's value out of the next.
        PushNotificationService.autoDownload = null;
    }

    private static List<Notification> posted() {
        return shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aPushNotifiesOncePerArticleOpensItAndRefreshesTheOpenFeed() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager feed = home.findViewById(R.id.vertical_viewpager);
        // With nothing synced yet the feed holds a single page; the push must grow it to 10.
        assertEquals(1, feed.getAdapter().getCount());

        PushNotificationService service = Robolectric.buildService(PushNotificationService.class).create().get();
        RemoteMessage message = new RemoteMessage(Map.of("article_id", "1004", "title", "New phones",
                "image_url", "https://127.0.0.1:" + port + "/NewsApp/News/public/images/news.png"));
        receive(service, message);
        assertEquals(1, posted().size());
        Intent open = opens(posted().get(0));
        assertEquals(HeadlineDetails.class.getName(), open.getComponent().getClassName());
        assertEquals("1004", open.getStringExtra("article_id"));
        assertTrue(new DatabaseHelper(app()).isNotificationGenerated("1004"));
        await(() -> feed.getAdapter().getCount() == 10);

        // The same message again adds no notification, because the article is already marked as
        // notified.
        receive(service, message);
        assertEquals(1, posted().size());
    }

    private static void receive(PushNotificationService service, RemoteMessage message) {
        // The message is handled on a separate thread, and the helper waits until that thread has
        // ended before returning.
        Thread thread = new Thread(() -> service.onMessageReceived(message));
        thread.start();
        await(() -> !thread.isAlive());
    }

    private static boolean showsImage(Notification notification) {
        // Inflates the expanded RemoteViews and checks that the image view has a drawable.
        return notification.bigContentView.apply(app(), null).<ImageView>findViewById(R.id.notification_image).getDrawable() != null;
    }

    @Test
    public void theFirstSyncNotifiesRecentFlaggedArticlesOnceWithTheirImages() {
        launch();
        DatabaseHelper db = new DatabaseHelper(app());
        List<String> articles = new ArrayList<>();
        for (Notification notification : posted()) {
            assertEquals(HeadlineDetails.class.getName(), opens(notification).getComponent().getClassName());
            articles.add(opens(notification).getStringExtra("article_id"));
            assertTrue(db.isNotificationGenerated(articles.get(articles.size() - 1)));
        }
        Collections.sort(articles);
        // After sorting, exactly 1001, 1002 and 1003 must have been notified; 1004 stays unmarked.
        assertEquals(List.of("1001", "1002", "1003"), articles);
        assertFalse(db.isNotificationGenerated("1004"));
        // The images may arrive after posting, so the test waits until every notification shows
        // one.
        await(() -> posted().stream().allMatch(NotificationTest::showsImage));

        app().getSystemService(NotificationManager.class).cancelAll();
        // After clearing the shown notifications, a second launch must post nothing, since all
        // three articles are already marked.
        launch();
        assertEquals(0, posted().size());
    }
}
