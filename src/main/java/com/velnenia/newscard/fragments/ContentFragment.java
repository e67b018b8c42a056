/*
 * Creates a fragment that stores a title and a position in its arguments bundle and inflates a
 * fixed content layout. The two getters read those arguments back, so they expect an instance
 * built through newInstance.
 */
package com.velnenia.newscard.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenia.newscard.R;

public class ContentFragment extends Fragment {

    /**
     * The keys "title" and "position" must match the ones the getters read; the framework keeps
     * arguments when it recreates the fragment.
     */
    public static Fragment newInstance(final String title, final int position) {
        final Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("position", position);
        Fragment contentFragment = new ContentFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        initToolbar(view);
        return view;
    }
    private void initToolbar(View view) {
    }
    public String getTitle() {
        return getArguments().getString("title");
    }
    public int getPosition() {
        // getInt gives 0 if the bundle has no "position" entry.
        return getArguments().getInt("position");
    }

}
