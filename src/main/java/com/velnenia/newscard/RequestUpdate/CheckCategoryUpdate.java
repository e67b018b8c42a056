/*
 * Refreshes the locally stored category lists by sending two requests to the same category
 * endpoint, one with lang 1 and one with lang 2, and writing each response's data array into the
 * database through DatabaseHelper. A response is applied only when its version number is above the
 * integer stored under the preference key version_category and its error field reads false. The
 * two callbacks share the counter field i, so the Category listener hears the outcome once, from
 * whichever response finishes second.
 */
package com.velnenia.newscard.RequestUpdate;

import android.content.Context;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.velnenia.newscard.Constant.Constants;
import com.velnenia.newscard.DataBase.DatabaseHelper;
import com.velnenia.newscard.Utility.Utility;
import com.velnenia.newscard.interfaces.Category;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckCategoryUpdate {

    Context context;
    Category category;
    DatabaseHelper databaseHelper;

    /**
     * Counts finished responses across both callbacks. It is incremented first in each callback,
     * so a null or malformed response still counts. It is never reset, so it reaches 2 after the
     * first pair of responses on one instance.
     */
    int i=0;

    public CheckCategoryUpdate(Context context,Category category) {
        this.context=context;
        this.category=category;
        databaseHelper=new DatabaseHelper(context);
    }

    /**
     * Fires both requests without waiting, and their callbacks may run in either order. Example:
     * if the lang 1 response succeeds first, i becomes 1 and nothing is reported; if the lang 2
     * response then fails, i becomes 2 and notUpdateCategory is called, so the listener hears only
     * the later result.
     */
    public void check() {
        Map<String, Object> map = new HashMap<>();
        map.put("lang",1);

        AQuery aquery = new AQuery(context);
        aquery.ajax(Constants.GET_CATEGORY_API,
                map, JSONObject.class, new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        try {
                            i++;
                            // A null json throws here and is handled in the catch block as a
                            // failed update.
                            Log.e("data_category", json.toString());

                            if(json.getInt("version")>Utility.getIngerSharedPreferences(context,"version_category")){
                                if (json.getString("error").equalsIgnoreCase("false")) {
                                    JSONArray array=json.getJSONArray("data");
                                    // Existing categories are removed only in this lang 1
                                    // callback, before the fresh rows are inserted. The lang 2
                                    // callback inserts without deleting.
                                    databaseHelper.deleteCategories();
                                    // The loop variable shadows the counter field. Once the loop
                                    // ends, i again refers to the field in the check below.
                                    for (int i = 0; i < array.length(); i++) {
                                        databaseHelper.insertCategoryListEnglish(array.getJSONObject(i).toString());
                                    }
                                    if(i>1){
                                        category.onUpdateCategory();
                                    }
                                }else if(i>1){
                                    category.notUpdateCategory();
                                }
                            }else{
                                if(i>1){
                                    category.notUpdateCategory();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (i > 1) {
                                category.notUpdateCategory();
                            }
                        }
                    }
                });

        // Second request, identical apart from lang 2. It uses its own AQuery but shares
        // databaseHelper and the counter with the first.
        Map<String, Object> hindiMap = new HashMap<>();
        hindiMap.put("lang",2);
        AQuery hindiQuery = new AQuery(context);
        hindiQuery.ajax(Constants.GET_CATEGORY_API,
                hindiMap, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        try {
                            i++;
                            Log.e("data_category",json.toString());

                            if(json.getInt("version")>Utility.getIngerSharedPreferences(context,"version_category")){
                                if (json.getString("error").equalsIgnoreCase("false")) {
                                    JSONArray array=json.getJSONArray("data");
                                    for (int i = 0; i < array.length(); i++) {
                                        databaseHelper.insertCategoryListHindi(array.getJSONObject(i).toString());
                                    }
                                    if(i>1){
                                        category.onUpdateCategory();
                                    }
                                }else if(i>1){
                                    category.notUpdateCategory();
                                }
                            }else{
                                if(i>1){
                                    category.notUpdateCategory();
                                }
                            }

                        } catch (Exception e) {
                            Log.e("category", e + "");
                            if (i > 1) {
                                category.notUpdateCategory();
                            }
                        }
                    }
                });
    }
}
