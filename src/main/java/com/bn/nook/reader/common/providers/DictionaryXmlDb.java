package com.bn.nook.reader.common.providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * A read-only provider that maps a word to XML stored in a SQLite table and turns that XML into
 * XHTML with an XSL stylesheet copied from the assets.
 */
public class DictionaryXmlDb extends ContentProvider {

	private static final String TAG = "DictionaryXmlDb";

	private static final String PROVIDER_NAME = "com.bn.nook.reader.common.providers.DictionaryXmlDb";

	private static final String DATABASE_TABLE = "xmldictionary";
	private static final String ID = "id";
	
	private static final Uri XML_DICTIONARY_URI = Uri.parse("content://"
			+ PROVIDER_NAME + "/" + DATABASE_TABLE);
	
	private static String XSLT_PATH = "/data/data/com.bn.nook.reader.activities/";
	private static String XSLT_FILE = XSLT_PATH + "bn_mw_pocket.xsl";
	private static String DTD_FILE = XSLT_PATH + "mw.ent";

	// Const for URI matcher
	private static final int XML_DICT_ID = 1;
	
	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(PROVIDER_NAME, "xmldictionary", XML_DICT_ID);
		// Both the bare table path and "xmldictionary/word" map to the same code. The bare form
		// always ends up as an empty query and throws.
		uriMatcher.addURI(PROVIDER_NAME, "xmldictionary/*", XML_DICT_ID);

	}

	// For Database was opened successfully it is non null, other wise it is null
	private SQLiteDatabase xmlDB; 
	
	private static class DatabaseHelper extends SQLiteOpenHelper {

		// Database Version
		private static final int DATABASE_VERSION = 1;
		
		// Database name
		private static final String DATABASE_NAME = "xmllookupDict.db";

		// Database Directory
		private static String DB_PATH = "/data/data/com.bn.nook.reader.activities/databases/";

		private SQLiteDatabase myDataBase;

		private final Context myContext;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.myContext = context;

		}

		@Override
		public synchronized void close() {
			if (myDataBase != null)
				myDataBase.close();
			super.close();
		}

		/**
		 * The database is copied from the assets only when it cannot already be opened read-only;
		 * an existing file is never replaced.
		 */
		public boolean createDataBase() {
			if (checkDataBase()) {
				return true;
			} 
			else {
				// creates database if database does not exist
				
				return copyDataBase();
			}
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		public SQLiteDatabase openDataBase() {

			SQLiteDatabase adb = null;
			try {
				myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DATABASE_NAME, null,  SQLiteDatabase.OPEN_READONLY);

				adb = myDataBase;
			} 
			catch (SQLException sqle) {
			}

			return adb;
		}
		
		/**
		 * Checks if xml lookup db exists in "databases" folder in
		 * (DB_PATH = /data/data/com.bn.nook.reader.activities/databases/)
		 * 
		 */
		private boolean checkDataBase() {

			SQLiteDatabase checkDB = null;

			try {
				checkDB = SQLiteDatabase.openDatabase(DB_PATH + DATABASE_NAME,
						null, SQLiteDatabase.OPEN_READONLY);
			} 
			catch (SQLiteException e) {
				// database does't exist yet.
			} 
			finally {

				if (checkDB != null) {
					checkDB.close();
				}

			}

			return checkDB != null ? true : false;
		}

		/**
		 * Copies asset DB to ""databases" folder in
		 * (DB_PATH = /data/data/com.bn.nook.reader.activities/databases/)
		 * 
		 */

		private boolean copyDataBase() {

			String[] fileList;
			boolean returnStatus = false;
			
			try {
				// Every file under assets/database is appended in listing order into one output
				// file, so the parts must list in the order they are joined. An empty folder
				// counts as success even though nothing is written.
				fileList = myContext.getAssets().list("database");
				
				// to determine if corresponding folder has any files or not
				if (fileList.length > 0) {
					String outFileName = DB_PATH + DATABASE_NAME;

					OutputStream myOutput = null;

					try {
						new File(DB_PATH).mkdirs();
						myOutput = new FileOutputStream(outFileName);
						for (String dirName : fileList) {
							// split and load
							 InputStream myInput = null;
							try {
								myInput = myContext.getAssets().open("database/" +dirName);
								
								byte[] buffer = new byte[4096];
								int length;
	
								while ((length = myInput.read(buffer)) > 0) {
									myOutput.write(buffer, 0, length);
								}
							}// try
							catch (IOException e) {
								// Returning here still runs both finally blocks, so the partly
								// written file is closed and left on disk. The next checkDataBase
								// may then accept it if it opens.
								return false; // Copying failed
							} // catch
							finally {
								if (myInput != null) {
									myInput.close();
								}
							}// finally

						} // for files
						
						returnStatus = true; // Copying success
					}// try 
					catch (IOException e) {
						returnStatus = false; // Copying failed
					} // catch
					finally {

						if (myOutput != null) {
							myOutput.flush();
							myOutput.close();
						}

					} // finally					
					
				}// if(fileList.length)
				else {
					returnStatus = true;
				}
			} 
			catch(IOException e){
				returnStatus = false;
			}
			return returnStatus;
		}

	}// class DatabaseHelper

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.item/vnd.nook.xmldict_database ";
	}

	@Override
	public boolean onCreate() {
		// The provider reports success only if the database exists or was copied, the XSLT files
		// were copied, and a read-only handle was opened.
		boolean xmlActionStatus=false,xsltActionStatus=false,database_open_status=false,creationDbActionStatus=false;
		
		Context context = getContext();
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		
		/**
		 * create empty database if not present with expected version
		 */
		creationDbActionStatus = dbHelper.createDataBase();
		if(creationDbActionStatus)
		{
			xsltActionStatus = copyXSLT();
			if(xsltActionStatus)
			{
				/**
				 * Open database connection
				 */
				xmlDB = dbHelper.openDataBase();
				database_open_status = (xmlDB != null); 
			}
		}
		

		xmlActionStatus = ((xsltActionStatus && creationDbActionStatus)&& database_open_status);

		return xmlActionStatus;
	}	

	// Return the definition for the search string
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		Cursor c = null;
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		String mSearchString, word = null;

		switch (uriMatcher.match(uri)) {
		case XML_DICT_ID:
			sqlBuilder.setTables(DATABASE_TABLE);

			String[] proj = { "xmldesc" };

			// URL without query params
			if (uri.toString().endsWith("/"))
				mSearchString = "";
			else// URL with query params
				mSearchString = uri.getLastPathSegment(); // get search query (first
														// term will be just
														// suffix)

			// collapse double spaces to a single space
			mSearchString = mSearchString.replaceAll("  ", " ");
			// ignore extra whitespaces
			mSearchString = mSearchString.trim();
			// ensure search string is in lower case
			mSearchString = mSearchString.toLowerCase();

			if (mSearchString.length() > 0)
				word = mSearchString.split(" ")[0];

			// empty query!
			if (word == null || word.equals(""))
				throw new IllegalStateException("empty query to dictionary");

			// Row selection by matching the exact string.
			sqlBuilder.appendWhere(ID + " = ");
			sqlBuilder.appendWhereEscapeString(word); // exact search
			// Sort order
			if (sortOrder == null || sortOrder == "")
				sortOrder = ID;

			// execute query
			try {
				// Query failures give a null cursor instead of an exception. This also happens
				// when xmlDB is null because onCreate failed.
				c = sqlBuilder.query(xmlDB, proj, null, null, null,
						null, sortOrder);
			} catch (Exception e) {
				c = null;
			}
			break;
		
		default:
			// If not then throw exception
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}
	
	private boolean copyXSLT() {
		String[] fileList;
		boolean returnStatus = false;

		try {
			Context context = getContext();
			fileList = context.getAssets().list("xslt");
			// Files that already exist are skipped, so a changed stylesheet in the assets does not
			// replace an old copy.
			for (String filesList : fileList) {

				// to determine if xslt file is already in the location
				File callFileCheck = new File(XSLT_PATH + filesList);
				if (callFileCheck.exists()) {
					// xsl(s) has already been copied
					continue;
				}

				InputStream myInput = null;
				OutputStream myOutput = null;
				try {
					// Obtain open for writing data to output stream.
					myOutput = new FileOutputStream(XSLT_PATH + filesList);

					// open assets/xslt/<filesList> for reading data from a
					// stream.
					myInput = context.getAssets().open("xslt/" + filesList);

					// temp byte array buffer for transferring data.
					byte[] buffer = new byte[4096];
					int length;

					// transfer bytes from the readIn to the writeOut.
					while ((length = myInput.read(buffer)) > 0) {
						myOutput.write(buffer, 0, length);
					}// while

				} // try
				catch (IOException e) {
					returnStatus = false; // Copying failed
					return returnStatus;
				} // catch
				finally {
					if (myInput != null) {
						myInput.close();
					}

					if (myOutput != null) {
						myOutput.flush();
						myOutput.close();
					}
				} // finally
			} // for filesList
			returnStatus = true;
		} // try ( Update fileList )
		catch (IOException e) {
			returnStatus = false; // Copying failed
		} // catch ( Update fileList )

		return returnStatus;

	}
	
	private String queryDatabase(String word, ContentResolver cr) {
		String def = null;
		Cursor cur = null;
		word = word.trim();

		Uri uri = Uri.withAppendedPath(XML_DICTIONARY_URI, word);
		try {
			cur = cr.query(uri, null, null, null, null);
			// A null cursor from the resolver is treated as word not found.
			if (cur != null && cur.moveToFirst()) {
				int def_col = cur.getColumnIndex("xmldesc");
				// word found
				def = cur.getString(def_col);
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return def;
	}

	public String dictionaryLookup(String query, ContentResolver cr) {
		String def = null;
		
		if ((query != null) && ((query.trim().equals("") == false))) {
			
			def = this.queryDatabase(query, cr);
			// A word that is not found gives null XML. It is still passed on, and the transform
			// then receives the string "null" after the DOCTYPE.
			def = this.xmlToxHtml(def);
		} 

		return def;
	}
	
	private String xmlToxHtml(String xmlString) {
		try {
			// We need to read an xml, dtd is copied from the assets folder
			String preff = "<!DOCTYPE entry SYSTEM \"file://"+ DTD_FILE + "\"> ";
			StringReader sStr = new StringReader(new String(preff+ xmlString));
			StringWriter sRtr = new StringWriter(1024);

			// Create the stream of XSL to transform XML
			File xsl = new File(XSLT_FILE);
			if(xsl == null)
				return null;
			
			StreamSource ss = new StreamSource(xsl);
			TransformerFactory f = TransformerFactory.newInstance();
			Transformer t = f.newTransformer(ss);
			Source s = new StreamSource(sStr);
			Result r = new StreamResult(sRtr);

			t.transform(s, r);
			// All transform and configuration errors are swallowed and give null.
			return sRtr.getBuffer().substring(0);

		} catch (TransformerConfigurationException ex) {
		} catch (TransformerException ex) {
		} catch (Exception ex) {
		}

		return null;
	}

	

}
