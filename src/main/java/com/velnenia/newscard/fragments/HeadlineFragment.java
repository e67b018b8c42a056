/*
 * Shows a swipe-to-refresh list of news items read from the local database, filtered by the
 * LANGUAGE and NEW_CATEGORY_ID preferences. The list is loaded in onAttach and reloaded, with a
 * new HeadlineAdapter, whenever onRefreshDone is called. A swipe runs a connectivity check and
 * then a CheckNewsCardUpdate request. Its callbacks stop the spinner and show a custom toast, and
 * when new news arrives they tell the headline and card listeners, held in static fields, to
 * reload. onCreateView puts this instance into those static headline slots.
 */
package com.velnenia.newscard.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnenia.newscard.Adapter.HeadlineAdapter;
import com.velnenia.newscard.DataBase.DatabaseHelper;
import com.velnenia.newscard.HomeActivity;
import com.velnenia.newscard.R;
import com.velnenia.newscard.RefreshCall;
import com.velnenia.newscard.RequestUpdate.CheckNewsCardUpdate;
import com.velnenia.newscard.Utility.Utility;
import com.velnenia.newscard.interfaces.NewsCard;

import java.util.LinkedList;

import org.json.JSONObject;

public class HeadlineFragment extends Fragment implements RefreshCall, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "HeadlineFragment";
    private Context mContext;
    /**
     * Reassigned on every reload; clear() empties the old list object, which the current adapter
     * was built with, before the new query result takes its place.
     */
    private LinkedList<JSONObject> list = new LinkedList<>();
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private HeadlineAdapter mHeadlineAdapter;
    SwipeRefreshLayout  swipeRefreshLayout;
    private View view;
    public static Fragment newInstance() {
        Bundle bundle = new Bundle();
        Fragment contentFragment = new HeadlineFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        list.clear();
        // Loading here means the list is filled before onCreateView hands it to the adapter.
        list = new DatabaseHelper(mContext).getNewsList(Utility.getSharedPreferences(mContext, "LANGUAGE"), Utility.getSharedPreferences(mContext, "NEW_CATEGORY_ID"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs NewsHomeFragment.showHideHeaderSwitchPager to be set already; header position 1 is
        // shown each time the view is built.
        NewsHomeFragment.showHideHeaderSwitchPager.show(1);
        View view = inflater.inflate(R.layout.fragment_headline, container, false);
        // Both static slots point at this instance, so the onUpdateNews call through
        // NewsHomeFragment.refreshCall_headline reaches the fragment whose view was built most
        // recently.
        HomeActivity.refreshCall_headline = this;
        NewsHomeFragment.refreshCall_headline = this;
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // checkInternetConnectivity uses a non-null linearLayout as the sign that the view exists.
        linearLayout = (LinearLayout) view.findViewById(R.id.layout);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mHeadlineAdapter = new HeadlineAdapter(list);
        mRecyclerView.setAdapter(mHeadlineAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        this.view = view;
        return view;
    }

    @Override
    public void onRefreshDone() {
        Log.v("HeadlineFragment", "onRefreshDone called.");
        list.clear();
        // Same query as onAttach, so a refresh follows any language or category change saved since
        // then.
        list = new DatabaseHelper(mContext).getNewsList(Utility.getSharedPreferences(mContext, "LANGUAGE"), Utility.getSharedPreferences(mContext, "NEW_CATEGORY_ID"));
        mHeadlineAdapter = new HeadlineAdapter(list);
        mRecyclerView.setAdapter(mHeadlineAdapter);
        // The new adapter replaces the old one, and the data-change notice redraws the rows.
        mRecyclerView.invalidate();
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onRefreshFailed() {

    }

    @Override
    public void onResume() {
        super.onResume();
        NewsHomeFragment.showHideHeaderSwitchPager.show(1);
    }


    int index =0;

    @Override
    public void onRefresh() {
        // Runs first so that an offline swipe stops the spinner and shows a toast; the update
        // request below is sent in either case.
        checkInternetConnectivity();
        try {
            // The callbacks can arrive after the fragment is detached; isAdded guards getString
            // and the toast, because both need an attached activity.
            new CheckNewsCardUpdate(mContext, new NewsCard() {
                @Override
                public void onUpdateNews() {
                    Log.e("new call new", "  " + index);
                    if (isAdded()) customToast(getString(R.string.toast_refresh));
                    // Both listeners reload from the database only when new news is reported.
                    NewsHomeFragment.refreshCall_headline.onRefreshDone();
                    HomeActivity.refreshCall_card.onRefreshDone();
                    if(swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void notUpdateNews() {
                    // The no-connection toast appears only if the spinner was still running, so a
                    // second toast does not follow the one from checkInternetConnectivity.
                    Log.e("new call new", "  " + index);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (isAdded()) customToast(getString(R.string.toast_no_internet_connection_refresh));
                    }
                }

                @Override
                public void pageEnd() {
                    if(swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                    if (isAdded()) customToast(getString(R.string.toast_refresh));
                }
            }).check("", 1);

        } catch (Exception e) {
            // Any exception while building or starting the check is logged and not rethrown.
            Log.e("HeadlineFragment", "Unable to fetch the latest articles", e);
        }
    }

    LinearLayout linearLayout;
    private void checkInternetConnectivity() {
        // Does nothing before onCreateView has set linearLayout; when offline it ends the refresh
        // animation and shows the toast.
        if (!Utility.isConnected(getContext()) && linearLayout != null) {
            if(swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
            customToast(getString(R.string.toast_no_internet_connection_refresh));
        }
    }
    public void customToast(String m) {
        // Inflates the custom toast layout under the activity's toast_layout_root, puts the
        // message in its text view and shows it with the default duration; needs an attached
        // activity.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.cutsom_toast, (ViewGroup) getActivity().findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(m);
        Toast toast = new Toast(getContext());
        toast.setView(layout);
        toast.show();
    }
}
