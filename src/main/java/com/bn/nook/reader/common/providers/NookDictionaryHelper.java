/*
 * Opens the reader's dictionary SQLite files read-only from a fixed system directory: base words,
 * inflected words, fwp and bg word files. Each getter builds an absolute path and opens a new
 * handle, returning null instead of throwing when SQLiteException occurs, so callers must
 * null-check and close what they receive. The existence check only looks at files on disk, while
 * checkDataBase proves the base file actually opens.
 */
package com.bn.nook.reader.common.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class NookDictionaryHelper extends SQLiteOpenHelper {
    private static final String TAG = NookDictionaryHelper.class.getSimpleName();
    private static int CURRENT_VERSION = 1;
    private static String DB_PATH = "/system/media/reference/";
    private static String DB_NAME = "basewords.db";
    private static String INF_DB_NAME = "inflectedwords.db";
    private static String FWP_DB_NAME = "fwp.db";
 
    public NookDictionaryHelper(Context context) {
        super(context, DB_NAME, null, CURRENT_VERSION);
    }
 
    public void onCreate(SQLiteDatabase db) {}
 
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
 
    /**
     * True only when both the base and the inflection files exist; the fwp and bg files are not
     * checked, and an existing but corrupt file still counts.
     */
    public boolean doesDataBaseExist() {
        File Basedb = new File(DB_PATH + DB_NAME);
        File Infdb = new File(DB_PATH + INF_DB_NAME);
       
        return Basedb.exists() && Infdb.exists();
    }

    
    /**
     * Synchronized on this helper, so the getters never open concurrently, yet each call returns a
     * fresh handle that the caller owns and must close.
     */
    public synchronized SQLiteDatabase getDefinitionsDataBase() {
        SQLiteDatabase checkDB = null;

        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
           
        }

        return checkDB;
    }
    
    public synchronized SQLiteDatabase getFwpDataBase() {
        SQLiteDatabase checkDB = null;

        try {
            String myPath = DB_PATH + FWP_DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
           
        }

        return checkDB;
    }

    public synchronized SQLiteDatabase getBGDataBase() {
        SQLiteDatabase checkDB = null;

        try {
            // Unlike the other getters, this file name is a literal rather than a field.
            String myPath = DB_PATH + "bgwords.db";
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
           
        }

        return checkDB;
    }

    public synchronized SQLiteDatabase getInflectionsDataBase() {
        SQLiteDatabase checkDB = null;

        try {
            String myPath = DB_PATH + INF_DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
           
        }
       

        return checkDB;
    }

    /**
     * Opens and immediately closes the base file, so unlike doesDataBaseExist it is false when the
     * file exists but cannot be opened as a database.
     */
    public boolean checkDataBase() {

        SQLiteDatabase checkDB = null;

        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
           
        }

        if (checkDB != null) {

            checkDB.close();

        }

        return checkDB != null ? true : false;
    }
}
