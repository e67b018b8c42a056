// Stand-in for the Stetho debugging bridge: does nothing but log.
package com.facebook.stetho;

import android.content.Context;
import android.util.Log;

public class Stetho {

    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
        Log.i("Stetho", "initialized for " + context.getPackageName());
    }
}
