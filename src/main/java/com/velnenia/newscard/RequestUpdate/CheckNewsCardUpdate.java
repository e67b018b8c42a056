/*
 * Pulls new or changed articles since a stored last-update marker and stores each one in the
 * language table chosen by the LANGUAGE preference. It then advances the marker, and the next
 * request sends it as last_update. While storing English articles on a first sync, it posts a
 * local notification for articles flagged for one whose relative publish text is in hours, minutes
 * or seconds. localNotification builds that notification with custom small and big layouts,
 * loading the article image with Glide and reposting under the same id once the bitmap arrives.
 * Results reach the NewsCard listener as onUpdateNews, pageEnd or notUpdateNews.
 */
package com.velnenia.newscard.RequestUpdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velnenia.newscard.Constant.Constants;
import com.velnenia.newscard.DataBase.DatabaseHelper;
import com.velnenia.newscard.HeadlineDetails;
import com.velnenia.newscard.R;
import com.velnenia.newscard.Utility.Utility;
import com.velnenia.newscard.interfaces.NewsCard;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckNewsCardUpdate {

    Context context;
    NewsCard news_card;
    DatabaseHelper databaseHelper;
    int i=0;
    private static final String TAG = "CheckNewsCardUpdate";

    public CheckNewsCardUpdate(Context context, NewsCard news_card) {
        this.context=context;
        this.news_card=news_card;
        databaseHelper=new DatabaseHelper(context);
    }

    /**
     * Builds the request from preferences. lang is 2 only when LANGUAGE equals 2 ignoring case,
     * otherwise 1, plus the stored state and city ids and the last_update marker.
     */
    public void check (String categories,int category_index) {
        Map<String, Object> map = new HashMap<>();
        if(Utility.getSharedPreferences(context,"LANGUAGE").equalsIgnoreCase("2")){
            map.put("lang",2);
        }else{
            map.put("lang",1);
        }
        map.put("state_id", Utility.getIngerSharedPreferences(context,"state_id"));
        map.put("city_id", Utility.getIngerSharedPreferences(context,"city_id"));

        // An empty marker means nothing has been synced yet, and the server is then sent 0.
        if("".equals(Utility.getSharedPreferences(context,Constants.LAST_UPDATE))){
           map.put("last_update","0");
        }else{
            map.put("last_update",Utility.getSharedPreferences(context,Constants.LAST_UPDATE));
        }

        Log.v(TAG,map.toString());

        AQuery aquery = new AQuery(context);
        aquery.ajax(Constants.GET_ARTICLE_SEARCH_API_UPDATE,
                map, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        try {

                            // A null json throws here and the catch block reports notUpdateNews.
                            Log.v(TAG,json.toString());

                            if (!json.getBoolean("error")) {
                                JSONArray array=json.getJSONObject("data").getJSONArray("data");

                                // A missing language is saved as 1, matching the lang 1 the
                                // request was sent with.
                                if("".equals(Utility.getSharedPreferences(context,"LANGUAGE"))){
                                    Utility.setSharedPreference(context,"LANGUAGE","1");
                                }

                                if(array.length()>0) {
                                    // Read once before the loop because the loop writes
                                    // LAST_UPDATE on its first pass. Checking inside the loop
                                    // would treat only the first article as part of a first sync.
                                    boolean firstSync = TextUtils.isEmpty(Utility.getSharedPreferences(context, Constants.LAST_UPDATE));
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONArray category=array.getJSONObject(i).getJSONArray("categories");
                                        String category_ids="";
                                        // Each id is prepended, leaving a trailing comma:
                                        // categories [3, 7] give "3," then "7,3,".
                                        for(int j=0;j<category.length();j++){
                                            category_ids=category.getString(j)+","+category_ids;
                                        }
                                        String article_id=array.getJSONObject(i).getString("id");

                                        // Language is re-read for each article. Hindi articles are
                                        // stored but never produce a notification.
                                        if(Utility.getSharedPreferences(context,"LANGUAGE").equalsIgnoreCase("2")){
                                            databaseHelper.insertHindiNews(array.getJSONObject(i).getString("id"), category_ids, array.getJSONObject(i).toString(), ""+System.currentTimeMillis(), array.getJSONObject(i).getString("publish"));
                                        }else{
                                             databaseHelper.insertEnglishNews(article_id, category_ids, array.getJSONObject(i).toString(), ""+System.currentTimeMillis(), array.getJSONObject(i).getString("publish"));

                                            if(array.getJSONObject(i).getString("is_notification_send").equals("1")) {
                                                String publish_date = array.getJSONObject(i).getString("publish");
                                                // Requires that LAST_UPDATE was empty before this
                                                // response and that Utility.formatDate's text for
                                                // the publish date contains hour, minute or second.
                                                if (firstSync && (Utility.formatDate(publish_date).contains("hour") || Utility.formatDate(publish_date).contains("minute") || Utility.formatDate(publish_date).contains("second"))) {
                                                    // Skips articles for which isNotificationGenerated
                                                    // reports a notification. localNotification records
                                                    // each article it posts with insertNotification.
                                                    if (!databaseHelper.isNotificationGenerated(article_id)) {
                                                        localNotification(article_id, (String) array.getJSONObject(i).get("title"), (String) array.getJSONObject(i).get("image"));
                                                    }
                                                }
                                            }
                                        }


                                        // The marker comes only from the first article's
                                        // updated_at and is sent as last_update on the next call.
                                        if(i==0){
                                            Utility.setSharedPreference(context, Constants.LAST_UPDATE, ""+array.getJSONObject(i).getString("updated_at"));
                                        }
                                    }
                                    // Category index preferences are cleared after new articles
                                    // are stored, before the listener is told.
                                    Utility.deleteCategoriesIndexSharedPreference(context);
                                    news_card.onUpdateNews();
                                }else{
                                    // A successful response with no articles reports the end of
                                    // the list rather than a failure.
                                    news_card.pageEnd();
                                }

                            }else{
                                news_card.notUpdateNews();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            news_card.notUpdateNews();
                        }
                    }

                });
    }

    /**
     * Posts one notification for an article. Tapping it opens HeadlineDetails with the article id
     * as an extra.
     */
    public void localNotification(String article_id, String title,String image_url) {
        // Using the id's hash as the notification id means a repeat for the same article replaces
        // the earlier one instead of stacking.
        int id = article_id.hashCode();
        Intent intent = new Intent(context, HeadlineDetails.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("article_id", article_id);

        // PendingIntents that differ only in extras are matched as the same one, so a random
        // request code from 0 to 543253 keeps a later notification from overwriting this one's
        // article_id. FLAG_ONE_SHOT lets it fire once.
        int requestCode = new Random().nextInt(543254);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);


        final RemoteViews bigViews = new RemoteViews(context.getPackageName(), R.layout.big_custom_notification);

        bigViews.setTextViewText(R.id.notification_title, title);

        // Shows the posting time on a 12-hour clock: 14:05 becomes 02:05 PM.
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");

        // Get a calendar instance, which defaults to "now"
        Calendar calendar = Calendar.getInstance();

        // Format that calendar into a date string
        String dateString = dateFormat.format(calendar.getTime());

        bigViews.setTextViewText(R.id.notification_time, dateString);

        // Sets a placeholder for a missing image. Glide below is still asked to load.
        if (TextUtils.isEmpty(image_url)){
            bigViews.setImageViewBitmap(R.id.notification_image,
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.placeholder));
        }

        // Holder shared with the Glide callback; it stays empty until the notification is posted
        // on Lollipop or later. If the bitmap arrives first, it is only set on bigViews, which is
        // attached when the notification is built. If it arrives later, the notification is
        // reposted under the same id with the image.
        final Notification[] posted = new Notification[1];
        try {
            // Paths without http are prefixed with BASE_IMAGE_URL_API. The bitmap is requested at
            // 100 by 100.
            Glide.with(context)
                    .load(image_url.contains("http") ? image_url : Constants.BASE_IMAGE_URL_API + image_url)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            bigViews.setImageViewBitmap(R.id.notification_image, resource);
                            if (posted[0] != null) {
                                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, posted[0]);
                            }
                        }
                    });
        }  catch (IllegalArgumentException e){
            // The exception is logged and the notification is still posted without the loaded
            // image.
            e.printStackTrace();
        }

        final RemoteViews smallViews = new RemoteViews(context.getPackageName(), R.layout.small_notification_layout);
        smallViews.setTextViewText(R.id.small_notification_title, title);

        SimpleDateFormat smallDateFormat = new SimpleDateFormat("hh:mm a");

        // Get a calendar instance, which defaults to "now"
        Calendar smallCalendar = Calendar.getInstance();

        // Format that calendar into a date string
        String smallDateString = smallDateFormat.format(smallCalendar.getTime());
        smallViews.setTextViewText(R.id.small_notification_time, smallDateString);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Custom layouts are attached only on Lollipop and above. Older versions get a plain text
        // notification, posted stays empty, and a late bitmap is never shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Notification notificationBuilder = new Notification.Builder(context)
                    .setContentTitle("NewsCard")
                    .setContent(smallViews)
                    .setSmallIcon(R.drawable.ic_stat_ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(true).build();
            // Both views are set on the built Notification directly so the expanded form shows
            // bigViews.
            notificationBuilder.contentView = smallViews;
            notificationBuilder.bigContentView = bigViews;
            // Stored before notify so a bitmap arriving afterwards can repost it.
            posted[0] = notificationBuilder;
            notificationManager.notify(id, notificationBuilder);
        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setContentText(title)
                    .setContentTitle("NewsCard")
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true);

            notificationManager.notify(id, notificationBuilder.build());
        }

        // Logs the event, then records the article id for the isNotificationGenerated check in
        // check().
        Utility.firebaseEvent(article_id, "LocalNotification", null, "Notification");

        databaseHelper.insertNotification(article_id);
    }
}
