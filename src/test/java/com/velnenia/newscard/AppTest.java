/*
 * Base for the app tests. A static block starts the news API server once on a free port, points
 * the app at it through a system property, and makes the default TLS setup accept the server's
 * certificate. Before each test the library singletons are reset. The helpers launch screens, run
 * the main looper until a condition holds, store articles and take the device offline. A test that
 * stops the server gets it back afterwards on the same port.
 */
package com.velnenia.newscard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.customtabs.CustomTabsService;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import dalvik.system.CloseGuard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.velnenia.newscard.DataBase.DatabaseHelper;
import com.velnenia.newscard.sync.SyncArticles;

import java.security.KeyStore;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import newsapi.NewsApiServer;

/**
 * Runs each test in Robolectric against the news API stand-in server, which the app reaches
 * through the newscard.api.host setting and trusts as a device trusts an installed certificate.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static NewsApiServer server;
    static int port;

    static {
        try {
            // Port 0 lets the system pick a free port. It is recorded so a restart can reuse it,
            // because the host property is set only once.
            server = NewsApiServer.start("stubs/server/news.json", 0);
            port = server.port();
            System.setProperty("newscard.api.host", "127.0.0.1:" + port);
            // An empty keystore holding only the server's certificate backs both the default
            // SSLContext and the default HttpsURLConnection factory. HTTPS calls from the app
            // therefore accept that server.
            KeyStore installed = KeyStore.getInstance(KeyStore.getDefaultType());
            installed.load(null, null);
            installed.setCertificateEntry("newsapi", server.certificate());
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(installed);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, trust.getTrustManagers(), null);
            SSLContext.setDefault(tls);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        } catch (Exception e) {
            // Any setup failure aborts class initialisation, which fails every test of the class
            // instead of letting them run without a server.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device has no Custom Tabs browser to bind to, leaked cursors are not reported, and the
     * libraries' singletons, which Robolectric does not reset, start anew with this test's
     * application and its directories.
     */
    @Before
    public void device() {
        // Clearing these cached instances makes each library build a new one bound to the current
        // test's application.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        ReflectionHelpers.setField(RequestManagerRetriever.get(), "applicationManager", null);
        // Binding to the Custom Tabs service fails, so the app behaves as on a device without such
        // a browser.
        shadowOf(app()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        CloseGuard.setReporter(new CloseGuard.Reporter() {
            @Override
            public void report(String message, Throwable allocationSite) {
            }

            @Override
            public void report(String message) {
            }
        });
    }

    @After
    public void serverUp() throws Exception {
        // The server is restarted only when a test called serverDown. Reusing the port keeps the
        // host property that was already set valid.
        if (server == null) {
            server = NewsApiServer.start("stubs/server/news.json", port);
        }
    }

    static void serverDown() {
        server.stop();
        server = null;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(ConnectivityManager.class);
        // With no active network, Utility.isConnected reports false.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Runs the main looper, as the device would, until the condition holds. */
    static void await(BooleanSupplier condition) {
        // The 15 second deadline is checked before each round, so a condition that never holds
        // fails with "timed out" instead of hanging. Each round idles the main looper, then sleeps
        // 20 ms to let background work progress.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Launches the app from its launcher screen, runs the sync service it starts, and returns the screen it opens. */
    static Intent launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent service = null;
        // Services started before SyncArticles are discarded until the sync service's intent
        // appears.
        while (service == null || !service.getComponent().getClassName().equals(SyncArticles.class.getName())) {
            await(() -> shadowOf(app()).peekNextStartedService() != null);
            service = shadowOf(app()).getNextStartedService();
        }
        // The service runs on the test thread, so its work is finished before the started screen
        // is awaited.
        Robolectric.buildIntentService(SyncArticles.class, service).create().handleIntent();
        return awaitStartedActivity();
    }

    /** Stores an English article as the sync does. */
    static void store(String id, String categories, String publish) {
        String data = "{\"id\":\"" + id + "\",\"title\":\"Story " + id + "\",\"content\":\"Text\",\"image\":\"images/news.png\","
                + "\"publish\":\"" + publish + "\",\"source_title\":\"Desk\",\"source_url\":\"http://127.0.0.1/\"}";
        new DatabaseHelper(app()).insertEnglishNews(id, categories, data, "" + System.currentTimeMillis(), publish);
    }

    static Intent awaitStartedActivity() {
        // A one-slot array lets the lambda keep the intent it polled, since a lambda cannot assign
        // a local variable.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }
}
