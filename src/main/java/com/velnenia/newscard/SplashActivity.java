/*
 * Launch screen that prepares preferences and starts article syncing before choosing the next
 * screen. onCreate marks first or later launch, resets PAGER to 1 and gives LANGUAGE a default.
 * After one second a Timer thread registers a local receiver, starts the SyncArticles service and
 * schedules a recurring SyncJob. The first sync success or failure broadcast picks the intro,
 * no-internet or home screen and finishes this activity. onDestroy cancels the timer and
 * unregisters the receiver. The remaining methods handle Play Services, permission and settings
 * results, and a device registration call that stores the server's reply in preferences.
 */
package com.velnenia.newscard;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.crashlytics.android.Crashlytics;
import com.facebook.stetho.Stetho;
import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.Driver;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.velnenia.newscard.Constant.Constants;
import com.velnenia.newscard.Utility.Utility;
import com.velnenia.newscard.sync.SyncArticles;
import com.velnenia.newscard.sync.SyncJob;
import com.rey.material.widget.ProgressView;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h2>SplashActivity</h2>
 * <p>
 * We will launch this class initially. It starts the article sync, schedules the recurring
 * sync job and, once the sync reports back, opens the intro slider, the no-internet screen
 * or the home screen.
 * </P>
 */
public class SplashActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Request code for the settings result handled in onActivityResult. It equals
	 * PERMISSION_REQUEST_CODE, but the two arrive through different callbacks.
	 */
	protected static final int REQUEST_CHECK_SETTINGS = 1;
	private static final String TAG = SplashActivity.class.getSimpleName();
	private static final int PERMISSION_REQUEST_CODE = 1;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
	public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
	Context context;
	LinearLayout main;
	public ProgressView progressView;
	Intent homeIntent;
	int i = 0;
	private GoogleApiClient mGoogleApiClient;
	private boolean mRequestingLocationUpdates = false;
	private Location mLastLocation;
	/**
	 * Reacts the same way to sync success and failure, so the splash moves on either way.
	 * LocalBroadcastManager delivers on the main thread, so starting activities here is allowed.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "onReceive: ");
			// homeIntent acts as a once-only guard: the first broadcast chooses and starts the
			// next screen, and any later one only logs.
			if (homeIntent == null) {
				// "first" means onCreate found no stored value this launch. Such a launch goes to
				// the intro if connected, or to the no-internet screen if not; every later launch
				// goes straight to home.
				if (Utility.getSharedPreferences(context, Constants.FIRST_TIME).equals("first")) {
					if (Utility.isConnected(context))
						homeIntent = new Intent(SplashActivity.this, IntroActivity.class);
					else
						homeIntent = new Intent(SplashActivity.this, NoInternetActivity.class);
				} else {
					homeIntent = new Intent(SplashActivity.this, HomeActivity.class);
				}
				startActivity(homeIntent);
				finish();
			} else
				Log.e(TAG, "onReceive: home intent not null");
		}
	};
	private GoogleApiClient client;
	/**
	 * Runs the delayed startup task on its own background thread; cancelled in onDestroy so a task
	 * that has not yet run is dropped.
	 */
	private Timer timer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		Stetho.initializeWithDefaults(this);
		Fabric.with(this, new Crashlytics());
		context = SplashActivity.this;

		// First launch: empty becomes "first". Every later launch overwrites it with "second", so
		// only the very first start ever reads "first".
		if (Utility.getSharedPreferences(context, Constants.FIRST_TIME).equals(""))
			Utility.setSharedPreference(context, Constants.FIRST_TIME, "first");
		else
			Utility.setSharedPreference(context, Constants.FIRST_TIME, "second");
		Utility.setIntegerSharedPreference(context, "PAGER", 1);
		progressView = (ProgressView) findViewById(R.id.progress_pv_circular_inout);
		main = (LinearLayout) findViewById(R.id.main);
		// A default language of "1" is set only when none is stored, so a saved choice is kept.
		if (Utility.getSharedPreferences(context, "LANGUAGE").equals(""))
			Utility.setSharedPreference(context, "LANGUAGE", "1");
		// The receiver is registered before the service starts so its result broadcast is not
		// missed. This all runs one second later on the Timer thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				registerSyncReceiver();
				Intent intent = new Intent(SplashActivity.this, SyncArticles.class);
				startService(intent);
				runJobDispatcher();
			}
		}, 1000);
	}

	private void registerSyncReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("sync_success");
		intentFilter.addAction(Constants.SYNC_FAILURE);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
	}

	private void unregisterSyncReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	private void runJobDispatcher() {
		Driver driver = new GooglePlayDriver(getApplicationContext());
		FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(driver);
		// Tag "sync-articles", recurring, kept across reboots, on any network.
		// setReplaceCurrent(false) keeps an already scheduled job with this tag instead of
		// replacing it on every launch.
		Job job = dispatcher.newJobBuilder()
				.setService(SyncJob.class)
				.setTag("sync-articles")
				.setRecurring(true)
				.setLifetime(Lifetime.FOREVER)
				.setReplaceCurrent(false)
				.addConstraint(Constraint.ON_ANY_NETWORK)
				.setTrigger(Trigger.executionWindow(30, 60 * 60))
				.build();
		dispatcher.schedule(job);
	}

	/**
	 * Sets up the location client and settings, then opens the language selection.
	 */
	private void checkGoogleLocation() {
		buildGoogleApiClient();
		settingsrequest();
		startActivity(new Intent(context, LanguageSelectionActivity.class));
	}

	/**
	 * It shows permission dialog box.
	 */
	private void requestPermission() {
		ActivityCompat.requestPermissions(SplashActivity.this,
				new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
	}

	protected synchronized void buildGoogleApiClient() {
	}

	/**
	 * It just check if the play service is available or not.
	 */
	private boolean checkPlayServices() {
		// Returns true only on SUCCESS. A recoverable error shows the Play Services dialog with
		// request code 1000. Otherwise a toast is shown and the activity finishes; both failure
		// cases return false.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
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

	/**
	 * True only when coarse location, fine location and phone state are all granted; the storage
	 * permissions requested elsewhere are not checked.
	 */
	private boolean checkPermissions() {
		int fineLocation = ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.ACCESS_FINE_LOCATION);
		int phone_state = ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.READ_PHONE_STATE);
		return ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED
				&& fineLocation == PackageManager.PERMISSION_GRANTED &&
				phone_state == PackageManager.PERMISSION_GRANTED;
	}

	public void settingsrequest() {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		unregisterSyncReceiver();
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		Log.v(TAG, "onConnectionFailed");
		Log.e(TAG, connectionResult.getErrorMessage());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the settings result is handled. On RESULT_OK, the permission dialog is shown if any
		// required permission is missing.
		switch (requestCode) {
			case REQUEST_CHECK_SETTINGS:
				switch (resultCode) {
					case Activity.RESULT_OK:
						Log.d(TAG, "Activity.RESULT_OK: " + checkPermissions());
						if (!checkPermissions()) {
							Log.v(TAG, "Activity.RESULT_OK::requesting permission.");
							requestPermission();
						}
						break;
					case Activity.RESULT_CANCELED:
						Log.d(TAG, "Activity.RESULT_CANCELED");
						break;
					default:
						Log.d(TAG, "default");
						break;
				}
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE: {
				// Only the first result decides the message, and that entry is fine location
				// because it is listed first in requestPermission.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Log.v(TAG, "onRequestPermissionsResult:: Permission granted.");
				} else {
					Toast.makeText(context, "Permission Denied, You cannot access location data.", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}

	/**
	 * Starts the progress spinner before background work. onPostExecute runs on the main thread:
	 * an empty regid shows a toast, and any other value is sent through register.
	 */
	class GCMRegistration_ID extends AsyncTask<Void, Void, Void> {
		String regid = "";

		@Override
		protected void onPreExecute() {
			Log.d(TAG, "GCMRegistration_ID:: onPreExecute.");
			progressView.start();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.d(TAG, "GCMRegistration_ID:: doInBackground.");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Log.d(TAG, "GCMRegistration_ID:: onPostExecute.");
			try {
				if (regid.equals("")) {
					Toast.makeText(context, "Unable to register. Please check your internet connection or try again in some time.", Toast.LENGTH_LONG).show();
				} else {
					register(regid);
				}
			} catch (SecurityException e) {
				e.printStackTrace();
				Toast.makeText(context, "Unable to register this device. Please check your internet connection or try again in some time.", Toast.LENGTH_LONG).show();
			}
		}

	}


	/**
	 * If no last location is known, 0 is sent for latitude and longitude. If READ_PHONE_STATE is
	 * not granted, the method returns before any request is made. Otherwise the parameters go to
	 * REGISTER_API through AQuery, and the callback copies fields from the reply's "data" object
	 * into preferences. It then sets REGISTER_DONE, opens language selection and finishes.
	 */
	private void register(String gcm_id) {
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			if (mLastLocation != null) {
				params.put("latitude", mLastLocation.getLatitude());
				params.put("longitude", mLastLocation.getLongitude());
			} else {
				Log.e(TAG, "mLastLocation is still null.");
				params.put("latitude", 0);
				params.put("longitude", 0);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			params.put("latitude", 0);
			params.put("longitude", 0);
		}
		Log.e(TAG, "DEVICE_TOKEN received.");
		params.put("device_token", gcm_id);
		// Fixed platform code sent with every registration.
		params.put("platform", "2");
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Without phone-state permission the device id can't be read, so nothing is sent at all.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			return;
		}
		params.put("device_id", tm.getDeviceId());
		Log.i(TAG, "DEVICE_ID: " + tm.getDeviceId());
		AjaxCallback<JSONObject> registerCallback = new AjaxCallback<JSONObject>() {
			public void callback(String url, final JSONObject json, AjaxStatus status) {
				Log.v(TAG, json.toString());
				try {
					// Each key is read in turn. A missing key throws JSONException, which skips
					// the remaining writes and the navigation, leaving the values already stored
					// and keeping this activity open.
					JSONObject jsonObject = json.getJSONObject("data");
					Utility.setSharedPreference(context, "user_id", jsonObject.getString("id"));
					Utility.setSharedPreference(context, "platform", jsonObject.getString("platform"));
					Utility.setSharedPreference(context, "device_token", jsonObject.getString("device_token"));
					Utility.setSharedPreference(context, "longitude", jsonObject.getString("longitude"));
					Utility.setSharedPreference(context, "latitude", jsonObject.getString("latitude"));
					Utility.setSharedPreference(context, "device_id", jsonObject.getString("device_id"));
					Utility.setSharedPreferenceBoolean(context, "REGISTER_DONE", true);
					Log.v(TAG, "Registration Done. Now select language.");
					// Language selection comes next, and the splash finishes so back does not
					// return to it.
					startActivity(new Intent(context, LanguageSelectionActivity.class));
					SplashActivity.this.finish();

				} catch (JSONException e) {
					Log.v(TAG, "Catch Section.");
					e.printStackTrace();
				}
			}
		};
		AQuery androidQuery = new AQuery(context);
		androidQuery.ajax(Constants.REGISTER_API, params, JSONObject.class, registerCallback);
	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}
}
