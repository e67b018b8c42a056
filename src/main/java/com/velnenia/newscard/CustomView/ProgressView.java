/*
 * Wraps one Dialog as a full-screen overlay with no title, a transparent background and no
 * dimming, showing the progress_view layout. Callers show it with start() and hide it with stop(),
 * reusing the same dialog each time.
 */
package com.velnenia.newscard.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.velnenia.newscard.R;

/**
 * Shows circular loading
 */

public class ProgressView {

    Context context;
    Dialog dialog;

    public ProgressView(Context ctx) {
        context = ctx;
        dialog = new Dialog(context);
        try {
            // requestFeature must run before setContentView, or the platform throws. Any failure
            // in this block is only printed, so the dialog can still be shown with default
            // styling.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.progress_view);
            dialog.getWindow().setDimAmount(0f);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void start() {
        dialog.show();
    }

    /**
     * Dismissing a dialog that isn't showing does nothing, so stop() can be called without a
     * matching start().
     */
    public void stop() {
        dialog.dismiss();
    }
}
