package com.velnenia.newscard.Adapter;

import android.content.Context;

import com.velnenia.newscard.R;
import com.velnenia.newscard.fragments.NewsHomeFragment;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * The articles' headlines; a tap moves the card pager to that article.
 */
public class HeadlineAdapter extends TitleAdapter {

    public HeadlineAdapter(LinkedList<JSONObject> articles) {
        super(articles, R.layout.row_headline, R.id.headline_title);
    }

    @Override
    void onItemClick(Context context, JSONObject article, int position) {
        NewsHomeFragment.pagerPositionCall.setPagerPosition(position);
    }
}
