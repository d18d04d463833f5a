// Stand-in for the device's cloud-sync provider base (com.bn.nook.cloud.iface): it runs the
// query, insert, update and delete on the subclass's table and notifies the client URI. Cloud
// sync itself is not rebuilt.
package com.bn.nook.cloud.iface;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public abstract class SyncedContentProvider extends ContentProvider {

    private SQLiteOpenHelper mHelper;

    protected abstract Uri getClientNotifyUri();

    protected abstract SQLiteOpenHelper getDatabaseHelper();

    protected abstract String getProviderAuthority();

    protected abstract String getTable(Uri uri);

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized SQLiteDatabase getDatabase() {
        if (mHelper == null) {
            mHelper = getDatabaseHelper();
        }
        return mHelper.getWritableDatabase();
    }

    private void notifyClient() {
        getContext().getContentResolver().notifyChange(getClientNotifyUri(), null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = getDatabase().query(getTable(uri), projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), getClientNotifyUri());
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = getDatabase().insert(getTable(uri), null, values);
        if (id < 0) {
            return null;
        }
        notifyClient();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = getDatabase().update(getTable(uri), values, selection, selectionArgs);
        notifyClient();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = getDatabase().delete(getTable(uri), selection, selectionArgs);
        notifyClient();
        return count;
    }
}
