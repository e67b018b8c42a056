/*
 * Lets the user pick English or Hindi, stored as "1" or "2" under the LANGUAGE preference, and on
 * Next starts a category request and a news-card request before opening the home screen. The two
 * request callbacks share the count field: each reported outcome increments it, and whichever
 * arrives second decides. If that second outcome is a success HomeActivity opens and this screen
 * finishes; if it is a failure the spinner stops and the user stays here.
 */
package com.velnenia.newscard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.velnenia.newscard.CustomView.ProgressView;
import com.velnenia.newscard.RequestUpdate.CheckCategoryUpdate;
import com.velnenia.newscard.RequestUpdate.CheckNewsCardUpdate;
import com.velnenia.newscard.Utility.Utility;
import com.velnenia.newscard.interfaces.Category;
import com.velnenia.newscard.interfaces.NewsCard;

public class LanguageSelectionActivity extends AppCompatActivity implements View.OnClickListener {

    String lang = "1";
    private static final String TAG = "LangSelectionActivity";

    Context context;
    // Number of finished update requests; both must finish before moving on
    int count = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        context = this;
        findViewById(R.id.eng).setOnClickListener(this);
        findViewById(R.id.hindi).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        // Stores 0 as the category version each time this screen is created, before any update
        // check runs.
        Utility.setIntegerSharedPreference(context, "version_category", 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.eng) {
            // Each language has a plain view and a selected view; a tap hides the tapped plain
            // view, shows its selected view and restores the other pair, so only the tapped
            // language shows as selected.
            findViewById(R.id.eng).setVisibility(View.GONE);
            findViewById(R.id.eng_select).setVisibility(View.VISIBLE);
            findViewById(R.id.hindi).setVisibility(View.VISIBLE);
            findViewById(R.id.hindi_select).setVisibility(View.GONE);
            Log.v(TAG, "Selecting english language.");

            // Only the preference changes here; no request is sent until Next is pressed.
            Utility.setSharedPreference(context, "LANGUAGE", "1");
        } else if (v.getId() == R.id.hindi) {
            findViewById(R.id.eng).setVisibility(View.VISIBLE);
            findViewById(R.id.eng_select).setVisibility(View.GONE);
            findViewById(R.id.hindi).setVisibility(View.GONE);
            findViewById(R.id.hindi_select).setVisibility(View.VISIBLE);
            Log.v(TAG, "Selecting hindi language.");
            Utility.setSharedPreference(context, "LANGUAGE", "2");
        } else if (v.getId() == R.id.next) {
            // Not cancelable, so the user cannot dismiss the spinner while the requests run; a
            // callback stops it once both have reported.
            final ProgressView progressView = new ProgressView(context);
            progressView.setCancelable(false);
            progressView.start();
            // Reset on every press so a second Next counts its two outcomes from zero.
            count = 0;

            new CheckCategoryUpdate(context, new Category() {
                @Override
                public void onUpdateCategory() {
                    Log.e("new category", "  " + count);
                    count++;
                    // count > 1 means this is the second outcome. Example: news fails first (count
                    // 1, toast), category succeeds second (count 2), so home opens even though one
                    // request failed.
                    if (count > 1) {
                        progressView.stop();
                        startActivity(new Intent(context, HomeActivity.class));
                        finish();
                    }
                }

                @Override
                public void notUpdateCategory() {
                    Log.e("new call", "  " + count);
                    count++;
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    // When the failure arrives second, the spinner stops and the user stays here
                    // to press Next again.
                    if (count > 1) {
                        progressView.stop();
                    }
                }


            }).check();

            // Both requests are started back to back, so their callbacks can arrive in either
            // order; the shared count makes the order irrelevant.
            new CheckNewsCardUpdate(context, new NewsCard() {
                @Override
                public void onUpdateNews() {
                    Log.e("new call new", "  " + count);
                    count++;
                    if (count > 1) {
                        progressView.stop();
                        startActivity(new Intent(context, HomeActivity.class));
                        finish();
                    }
                }

                @Override
                public void notUpdateNews() {
                    Log.e("new call new", "  " + count);
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    count++;
                    if (count > 1) {
                        progressView.stop();
                    }
                }

                @Override
                public void pageEnd() {
                    // Reports the end of pages as an error toast only; it does not touch count.
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();

                }


            }).check("", 1);
        }
    }
}
