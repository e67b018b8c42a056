/*
 * Main news screen: a two-page horizontal pager (news cards, then headlines) under a header with
 * refresh, top, menu and settings buttons, plus a drawer holding two category lists. During init
 * the activity stores itself in static fields of several fragments and LocationActivity, so they
 * can call back into show, hide, switchPagerPosition and selectCity. Picking a category closes the
 * drawer and sets clickFlag; when the drawer finishes closing, the activity restarts itself with
 * FLAG_ACTIVITY_CLEAR_TOP. A refresh runs CheckNewsCardUpdate and forwards its outcome to the
 * static refreshCall_headline and refreshCall_card, which other classes must assign before a
 * refresh finishes.
 */
package com.velnenia.newscard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.velnenia.newscard.Adapter.CategoryAdapter;
import com.velnenia.newscard.Adapter.LocalCategoryAdapter;
import com.velnenia.newscard.Constant.Constants;
import com.velnenia.newscard.CustomView.CustomTextView;
import com.velnenia.newscard.DataBase.DatabaseHelper;
import com.velnenia.newscard.RequestUpdate.CheckNewsCardUpdate;
import com.velnenia.newscard.Utility.Utility;
import com.velnenia.newscard.fragments.HeadlineFragment;
import com.velnenia.newscard.fragments.InviteFragment;
import com.velnenia.newscard.fragments.NewsHomeFragment;
import com.velnenia.newscard.fragments.NoMoreNewsFragment;
import com.velnenia.newscard.fragments.RateFragment;
import com.velnenia.newscard.interfaces.NewsCard;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity implements CallActivity, Location, ShowHideHeaderSwitchPager {
    private static final String TAG = "HomeActivity";
    Context context;
    RecyclerView mRecyclerView, localRecyclerView;
    RelativeLayout relativeLayout;
    CategoryAdapter adapter;
    RelativeLayout main;
    RelativeLayout header;

    public static RefreshCall refreshCall;
    /**
     * Assigned by other classes; refresh results are forwarded to refreshCall_headline and
     * refreshCall_card.
     */
    public static RefreshCall refreshCall_headline;
    public static RefreshCall refreshCall_card;
    DrawerLayout drawerLayout;
    static boolean open;
    /**
     * Set only by a category selection; reset when the drawer opens and read when it closes to
     * decide on a restart.
     */
    boolean clickFlag = false;
    ViewPager viewPager;
    MyPageAdapter myPageAdapter;
    /**
     * Assigned elsewhere; the top button invokes it, so it must be set before that button is
     * tapped.
     */
    public static CallTop callTop;

    private GestureDetector detector;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.v(TAG, "onCreate called.");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        context = this;
        // If the Notification key is turned ON in the preferences activity,
        // subscribe to the topic with the topic id "prodcard" to receive notifications.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing "Notification" preference counts as on, so new installs are subscribed.
        if (sp.getBoolean("Notification", true)) {
            FirebaseMessaging.getInstance().subscribeToTopic("prodcard");
        }

        init();
        // Frequencies fall back to 20 and 350 when not stored; the same key names are then handed
        // to getValuesFromFirebase.
        Constants.RATE_FREQUENCY = sp.getInt("rate", 20);
        Constants.INVITE_FRIENDS_FREQUENCY = sp.getInt("invite", 350);
        final String[] keywords = new String[]{"rate", "invite"};

        Utility.getValuesFromFirebase(context , keywords);


    }

    /**
     * Must run after setContentView, since it looks up every view. It also registers this activity
     * as the header/pager callback for the fragments and as LocationActivity's location listener.
     */
    private void init() {
        open = true;
        NoMoreNewsFragment.showHideHeaderSwitchPager = this;
        LocationActivity.location = this;
        NewsHomeFragment.showHideHeaderSwitchPager = this;
        InviteFragment.showHideHeaderSwitchPager = this;
        RateFragment.showHideHeaderSwitchPager = this;
        header = (RelativeLayout) findViewById(R.id.news_header);
        main = (RelativeLayout) findViewById(R.id.main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        localRecyclerView = (RecyclerView) findViewById(R.id.localCategory);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        localRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        localRecyclerView.setAdapter(new LocalCategoryAdapter(new CategoryCall() {
            @Override
            public void selectCategory() {
                drawerLayout.closeDrawer(Gravity.START);
                clickFlag = true;
            }
        }));
        // The overlay shows only while FIRST_TIME is "first"; switching the value to "second"
        // right away keeps it from showing on later launches. Tapping it hides it.
        if (Utility.getSharedPreferences(context, Constants.FIRST_TIME).equals("first")) {
            Utility.setSharedPreference(context, Constants.FIRST_TIME, "second");
            relativeLayout = (RelativeLayout) findViewById(R.id.fragment_over);
            relativeLayout.bringToFront();
            relativeLayout.setVisibility(View.VISIBLE);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    relativeLayout.setVisibility(View.GONE);
                }
            });
        }
        // Builds the category adapter here, because the menu click handler reads
        // adapter.getItemCount().
        callCategoryAdapter();
        CustomTextView customTextView = (CustomTextView) findViewById(R.id.header_text);
        customTextView.setText(Utility.getSharedPreferences(context, "title").equals("") ? "All News" : Utility.getSharedPreferences(context, "title"));
        detector = new GestureDetector(this, new LaunchDetailsGestureDetector());

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        List<Fragment> fragments = getFragments();

        myPageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(myPageAdapter);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Utility.firebaseEvent(null,"Menu", null, null);
                clickFlag = false;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // A category was picked during this drawer session: store PAGER=1, then restart
                // this activity from its own intent with FLAG_ACTIVITY_CLEAR_TOP.
                if (clickFlag) {
                    Utility.setIntegerSharedPreference(context, "PAGER", 1);
                    startActivity(getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int pixelOffset) {
                Log.v(TAG, "onPageScrolled: This is for horizontal swipe" + position);
                // position is the leftmost page being shown, so 1 means the headline page fully
                // fills the screen. There the header is forced visible with the primary colour; on
                // any other position it turns translucent black. This fires repeatedly while a
                // swipe is in progress.
                if (position == 1) {
                    show(0);
                    header.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                } else {
                    header.setBackgroundColor(ContextCompat.getColor(context, R.color.black_alpha_50));
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ImageView menu = (ImageView) findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the category list came up empty (e.g. the database had none at startup),
                // rebuild it from the database before opening the drawer.
                if (adapter.getItemCount() == 0)
                    callCategoryAdapter();
                localRecyclerView.getAdapter().notifyDataSetChanged();
                drawerLayout.openDrawer(Gravity.START);


            }
        });

        ImageView refresh = (ImageView) findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refresh button is swapped for the spinner right away;
                // checkInternetConnectivity swaps them back when offline.
                findViewById(R.id.refresh).setVisibility(View.GONE);
                findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                if (!checkInternetConnectivity()) {
                    return;
                }
                try {
                    // Every outcome restores the button and hides the spinner. onUpdateNews
                    // reports success to both refresh listeners; notUpdateNews and pageEnd report
                    // failure, and pageEnd still shows the refresh toast.
                    new CheckNewsCardUpdate(context, new NewsCard() {
                        @Override
                        public void onUpdateNews() {
                            findViewById(R.id.refresh).setVisibility(View.VISIBLE);
                            findViewById(R.id.progressBar).setVisibility(View.GONE);
                            Utility.firebaseEvent(null, "Refresh",  null, null);
                            customToast(getString(R.string.toast_refresh));
                            refreshCall_headline.onRefreshDone();
                            refreshCall_card.onRefreshDone();
                            return;
                        }

                        @Override
                        public void notUpdateNews() {
                            findViewById(R.id.refresh).setVisibility(View.VISIBLE);
                            findViewById(R.id.progressBar).setVisibility(View.GONE);
                            refreshCall_card.onRefreshFailed();
                            refreshCall_headline.onRefreshFailed();
                            return;
                        }

                        @Override
                        public void pageEnd() {
                            customToast(getString(R.string.toast_refresh));
                            findViewById(R.id.refresh).setVisibility(View.VISIBLE);
                            findViewById(R.id.progressBar).setVisibility(View.GONE);
                            refreshCall_card.onRefreshFailed();
                            refreshCall_headline.onRefreshFailed();
                            return;
                        }
                    }).check("", 1);

                } catch (Exception e) {
                    // Exceptions thrown while starting the check are only logged.
                    Log.e(TAG, "Unable to fetch the latest articles",e);
                }
            }
        });
        ImageView top = (ImageView) findViewById(R.id.top);
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the top button for the refresh button before handing control to callTop.
                findViewById(R.id.top).setVisibility(View.GONE);
                findViewById(R.id.refresh).setVisibility(View.VISIBLE);
                callTop.onTopCall();
            }
        });

        ImageView imageView = (ImageView) findViewById(R.id.setting);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SettingsActivity.class);
                Utility.firebaseEvent(null, "Settings",  null, null);
                startActivity(intent);
            }
        });

    }

    public void callCategoryAdapter() {
        DatabaseHelper dataBase = new DatabaseHelper(context);
        // Reloads categories from the database on every call. Selecting one closes the drawer and
        // sets clickFlag, so onDrawerClosed restarts the activity.
        adapter = new CategoryAdapter(dataBase.getCategoryList("1"), new CategoryCall() {
            @Override
            public void selectCategory() {
                drawerLayout.closeDrawer(Gravity.START);
                clickFlag = true;
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    public void customToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflates the custom toast layout; the toast then shows it using the default duration and
        // position.
        View layout = inflater.inflate(R.layout.cutsom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        // set a message
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);
        Toast toast = new Toast(this);
        toast.setView(layout);
        toast.show();
    }

    private boolean checkInternetConnectivity() {
        // Offline handling runs only when main was found: it shows a toast, restores the refresh
        // button, hides the spinner and returns false so the caller stops.
        if (!Utility.isConnected(context) && main != null) {
            customToast(getString(R.string.toast_no_internet_connection));
            findViewById(R.id.refresh).setVisibility(View.VISIBLE);
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            return false;
        }
        return true;
    }


    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only with the drawer shut does it leave the activity.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void call() {
        recreate();
    }

    @Override
    public void selectCity() {
        // City selection from LocationActivity arrives here, because init stores this activity in
        // LocationActivity.location.
        recreate();
    }

    @Override
    public void show(int position) {
        // Button swap is skipped while a refresh spinner is visible. Otherwise position 0 shows
        // refresh and hides top, and any other position shows top instead. The header is always
        // slid back to 0 and "show" is stored under HEADER.
        if (position == 0 && findViewById(R.id.progressBar).getVisibility() == View.GONE) {
            findViewById(R.id.top).setVisibility(View.GONE);
            findViewById(R.id.refresh).setVisibility(View.VISIBLE);
        } else {
            if (findViewById(R.id.progressBar).getVisibility() == View.GONE) {
                findViewById(R.id.top).setVisibility(View.VISIBLE);
                findViewById(R.id.refresh).setVisibility(View.GONE);
            }
        }
        Utility.setSharedPreference(context, Constants.HEADER, "show");
        header.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(2));
    }

    @Override
    public void hide(int position) {
        Utility.setSharedPreference(context, Constants.HEADER, "hide");
        // Slides the header up by its own height, e.g. a 56 px header moves to -56 and goes fully
        // off screen; "hide" is stored under HEADER.
        header.animate()
                .translationY(-header.getHeight())
                .setInterpolator(new AccelerateInterpolator(2));
    }

    @Override
    public void switchPagerPosition() {
        // Returns the pager to the news-card page.
        viewPager.setCurrentItem(0);
    }

    /**
     * The order sets the pager positions: 0 is the news cards and 1 is the headlines, which
     * onPageScrolled's position check and switchPagerPosition depend on.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<>();

        fList.add(new NewsHomeFragment());
        fList.add(HeadlineFragment.newInstance());
        return fList;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the swipe detector first, so the drawer gesture works over any
        // child; normal dispatch still follows.
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    class MyPageAdapter extends FragmentPagerAdapter {

        /**
         * Pager positions map directly to indexes in this list.
         */
        private List<Fragment> fragments;

        public MyPageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

    private class LaunchDetailsGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {

            if (e1 == null || e2 == null) {
                Log.e(TAG, "Events are null. returning");
                return false;
            }

            // Despite the names these are pixel distances between the two events, not velocities.
            float absVelocityX = Math.abs(e2.getX() - e1.getX());
            float absVelocityY = Math.abs(e2.getY() - e1.getY());

            // avoid diagonal movements
            if (absVelocityY >= absVelocityX) {
                return false;
            }

            try {

                // next page
                if (e1.getX() > e2.getX()) {
                    return false;
                    // previous page
                } else if (e2.getX() + 50 > e1.getX()) {
                    if (viewPager.getCurrentItem() == 0) {
                        drawerLayout.openDrawer(Gravity.START);
                    }
                    // The local category list is redrawn on every rightward swipe, drawer or not.
                    localRecyclerView.getAdapter().notifyDataSetChanged();
                }
            } catch (Exception e) {

            }
            // Exceptions above are ignored; the result comes from the base class, which does not
            // consume the fling.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }


}
