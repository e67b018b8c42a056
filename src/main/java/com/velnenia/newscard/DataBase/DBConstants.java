/*
 * Names the SQLite file, its schema version, and the table and column names of the news store.
 * DatabaseHelper takes the file name and version from here, while its SQL spells the same table
 * and column names as literals. Changing a name here therefore does not change the schema.
 */
package com.velnenia.newscard.DataBase;

public class DBConstants {
    public static final String ANDROID = "android";

    public static final String DATABASE_NAME = "newscard1.db";
    /**
     * This value is handed to SQLiteOpenHelper. Raising it makes onUpgrade run once on an existing
     * database, and lowering it makes opening fail with a downgrade error.
     */
    public static final int VERSION = 2;

    public static final String ID = "ID";
    public static final String LIST_NAME = "LIST_NAME";
    public static final String NEWS_ID = "NEWS_ID";
    public static final String NEW_CATEGORY_ID = "NEW_CATEGORY_ID";
    public static final String NEW_DATA = "NEW_DATA";
    public static final String NEW_READ_PAGER = "NEW_READ_PAGER";
    public static final String UNREAD = "UNREAD";
    public static final String BOOKMARK = "BOOKMARK";
    public static final String BOOKMARK_ENGLISH = "bookmark_english";
    public static final String PUBLISH = "PUBLISH";
    public static final String SHOW_NOTIFICATION = "show_notification";
    public static final String LOCAL_NOTIFICATION ="local_notification";
    public static final String CREATE_AT = "CREATE_AT";


    // table names
    public static final String CATEGORY_LIST_HINDI = "category_list_hindi";
    public static final String CATEGORY_LIST_ENGLISH = "category_list_english";

    public static final String NEWS_LIST_HINDI = "news_list_hindi";
    public static final String NEWS_LIST_ENGLISH = "news_list_english";

    public static final String NOTIFICATION_TABLE = "notification_table";




}
