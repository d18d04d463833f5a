/*
 * Backs a synced content provider with a one-table SQLite database of reading annotations. Each
 * row holds book identifiers, start and end locations, note and highlight text, page, timestamp,
 * color and a sync status. The overridden hooks give SyncedContentProvider its database helper,
 * authority, client notify Uri, MIME type and table name, and every Uri resolves to the same
 * table.
 */
package com.bn.nook.reader.common.providers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.bn.nook.cloud.iface.SyncedContentProvider;
import com.bn.nook.db.Annotations;

public class AnnotationsProvider extends SyncedContentProvider {

    /**
     * Inner rather than static so the constructor can call the enclosing provider's getContext().
     * That value is null until the provider is attached, so build the helper only after that.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(){
            super(AnnotationsProvider.this.getContext(), DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table and rebuilds it empty, so raising DB_VERSION from
            // 1 to 2 deletes every stored annotation.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }

    }

    private static final String DB_NAME = "annotations.db";
    private static final String TABLE_NAME = "annotations";
    private static final int DB_VERSION = 1;
    private static final String CREATE_SQL = "create table " + 
    TABLE_NAME + " (_id integer primary key autoincrement, " +
    "ean text , " +
    "luid text , " +
    "lastupdated long , " +
    "bookdna int , " +
    "startlocation text , " +
    "enlocation text , " +
    "note text , " +
    "highlighttext text , " +
    "pagenumber text , " +
    "timestamp text , " +
    "hasNote int , " +
    "ishighlighted int , " +
    "color int , " +
    "sync_status int);";

    @Override
    protected Uri getClientNotifyUri() {
        return Annotations.CONTENT_URI_CLIENT;
    }

    @Override
    protected SQLiteOpenHelper getDatabaseHelper() {
        // A fresh helper comes back on each call, and each one opens the same DB_NAME file.
        return new DatabaseHelper();
    }

    @Override
    protected String getProviderAuthority() {
        return "com.bn.nook.reader.common.providers.annotationsprovider";
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/vnd.nook.books";
    }

    @Override
    protected String getTable(Uri uri) {
        return TABLE_NAME;
    }
}
