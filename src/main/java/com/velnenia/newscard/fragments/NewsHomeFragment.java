/*
 * Shows the stored news articles for the chosen language and category as a vertically swiped pager
 * of cards, with rate and invite cards mixed in at fixed intervals and a closing end card.
 * onCreateView puts this instance into static callback fields of other classes, then initViewPager
 * reads the article list from DatabaseHelper, builds the fragment list, attaches the adapter and
 * restores the saved position from shared preferences. A pull to refresh runs CheckNewsCardUpdate,
 * and its callbacks reach onRefreshDone, which rebuilds the cards from the database;
 * refreshDownload rebuilds them in place through CheckUpdatedNewsCardUpdate. The "title"
 * preference keys the saved pager position, and the pager listener writes read state back to the
 * database as pages are scrolled and selected.
 */
package com.velnenia.newscard.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnenia.newscard.Adapter.ContentFragmentAdapter;
import com.velnenia.newscard.Adapter.VerticalPageTransformer;
import com.velnenia.newscard.Adapter.VerticalViewPager;
import com.velnenia.newscard.AutoDownload;
import com.velnenia.newscard.CallTop;
import com.velnenia.newscard.Constant.Constants;
import com.velnenia.newscard.DataBase.DatabaseHelper;
import com.velnenia.newscard.HomeActivity;
import com.velnenia.newscard.NewsNotify;
import com.velnenia.newscard.PagerPositionCall;
import com.velnenia.newscard.PushNotificationService;
import com.velnenia.newscard.R;
import com.velnenia.newscard.RefreshCall;
import com.velnenia.newscard.RequestUpdate.CheckNewsCardUpdate;
import com.velnenia.newscard.RequestUpdate.CheckUpdatedNewsCardUpdate;
import com.velnenia.newscard.ShowHideHeaderSwitchPager;
import com.velnenia.newscard.Utility.Utility;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsHomeFragment extends Fragment implements CallTop, NewsNotify, RefreshCall, AutoDownload,
        SwipeRefreshLayout.OnRefreshListener, PagerPositionCall {
    public VerticalViewPager viewPager;
    DatabaseHelper dbDatabaseHelper;
    Context context;
    /**
     * Articles loaded from the database; an index into this list is the news index passed to
     * NewsCard.newInstance and to getPositionRv, not a pager position, since extra cards are
     * inserted between articles.
     */
    LinkedList<JSONObject> list;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last pager position seen by onPageScrolled; it is compared with the new position to decide
     * whether the header is shown or hidden.
     */
    int lastPosition = 0;
    View view;
    /**
     * Only read by the log lines in the onRefresh callbacks.
     */
    int i = 0;
    /**
     * Static hook assigned by other code; onRefresh calls its onRefreshDone when an update
     * arrives, so it must be set before a refresh succeeds.
     */
    public static RefreshCall refreshCall_headline;
    RelativeLayout relativeLayout;
    private static final String TAG = "NewsHomeFragment";
    /**
     * The list the adapter pages over; it is cleared and refilled by each rebuild, and the scroll
     * listener appends an end card to it.
     */
    List<Fragment> fragments = new ArrayList<>();
    ContentFragmentAdapter contentFragmentAdapter;
    /**
     * Static and assigned by other code; onPageScrolled and setPagerPosition call it directly, so
     * it must be set before the pager scrolls.
     */
    public static ShowHideHeaderSwitchPager showHideHeaderSwitchPager;
    public static PagerPositionCall pagerPositionCall;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "onCreateView called.");
        // The layout's own header view is hidden, so this fragment draws no header of its own.
        view = inflater.inflate(R.layout.activity_main, container, false);
        view.findViewById(R.id.header).setVisibility(View.GONE);
        context = getActivity();
        // These static fields let HomeActivity, RateFragment and PushNotificationService call back
        // into this fragment; since they are static, the most recently created instance replaces
        // any earlier one.
        HomeActivity.callTop = this;
        RateFragment.pagerPositionCall = this;
        pagerPositionCall = this;
        HomeActivity.refreshCall_card = this;
        PushNotificationService.autoDownload = this;
        HomeActivity.refreshCall = this;

        dbDatabaseHelper = new DatabaseHelper(context);
        initViewPager(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The push hook is cleared only if it still points at this instance, so a newer fragment's
        // registration is left in place; the other static fields stay set.
        if (PushNotificationService.autoDownload == this) {
            PushNotificationService.autoDownload = null;
        }
    }

    public String getTitle() {
        // Needs arguments holding a "data" string; getArguments() returns null when the fragment
        // was created without arguments.
        return getArguments().getString("data");
    }

    private void initViewPager(View view) {
        // The Bookmark category reads the bookmark table instead of the news list; both lists are
        // filtered by the LANGUAGE preference.
        if (Utility.getSharedPreferences(context, "NEW_CATEGORY_ID").equals("Bookmark")) {
            list = new DatabaseHelper(context).getBookmarkList(Utility.getSharedPreferences(getActivity(), "LANGUAGE"));
        } else {
            list = new DatabaseHelper(context).getNewsList(Utility.getSharedPreferences(getActivity(), "LANGUAGE"), Utility.getSharedPreferences(context, "NEW_CATEGORY_ID"));
        }
        String category = Utility.getSharedPreferences(context, "title");
        if (list.size() == 0 && (!category.equalsIgnoreCase("Unread") || !category.equalsIgnoreCase("Bookmark"))) {
            list.clear();
        }

        // With no articles, the pager holds only a NoMoreNewsFragment; otherwise the list starts
        // empty and the loop below fills it.
        if (list.size() == 0) {
            fragments.clear();
            fragments.add(new NoMoreNewsFragment());
        } else {
            fragments.clear();
        }
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relative_layout);
        viewPager = (VerticalViewPager) view.findViewById(R.id.vertical_viewpager);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageTransformer(true, new VerticalPageTransformer());
        // For each news index i above 0 that is a multiple of RATE_FREQUENCY, a RateFragment goes
        // in unless "dontremind" is set, then an InviteFragment for multiples of
        // INVITE_FRIENDS_FREQUENCY, then the news card. If both frequencies were 5, articles 0 to
        // 4 sit at positions 0 to 4, the rate card at 5, the invite card at 6 and article 5 at 7.
        for (int i = 0; i < list.size(); i++) {
            if ((i % Constants.RATE_FREQUENCY == 0) && i != 0 && !Utility.getSharedPreferencesBoolean(context, "dontremind")) {
                fragments.add(new RateFragment());
            }
            if (i > 0 && (i % Constants.INVITE_FRIENDS_FREQUENCY == 0)) {
                fragments.add(new InviteFragment());
            }
            fragments.add(NewsCard.newInstance(list.get(i).toString(), i));
        }
        // The adapter is built on the activity's fragment manager, and a new adapter replaces the
        // old one on each rebuild.
        contentFragmentAdapter = new ContentFragmentAdapter(getActivity().getSupportFragmentManager(), fragments);
        viewPager.setAdapter(contentFragmentAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Restores the last position saved for the current "title" preference.
        viewPager.setCurrentItem(Utility.getCategoriesIndexSharedPreferences(context, Utility.getSharedPreferences(context, "title")));
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        VerticalViewPager.OnPageChangeListener pagerListener = new VerticalViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // For every category except Unread, the position is saved on each scroll callback;
                // Unread saves it only in onPageSelected.
                if (!"Unread".equals(Utility.getSharedPreferences(context, "title"))) {
                    Utility.setCategoriesIndexSharedPreference(context, Utility.getSharedPreferences(context, "title"), position);
                }
                // The header follows scroll direction: it shows at the top or when moving back,
                // and hides when moving forward. lastPosition holds the last position seen.
                if (position == 0) {
                    showHideHeaderSwitchPager.show(position);
                    lastPosition = 0;
                } else if (lastPosition < position) {
                    showHideHeaderSwitchPager.hide(position);
                    lastPosition = position;
                } else {
                    lastPosition = position;
                    showHideHeaderSwitchPager.show(position);
                }
                // When the last page is reached and it is not already an end card, one is
                // appended. The instanceof check keeps later scroll callbacks on that page from
                // adding another.
                if (position == fragments.size() - 1 && !(fragments.get(position)
                        instanceof NoMoreNewsFragment)) {
                    fragments.add(new NoMoreNewsFragment());
                    viewPager.getAdapter().notifyDataSetChanged();
                }
                // The read position is stored as a string per language and category, and this runs
                // on every scroll callback.
                new DatabaseHelper(context).updateReadPager(Utility.getSharedPreferences(context, "LANGUAGE"), Utility.getSharedPreferences(context, "NEW_CATEGORY_ID"), position + "");
            }

            @Override
            public void onPageSelected(final int position) {
                Log.v(TAG, "onPageSelected called for position: " + position);

                // Pull to refresh is enabled only on the first page, so on any other page the
                // vertical swipe goes to the pager.
                if (position == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
                if (Utility.getSharedPreferences(context, "title").equalsIgnoreCase("Unread")) {
                    Utility.setCategoriesIndexSharedPreference(context, Utility.getSharedPreferences(context, "title"), position);
                }

                try {

                    // Only news cards are marked read; rate, invite and end cards are skipped. The
                    // string NewsCard.getTitle returns is parsed as the article's JSON to get the
                    // id passed to updateReadStatus. The check uses the pager's current item, not
                    // the position argument.
                    if ((viewPager.getCurrentItem() != 5) &&
                            (viewPager.getAdapter().getItem(viewPager.getCurrentItem()) instanceof NewsCard)) {
                        JSONObject jsonObject = new JSONObject(((NewsCard) viewPager.getAdapter().getItem(viewPager.getCurrentItem())).getTitle());
                        Log.v(TAG, "onPageSelected called for headline: " + jsonObject.getString("title"));
                        new DatabaseHelper(context).updateReadStatus(Utility.getSharedPreferences(context, "LANGUAGE"), jsonObject.getString("id"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.setOnPageChangeListener(pagerListener);

        // Once the listener is attached, the saved position is applied again and onPageSelected is
        // called directly, so the restored card is marked read and the refresh switch is set even
        // when the position does not change.
        if(list.size() > 0) {
            viewPager.setCurrentItem(Utility.getCategoriesIndexSharedPreferences(context, Utility.getSharedPreferences(context,
                    "title")));
            pagerListener.onPageSelected(Utility.getCategoriesIndexSharedPreferences(context, Utility.getSharedPreferences(context,
                    "title")));
        }
    }

    @Override
    public void onTopCall() {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onNotify() {
        // Rebuilds the whole pager from the database with a new adapter.
        initViewPager(view);
    }

    @Override
    public void onRefreshDone() {
        Log.v(TAG, "onRefreshDone called.");
        Log.v(TAG, "onRefreshDone:: Category:: " + Utility.getSharedPreferences(context, "NEW_CATEGORY_ID"));
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        list = null;
        // Unlike initViewPager, this always reads the news list, never the bookmark table.
        list = new DatabaseHelper(context).getNewsList(Utility.getSharedPreferences(getActivity(), "LANGUAGE"), Utility.getSharedPreferences(context, "NEW_CATEGORY_ID"));
        if (list.size() == 0) {
            fragments.clear();
            fragments.add(new NoMoreNewsFragment());
            // The end card is shown through the current adapter before a new adapter replaces it
            // below.
            viewPager.getAdapter().notifyDataSetChanged();
        } else {
            fragments.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            try {
                Log.v(TAG, list.get(i).getString("title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if ((i % Constants.RATE_FREQUENCY == 0) && i != 0 && !Utility.getSharedPreferencesBoolean(context, "dontremind")) {
                fragments.add(new RateFragment());
            }
            if (i > 0 && (i % Constants.INVITE_FRIENDS_FREQUENCY == 0)) {
                fragments.add(new InviteFragment());
            }
            fragments.add(NewsCard.newInstance(list.get(i).toString(), i));

        }
        // A fresh adapter is attached over the rebuilt list; the saved position is not applied
        // again here.
        contentFragmentAdapter = new ContentFragmentAdapter(getActivity().getSupportFragmentManager(), fragments);
        viewPager.setAdapter(contentFragmentAdapter);
        viewPager.getAdapter().notifyDataSetChanged();
        Utility.firebaseEvent(null, "Swipe Refresh", null, null);
    }

    @Override
    public void onRefreshFailed() {
    }


    public void customToast(String message) {

        // Needs the fragment to be attached, since the layout and its root come from
        // getActivity().
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.cutsom_toast, (ViewGroup) getActivity().findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public void refreshDownload() {
        // When offline this only warns; the update check below still runs.
        if (!Utility.isConnected(context) && relativeLayout != null) {

            customToast(getString(R.string.toast_no_internet_connection_refresh));
        }

        // Unlike onRefreshDone, these callbacks refill the fragment list in place and notify the
        // existing adapter instead of attaching a new one.
        CheckUpdatedNewsCardUpdate checkUpdatedNewsCardUpdate = new CheckUpdatedNewsCardUpdate(context, new com.velnenia.newscard.interfaces.NewsCard() {
            @Override
            public void onUpdateNews() {

                list.clear();
                list = new DatabaseHelper(context).getNewsList(Utility.getSharedPreferences(getActivity(), "LANGUAGE"), Utility.getSharedPreferences(context, "NEW_CATEGORY_ID"));
                fragments.clear();
                // With no articles, only the end card is shown; the loop below then adds nothing.
                if (list.size() == 0) {
                    fragments.add(new NoMoreNewsFragment());
                    viewPager.getAdapter().notifyDataSetChanged();
                }

                for (int i = 0; i < list.size(); i++) {
                    if ((i % Constants.RATE_FREQUENCY == 0) && i != 0 && !Utility.getSharedPreferencesBoolean(context, "dontremind")) {
                        fragments.add(new RateFragment());
                    }
                    if (i % Constants.INVITE_FRIENDS_FREQUENCY == 0 && i > 0) {
                        fragments.add(new InviteFragment());
                    }
                    fragments.add(NewsCard.newInstance(list.get(i).toString(), i));
                }
                contentFragmentAdapter.notifyDataSetChanged();

            }

            @Override
            public void pageEnd() {
                list.clear();
                list = new DatabaseHelper(context).getNewsList(Utility.getSharedPreferences(getActivity(), "LANGUAGE"), Utility.getSharedPreferences(context, "NEW_CATEGORY_ID"));
                fragments.clear();
                if (list.size() == 0) {
                    fragments.add(new NoMoreNewsFragment());
                    viewPager.getAdapter().notifyDataSetChanged();
                }
                // Here an invite card comes before any rate card at the same index. This order
                // differs from the other builders.
                for (int i = 0; i < list.size(); i++) {
                    if (i % Constants.INVITE_FRIENDS_FREQUENCY == 0 && i != 0) {
                        fragments.add(new InviteFragment());
                    }
                    if ((i % Constants.RATE_FREQUENCY == 0) && i != 0 && !Utility.getSharedPreferencesBoolean(context, "dontremind")) {
                        fragments.add(new RateFragment());
                    }
                    fragments.add(NewsCard.newInstance(list.get(i).toString(), i));
                }
                contentFragmentAdapter.notifyDataSetChanged();
            }

            @Override
            public void notUpdateNews() {
            }
        });
        // The check is keyed by the current category and the article id from
        // DatabaseHelper.getArticleId.
        checkUpdatedNewsCardUpdate.check(Utility.getSharedPreferences(context, "NEW_CATEGORY_ID"), new DatabaseHelper(context).getArticleId());
    }

    @Override
    public void onRefresh() {
        // When offline, this stops the spinner and shows a toast, but the update check below still
        // starts.
        checkInternetConnectivity();
        try {
            CheckNewsCardUpdate checkNewsCardUpdate = new CheckNewsCardUpdate(context, new com.velnenia.newscard.interfaces.NewsCard() {
                @Override
                public void onUpdateNews() {
                    Log.e("new call new", "  " + i);
                    if (isAdded()) customToast(getString(R.string.toast_refresh));
                    // On new articles both hooks get onRefreshDone; refreshCall_card was set to
                    // this in onCreateView, so this fragment rebuilds its pager unless a newer
                    // instance replaced the hook.
                    refreshCall_headline.onRefreshDone();
                    HomeActivity.refreshCall_card.onRefreshDone();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void notUpdateNews() {
                    Log.e("new call new", "  " + i);
                    // The toast is shown only if the spinner was still running, so a repeated
                    // callback after the spinner stops shows nothing.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (isAdded()) customToast(getString(R.string.toast_no_internet_connection_refresh));
                    }
                }

                @Override
                public void pageEnd() {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (isAdded()) customToast(getString(R.string.toast_refresh));
                }
            });
            checkNewsCardUpdate.check("", 1);
        } catch (Exception e) {
            // Any exception raised while creating or starting the check is only logged.
            Log.e(TAG, "Unable to fetch the latest articles", e);
        }
    }

    private void checkInternetConnectivity() {
        if (!Utility.isConnected(context) && relativeLayout != null) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            customToast(getString(R.string.toast_no_internet_connection_refresh));
        }
    }

    @Override
    public void nextArticle() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    @Override
    public void setPagerPosition(int position) {
        // Converts a news index to a pager position, saves it under the current "title", moves the
        // pager there and tells the header holder the position changed.
        int iPositionCount = getPositionRv(position);
        Utility.setCategoriesIndexSharedPreference(context, Utility.getSharedPreferences(context, "title"), iPositionCount);
        viewPager.setCurrentItem(iPositionCount);
        showHideHeaderSwitchPager.switchPagerPosition();
    }

    // Maps a news index to its pager position, skipping the inserted invite and rate cards
    private int getPositionRv(int iPosition) {
        // Counts the invite cards before the article and, unless "dontremind" is set, the rate
        // cards too, and adds both. If both frequencies were 5, news index 7 gives 7 + 1 + 1 = 9,
        // which matches the card layout: articles 0 to 4, rate, invite, then articles 5, 6 and 7
        // at 7, 8 and 9.
        int iPositionCount = iPosition / Constants.INVITE_FRIENDS_FREQUENCY;
        // With "dontremind" set, the card builders add no rate cards, so only the invite offset
        // applies.
        if (Utility.getSharedPreferencesBoolean(context, "dontremind")) {
            iPosition += iPositionCount;
        } else {
            int iPositionRateCount = iPosition / Constants.RATE_FREQUENCY;
            iPosition += iPositionRateCount;
            iPosition += iPositionCount;
        }
        return iPosition;
    }
}
