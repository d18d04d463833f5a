// The device's system settings provider (content://settings/system), for the tests and the start
// command: the app reads and writes its rows (name, value) with the content resolver itself. The
// rows are kept in Settings.System, so the app's Settings.System calls see the same values.
package com.bn.nook.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;

public class SystemSettingsProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Answers "name=?" with the one row of that name, in the columns asked for. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = (projection != null) ? projection
                : new String[] { Settings.NameValueTable.NAME, Settings.NameValueTable.VALUE };
        MatrixCursor cursor = new MatrixCursor(columns);
        // This stub ignores the selection text and takes the first argument as the name, unlike
        // the device provider, which applies the selection.
        String name = (selectionArgs != null && selectionArgs.length > 0) ? selectionArgs[0] : null;
        String value = (name == null) ? null : Settings.System.getString(getContext().getContentResolver(), name);
        if (value != null) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = Settings.NameValueTable.NAME.equals(columns[i]) ? name : value;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /** Stores or replaces the row of a name. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String name = values.getAsString(Settings.NameValueTable.NAME);
        Settings.System.putString(getContext().getContentResolver(), name, values.getAsString(Settings.NameValueTable.VALUE));
        return Uri.withAppendedPath(uri, name);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
