/*
 * Turns a latitude/longitude pair into a city name off the main thread and reports it to a
 * LocationCall. doInBackground stores the first address's locality in the result field.
 * onPostExecute, back on the UI thread, then calls onLocationSuccess with that name, or
 * onLocationFailed when it stayed empty.
 */
package com.velnenia.newscard;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GetCity extends AsyncTask<String, String, String> {

    Context context;
    LocationCall locationCall;

    String result = "";
    double longitude;
    double latitude;
    private static final String TAG = "GetCity";
    public GetCity(Context context, double latitude, double longitude, LocationCall locationCall) {
        this.context = context;
        this.locationCall = locationCall;
        this.latitude = latitude;
        this.longitude = longitude;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String[] params) {
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // Asks for at most one match, so only the first address is ever used.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0 && addresses.get(0).getLocality() != null) {
                Log.v(TAG, addresses.get(0).getLocality().split(",")[0]);
                // Keeps only the text before the first comma, e.g. "Pune, MH" becomes "Pune".
                result = addresses.get(0).getLocality().split(",")[0];
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = "";
        }
        // The return value is not used: the name travels through the result field, so
        // onPostExecute's s is always null.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (!result.equalsIgnoreCase("")) {
            locationCall.onLocationSuccess(result);
        } else {
            locationCall.onLocationFailed();
        }
    }
}
