// Stand-in for the Crashlytics crash-reporting kit: an empty kit object.
package com.crashlytics.android;

public class Crashlytics {
}
