/*
 * Opens the database file "ipin.db" at schema version 2. A fresh database gets the collect,
 * search-history and score tables. An upgrade hands the old and new version numbers to each table
 * class in the same order and logs how long the migration took.
 */
package com.quametra.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import com.quametra.db.tables.CollectTable;
import com.quametra.db.tables.ScoreTable;
import com.quametra.db.tables.SearchHistoryTable;
import com.pelnenex.lib.utils.log.Logger;

public class AppDatabaseHelper extends SQLiteOpenHelper {
    private Context appContext;

    public AppDatabaseHelper(Context context) {
        // Raising this version number makes existing installs run onUpgrade the next time the
        // database is opened.
        super(context, "ipin.db", null, 2);
        appContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        CollectTable.createTable(db);
        SearchHistoryTable.createTable(db);
        ScoreTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.log("database", "SQLiteDB onUpgrade:" + oldVersion + " -> " + newVersion);
        // uptimeMillis is not affected by wall-clock changes, so the logged duration stays
        // consistent.
        long startTimeMillis = SystemClock.uptimeMillis();

        CollectTable.onUpgrade(db, oldVersion, newVersion);
        SearchHistoryTable.onUpgrade(db, oldVersion, newVersion);
        ScoreTable.onUpgrade(db, oldVersion, newVersion);

        long duration = SystemClock.uptimeMillis() - startTimeMillis;
        Logger.log("database", "SQLiteDB onUpgrade done, time:" + duration);
    }
}
