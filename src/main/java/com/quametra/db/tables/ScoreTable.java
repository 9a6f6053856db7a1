/*
 * Creates the "score" table that ScoreProvider serves, and adds that table when an older database
 * is upgraded.
 */
package com.quametra.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class ScoreTable implements BaseColumns {
    public static void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE score(");
        sql.append(_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("score_id TEXT,");
        sql.append("score INTEGER,");
        sql.append("wl TEXT,");
        sql.append("loc TEXT,");
        sql.append("rank_grade INTEGER,");
        sql.append("grade_cnt INTEGER,");
        sql.append("update_time INTEGER DEFAULT 0,");
        sql.append("service_update_time INTEGER DEFAULT 0,");
        // When an insert omits option_sch_nums, the column defaults to -1; update_time and
        // service_update_time default to 0.
        sql.append("option_sch_nums INTEGER DEFAULT -1 ");
        sql.append(");");
        db.execSQL(sql.toString());
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade starting from version 1 creates the table. Starting from 2 or later, nothing
        // runs, which avoids a second CREATE TABLE failing on an existing table.
        if (oldVersion < 2) {
            createTable(db);
        }
    }
}
