/*
 * Exposes the "score" table through a content provider that handles a table URI and a single-row
 * URI with a numeric id. Each call maps the URI to a code with the static UriMatcher, throws for
 * unknown URIs, and runs against the database that DatabaseFactory returns. After a change it
 * notifies the content resolver, so cursors registered by query are told to reload. Single inserts
 * and bulk inserts go only to the table URI. Bulk inserts run in one transaction and can switch
 * rows to replace with a marker key.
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

public class ScoreProvider extends ContentProvider {
    /**
     * Table URI used by callers. A row id appended to it forms the single-row URI that the matcher
     * accepts.
     */
    public static final Uri contentUri = Uri.parse("content://" + "com.quametra.provider.score" + "/"
            + "score");

    private static final int SCORE_TABLE = 1;
    private static final int SCORE_TABLE_ROW = 2;
    /**
     * Unmatched URIs yield NO_MATCH, which the switches below send to their throwing or
     * null-returning default.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.quametra.provider.score", "score", SCORE_TABLE);
        // "#" matches only digits, so getPathSegments().get(1) in the row branches is a numeric
        // id.
        uriMatcher.addURI("com.quametra.provider.score", "score/#", SCORE_TABLE_ROW);
    }

    @Override
    public boolean onCreate() {
        // Called once when the provider is created and before any query or write, so the database
        // is initialised here; true tells the system that the provider loaded.
        DatabaseFactory.init(getContext()); //初始化DB
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case SCORE_TABLE:
                qb.setTables("score");
                break;

            case SCORE_TABLE_ROW:
                qb.setTables("score");
                // For …/score/3 the segments are ["score", "3"], giving "_id=3". The builder
                // combines this with the caller's selection using AND.
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unkown URI:" + uri);
        }

        SQLiteDatabase mDb = DatabaseFactory.getDatabase();

        Cursor cursor = qb.query(mDb, projection, selection, selectionArgs, null, null, sortOrder, null);

        if (cursor != null) {
            // Registers the cursor on the queried URI, so a notifyChange in insert, bulkInsert,
            // delete or update signals its observers.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String mimeType;
        // Returns the directory MIME type for the table URI, the item type for a single row, and
        // null when the URI does not match.
        switch (uriMatcher.match(uri)) {
            case SCORE_TABLE:
                mimeType = "vnd.android.cursor.dir/vnd.quametra.score";
                break;

            case SCORE_TABLE_ROW:
                mimeType = "vnd.android.cursor.item/vnd.quametra.score";
                break;

            default:
                mimeType = null;
        }

        return mimeType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.d("provider", "enter ScoreProvider#insert(): uri = " + uri);
        SQLiteDatabase mDb = DatabaseFactory.getDatabase();

        switch (uriMatcher.match(uri)) {
            case SCORE_TABLE:
                // A -1 return from insert means SQLite did not write the row, and it is turned
                // into an exception.
                long rowId = mDb.insert("score", null, values);
                if (rowId == -1) {
                    throw new IllegalArgumentException("Failed to insert row into " + uri);
                }

                // Appends the new id to the table URI, for example row 5 gives …/score/5, and that
                // URI is both notified and returned.
                Uri invite = ContentUris.withAppendedId(uri, rowId);

                // notify all listeners
                getContext().getContentResolver().notifyChange(invite, null);

                return invite;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] initialValues) {
        int rowsAffected;
        SQLiteDatabase mDb = DatabaseFactory.getDatabase();

        switch (uriMatcher.match(uri)) {
            case SCORE_TABLE:
                // The table URI is notified even when the helper returns -1 or 0.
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
     * Gives -1 for a null or empty array; otherwise counts the rows written with a positive id. A
     * true marker key selects replace, which deletes a conflicting row and inserts the new one.
     * The key is removed from a copy, so neither the caller's object nor the SQL sees it. An
     * SQLException leaves the transaction unmarked, so endTransaction rolls all rows back while
     * the partial count is still returned.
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
                                (db.replace("score", null, initialValue)) :
                                (db.insert("score", null, initialValue));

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
        Logger.d("provider", "enter ScoreProvider#delete");
        SQLiteDatabase mDb = DatabaseFactory.getDatabase();

        int rowsAffected;
        switch (uriMatcher.match(uri)) {
            case SCORE_TABLE:
                // A null selection removes all rows from the table.
                rowsAffected = mDb.delete("score", selection, selectionArgs);
                break;

            case SCORE_TABLE_ROW:
                // "score_id = ?" sent to …/score/3 becomes "_id = 3 AND (score_id = ?)". The
                // parentheses keep the caller's clause from widening the match past row 3.
                String where = BaseColumns._ID + " = " + uri.getPathSegments().get(1);
                if (selection != null) {
                    where = where + " AND (" + selection + ")";
                }
                rowsAffected = mDb.delete("score", where, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // No notification is sent when nothing was deleted.
        if (rowsAffected > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsAffected;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.d("provider", "enter ScoreProvider#update");
        SQLiteDatabase mDb = DatabaseFactory.getDatabase();
        int rowsAffected;
        switch (uriMatcher.match(uri)) {
            case SCORE_TABLE:
                // On the table URI, only the caller's selection limits the update; null updates
                // every row.
                rowsAffected = mDb.update("score",
                        values, selection, selectionArgs);
                break;

            case SCORE_TABLE_ROW:
                String where = BaseColumns._ID + " = " + uri.getPathSegments().get(1);
                if (selection != null) {
                    where = where + " AND (" + selection + ")";
                }
                rowsAffected = mDb.update("score",
                        values, where, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers hear about the change only when at least one row was updated.
        if (rowsAffected > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsAffected;
    }
}
