/*
 * Downloads the city list and flattens it into the shared static list Constants.list_location. The
 * response is an array of objects, each holding a cities array, and every city object from every
 * entry is appended in order. The Category listener is then told whether any data arrived.
 */
package com.velnenia.newscard.RequestUpdate;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.velnenia.newscard.Constant.Constants;
import com.velnenia.newscard.DataBase.DatabaseHelper;
import com.velnenia.newscard.interfaces.Category;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class CheckCity {
    Context context;
    Category category;
    DatabaseHelper databaseHelper;
    private static final String TAG = "CheckCity";

    public CheckCity(Context c, Category category) {
        this.context=c;
        this.category=category;
        this.databaseHelper=new DatabaseHelper(context);
    }

    public void check() {
        Map<String, Object> map = new HashMap<>();
        map.put("lang",1);
        AQuery aquery = new AQuery(context);
        aquery.ajax(Constants.GET_CITY_API,
                map, JSONArray.class, new AjaxCallback<JSONArray>() {
                    @Override
                    public void callback(String url, JSONArray json, AjaxStatus status) {
                        try {

                            Log.v(TAG, String.valueOf(json));
                            // The list is cleared before the null check, so a null or empty
                            // response leaves it empty rather than holding the previous cities.
                            Constants.list_location.clear();
                            if (json != null && json.length() > 0) {
                                // Example: a response of two entries with 3 and 2 cities leaves
                                // five objects in the list.
                                for (int i = 0; i < json.length(); i++) {
                                    JSONArray array = json.getJSONObject(i).getJSONArray("cities");
                                    for (int j = 0; j < array.length(); j++) {
                                        Constants.list_location.add(array.getJSONObject(j));
                                    }
                                }
                                // Reported as updated even if every entry's cities array was
                                // empty, as long as the outer array had at least one entry.
                                category.onUpdateCategory();
                            }else{
                                category.notUpdateCategory();
                            }

                        } catch (Exception e) {
                            // If parsing fails partway, cities added before the failure stay in
                            // the list. The user sees a short toast and the listener is told
                            // nothing was updated.
                            e.printStackTrace();
                            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                            category.notUpdateCategory();
                        }
                    }

                });
    }
}
