/*
 * Lists cities in rows of row_city. A tap saves the city's state id, id and title to the
 * preferences, then calls Location.selectCity so the caller can act on the stored choice.
 */
package com.velnenia.newscard.Adapter;

import android.content.Context;

import com.velnenia.newscard.Location;
import com.velnenia.newscard.R;
import com.velnenia.newscard.Utility.Utility;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * The cities; a tap stores the city as the chosen location and hands on to selectCity.
 */
public class LocationAdapter extends TitleAdapter {

    private final Location location;

    public LocationAdapter(LinkedList<JSONObject> cities, Location location) {
        super(cities, R.layout.row_city, R.id.city_title);
        this.location = location;
    }

    @Override
    void onItemClick(Context context, JSONObject city, int position) {
        // optInt stores 0 for a missing or non-numeric state_id or id.
        Utility.setIntegerSharedPreference(context, "state_id", city.optInt("state_id"));
        Utility.setIntegerSharedPreference(context, "city_id", city.optInt("id"));
        Utility.setSharedPreference(context, "city_name", city.optString("title"));
        location.selectCity();
    }
}
