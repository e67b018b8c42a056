package com.velnenia.newscard.Adapter;

import com.velnenia.newscard.CategoryCall;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The categories the app keeps itself. Each one's name is its title and its id, the names that
 * DatabaseHelper.getNewsList tests for.
 */
public class LocalCategoryAdapter extends CategoryAdapter {

    private static final String[] NAMES = {"My Feeds", "All News", "Unread", "Bookmark"};

    public LocalCategoryAdapter(CategoryCall categoryCall) {
        super(localCategories(), categoryCall);
    }

    private static LinkedList<JSONObject> localCategories() {
        LinkedList<JSONObject> categories = new LinkedList<>();
        for (String name : NAMES) {
            try {
                categories.add(new JSONObject().put("id", name).put("title", name));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return categories;
    }
}
