/*
 * End card shown after the last article, or alone when the list is empty; its text depends on
 * whether the "title" preference is Bookmark, Unread or another category, and a tap toggles the
 * header.
 */
package com.velnenia.newscard.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnenia.newscard.Constant.Constants;
import com.velnenia.newscard.R;
import com.velnenia.newscard.ShowHideHeaderSwitchPager;
import com.velnenia.newscard.Utility.Utility;

public class NoMoreNewsFragment extends Fragment {
    /**
     * Static and assigned by other code; the tap handler calls it directly, so it must be set
     * before the card is tapped.
     */
    public static ShowHideHeaderSwitchPager showHideHeaderSwitchPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_more_news, container, false);
        TextView tvNoMoreNews = (TextView)view.findViewById(R.id.textView8);
        TextView tvReadOtherCategory = (TextView)view.findViewById(R.id.textView9);
        if (Utility.getSharedPreferences(getContext(), "title").equals("Bookmark")) {
            tvNoMoreNews.setText("No more Bookmarks");
            tvReadOtherCategory.setText("To Bookmark an article just tap on its Title");
        } else if (Utility.getSharedPreferences(getContext(), "title").equals("Unread")) {

            tvNoMoreNews.setText("Kudos you have read all the NewsCards");
        } else {
            tvNoMoreNews.setText("No more NewsCards");
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Constants.HEADER preference holds the header state: "show" makes a tap hide
                // the header, and any other value makes it show. Position 1 is passed either way.
                if (Utility.getSharedPreferences(getContext(), Constants.HEADER).equals("show")) {
                    showHideHeaderSwitchPager.hide(1);
                } else {
                    showHideHeaderSwitchPager.show(1);
                }
            }
        });
        return view;
    }
}
