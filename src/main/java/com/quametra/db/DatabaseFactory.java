/*
 * Holds one shared AppDatabaseHelper. init must run before getDatabase, which otherwise throws
 * IllegalStateException.
 */
package com.quametra.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelnenex.lib.utils.log.Logger;

public class DatabaseFactory {
    private static AppDatabaseHelper helper = null;

    private DatabaseFactory() {
    }

    /**
     * 创建AppDatabaseHelper对象。必须先init，再getDatabase
     */
    public static synchronized void init(Context context) {
        // Later calls are ignored, so the helper keeps the context from the first call.
        if (null == helper) {
            synchronized (DatabaseFactory.class) {
                if (null == helper) {
                    Logger.log("database", "enter IpinDatabaseFactory#Init");
                    helper = new AppDatabaseHelper(context);
                }
            }
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (null == helper) {
            throw new IllegalStateException("IpinDatabaseFactory is not inited.");
        }
        // The first open may run onCreate or onUpgrade of the helper before the database is
        // returned.
        return helper.getWritableDatabase();
    }
}
