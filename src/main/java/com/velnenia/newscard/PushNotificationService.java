/*
 * Turns each incoming Firebase data message into a custom news notification, at most once per
 * article. The article id, title and image URL are read from the message data, and the local
 * database is checked for an earlier notification for that article. If there is none, the image is
 * loaded synchronously and placed in expanded and collapsed layouts. The notification is posted
 * and the article is recorded in the database, then an analytics event is logged. Last, the static
 * autoDownload listener, when set, is asked on the main thread to refresh.
 */
package com.velnenia.newscard;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velnenia.newscard.DataBase.DatabaseHelper;
import com.velnenia.newscard.Utility.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;

/**
 * <h2>PushNotificationService</h2>
 * <p>
 * This class will handle our push notifications.
 * </P>
 */
public class PushNotificationService extends FirebaseMessagingService {

    private static final String TAG = PushNotificationService.class.getSimpleName();
    /**
     * Shared static listener; when non-null, its refreshDownload is posted to the main looper
     * after every new notification, and when null that step is skipped.
     */
    public static AutoDownload autoDownload;

    /*
    onMessageReceived: Reads the article data from the message and shows a notification for it once per article.
    */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> map = remoteMessage.getData();
        String imageUrl = map.get("image_url");
        String article_id = map.get("article_id");
        String title = map.get("title");
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        // Deduplication: an article already recorded gets no second notification, and the helper
        // is closed here because this path returns early.
        if (databaseHelper.isNotificationGenerated(article_id)) {
            databaseHelper.close();
            return;
        } else {
            // The notification id is derived from the article id, so a repeat for the same article
            // replaces the existing notification. Two different ids may still hash to the same
            // value. The article id must be non-null here, or hashCode throws
            // NullPointerException.
            int id = article_id.hashCode();
            Intent intent = new Intent(this, HeadlineDetails.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("article_id",article_id);
            // The request code is drawn from 0 to 543253, so successive notifications usually get
            // distinct PendingIntents instead of sharing one. FLAG_ONE_SHOT lets each be sent only
            // once.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this, new Random().nextInt(543254), intent, PendingIntent.FLAG_ONE_SHOT);

            // The screen width becomes the target width of the downloaded bitmap.
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Bitmap bitmap = null;
            if (TextUtils.isEmpty(imageUrl)) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
            }

            // the placeholder stays only if the image download fails
            try {
                // get() blocks the calling thread until Glide finishes, which relies on
                // FirebaseMessagingService calling onMessageReceived off the main thread. The
                // result is sized to the display width by 500 pixels.
                bitmap = Glide.with(this)
                        .load(imageUrl)
                        .asBitmap()
                        .placeholder(R.drawable.placeholder)
                        .into(display.getWidth(), 500)
                        .get();
            } catch (InterruptedException e) {
                // On interruption the bitmap keeps its earlier value: the placeholder when the URL
                // was empty, otherwise null.
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
            }

            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.big_custom_notification);
            remoteViews.setTextViewText(R.id.notification_title, title);
            // The time is formatted as a 12-hour clock with a marker, for example 02:05 PM.
            remoteViews.setTextViewText(R.id.notification_time, new SimpleDateFormat("hh:mm a").format(Calendar.getInstance().getTime()));
            remoteViews.setImageViewBitmap(R.id.notification_image,bitmap);

            RemoteViews remoteViewsCollapsed = new RemoteViews(getPackageName(), R.layout.small_notification_layout);
            remoteViewsCollapsed.setTextViewText(R.id.small_notification_title, title);
            remoteViewsCollapsed.setTextViewText(R.id.small_notification_time, new SimpleDateFormat("hh:mm a").format(Calendar.getInstance().getTime()));

            NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // From Lollipop on, the custom collapsed and expanded layouts are used. Older versions
            // get a plain notification with only the title text and no image.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Notification notification = new Notification.Builder(this)
                        .setContentTitle("NewsCard")
                        .setContent(remoteViewsCollapsed)
                        .setSmallIcon(R.drawable.ic_stat_ic_launcher)
                        .setContentIntent(pendingIntent)
                        .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setDefaults(Notification.DEFAULT_SOUND)
                        .setAutoCancel(true)
                        .build();
                // Assigning the views after build() sets both the collapsed layout and the large
                // expanded layout on the notification.
                notification.contentView = remoteViewsCollapsed;
                notification.bigContentView = remoteViews;
                notificationmanager.notify(id, notification);
            } else {
                notificationmanager.notify(id, new NotificationCompat.Builder(this)
                        .setContentText(title)
                        .setContentTitle("NewsCard")
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setDefaults(Notification.DEFAULT_SOUND)
                        .setAutoCancel(true)
                        .build());
            }

            // The article is recorded only after notify, so a later message for the same article
            // hits the early return above.
            databaseHelper.insertNotification(article_id);
            Utility.firebaseEvent(article_id,"PushNotification",null,"Notification");
            if (autoDownload != null) {
                // The refresh is posted to the main looper because this method runs on a
                // background thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        autoDownload.refreshDownload();
                    }
                });
            }
        }

        // Closes the helper on the path that posted a notification.
        databaseHelper.close();
    }

}
