// Stand-in for Fabric's kit initialiser: logs the start and returns an instance.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Crashlytics... kits) {
        Log.i("Fabric", "initialized with " + kits.length + " kit(s)");
        return new Fabric();
    }
}
