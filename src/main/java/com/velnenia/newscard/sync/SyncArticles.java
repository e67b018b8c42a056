/*
 * Runs a one-off background sync that, when the device is online, checks the server for category
 * and then news card updates and reports the result as a local broadcast. onHandleIntent passes an
 * anonymous callback to CheckCategoryUpdate and another to CheckNewsCardUpdate. The news callbacks
 * turn success or page end into "sync_success" and failure into the failure action, both through
 * sendBroadcast. Being offline, or any exception thrown while the checks are set up or called,
 * also ends in the failure broadcast.
 */
package com.velnenia.newscard.sync;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.velnenia.newscard.Constant.Constants;
import com.velnenia.newscard.RequestUpdate.CheckCategoryUpdate;
import com.velnenia.newscard.RequestUpdate.CheckNewsCardUpdate;
import com.velnenia.newscard.Utility.Utility;
import com.velnenia.newscard.interfaces.Category;
import com.velnenia.newscard.interfaces.NewsCard;

public class SyncArticles extends IntentService{
    private static final String TAG = SyncArticles.class.getSimpleName();
    /**
     * Set to the service itself and used as the Context for the update helpers, the toast and
     * LocalBroadcastManager.
     */
    Context context = this;
    /**
     * Counts category update callbacks; the value is only written to the log.
     */
    int count = 0;
    public SyncArticles() {
        // IntentService uses this name for its worker thread.
        super(SyncArticles.class.getSimpleName());

    }
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            // Checking connectivity first means no server check starts offline, and the failure
            // broadcast still tells listeners the sync has ended.
            if (!Utility.isConnected(context)) {
                sendBroadcast(Constants.SYNC_FAILURE);
                return;
            } else {
                CheckCategoryUpdate checkCategoryUpdate = new CheckCategoryUpdate(context, new Category() {
                    @Override
                    public void onUpdateCategory() {
                        Log.e("new category","  "+count);
                        count++;
                    }

                    @Override
                    public void notUpdateCategory() {
                        // A category failure only shows a toast and sends no broadcast, so the
                        // sync status that listeners get comes only from the news callbacks.
                        Toast.makeText(context, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                    }
                });
                checkCategoryUpdate.check();

                // Both onUpdateNews and pageEnd are reported as success; only notUpdateNews is
                // reported as failure.
                CheckNewsCardUpdate newsCardUpdate = new CheckNewsCardUpdate(context, new NewsCard() {
                    @Override
                    public void onUpdateNews() {
                        sendBroadcast("sync_success");
                    }

                    @Override
                    public void notUpdateNews() {
                        sendBroadcast(Constants.SYNC_FAILURE);
                    }

                    @Override
                    public void pageEnd() {
                        sendBroadcast("sync_success");
                    }
                });
                // SyncJob calls check with these same arguments.
                newsCardUpdate.check("", 1);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to fetch the latest articles", e);
            sendBroadcast(Constants.SYNC_FAILURE);
        }
    }

    /**
     * Sends a local broadcast with the sync status: "sync_success" on success,
     * the sync failure action otherwise.
     */
    public void sendBroadcast(String status) {
        // Only the exact string "sync_success" gives the success broadcast; any other value,
        // including the failure constant, gives the failure broadcast, and a null status throws
        // NullPointerException here.
        if(status.equals("sync_success")) {
            Log.i(TAG, "Done with sync. Broacasting status");
            Intent dataUpdatedIntent = new Intent("sync_success");
            // sendBroadcastSync delivers the intent to the registered receivers before it returns.
            LocalBroadcastManager.getInstance(context).sendBroadcastSync(dataUpdatedIntent);
        }else {
            Log.i(TAG, "Error in sync. Broacasting status");
            Intent dataUpdatedIntent = new Intent(Constants.SYNC_FAILURE);
            LocalBroadcastManager.getInstance(context).sendBroadcastSync(dataUpdatedIntent);
        }
    }

}
