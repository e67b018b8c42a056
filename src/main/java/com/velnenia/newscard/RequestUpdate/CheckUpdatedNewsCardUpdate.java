/*
 * Requests articles for one category relative to a given article id. It uses the same endpoint,
 * language choice and state and city ids as CheckNewsCardUpdate, and stores the results in the
 * English or Hindi table. It writes each article once per category, passing a single category id
 * each time. It neither touches the last-update marker nor posts notifications. The NewsCard
 * listener can hear onUpdateNews, pageEnd or notUpdateNews.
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
import com.velnenia.newscard.Utility.Utility;
import com.velnenia.newscard.interfaces.NewsCard;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckUpdatedNewsCardUpdate {

    Context context;
    NewsCard news_card;
    DatabaseHelper databaseHelper;
    int i=0;

    public CheckUpdatedNewsCardUpdate(Context context, NewsCard news_card) {
        this.context=context;
        this.news_card=news_card;
        databaseHelper=new DatabaseHelper(context);
    }

    /**
     * Both arguments go straight into the request as the category_id and article_id parameters.
     */
    public void check (String category_id,String last_update_article_id) {
        Map<String, Object> map = new HashMap<>();
        if(Utility.getSharedPreferences(context,"LANGUAGE").equalsIgnoreCase("2")){
            map.put("lang",2);
        }else{
            map.put("lang",1);
        }
        map.put("state_id", Utility.getIngerSharedPreferences(context,"state_id"));
        map.put("city_id", Utility.getIngerSharedPreferences(context,"city_id"));
        map.put("category_id", category_id);
        map.put("article_id", last_update_article_id);

        Log.e("data api", map.toString());

        AQuery aquery = new AQuery(context);
        aquery.ajax(Constants.GET_ARTICLE_SEARCH_API_UPDATE,
                map, JSONObject.class, new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        try {

                            // A null json throws here and the catch block reports notUpdateNews.
                            Log.e("data_category", json.toString());

                            if (!json.getBoolean("error")) {
                                JSONArray array=json.getJSONObject("data").getJSONArray("data");

                                if(array.length()>0) {
                                    // Example: an article with categories [3, 7] is inserted
                                    // twice, once with 3 and once with 7. An article with no
                                    // categories is not stored.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONArray category=array.getJSONObject(i).getJSONArray("categories");
                                        for(int j=0;j<category.length();j++){
                                            // Language is re-read for every insert.
                                            if(Utility.getSharedPreferences(context,"LANGUAGE").equalsIgnoreCase("2")){
                                                           databaseHelper.insertHindiNews(array.getJSONObject(i).getString("id"), category.get(j).toString(), array.getJSONObject(i).toString(), ""+System.currentTimeMillis(), array.getJSONObject(i).getString("publish"));
                                            }else{
                                                           databaseHelper.insertEnglishNews(array.getJSONObject(i).getString("id"), category.get(j).toString(), array.getJSONObject(i).toString(), ""+System.currentTimeMillis(), array.getJSONObject(i).getString("publish"));
                                                           }
                                        }
                                    }
                                    news_card.onUpdateNews();
                                }else{
                                    news_card.pageEnd();
                                }

                            }else {
                                // A server-reported error only shows a toast. The listener is not
                                // called in this case.
                                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Parsing failures, including a malformed response, report
                            // notUpdateNews.
                            e.printStackTrace();
                            news_card.notUpdateNews();
                        }
                    }
                   });
    }
}
