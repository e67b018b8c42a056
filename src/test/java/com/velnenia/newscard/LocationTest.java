/*
 * Checks city choice on LocationActivity. A Robolectric shadow replaces Geocoder.getFromLocation
 * with a lookup in a static list of addresses, so "my location" resolves only the coordinates a
 * test adds. The first test filters the server's seven cities by prefix and picks one from the
 * list or by typed name. Each pick must store the state id, city id and name, empty the stored
 * articles and start HomeActivity. Both static lists are cleared before and after every test so no
 * city or address carries over.
 */
package com.velnenia.newscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.velnenia.newscard.Constant.Constants;
import com.velnenia.newscard.DataBase.DatabaseHelper;
import com.velnenia.newscard.Utility.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** City choice (job 13): the server's cities, the prefix filter, a pick from the list or by name, and "my location". */
@Config(shadows = LocationTest.DeviceGeocoder.class)
public class LocationTest extends AppTest {

    /** The device's geocoder: answers the addresses known at the asked coordinates. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so every Geocoder shadow instance and the test body see the same list; forget
         * clears it around each test.
         */
        static final List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            List<Address> found = new ArrayList<>();
            for (Address address : addresses) {
                // Coordinates are compared with exact double equality, so the fix and the address
                // must use identical values, such as 30.32 and 78.03. At most max matches are
                // returned.
                if (address.getLatitude() == latitude && address.getLongitude() == longitude && found.size() < max) {
                    found.add(address);
                }
            }
            return found;
        }
    }

    @Before
    @After
    public void forget() {
        // Constants.list_location is static, and stale cities in it would change the counts a
        // later test sees.
        Constants.list_location.clear();
        DeviceGeocoder.addresses.clear();
    }

    private static void assertCityChosen(int state, int city, String name) {
        assertEquals(state, Utility.getIngerSharedPreferences(app(), "state_id"));
        assertEquals(city, Utility.getIngerSharedPreferences(app(), "city_id"));
        assertEquals(name, Utility.getSharedPreferences(app(), "city_name"));
        // An empty "All News" list after the pick shows that choosing a city removed the article
        // stored just before it.
        assertEquals(0, new DatabaseHelper(app()).getNewsList("1", "All News").size());
        assertEquals(HomeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCityPickedFromTheFilteredListOrByNameIsStored() {
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        RecyclerView cities = activity.findViewById(R.id.my_recycler_view);
        await(() -> cities.getAdapter().getItemCount() == 7);
        EditText search = activity.findViewById(R.id.search_city);

        // "Atlantis" matches no city, so the search button only shows the toast and starts
        // nothing.
        search.setText("Atlantis");
        activity.findViewById(R.id.search_done).performClick();
        assertEquals("City does not match.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // One article is stored before each pick so the zero count in assertCityChosen shows a
        // deletion, not an empty start.
        store("1001", "171,", "2024-05-02 09:00:00");
        search.setText("De");
        // Idling lets the text change run the filter. "De" keeps exactly Delhi and then Dehradun,
        // in that order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, cities.getChildCount());
        assertEquals("Delhi", ((TextView) cities.getChildAt(0)).getText().toString());
        assertEquals("Dehradun", ((TextView) cities.getChildAt(1)).getText().toString());
        cities.getChildAt(1).performClick();
        assertCityChosen(20, 201, "Dehradun");

        store("1001", "171,", "2024-05-02 09:00:00");
        // Lower case plus a trailing space still resolves to Mumbai, state 30 and city 301.
        search.setText("mumbai ");
        activity.findViewById(R.id.search_done).performClick();
        assertCityChosen(30, 301, "Mumbai");
    }

    @Test
    public void myLocationAsksForPermissionThenShowsTheCityOfTheDeviceFix() {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Denying the permissions first makes the location button ask for them, with request code
        // 1.
        shadowOf(app()).denyPermissions(location);
        LocationManager manager = app().getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.32);
        fix.setLongitude(78.03);
        // The last known GPS fix has the same coordinates as the geocoder address added below, so
        // the lookup finds "Dehradun".
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.US);
        address.setLatitude(30.32);
        address.setLongitude(78.03);
        address.setLocality("Dehradun");
        DeviceGeocoder.addresses.add(address);

        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        activity.findViewById(R.id.location).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        // The grant result is delivered by calling the callback directly, using the request's own
        // code and permissions.
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        EditText search = activity.findViewById(R.id.search_city);
        // The resolved locality ends up as the text of the search field.
        await(() -> search.getText().toString().equals("Dehradun"));
    }
}
