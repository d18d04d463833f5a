/*
 * Keeps last reading points in a local SQLite table and exposes them through the
 * SyncedContentProvider base, which gets its authority, database helper, table name and client
 * notify URI from the overrides here.
 */
package com.bn.nook.reader.common.providers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.bn.nook.cloud.iface.SyncedContentProvider;
import com.bn.nook.db.LastReadingPoint;

public class LastReadingPointProvider extends SyncedContentProvider
{
	private static final String DB_NAME = "lastreadingpoint.db";
	private static final String TABLE_NAME = "lastreadingpoint";
	private static final int DB_VERSION = 1; 
	
	/**
	 * SQLite assigns _id; the other columns hold ean, luid, offset, update time, bookdna and sync
	 * status values.
	 */
	private static final String CREATE_SQL =
		"create table " + TABLE_NAME + " " +
		"(_id integer primary key autoincrement, " +
		"ean text , " +
		"luid text , " +
		"offsetrmsdk text , " +
		"lastupdated long , " +
		"bookdna int , " +
		"sync_status int" +
		");" ;
	
	protected String getProviderAuthority()
	{
		return "com.bn.nook.reader.common.providers.lastreadingpointprovider";
	}
	
	private class DatabaseHelper extends SQLiteOpenHelper
	{
		public DatabaseHelper()
		{
			super(getContext(),DB_NAME,null,DB_VERSION);
		}
		
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(CREATE_SQL);
		}
		
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Dropping and recreating the table means stored reading points are lost on any
			// version change.
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
			onCreate(db);
		}
	}// DatabaseHelper
	
	protected SQLiteOpenHelper getDatabaseHelper()
	{
		// Builds a new helper on every call, tied to the provider's context.
		return new DatabaseHelper();
	}
	
	@Override
	public String getType(Uri uri)
	{
		return "vnd.android.cursor.item/vnd.nook.books";
	}

	@Override
	protected String getTable(Uri uri) 
	{
		return TABLE_NAME;
	}

	@Override
	protected Uri getClientNotifyUri()
	{
		return LastReadingPoint.CONTENT_URI_CLIENT;
	}
}
