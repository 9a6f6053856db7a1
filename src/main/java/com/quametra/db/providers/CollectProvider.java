/*
 * Serves the "collects" table as a content provider over the database obtained from
 * DatabaseFactory. It accepts two URI forms, the table URI and the table URI followed by a numeric
 * row id. Each operation resolves the URI through the shared static UriMatcher, throws on an
 * unmatched URI, and runs the SQL. After a write it notifies the content resolver, so cursors
 * returned by query can reload. Inserts are accepted only on the table URI. bulkInsert writes all
 * rows in one transaction, and each row can choose insert or replace through a marker key.
 */
package com.quametra.db.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import com.quametra.db.DatabaseFactory;
import com.pelnenex.lib.utils.log.Logger;

public class CollectProvider extends ContentProvider {

    /**
     * Table URI that callers pass to the resolver; appending a row id gives the single-row form
     * the matcher also recognizes.
     */
    public static final Uri contentUri = Uri.parse("content://" + "com.quametra.provider.collect" + "/" + "collect");

    private static final int COLLECT_TABLE = 1;
    private static final int COLLECT_TABLE_ROW = 2;
    /**
     * A match returns one of the two codes above and anything else returns NO_MATCH, which each
     * switch below sends to its default branch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.quametra.provider.collect", "collect", COLLECT_TABLE);
        // The "#" wildcard matches digits only, so the second path segment read in the row
        // branches is numeric.
        uriMatcher.addURI("com.quametra.provider.collect", "collect/#", COLLECT_TABLE_ROW);
    }

    @Override
    public boolean onCreate() {
        // onCreate runs before any other provider method, so the database used below is
        // initialised here with the provider's context. Returning true reports that the provider
        // loaded.
        DatabaseFactory.init(getContext()); //初始化DB
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case COLLECT_TABLE:
                qb.setTables("collects");
                break;

            case COLLECT_TABLE_ROW:
                qb.setTables("collects");
                // For …/collect/7 the path segments are ["collect", "7"], so index 1 yields
                // "_id=7". The builder ANDs this with any caller selection.
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unkown URI:" + uri);
        }

        SQLiteDatabase mDb = DatabaseFactory.getDatabase();

        // No grouping, having clause or limit is applied; projection and sortOrder pass straight
        // through.
        Cursor cursor = qb.query(mDb, projection, selection, selectionArgs, null, null, sortOrder, null);

        if (cursor != null) {
            // Ties the cursor to the requested URI, so the notifyChange calls in the write methods
            // tell its observers to reload.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String mimeType;
        // Returns the directory type for the table URI, the item type for a single row, and null
        // for anything else.
        switch (uriMatcher.match(uri)) {
            case COLLECT_TABLE:
                mimeType = "vnd.android.cursor.dir/vnd.quametra.collect";
                break;

            case COLLECT_TABLE_ROW:
                mimeType = "vnd.android.cursor.item/vnd.quametra.collect";
                break;

            default:
                mimeType = null;
        }

        return mimeType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.d("provider", "enter SmsInviteProvider#insert(): uri = " + uri);
        SQLiteDatabase mDb = DatabaseFactory.getDatabase();

        switch (uriMatcher.match(uri)) {
            case COLLECT_TABLE:
                // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and
                // that -1 is turned into an exception here.
                long rowId = mDb.insert("collects", null, values);
                if (rowId == -1) {
                    throw new IllegalArgumentException("Failed to insert row into " + uri);
                }

                // Row 12 yields …/collect/12. Notifying on that URI also reaches observers of the
                // table URI that watch descendants.
                Uri insertUri = ContentUris.withAppendedId(uri, rowId);

                // notify all listeners
                getContext().getContentResolver().notifyChange(insertUri, null);

                return insertUri;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] initialValues) {
        int rowsAffected;
        SQLiteDatabase mDb = DatabaseFactory.getDatabase();

        switch (uriMatcher.match(uri)) {
            case COLLECT_TABLE:
                // Notification goes to the table URI whatever the count is, including -1 for a
                // null or empty array.
                rowsAffected = bulkInsertRows(mDb, initialValues);
                // notify all listeners
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new UnsupportedOperationException("bulkInsert not support for " + uri);
        }

        return rowsAffected;
    }

    /**
     * Returns -1 for a null or empty array; otherwise returns the number of rows that received a
     * positive id. A row whose marker key is true is written with replace, which first removes any
     * row it conflicts with. The marker is stripped from a copy, so the caller's values stay
     * unchanged and the key is never sent as a column. If an SQLException is thrown, the
     * transaction ends without being marked successful and is rolled back, but the count reached
     * so far is still returned.
     */
    private int bulkInsertRows(final SQLiteDatabase db, final ContentValues[] initialValues) {
        if (initialValues == null || initialValues.length == 0) {
            return -1;
        }

        int numValues = 0;
        try {
            db.beginTransaction();
            for (final ContentValues cv : initialValues) {
                boolean replace = false;
                ContentValues initialValue = cv;

                if (initialValue.containsKey("__sql_insert_or_replace__")) {
                    replace = initialValue.getAsBoolean("__sql_insert_or_replace__");
                    initialValue = new ContentValues(initialValue);
                    initialValue.remove("__sql_insert_or_replace__");
                }

                final long rowId =
                        replace ?
                                (db.replace("collects", null, initialValue)) :
                                (db.insert("collects", null, initialValue));

                if (rowId > 0) {
                    numValues++;
                }
            }

            db.setTransactionSuccessful();
        } catch (final SQLException e) {
            Logger.e("provider", "bulk insert task error : " + e);
        } finally {
            db.endTransaction();
        }
        return numValues;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.d("provider", "enter SmsInviteProvider#delete");
        SQLiteDatabase mDb = DatabaseFactory.getDatabase();

        int rowsAffected;
        switch (uriMatcher.match(uri)) {
            case COLLECT_TABLE:
                // A null selection deletes every row in the table.
                rowsAffected = mDb.delete("collects", selection, selectionArgs);
                break;

            case COLLECT_TABLE_ROW:
                // Uses the same id extraction as query. A selection "status = ?" on …/collect/7
                // becomes "_id = 7 AND (status = ?)"; the parentheses keep an OR in the caller's
                // selection inside the id restriction.
                String where = BaseColumns._ID + " = " + uri.getPathSegments().get(1);
                if (selection != null) {
                    where = where + " AND (" + selection + ")";
                }
                rowsAffected = mDb.delete("collects", where, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Listeners are notified, on the URI that was passed in, only when at least one row was
        // deleted.
        if (rowsAffected > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsAffected;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.d("provider", "enter SmsInviteProvider#update");
        SQLiteDatabase mDb = DatabaseFactory.getDatabase();
        int rowsAffected;
        switch (uriMatcher.match(uri)) {
            case COLLECT_TABLE:
                // On the table URI, the caller's selection alone decides which rows change; a null
                // selection updates every row.
                rowsAffected = mDb.update("collects",
                        values, selection, selectionArgs);
                break;

            case COLLECT_TABLE_ROW:
                String where = BaseColumns._ID + " = " + uri.getPathSegments().get(1);
                if (selection != null) {
                    where = where + " AND (" + selection + ")";
                }
                rowsAffected = mDb.update("collects",
                        values, where, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // As in delete, a zero count sends no notification.
        if (rowsAffected > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsAffected;
    }
}
