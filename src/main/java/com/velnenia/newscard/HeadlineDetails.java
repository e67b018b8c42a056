/*
 * Shows one news article as a single card in a vertical pager, opened either from a notification
 * or from a chosen article. With the "article_id" extra, getArticleById fetches the article from
 * the server and installs the pager adapter inside its network callback. With
 * "selected_article_id", the article is read from the local database and the adapter is built
 * before the views are wired. The notification flag set on the first path decides whether an
 * upward fling acts as back. The captured id decides what the header back button does.
 */
package com.velnenia.newscard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.velnenia.newscard.Adapter.ContentFragmentAdapter;
import com.velnenia.newscard.Adapter.VerticalPageTransformer;
import com.velnenia.newscard.Adapter.VerticalViewPager;
import com.velnenia.newscard.Constant.Constants;
import com.velnenia.newscard.CustomView.CustomTextView;
import com.velnenia.newscard.DataBase.DatabaseHelper;
import com.velnenia.newscard.Utility.Utility;
import com.velnenia.newscard.fragments.NewsCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeadlineDetails extends AppCompatActivity {
    Context context = this;
    /**
     * Holds the article JSON; only its first element becomes the single page.
     */
    LinkedList<JSONObject> list = new LinkedList<>();
    List<Fragment> fragments = new ArrayList<>();
    ContentFragmentAdapter contentFragmentAdapter;
    RelativeLayout relativeLayout;
    VerticalViewPager viewPager;
    RelativeLayout header;
    CustomTextView customTextView;
    ImageView back;
    GestureDetector gestureDetector;
    private static final String TAG = "HeadlineDetails";
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * True only when opened with "article_id"; GestureHome ignores flings unless it is set.
     */
    boolean notification;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // "article_id" marks a notification open and takes the network path; otherwise
        // "selected_article_id" loads synchronously from the local database.
        String articleId = getIntent().getStringExtra("article_id");
        if(articleId !=null) {
            getArticleById(articleId);
            notification = true;
        } else {
            articleId = getIntent().getStringExtra("selected_article_id");
            if (articleId != null) {
                JSONObject jsonNews = new DatabaseHelper(context).getArticleById(articleId);
                list.add(jsonNews);
                fragments.clear();
                // One NewsCard built from the stored JSON, tagged FROM_HEADLINE_DETAILS; fragments
                // is cleared first, so the pager always has exactly one page.
                fragments.add(NewsCard.newInstance(list.getFirst().toString(), Constants.FROM_HEADLINE_DETAILS));
                contentFragmentAdapter = new ContentFragmentAdapter(getSupportFragmentManager(), fragments);
            }
        }
        header = (RelativeLayout) findViewById(R.id.header);
        relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);
        viewPager = (VerticalViewPager) findViewById(R.id.vertical_viewpager);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        customTextView = (CustomTextView) findViewById(R.id.header_text);
        back = (ImageView) findViewById(R.id.back);
        // Pull-to-refresh is turned off on this screen.
        swipeRefreshLayout.setEnabled(false);
        viewPager.setPageTransformer(true, new VerticalPageTransformer());
        // Header shows the stored "title" preference, or "All News" when it is empty.
        customTextView.setText(Utility.getSharedPreferences(this, "title").equals("") ? "All News" : Utility.getSharedPreferences(this, "title"));
        back.bringToFront();
        header.bringToFront();
        // On the notification path contentFragmentAdapter is still null here; the network callback
        // sets the real adapter later.
        viewPager.setAdapter(contentFragmentAdapter);
        gestureDetector = new GestureDetector(this, new GestureHome());
        // Holds whichever extra was found, or null if neither was present; captured for the back
        // button.
        final String finalId = articleId;
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without any article id the button launches SplashActivity; with one it just
                // finishes this screen.
                if(finalId == null)
                    startActivity(new Intent(v.getContext(), SplashActivity.class));
                else
                    HeadlineDetails.this.finish();
            }
        });
    }

    /**
     * Get the full details of a news article.
     */
    public void getArticleById(String articleId) {

        // Request parameters: language 1, the article id, and "0" for state and city.
        Map<String, Object> args = new HashMap<>();
        args.put("lang", 1);
        args.put("article_id", articleId);
        args.put("state_id", "0");
        args.put("city_id", "0");
        AQuery aQuery = new AQuery(context);

        aQuery.ajax(Constants.GET_ARTICLE_BY_ID, args, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                Log.e("data", "" + object);
                JSONArray jsonArray = null;
                try {
                    if (object != null) {
                        // Get the news data from the response object
                        jsonArray = new JSONObject(object.toString()).getJSONObject("data").getJSONArray("data");
                        // Only the first item is used; an empty array makes getJSONObject(0) throw
                        // a JSONException, which shows the no-data view.
                        list.add(new JSONObject(jsonArray.getJSONObject(0).toString()));
                        fragments.clear();
                        fragments.add(NewsCard.newInstance(list.get(0).toString(), Constants.FROM_HEADLINE_DETAILS));
                        // The adapter must be rebuilt and set here, because onCreate set the
                        // pager's adapter while it was still null on this path.
                        contentFragmentAdapter = new ContentFragmentAdapter(getSupportFragmentManager(), fragments);
                        viewPager.setAdapter(contentFragmentAdapter);
                    } else {
                        // A null object means the request produced no JSON, so the no-data view is
                        // shown instead of a card.
                        findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                }

            }
        });


    }

    @Override
    public void onBackPressed() {
        // After the default back handling, a task root (e.g. opened straight from a notification
        // with nothing beneath it) launches SplashActivity so the user lands inside the app.
        super.onBackPressed();
        if (isTaskRoot()) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the gesture detector first; the event is still dispatched normally,
        // so child views are unaffected.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    class GestureHome extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {

            // Only notification opens get fling-to-close; missing events are also rejected.
            if(e1==null || e2==null || !notification) {
                Log.e(TAG, "Events are null. returning");
                return false;
            }

            // An upward fling of more than 50 px closes the screen: from y=400 to y=300, 400 >
            // 350, so back is triggered; from 400 to 360 nothing happens.
            if (e1.getY() > e2.getY() + 50) {
                overridePendingTransition(R.anim.pull_in_top, R.anim.push_out_bottom);
                onBackPressed();
                return true;
            }
            return false;
        }
    }
}
