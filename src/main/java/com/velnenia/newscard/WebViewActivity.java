/*
 * Shows the page given in the "url" extra in a WebView with a linear progress bar. Links open
 * inside the same WebView, and the back label and source label both leave the screen. A runnable
 * posted once to the main handler advances the bar, and MyBrowser fills it when the page finishes.
 */
package com.velnenia.newscard;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WebViewActivity extends FragmentActivity implements View.OnClickListener {

    ProgressBar progressBar;

    Handler mainHandler;
    Runnable myRunnable;

    WebView viewExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        TextView textViewBack = (TextView) findViewById(R.id.textViewBack);
        textViewBack.setOnClickListener(this);
        TextView sourceUrl = (TextView) findViewById(R.id.sourceUrl);
        sourceUrl.setOnClickListener(this);
        final WebView webview = (WebView) findViewById(R.id.webview);
        webview.setWebViewClient(new MyBrowser());
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Requires the launching intent to carry extras with a "url" string.
        String url = getIntent().getExtras().getString("url");

        webview.loadUrl(url);
        mainHandler = new Handler(getMainLooper());
        // All setProgress calls run in one pass, so the bar ends at 85 until onPageFinished sets
        // it to 100.
        myRunnable = new Runnable() {
            @Override
            public void run() {

                viewExtra = webview;
                progressBar.setProgress(viewExtra.getProgress());
                progressBar.setProgress(40);
                progressBar.setProgress(70);
                progressBar.setProgress(85);
            }
        };


        mainHandler.post(myRunnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textViewBack:
                onBackPressed();
                break;

            // Tapping the source label also leaves the screen, just like the back label.
            case R.id.sourceUrl:
                onBackPressed();
                break;

            case R.id.progressBar:
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setProgress(100);
        }
    }
}
