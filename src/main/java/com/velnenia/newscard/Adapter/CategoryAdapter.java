/*
 * Shows the server's categories in rows of row_category. Tapping one saves its title and id to the
 * default preferences and then tells the CategoryCall to select it.
 */
package com.velnenia.newscard.Adapter;

import android.content.Context;

import com.velnenia.newscard.CategoryCall;
import com.velnenia.newscard.R;
import com.velnenia.newscard.Utility.Utility;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * The server's categories; a tap stores the category's title and id and selects it.
 */
public class CategoryAdapter extends TitleAdapter {

    private final CategoryCall categoryCall;

    public CategoryAdapter(LinkedList<JSONObject> categories, CategoryCall categoryCall) {
        super(categories, R.layout.row_category, R.id.category_title);
        this.categoryCall = categoryCall;
    }

    @Override
    void onItemClick(Context context, JSONObject category, int position) {
        // Both values are written before selectCategory, so the callback reads the new choice. A
        // missing key is stored as an empty string.
        Utility.setSharedPreference(context, "title", category.optString("title"));
        Utility.setSharedPreference(context, "NEW_CATEGORY_ID", category.optString("id"));
        categoryCall.selectCategory();
    }
}
