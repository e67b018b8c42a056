/*
 * Shows the first introduction page by inflating a fixed layout, with no state or logic of its
 * own; the framework attaches the returned view to the container.
 */
package com.velnenia.newscard.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenia.newscard.R;

public class IntroFragment1 extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro01, container, false);
    }
}
