/*
 * Reads and writes search-history rows through the content resolver against
 * SearchHistoryProvider's table URI, keyed by a keyword and a type string. queryByType is the
 * lookup that getKeywords walks and then closes. hasEntry and updateResult match on keyword and
 * type together, and insertEntry adds a row stamped with the current time in seconds. When the
 * context or a required string is missing, each method returns null or false without touching the
 * resolver.
 */
package com.quametra.db.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.quametra.db.providers.SearchHistoryProvider;

import java.util.ArrayList;

/**
 * 搜索记录DAO
 */
public class SearchHistoryDao {

    /**
     * Returns null without querying when the context is null or the type is null or empty.
     * Otherwise the caller owns the cursor and must close it. The type is bound as an argument, so
     * "all" matches only rows whose type column equals "all" exactly.
     */
    public static Cursor queryByType(Context context, String type) {
        Cursor cursor = null;
        if (context != null && !TextUtils.isEmpty(type)) {
            ContentResolver cr = context.getContentResolver();
            String where = "type = ? ";
            String[] selectionArgs = new String[]{
                    type
            };
            cursor = cr.query(SearchHistoryProvider.contentUri, null, where, selectionArgs, null);
        }
        return cursor;
    }

    /**
     * Returns null when no cursor was obtained and an empty list when no rows match. Otherwise it
     * returns the non-empty keywords in cursor order. The cursor is closed in both the empty and
     * the non-empty branch.
     */
    public static ArrayList<String> getKeywords(Context context, String type) {
        ArrayList<String> keywords = null;
        Cursor cursor = queryByType(context, type);
        if ( cursor != null && !cursor.isClosed()) {
            keywords = new ArrayList<String>();
            // On an empty cursor, moveToFirst fails and the do-while would then read a row that
            // does not exist, so the empty case closes early instead.
            if (cursor.getCount() == 0) {
                cursor.close();
            } else {
                cursor.moveToFirst();
                do {
                    String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
                    if ( !TextUtils.isEmpty(keyword)) {
                        keywords.add(keyword);
                    }
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return keywords;
    }

    public static boolean hasEntry(Context context, String keyword, String type) {
        boolean has = false;
        if (context != null && !TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(type)) {
            ContentResolver cr = context.getContentResolver();
            String where = "keyword = ? AND type = ? ";
            String[] selectionArgs = new String[]{ keyword, type };
            Cursor cursor = cr.query(SearchHistoryProvider.contentUri, null, where, selectionArgs, null);
            if (cursor != null) {
                has = cursor.getCount() > 0;
                cursor.close();
            }
        }
        return has;
    }

    /**
     * The type is stored as given, so a null type is written as an explicit NULL and the column
     * default is not applied. search_time is in whole seconds: 1,999 ms since the epoch becomes 1.
     */
    public static boolean insertEntry(Context context, String keyword, String type, String result) {
        boolean success = false;
        if (context != null && !TextUtils.isEmpty(keyword)) {
            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("keyword", keyword);
            values.put("type", type);
            values.put("search_result", result);
            values.put("search_time", System.currentTimeMillis() / 1000);
            Uri uri = cr.insert(SearchHistoryProvider.contentUri, values);
            // The provider returns the table URI with the new row id appended, and parseId reads
            // that id back; a positive id counts as success.
            if (ContentUris.parseId(uri) > 0) {
                success = true;
            }
        }
        return success;
    }

    public static boolean updateResult(Context context, String keyword, String type, String result) {
        // Starts true and turns false in two cases: the inputs are missing, or no row matched both
        // keyword and type. Every matching row receives the new result and timestamp.
        boolean success = true;
        if (context != null && !TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(type)) {
            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("search_result", result);
            values.put("search_time", System.currentTimeMillis() / 1000);
            String where = "keyword = ? AND type = ? ";
            String[] selectionArgs = new String[]{ keyword, type };
            if (cr.update(SearchHistoryProvider.contentUri, values, where, selectionArgs) <= 0) {
                success = false;
            }
        } else {
            success = false;
        }
        return success;
    }
}
