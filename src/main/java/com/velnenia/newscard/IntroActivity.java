/*
 * Shows three intro pages in a vertical pager and, when the user drags past the third page, closes
 * the intro and opens either the home screen or the no-connection screen depending on
 * connectivity. The page-change listener keeps one flag shared between its callbacks:
 * onPageScrollStateChanged sets it when a drag starts on the last page, and onPageScrolled acts on
 * it.
 */
package com.velnenia.newscard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.velnenia.newscard.Adapter.ContentFragmentAdapter;
import com.velnenia.newscard.Adapter.VerticalPageTransformer;
import com.velnenia.newscard.Adapter.VerticalViewPager;
import com.velnenia.newscard.Utility.Utility;
import com.velnenia.newscard.fragments.IntroFragment1;
import com.velnenia.newscard.fragments.IntroFragment2;
import com.velnenia.newscard.fragments.IntroFragment3;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AppCompatActivity {
    VerticalViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity);
        // The order of adds fixes the page indexes; position 2 in the listener below means the
        // third fragment, so adding or removing a page means changing that number too.
        List<Fragment> list = new ArrayList<>();
        list.add(new IntroFragment1());
        list.add(new IntroFragment2());
        list.add(new IntroFragment3());

        viewPager = findViewById(R.id.viewpager_intro);
        viewPager.setAdapter(new ContentFragmentAdapter(getSupportFragmentManager(), list));
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setPageTransformer(true, new VerticalPageTransformer());
        // Returning false leaves the touch event unconsumed, so the pager still handles swipes
        // normally.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Dragging on from the last intro page leaves the intro
        viewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
            // True only while a drag is under way on the last page; onPageScrolled clears it after
            // acting, so the exit runs once per drag.
            boolean lastPageChange = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Acts only when the drag began on the last page and the scroll still reports
                // position 2.
                if (lastPageChange && position == 2) {

                    finish();
                    // Called right after finish so the given enter and exit animations apply to
                    // this screen change.
                    overridePendingTransition(R.anim.pull_in_top, R.anim.push_out_bottom);
                    if (Utility.isConnected(IntroActivity.this)) {
                        startActivity(new Intent(IntroActivity.this, HomeActivity.class));
                    } else {
                        // The "intro" extra makes NoInternetActivity relaunch the splash screen
                        // once a connection returns, instead of just closing.
                        startActivity(new Intent(IntroActivity.this, NoInternetActivity.class).putExtra("id", "intro"));
                    }
                    lastPageChange= false;
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // SCROLL_STATE_DRAGGING: the user is dragging
                if (viewPager.getCurrentItem() == 2 && state == ViewPager.SCROLL_STATE_DRAGGING) {
                    lastPageChange = true;
                } else {
                    lastPageChange = false;
                }
            }
        });
    }
}
