package com.brirolor.focus.search;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Earlier search queries, kept in the app's own database. An insert stores the "string" value; a
 * query takes the typed text as its one selection argument and returns the stored queries that
 * hold its characters in order, newest first, as _id and SUGGEST_COLUMN_TEXT_1.
 */
public class SearchContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.brirolor.focus.search";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/queries");
    private static final String TABLE = "queries";

    private SQLiteOpenHelper helper;

    static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "search.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, string TEXT UNIQUE NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * "ab" gives "%a%b%": the characters in order with anything between them, so it finds both
     * "abc" and "a b&c". LIKE's own % and _ are escaped.
     */
    static String toPattern(String typed) {
        StringBuilder pattern = new StringBuilder("%");
        for (char c : typed.toCharArray()) {
            if (c == '%' || c == '_' || c == '\\') {
                pattern.append('\\');
            }
            pattern.append(c).append('%');
        }
        return pattern.toString();
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String typed = selectionArgs != null && selectionArgs.length > 0 && selectionArgs[0] != null ? selectionArgs[0] : "";
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT _id, string AS " + SearchManager.SUGGEST_COLUMN_TEXT_1 + " FROM " + TABLE
                        + " WHERE string LIKE ? ESCAPE '\\' ORDER BY _id DESC",
                new String[]{toPattern(typed)});
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }

    /**
     * A query stored again moves to the front.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + TABLE;
    }
}
