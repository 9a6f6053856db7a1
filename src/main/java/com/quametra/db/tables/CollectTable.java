/*
 * Creates the "collects" table that CollectProvider reads and writes. It holds an autoincrementing
 * _id plus the collect fields; type, status and update_time default to 0 when an insert omits
 * them.
 */
package com.quametra.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * 收藏表
 */
public class CollectTable implements BaseColumns {

    public static void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE collects(");
        sql.append(_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("collect_id INTEGER,");
        sql.append("name TEXT,");
        sql.append("type INTEGER DEFAULT 0,");
        sql.append("status INTEGER DEFAULT 0,");
        sql.append("alias TEXT,");
        sql.append("collect_url TEXT,");
        sql.append("update_time INTEGER DEFAULT 0");
        sql.append(");");
        db.execSQL(sql.toString());
    }

    /**
     * Makes no schema change for any version step, so existing collects rows keep this layout.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
