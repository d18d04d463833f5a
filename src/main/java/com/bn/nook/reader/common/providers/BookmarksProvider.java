/*
 * Backs a synced content provider with a one-table SQLite database of bookmarks. Each row holds
 * book identifiers, an offset string, a text snippet, a page number and a sync status. The
 * overridden hooks give SyncedContentProvider its helper, authority, client notify Uri, MIME type
 * and table, and getTable ignores the Uri, so all requests reach the one table.
 */
package com.bn.nook.reader.common.providers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.bn.nook.cloud.iface.SyncedContentProvider;
import com.bn.nook.db.Bookmarks;

public class BookmarksProvider extends SyncedContentProvider {

    /**
     * Inner so the constructor can use the enclosing provider's getContext(), which is null until
     * the provider is attached.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(){
            super(BookmarksProvider.this.getContext(), DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops and recreates the table, so moving DB_VERSION from 1 to 2
            // leaves no bookmarks behind.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }

    }

    private static final String DB_NAME = "bookmarks.db";
    private static final String TABLE_NAME = "bookmarks";
    private static final int DB_VERSION = 1;
    private static final String CREATE_SQL =
        "create table " + TABLE_NAME + " (_id integer primary key autoincrement, " +
                "ean text , " +
                "luid text , " +
                "lastupdated long , " +
                "bookdna int , " +
                "offsetrmsdk text , " +
                "snippet text , " +
                "pagenumber text , " +
                "sync_status int);";
    
    @Override
    protected Uri getClientNotifyUri() {
        return Bookmarks.CONTENT_URI_CLIENT;
    }

    @Override
    protected SQLiteOpenHelper getDatabaseHelper() {
        return new DatabaseHelper();
    }

    @Override
    protected String getProviderAuthority() {
        return "com.bn.nook.reader.common.providers.bookmarksprovider";
    }


    @Override
    public String getType(Uri uri) {
        // The same item MIME type comes back for every Uri, whatever it names.
        return "vnd.android.cursor.item/vnd.nook.books";
    }

    @Override
    protected String getTable(Uri uri) {
        return TABLE_NAME;
    }
}
