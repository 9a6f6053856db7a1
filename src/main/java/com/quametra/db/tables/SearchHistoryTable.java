/*
 * Creates the "searchHistory" table that SearchHistoryProvider serves; its upgrade step changes
 * nothing.
 */
package com.quametra.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * 搜索历史
 */
public class SearchHistoryTable implements BaseColumns {

    public static void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE searchHistory(");
        sql.append(_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("keyword TEXT,");
        // Rows inserted without a type column get 'all'. A type supplied as an explicit null is
        // stored as NULL.
        sql.append("type TEXT DEFAULT 'all',");
        sql.append("search_result TEXT,");
        sql.append("search_time INTEGER DEFAULT 0");
        sql.append(");");
        db.execSQL(sql.toString());
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
