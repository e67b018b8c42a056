/*
 * Hosts RateFragment as the whole content of the screen.
 */
package com.velnenia.newscard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velnenia.newscard.fragments.RateFragment;

public class RateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on first creation. After recreation the fragment manager restores the
        // fragment itself, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new RateFragment()).commit();
        }
    }
}
