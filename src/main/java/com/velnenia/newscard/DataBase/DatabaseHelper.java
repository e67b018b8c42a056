/*
 * Stores categories and news articles for two languages in SQLite, together with per-article read
 * and bookmark flags and a table of article ids already notified. Each row keeps the raw JSON text
 * as received: LIST_NAME for categories and NEW_DATA for articles. Readers parse that text back
 * into JSONObject and add db_id or NEW_READ_PAGER from other columns. Most methods treat language
 * "2" as Hindi and any other code as English, and many close the database when done, so the next
 * call reopens it.
 */
package com.velnenia.newscard.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.LinkedList;

import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseHelper";

    /**
     * The Hindi category table has no UNIQUE constraint on LIST_NAME, so inserting the same
     * category JSON twice stores two rows.
     */
    String createCategoryTableHindi = "CREATE TABLE IF NOT EXISTS category_list_hindi(" +
            "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," +
            "LIST_NAME TEXT ," +
            "NEW_CATEGORY_ID TEXT ," +
            "NEW_READ_PAGER TEXT)";
    /**
     * Here LIST_NAME is UNIQUE, so a repeated category text makes insert fail.
     * SQLiteDatabase.insert logs that failure and returns -1 instead of throwing.
     */
    String createCategoryTableEnglish = "CREATE TABLE IF NOT EXISTS category_list_english(" +
            "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," +
            "LIST_NAME TEXT UNIQUE," +
            "NEW_CATEGORY_ID TEXT ," +
            "NEW_READ_PAGER TEXT)";
    /**
     * SQLite treats ENUM(0,1) as a NUMERIC-affinity type name and enforces no value list. UNREAD
     * holds only 0 or 1 because callers write only those values, and the string "1" from
     * updateUnread is stored as the integer 1. BOOKMARK defaults to '0' here.
     */
    String createNewsTableEnglish = "CREATE TABLE IF NOT EXISTS news_list_english(" +
            "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," +
            "NEWS_ID TEXT  ," +
            "NEW_CATEGORY_ID TEXT ," +
            "NEW_DATA TEXT ," +
            "UNREAD ENUM(0,1) NOT NULL DEFAULT 0 ," +
            "BOOKMARK TEXT NOT NULL DEFAULT 0 ," +
            "PUBLISH TEXT ," +
            "CREATE_AT TEXT)";

    /**
     * Unlike the English table, BOOKMARK has no NOT NULL default here.
     */
    String createNewsTableHindi = "CREATE TABLE IF NOT EXISTS news_list_hindi(" +
            "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," +
            "NEWS_ID TEXT ," +
            "NEW_CATEGORY_ID TEXT ," +
            "NEW_DATA TEXT ," +
            "UNREAD ENUM(0,1) NOT NULL DEFAULT 0 ," +
            "BOOKMARK TEXT ," +
            "PUBLISH TEXT ," +
            "CREATE_AT TEXT)";

    /**
     * NEWS_ID is not unique, so insertNotification checks for an existing row before inserting.
     */
    String createNotificationTable = "CREATE TABLE IF NOT EXISTS notification_table(" +
            "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," +
            "NEWS_ID TEXT )";

    /**
     * Nothing is opened here. The tables are created on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, DBConstants.DATABASE_NAME, null, DBConstants.VERSION);
    }

    /**
     * Runs once on a fresh database file and creates all five tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createCategoryTableHindi);
        db.execSQL(createCategoryTableEnglish);
        db.execSQL(createNewsTableEnglish);
        db.execSQL(createNewsTableHindi);
        db.execSQL(createNotificationTable);
    }

    /**
     * Only the notification table is created here, and IF NOT EXISTS makes this a no-op when it
     * already exists. An older install gains notification_table, while every other table keeps its
     * old columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(createNotificationTable);
    }

    /**
     * Expects category JSON with "id" and "title". A title equal to "Top News", in any case, is
     * skipped, and a parse error also skips the insert. For example, {"id":"5","title":"Sports"}
     * stores that text with NEW_CATEGORY_ID "5" and NEW_READ_PAGER "0".
     */
    public void insertCategoryListEnglish(String str) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("LIST_NAME", str);
        values.put("NEW_READ_PAGER", "0");
        try {
            values.put("NEW_CATEGORY_ID", new JSONObject(str).getString("id"));
            if (!new JSONObject(str).getString("title").equalsIgnoreCase("Top News")) {
                sqLiteDatabase.insert("category_list_english", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts by NEWS_ID. A new id gets a row that is unread and not bookmarked. An existing id
     * has only NEW_DATA and NEW_CATEGORY_ID rewritten on each matching row, so UNREAD, BOOKMARK,
     * PUBLISH and CREATE_AT keep their stored values.
     */
    public void insertEnglishNews(String id, String catId, String data, String createdAt, String publish) {
        String query = "SELECT * FROM news_list_english WHERE NEWS_ID =?";
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        Cursor c = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(id)});
        if (c.getCount() == 0) {
            // Inserting data
            ContentValues values = new ContentValues();
            values.put("NEWS_ID", id);
            values.put("NEW_CATEGORY_ID", catId);
            values.put("NEW_DATA", data);
            values.put("UNREAD", 0);
            values.put("BOOKMARK", "0");
            values.put("PUBLISH", publish);
            values.put("CREATE_AT", createdAt);
            sqLiteDatabase.insert("news_list_english", null, values);
            sqLiteDatabase.close();
        } else {
            // Updating existing data
            while (c.moveToNext()) {
                SQLiteDatabase db1 = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("NEW_DATA", data);
                values.put("NEW_CATEGORY_ID", catId);

                // The update targets the row's primary key, so each loop pass changes exactly the
                // row the cursor is on.
                db1.update("news_list_english", values, "ID=" + c.getInt(c.getColumnIndex("ID")), null);
                db1.close();
            }
        }
        c.close();
    }

    /**
     * Insert only. Unlike the English version, an existing NEWS_ID leaves the stored row untouched
     * even if data has changed.
     */
    public void insertHindiNews(String id, String catId, String data, String createdAt, String publish) {
        String query = "SELECT * FROM news_list_hindi WHERE NEWS_ID =?";
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        Cursor c = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(id)});
        if (c.getCount() == 0) {
            // Inserting data
            ContentValues values = new ContentValues();
            values.put("NEWS_ID", id);
            values.put("NEW_CATEGORY_ID", catId);
            values.put("NEW_DATA", data);
            values.put("UNREAD", 0);
            values.put("BOOKMARK", "0");
            values.put("PUBLISH", publish);
            values.put("CREATE_AT", createdAt);
            sqLiteDatabase.insert("news_list_hindi", null, values);
        }
        c.close();
    }


    /**
     * Unlike the English version, this applies no "Top News" filter. It still inserts when the
     * JSON fails to parse, leaving NEW_CATEGORY_ID NULL, and repeated calls add duplicate rows.
     */
    public void insertCategoryListHindi(String str) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("LIST_NAME", str);
        values.put("NEW_READ_PAGER", "0");
        try {
            values.put("NEW_CATEGORY_ID", new JSONObject(str).getString("id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sqLiteDatabase.insert("category_list_hindi", null, values);
    }

    //function for checking whether table empty or not
    public int checkCategory() {
        // Counts only English category rows; the Hindi table is not checked. count(*) always
        // returns one row, so moveToFirst succeeds and an empty table gives 0.
        String countQuery = "SELECT count(*) FROM category_list_english";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    //function for updating unread
    public int updateUnread(String newsId) {
        // getReadableDatabase normally returns the same writable handle, which lets the update go
        // through. LIKE without wildcards acts as case-insensitive equality here. Returns the
        // number of rows changed.
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("UNREAD", "1");
        return sqLiteDatabase.update("news_list_english", values, "NEWS_ID LIKE ?", new String[]{newsId});
    }

    //function for unread count
    public int unreadCount() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        // Counts English rows whose UNREAD is 0, with no grouping. LIKE compares the text form of
        // the stored number.
        Cursor cursor = sqLiteDatabase.query("news_list_english", new String[]{"UNREAD"}, "UNREAD LIKE ?", new String[]{"0"}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Only the first matching row decides. Any BOOKMARK value other than "0" counts as bookmarked,
     * and a missing row gives false.
     */
    public boolean checkBookmark(String newsId) {
        String query = "SELECT BOOKMARK FROM news_list_english WHERE NEWS_ID=?";
        try (Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{String.valueOf(newsId)})) {
            if (cursor != null && cursor.moveToFirst())
                return !cursor.getString(0).equals("0");
            return false;
        }
    }

    /**
     * Toggles the flag on every row with this NEWS_ID and returns the new state only when exactly
     * one row changed. For example, an unbookmarked "42" gets "1" and true. Unbookmarking returns
     * false, and so does a missing id or several matches, so false alone can't tell them apart.
     */
    public boolean updateBookmark(String newsId) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        ContentValues values = new ContentValues();
        if (!checkBookmark(newsId)) {
            values.put("BOOKMARK", "1");
            if (sqLiteDatabase.update("news_list_english", values, "NEWS_ID LIKE ?", new String[]{newsId}) == 1)
                return true;
        } else {
            values.put("BOOKMARK", "0");
            if (sqLiteDatabase.update("news_list_english", values, "NEWS_ID LIKE ?", new String[]{newsId}) == 1)
                return false;
        }
        return false;
    }


    /**
     * Records an article id once, so later calls with the same id add nothing.
     */
    public void insertNotification(String newsId) {
        String query = "SELECT * FROM notification_table WHERE NEWS_ID =?";
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        Cursor c = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(newsId)});
        if (c.getCount() == 0) {
            // Inserting data
            ContentValues values = new ContentValues();
            values.put("NEWS_ID", newsId);
            sqLiteDatabase.insert("notification_table", null, values);
        }
        c.close();
        sqLiteDatabase.close();
    }



    //function for checking notification status
    public boolean isNotificationGenerated(String newsId){

        // moveToFirst succeeds only when a row exists, so the result reduces to whether this id
        // was ever recorded.
        String strNewsQuery = "SELECT * FROM notification_table WHERE NEWS_ID=?";
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        try (Cursor cursor = sqLiteDatabase.rawQuery(strNewsQuery, new String[]{String.valueOf(newsId)})) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getCount() > 0;
            }
            return false;
        }
    }

    /**
     * Language "2" reads Hindi categories and any other code reads English ones. Each row's
     * LIST_NAME JSON gains NEW_READ_PAGER as a string. A parse error stops the loop and returns
     * the categories read so far.
     */
    public LinkedList<JSONObject> getCategoryList(String language) {

        LinkedList<JSONObject> categoryList = new LinkedList();
        String strCategory = "select * from category_list_english";

        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

         if (language.equalsIgnoreCase("2")) {
            strCategory = "select * from category_list_hindi";
        }
        Cursor cursor = sqLiteDatabase.rawQuery(strCategory, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        // A null LIST_NAME becomes the text "null", which JSONObject rejects,
                        // ending the loop through the catch block.
                        JSONObject jsonObject = new JSONObject("" + cursor.getString(cursor.getColumnIndex("LIST_NAME")));
                        jsonObject.put("NEW_READ_PAGER", "" + cursor.getString(cursor.getColumnIndex("NEW_READ_PAGER")));
                        categoryList.add(jsonObject);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sqLiteDatabase.close();
        return categoryList;
    }

    /**
     * cat_id picks the query. Hindi ("2"): "Bookmark" goes to bookmarks, "182" returns unread, ""
     * or "181" returns all, and anything else filters by category. English: "Bookmark", "My
     * Feeds", "Unread", ""/"163"/"All News" for all, or a category filter. GROUP BY NEWS_ID leaves
     * one row per article, ordered by PUBLISH text, newest-looking first.
     */
    public LinkedList<JSONObject> getNewsList(String language, String cat_id) {
        LinkedList<JSONObject> newsList = new LinkedList<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String strNewsQuery;
        String[] queryArgs = null;

        if (language.equalsIgnoreCase("2")) {
            if (cat_id.equals("Bookmark")) {
                return getBookmarkList("2");
            } else if (cat_id.equalsIgnoreCase("182")) {
                strNewsQuery = "select * from news_list_hindi WHERE UNREAD =0 GROUP BY NEWS_ID  ORDER BY PUBLISH DESC ";
            } else if (cat_id.equalsIgnoreCase("") || cat_id.equalsIgnoreCase("181")) {
                strNewsQuery = "select * from news_list_hindi GROUP BY NEWS_ID ORDER BY PUBLISH DESC ";
            } else {
                // The filter is a substring match on NEW_CATEGORY_ID. For example, cat_id "6" also
                // matches rows whose category text contains "16" or "161".
                strNewsQuery = "select * from news_list_hindi WHERE NEW_CATEGORY_ID LIKE ? GROUP BY NEWS_ID  ORDER BY PUBLISH DESC ";
                queryArgs = new String[]{"%" + cat_id + "%"};
            }
        } else {
            if (cat_id.equalsIgnoreCase("Bookmark")) {
                return getBookmarkList("1");
            } else if (cat_id.equalsIgnoreCase("My Feeds")) {
                // Rows are ordered by the first ten characters of PUBLISH, newest first. Within
                // one such prefix, rows whose category text contains "161" come before the others.
                strNewsQuery = "select * from news_list_english GROUP BY NEWS_ID ORDER BY SUBSTR(PUBLISH, 1, 10) DESC, CASE WHEN NEW_CATEGORY_ID LIKE '%161%' THEN 1 ELSE 2 END" ;
            } else if (cat_id.equalsIgnoreCase("Unread")) {
                strNewsQuery = "select * from news_list_english WHERE UNREAD =0 GROUP BY NEWS_ID ORDER BY PUBLISH DESC";
            } else if (cat_id.equalsIgnoreCase("") || cat_id.equalsIgnoreCase("163") || cat_id.equalsIgnoreCase("All News")) {
                strNewsQuery = "select * from news_list_english GROUP BY NEWS_ID ORDER BY PUBLISH DESC";
            } else {
                strNewsQuery = "select * from news_list_english WHERE NEW_CATEGORY_ID LIKE ? GROUP BY NEWS_ID ORDER BY PUBLISH DESC";
                queryArgs = new String[]{"%" + cat_id + "%"};
            }
        }
        Log.v(TAG, strNewsQuery + "");
        // queryArgs stays null for the queries without a placeholder, which rawQuery accepts.
        Cursor cursor = sqLiteDatabase.rawQuery(strNewsQuery, queryArgs);
        if (cursor != null) {
            try {
                if (cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        // Each result is the stored article JSON plus db_id, the row's primary
                        // key. A parse error ends the loop but keeps the items already added.
                        JSONObject jsonObject = new JSONObject("" + cursor.getString(cursor.getColumnIndex("NEW_DATA")));
                        jsonObject.put("db_id", cursor.getInt(cursor.getColumnIndex("ID")));
                        newsList.add(jsonObject);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                sqLiteDatabase.close();
            }
            cursor.close();
        }

        int index;

        if (language.equalsIgnoreCase("2") && cat_id.equalsIgnoreCase("181")) {
            LinkedList<JSONObject> sortedNews = new LinkedList<>();
            if (sortedNews.size() > 0) {
                for (index = 0; index < newsList.size(); index++) {
                    try {
                        if (newsList.get(index).getString("").equalsIgnoreCase("181")) {
                            sortedNews.addFirst(newsList.get(index));
                        } else {
                            sortedNews.addLast(newsList.get(index));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                newsList.clear();
                newsList.addAll(sortedNews);
            }
        } else if (language.equalsIgnoreCase("1") && cat_id.equalsIgnoreCase("164")) {
            LinkedList<JSONObject> sortedNews = new LinkedList<>();
            if (sortedNews.size() > 0) {
                for (index = 0; index < newsList.size(); index++) {
                    try {
                        if (newsList.get(index).getString("").equalsIgnoreCase("164")) {
                            sortedNews.addFirst(newsList.get(index));
                        } else {
                            sortedNews.addLast(newsList.get(index));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sqLiteDatabase.close();
                    }
                }
                newsList.clear();
                newsList.addAll(sortedNews);
            }
        }
        sqLiteDatabase.close();
        return newsList;
    }

    /**
     * Looks only in the English table and returns the first row for this id with db_id added.
     * Returns null when no row exists or its JSON fails to parse.
     */
    public JSONObject getArticleById(String articleId) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        String strNewsQuery = "select * from news_list_english WHERE NEWS_ID=?";
        Log.v(TAG, "Query String to get Article by id: "+strNewsQuery);
        Cursor cursor = sqLiteDatabase.rawQuery(strNewsQuery, new String[]{articleId});
        if (cursor != null) {
            try {
                if (cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        JSONObject jsonObject = new JSONObject("" + cursor.getString(cursor.getColumnIndex("NEW_DATA")));
                        jsonObject.put("db_id", cursor.getInt(cursor.getColumnIndex("ID")));
                        return jsonObject;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception occurred while retrieving article "+e);
            }
        }
        sqLiteDatabase.close();
        return null;
    }

    /**
     * Only "1" and "2" choose a table. Unlike getNewsList, other codes do not fall back to
     * English. Rows match only where BOOKMARK is exactly '1'.
     */
    public LinkedList<JSONObject> getBookmarkList(String language) {

        LinkedList<JSONObject> newsList = new LinkedList();
        String strNewsQuery = "";
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        if (language.equalsIgnoreCase("1")) {
            strNewsQuery = "select * from news_list_english WHERE BOOKMARK = '1'  GROUP BY NEWS_ID ORDER BY PUBLISH DESC";
        } else if (language.equalsIgnoreCase("2")) {
            strNewsQuery = "select * from news_list_hindi WHERE BOOKMARK = '1'  GROUP BY NEWS_ID ORDER BY PUBLISH DESC";
        }
        Log.v(TAG, strNewsQuery);
        Cursor cursor = sqLiteDatabase.rawQuery(strNewsQuery, null);

        if (cursor != null) {
            try {
                if (cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        JSONObject jsonObject = new JSONObject("" + cursor.getString(cursor.getColumnIndex("NEW_DATA")));
                        jsonObject.put("db_id", cursor.getInt(cursor.getColumnIndex("ID")));
                        newsList.add(jsonObject);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor.close();
        }
        sqLiteDatabase.close();
        return newsList;
    }

    //function for deleting
    public void deleteData() {
        // Removes every English article, including its read and bookmark flags. Hindi articles,
        // categories and notification ids are kept.
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("news_list_english", null, null);
        sqLiteDatabase.close();
    }

    public void deleteCategories() {
        // Removes only English categories, along with their saved NEW_READ_PAGER positions.
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.delete("category_list_english", null, null);
        sqLiteDatabase.close();
    }

    //function for updating read status
    public void updateReadStatus(String language, String newsId) {
        // Matches NEWS_ID exactly, unlike updateUnread, which uses LIKE. Language "2" marks the
        // Hindi row and any other code the English one.
        Log.v(TAG, "updateReadStatus: Marking "+newsId+" of language "+language+" as read.");
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("UNREAD", 1);
        String strNewsQuery = "NEWS_ID=?";
        String[] whereArgs = new String[]{newsId};
        if (language.equalsIgnoreCase("2"))
            sqLiteDatabase.update("news_list_hindi",values,strNewsQuery,whereArgs);
        else
            sqLiteDatabase.update("news_list_english",values,strNewsQuery,whereArgs);

        sqLiteDatabase.close();
    }

    public void updateReadPager(String language,String catId,String pager) {

        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Saves the reading position per category. Rows stored with a NULL NEW_CATEGORY_ID can
        // never match the equality test.
        contentValues.put("NEW_READ_PAGER", pager);
        String strNewsQuery = "NEW_CATEGORY_ID=?";
        String[] whereArgs = new String[]{catId};

        if (language.equalsIgnoreCase("2"))
            sqLiteDatabase.update("category_list_hindi",contentValues,strNewsQuery,whereArgs);
        else
            sqLiteDatabase.update("category_list_english",contentValues,strNewsQuery,whereArgs);
        sqLiteDatabase.close();
    }



    public String getArticleId() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        // Takes the English row with the greatest PUBLISH text and returns its JSON "id" field
        // rather than the NEWS_ID column. Returns "0" when the table is empty or the JSON lacks
        // "id".
        String query = "select * from news_list_english GROUP BY NEWS_ID  ORDER BY PUBLISH DESC ";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() != 0) {
                    cursor.moveToNext();
                    JSONObject jsonObject = new JSONObject("" + cursor.getString(cursor.getColumnIndex("NEW_DATA")));
                    return jsonObject.getString("id");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sqLiteDatabase.close();
        return "0";
    }

    ///function for deleting articles
    public void deleteOlderThan(String dateStr) {
        // Deletes English rows that are not bookmarked and whose first ten PUBLISH characters sort
        // below dateStr as text, so dateStr must share that prefix's format to act as a cutoff.
        // Bookmarked rows and the Hindi table are never pruned here.
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.execSQL("PRAGMA foreign_keys = 1");
            Log.d(TAG, "deleteOlderThan: deleting news card older than "+dateStr);
            db.delete("news_list_english", "BOOKMARK = '0' AND SUBSTR(PUBLISH, 1, 10)  < ?", new String[]{String.valueOf(dateStr)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }
}
