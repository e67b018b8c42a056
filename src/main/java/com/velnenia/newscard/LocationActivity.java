/*
 * Lets the user choose a city, either by typing into a search box that filters a cached city list
 * or by reading the device's position and resolving it to a city name. The cache is the static
 * Constants.list_location; the activity copies matching entries into its own list, which backs the
 * RecyclerView adapter, and loads the cache through CheckCity when it is empty. Confirming a typed
 * name with setDone matches it against the cache, saves state, city id and name to preferences,
 * clears the database and restarts the home screen as a new task. The location button asks for
 * both location permissions first, then runs GPSTracker and GetCity on the current position.
 */
package com.velnenia.newscard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.velnenia.newscard.Adapter.LocationAdapter;
import com.velnenia.newscard.Constant.Constants;
import com.velnenia.newscard.DataBase.DatabaseHelper;
import com.velnenia.newscard.RequestUpdate.CheckCity;
import com.velnenia.newscard.Utility.Utility;
import com.velnenia.newscard.interfaces.Category;
import com.rey.material.widget.ProgressView;

import java.util.LinkedList;

import org.json.JSONObject;

public class LocationActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    Context context;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private static final String TAG = "LocationActivity";
    private GoogleApiClient mGoogleApiClient;

    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    private static final int PERMISSION_REQUEST_CODE = 1;
    LocationAdapter adapter;

    /**
     * Backing list of the adapter; filterCities clears and refills it in place, so the adapter
     * must keep this same instance.
     */
    LinkedList<JSONObject> list = new LinkedList<>();
    ProgressView progressView;
    private static int UPDATE_INTERVAL = 1000;

    private android.location.Location mLastLocation;

    public static Location location;
    private boolean mRequestingLocationUpdates = false;

    protected static final int REQUEST_CHECK_SETTINGS = 1;

    private static int FATEST_INTERVAL = 5000;
    private static int DISPLACEMENT = 1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        context = this;
        init();
    }

    public void init() {
        // The search text is trimmed before setDone, so " Delhi " matches the same entry as
        // "Delhi".
        findViewById(R.id.search_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String city = ((EditText) findViewById(R.id.search_city)).getText().toString().trim();
                setDone(city);
            }
        });
        progressView = findViewById(R.id.progress_pv_circular_inout);
        // Started before the cache check below; it is stopped either at once when cities are
        // already cached or from the CheckCity callback.
        progressView.start();
        RecyclerView rv = findViewById(R.id.my_recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(context));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both location permissions must be granted; otherwise they are requested and
                // onRequestPermissionsResult continues with the lookup.
                if (checkPermission()) {
                    setCurrentLocation();
                } else {
                    requestPermission();
                }

            }
        });

        // Seeds the visible list with whatever cities are already cached, before any search text
        // is applied.
        list.addAll(Constants.list_location);
        adapter = new LocationAdapter(list, new Location() {
            @Override
            public void selectCity() {
                // Picking from the list clears the database and restarts HomeActivity with
                // CLEAR_TASK and NEW_TASK so earlier screens are dropped; this callback itself
                // stores no city preference.
                new DatabaseHelper(LocationActivity.this).deleteData();
                Intent i = new Intent(context, HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(i);

            }
        });
        rv.setAdapter(adapter);
        if (Constants.list_location.size() == 0) {
            // Both callbacks filter whatever the cache now holds by the search text. A failed
            // request still stops the spinner and leaves the list as the cache is.
            new CheckCity(context, new Category() {
                @Override
                public void onUpdateCategory() {
                    progressView.stop();
                    filterCities();
                }

                @Override
                public void notUpdateCategory() {
                    progressView.stop();
                    filterCities();
                }
            }).check();
        } else {
            progressView.stop();
        }

        // Filter the city list by the typed prefix
        ((EditText) findViewById(R.id.search_city)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterCities();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The watcher is already attached, so this setText runs filterCities and narrows the list
        // to the saved city name.
        String city = Utility.getSharedPreferences(getApplicationContext(), "city_name");
        ((EditText) findViewById(R.id.search_city)).setText(city);

    }

    private void filterCities() {
        // Rebuilt from scratch on each edit and once the cities load, with a case-insensitive
        // prefix match, so "de" keeps "Delhi". Blank text shows every city.
        list.clear();
        // The text is trimmed before both the emptiness test and the comparison, so
        // whitespace-only input counts as blank.
        if (((EditText) findViewById(R.id.search_city)).getText().toString().trim().length() > 0) {
            for (int i = 0; i < Constants.list_location.size(); i++) {
                // An entry without a readable "title" throws; the catch skips that entry and the
                // loop goes on.
                try {
                    if (Constants.list_location.get(i).getString("title").toUpperCase().startsWith(((EditText) findViewById(R.id.search_city)).getText().toString().trim().toUpperCase())) {
                        list.add(Constants.list_location.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            list.addAll(Constants.list_location);
        }
        adapter.notifyDataSetChanged();
    }

    private void setCurrentLocation() {
        buildGoogleApiClient();
        // Settings and lookup run only when Google Play services are available; otherwise
        // checkPlayServices has already shown an error dialog or finished the activity.
        if (checkPlayServices()) {
            checkLocationSettings();
            Log.v(TAG, "called compliedLocation 4.");
            compliedLocation();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so the error dialog, or the toast and finish, can appear
        // whenever the screen returns to the foreground.
        checkPlayServices();
    }

    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        // Any non-success code returns false: recoverable ones show the platform error dialog
        // under PLAY_SERVICES_RESOLUTION_REQUEST, others show a toast and finish the activity.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
            return false;
        }
        return true;
    }

    protected synchronized void buildGoogleApiClient() {
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private boolean checkPermission() {
        int res1 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION);
        int res2 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // True only when both fine and coarse location are granted.
        return (res2 == PackageManager.PERMISSION_GRANTED) && (res1 == PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission() {
        // Both are requested together under PERMISSION_REQUEST_CODE, which
        // onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(LocationActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
    }

    public void checkLocationSettings() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings-resolution result is handled; after RESULT_OK the lookup runs if
        // permissions are held, otherwise they are requested first.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i(TAG, "User agreed to make required location settings changes.");
                        if (!checkPermission()) {
                            requestPermission();
                        } else {
                            Log.v(TAG, "called compliedLocation 2.");
                            compliedLocation();
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        // Declining sends the user to the home screen and exits the app
                        Log.i(TAG, "User chose not to make required location settings changes.");
                        // Launching the home screen, finishing and then calling System.exit ends
                        // the whole process, not just this screen.
                        Intent launch = new Intent(Intent.ACTION_MAIN);
                        launch.addCategory(Intent.CATEGORY_HOME);
                        launch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(launch);
                        this.finish();
                        System.exit(0);
                        break;
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                // Only the first result is checked, which is fine location because it is first in
                // the request array; a coarse-only grant counts as denied.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v(TAG, "called compliedLocation 3.");
                    compliedLocation();
                } else {
                    Toast.makeText(context, "Permission Denied, You cannot access " +
                            "location data.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void compliedLocation() {
        progressView.start();
        // The tracker is read once and stopped at once, so lat and lng are whatever it holds at
        // that moment; GetCity then turns them into a city name and reports through LocationCall.
        GPSTracker gpsTracker = new GPSTracker(context);

        gpsTracker.getLocation();
        double lat = gpsTracker.getLatitude();
        double lng = gpsTracker.getLongitude();

        gpsTracker.stopUsingGPS();
        new GetCity(context, lat, lng, new LocationCall() {
            @Override
            public void onLocationSuccess(String city) {
                ((EditText) findViewById(R.id.search_city)).setText(city);

                if (Constants.list_location.size() == 0) {
                    new CheckCity(context, new Category() {
                        @Override
                        public void onUpdateCategory() {
                            progressView.stop();
                            filterCities();
                        }

                        @Override
                        public void notUpdateCategory() {
                            progressView.stop();
                            filterCities();
                        }
                    }).check();
                } else {
                    progressView.stop();
                }
            }

            @Override
            public void onLocationFailed() {
                Log.v(TAG, "onLocationFailed");
                Toast.makeText(context, "Please try again!", Toast.LENGTH_LONG).show();
                // On failure the spinner stops and the search text is left unchanged.
                progressView.stop();
            }
        }).execute();
    }

    private void setDone(String city) {
        boolean flag = false;
        for (int i = 0; i < Constants.list_location.size(); i++) {
            try {
                // Whole-name, case-insensitive match, unlike the prefix filter: "del" finds
                // nothing here while "DELHI" matches "Delhi". The first match wins and ends the
                // loop.
                if (Constants.list_location.get(i).getString("title").toUpperCase().equalsIgnoreCase(city.toUpperCase())) {
                    Utility.setIntegerSharedPreference(context, "state_id", Constants.list_location.get(i).getInt("state_id"));
                    Utility.setIntegerSharedPreference(context, "city_id", Constants.list_location.get(i).getInt("id"));
                    // Saves the cache's own spelling of the title, so "DELHI" is stored as
                    // "Delhi"; this is the value init later restores into the search box.
                    Utility.setSharedPreference(context, "city_name", Constants.list_location.get(i).getString("title"));
                    flag = true;
                    break;
                }
            } catch (Exception e) {
                // An entry whose fields fail to read is skipped here, and flag stays false for it.
                e.printStackTrace();
            }
        }
        if (flag) {
            // On a match the database is cleared and HomeActivity restarts as a fresh task, the
            // same as picking a city from the list.
            new DatabaseHelper(LocationActivity.this).deleteData();
            Toast.makeText(context, "Location Updated!", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(context, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Toast.makeText(context, "City does not match.", Toast.LENGTH_LONG).show();
        }
    }
}
