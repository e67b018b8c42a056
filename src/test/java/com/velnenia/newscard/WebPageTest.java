/*
 * Opens both web screens with the same url extra and checks three things: each loads that url,
 * shows progress until the page finishes, and closes when its back view is clicked. The test calls
 * onPageFinished itself on the WebViewClient each screen installed.
 */
package com.velnenia.newscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 19: both web screens load the url with a progress indicator and go back. */
public class WebPageTest extends AppTest {
    private static final String URL = "https://www.news-site.example/story";

    /**
     * Both screens read the address from the url extra.
     */
    private static Intent withUrl(Class<?> screen) {
        return new Intent(app(), screen).putExtra("url", URL);
    }

    @Test
    public void webViewActivityLoadsWithProgressAndGoesBack() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, withUrl(WebViewActivity.class)).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        ProgressBar progress = activity.findViewById(R.id.progressBar);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        // Once the looper has run, the bar stands at 85, and only onPageFinished takes it to 100.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(85, progress.getProgress());
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        assertEquals(100, progress.getProgress());
        activity.findViewById(R.id.textViewBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewLoadsWithProgressAndGoesBack() {
        webView activity = Robolectric.buildActivity(webView.class, withUrl(webView.class)).setup().get();
        WebView web = activity.findViewById(R.id.webView1);
        // The circular indicator is the view's background drawable, checked through Animatable to
        // see whether it is running.
        Animatable progress = (Animatable) activity.findViewById(R.id.progress_pv_circular_inout).getBackground();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(progress.isRunning());
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        // The indicator does not stop at once, so the test advances the main looper two seconds
        // past onPageFinished before checking it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(progress.isRunning());
        activity.findViewById(R.id.back_news).performClick();
        assertTrue(activity.isFinishing());
    }
}
