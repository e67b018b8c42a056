/*
 * Collects the app's shared constants as static members: string keys, numeric thresholds, one
 * process-wide list and the REST endpoint URLs. Every endpoint is built once, when the class
 * loads, by appending a path to BASE_URL_API, so API_HOST decides where all of them point.
 */
package com.velnenia.newscard.Constant;

import java.util.LinkedList;

import org.json.JSONObject;

public class Constants {

    /*---------------------------------- Global Data --------------------------------------------*/
    public static int RATE_FREQUENCY=20;
    /**
     * These two counters and the list below are not final. Any code can reassign them at runtime,
     * and every reader sees the change.
     */
    public static int INVITE_FRIENDS_FREQUENCY=350;
    public static String HEADER ="header";
    public static String INDEX ="index";
    public static String LAST_UPDATE ="last_update";
    public static String NOT_REPEAT ="not_repeat";
    public static String FIRST_TIME ="first_time";
    public static String SYNC_FAILURE ="sync_fail";
    /**
     * A single list instance lives for the whole process, and entries stay in it until code
     * removes them.
     */
    public static LinkedList<JSONObject> list_location=new LinkedList<>();
   public static final String ANALYTICS_ID ="YOUR_ANALYTICS_ID";

    /***************************** Notification
     * ****************************/

    public static final String NOTIFICATION_TOPIC="prodcard";
/*********************** shared preference  ***************************/

    public static final String PLATFORM = "platform";
    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_TOKEN = "device_token";
    public static final String CITY_ID = "city_id";
    public static final String STATE_ID = "state_id";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    public static final String RATE_PREF ="rate";
    public static final String INVITE_PREF ="invite";
    public static final String DONTREMIND ="dontremind";
    public static final String SYNC_SUCCESS ="sync_success";
    public static final String CITY_NAME ="city_name";
    public static final String USER_ID = "user_id";
    public static final String VERSION_CATEGORY ="version_category";
    public static final String NOTIFICATION ="NOTIFICATION";
    public static final String REGISTER_DONE ="REGISTER_DONE";
    public static final String LANGUAGE ="LANGUAGE";
    public static final String NIGHT_MODE ="NIGHT_MODE";
    public static final String HD_IMAGE ="HD_IMAGE";
    public static final String PAGER ="PAGER";
    public static final String READ_PAGE ="READ_PAGE";

    public static final int FROM_HEADLINE_DETAILS=789;

    /*------------------------------Api  Url-------------------------------------------------*/
    public static final String API_HOST = System.getProperty("newscard.api.host", "203.0.113.10");
    public static final String BASE_URL_API = "https://" + API_HOST + "/NewsApp/News/public/index.php/api/";
    public static final String GET_CATEGORY_API =BASE_URL_API+ "categories";
    /**
     * This resolves to the same URL as GET_ARTICLE_SEARCH_API below.
     */
    public static final String GET_CATEGORY_ITEM_API =BASE_URL_API+ "articles/search";
    public static final String GET_BREAKING_NEWS_API =BASE_URL_API+ "categories/breaking_news";
    public static final String GET_ARTICLE_ALL_API = BASE_URL_API+ "articles/all";
    public static final String GET_ARTICLE_BY_ID = BASE_URL_API+ "articles/get_article_by_id";
    public static final String GET_ARTICLE_SEARCH_API =BASE_URL_API+ "articles/search";
    /**
     * This differs from GET_ARTICLE_SEARCH_API only by the trailing "2" in the path.
     */
    public static final String GET_ARTICLE_SEARCH_API_UPDATE =BASE_URL_API+ "articles/search2";
    public static final String GET_CITY_API =BASE_URL_API+ "get_city";
    public static final String REGISTER_API = BASE_URL_API + "register";
    /**
     * This URL leaves out the index.php/api/ segment, so any path appended to it lands directly
     * under the public/ folder of the same host.
     */
    public static final String BASE_IMAGE_URL_API = "https://" + API_HOST + "/NewsApp/News/public/";
}
