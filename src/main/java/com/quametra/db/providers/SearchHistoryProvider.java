/*
 * Backs the "searchHistory" table with a content provider that SearchHistoryDao reaches through
 * the resolver. It accepts the table URI and a row URI ending in a numeric id. Every operation
 * resolves the URI with the static UriMatcher, throws when nothing matches, and runs SQL on the
 * database DatabaseFactory supplies. Writes are followed by a notifyChange, so cursors from query
 * can refresh. SearchHistoryDao's lookups and updates use the table URI with "keyword = ? AND type
 * = ?" selections, so they take the table branches below.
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

public class SearchHistoryProvider extends ContentProvider {

    /**
     * Table URI shared with SearchHistoryDao; a row id appended to it gives the single-row form.
     */
    public static final Uri contentUri = Uri.parse("content://" + "com.pelnenex.career.provider.searchHistory" + "/" + "searchHistory");

    private static final int SEARCH_HISTORY_TABLE = 1;
    private static final int SEARCH_HISTORY_TABLE_ROW = 2;
    /**
     * Anything that matches neither pattern returns NO_MATCH and lands in the default branches.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.pelnenex.career.provider.searchHistory", "searchHistory", SEARCH_HISTORY_TABLE);
        // The "#" pattern allows digits only, so the id taken from path segment 1 in the row
        // branches is numeric.
        uriMatcher.addURI("com.pelnenex.career.provider.searchHistory", "searchHistory/#", SEARCH_HISTORY_TABLE_ROW);
    }

    @Override
    public boolean onCreate() {
        // Runs when the provider is created and before any other method, so the database is
        // initialised with the provider's context here; returning true marks the provider as
        // loaded.
        DatabaseFactory.init(getContext()); //初始化DB
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case SEARCH_HISTORY_TABLE:
                qb.setTables("searchHistory");
                break;

            case SEARCH_HISTORY_TABLE_ROW:
                qb.setTables("searchHistory");
                // For …/searchHistory/9 the segments are ["searchHistory", "9"], producing
                // "_id=9". The builder ANDs this with the DAO's or caller's selection.
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unkown URI:" + uri);
        }

        SQLiteDatabase mDb = DatabaseFactory.getDatabase();

        // No group-by, having or limit is applied; a null projection, as the DAO passes, returns
        // all columns.
        Cursor cursor = qb.query(mDb, projection, selection, selectionArgs, null, null, sortOrder, null);

        if (cursor != null) {
            // Binds the cursor to the queried URI, so later notifyChange calls from the write
            // methods prompt its observers to reload.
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
            case SEARCH_HISTORY_TABLE:
                mimeType = "vnd.android.cursor.dir/vnd.ipin.career.searchHistory";
                break;

            case SEARCH_HISTORY_TABLE_ROW:
                mimeType = "vnd.android.cursor.item/vnd.ipin.career.searchHistory";
                break;

            default:
                mimeType = null;
        }

        return mimeType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.d("provider", "enter SearchHistoryProvider#insert(): uri = " + uri);
        SQLiteDatabase mDb = DatabaseFactory.getDatabase();

        switch (uriMatcher.match(uri)) {
            case SEARCH_HISTORY_TABLE:
                // insert returns -1 instead of throwing on failure. The exception raised here then
                // propagates to the resolver call in SearchHistoryDao.insertEntry.
                long rowId = mDb.insert("searchHistory", null, values);
                if (rowId == -1) {
                    throw new IllegalArgumentException("Failed to insert row into " + uri);
                }

                // The returned URI ends with the new id, such as …/searchHistory/4, which
                // insertEntry reads back with parseId.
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
            case SEARCH_HISTORY_TABLE:
                // Notifies on the table URI for any outcome, including the -1 given for a null or
                // empty array.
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
     * Returns -1 when there is nothing to insert; otherwise counts the rows that got a positive
     * id. A row carrying the marker key set to true goes through replace, which removes a
     * conflicting row before inserting. The marker is removed on a copy, so the caller's
     * ContentValues stay as passed and the key never reaches SQL. If an SQLException interrupts
     * the loop, the transaction is never marked successful and rolls back, while the count so far
     * is still returned.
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
                                (db.replace("searchHistory", null, initialValue)) :
                                (db.insert("searchHistory", null, initialValue));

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
        Logger.d("provider", "enter SearchHistoryProvider#delete");
        SQLiteDatabase mDb = DatabaseFactory.getDatabase();

        int rowsAffected;
        switch (uriMatcher.match(uri)) {
            case SEARCH_HISTORY_TABLE:
                // With a null selection, every search-history row is deleted.
                rowsAffected = mDb.delete("searchHistory", selection, selectionArgs);
                break;

            case SEARCH_HISTORY_TABLE_ROW:
                // On …/searchHistory/9 with "keyword = ?", the clause becomes "_id = 9 AND
                // (keyword = ?)". The parentheses stop an OR in the selection from matching other
                // ids.
                String where = BaseColumns._ID + " = " + uri.getPathSegments().get(1);
                if (selection != null) {
                    where = where + " AND (" + selection + ")";
                }
                rowsAffected = mDb.delete("searchHistory", where, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notification happens only when rows were actually removed.
        if (rowsAffected > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsAffected;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.d("provider", "enter SearchHistoryProvider#update");
        SQLiteDatabase mDb = DatabaseFactory.getDatabase();
        int rowsAffected;
        switch (uriMatcher.match(uri)) {
            case SEARCH_HISTORY_TABLE:
                // updateResult in SearchHistoryDao arrives here with its keyword-and-type
                // selection, and every row matching both is updated.
                rowsAffected = mDb.update("searchHistory",
                        values, selection, selectionArgs);
                break;

            case SEARCH_HISTORY_TABLE_ROW:
                String where = BaseColumns._ID + " = " + uri.getPathSegments().get(1);
                if (selection != null) {
                    where = where + " AND (" + selection + ")";
                }
                rowsAffected = mDb.update("searchHistory",
                        values, where, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // A zero row count, which updateResult reports as false, sends no notification.
        if (rowsAffected > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsAffected;
    }
}
