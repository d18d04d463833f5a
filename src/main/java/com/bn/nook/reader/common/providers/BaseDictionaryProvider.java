/*
 * Serves read-only dictionary lookups from up to four SQLite databases opened through
 * NookDictionaryHelper: definitions, inflections, and word lists reached through the bgwords and
 * fwp_words paths. onCreate only records whether dictionary data exists. query matches the Uri,
 * opens the needed database on first use and keeps it in a field, then looks up the decoded second
 * path segment. A lookup with selection arguments goes through SQLiteQueryBuilder with an
 * exact-match clause, and one without runs a fixed raw query bound to the term. Writes change
 * nothing.
 */
package com.bn.nook.reader.common.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;

public class BaseDictionaryProvider extends ContentProvider {

    private static final String TAG = BaseDictionaryProvider.class.getSimpleName();
	/**
	 * In each code the tens digit picks the data set (0 words, 1 inflections, 2 bg, 3 fwp) and the
	 * ones digit separates a collection (1) from a single term under it (2). query handles only
	 * the single-term codes.
	 */
	private static final UriMatcher sUriMatcher;
	private static final int SINGLE_WORD_URI_INDICATOR = 2;
	private static final int WORDS_COLLECTION_URI_INDICATOR = 1;
	private static final int INFLECTIONS_COLLECTION_URI_INDICATOR = 11;
	private static final int SINGLE_INFLECTION_URI_INDICATOR = 12;
	private static final int BG_COLLECTION_URI_INDICATOR = 21;
	private static final int SINGLE_BG_URI_INDICATOR = 22;
	private static final int FWP_COLLECTION_URI_INDICATOR = 31;
	private static final int FWP_WORD_URI_INDICATOR = 32;
	
	/**
	 * Each map sends a column name to itself. query sets one only when the caller passes a
	 * zero-length projection, and SQLiteQueryBuilder then selects every column in the map: _id
	 * plus the two text columns. The bg and fwp cases reuse the base-words map.
	 */
	private static HashMap<String, String> sBaseWordsProjectionMap;
    private static HashMap<String, String> sInflectedWordsProjectionMap;
    private NookDictionaryHelper nOpenHelper;
	/**
	 * Open handles kept across queries, one per database. Each is fetched again from the helper
	 * when it is null or has been closed.
	 */
	private SQLiteDatabase db;
	private SQLiteDatabase infdb;
	private SQLiteDatabase bgdb;
	private SQLiteDatabase fwpdb;
	/**
	 * Set to false by onCreate when the helper finds no database. Nothing in this class sets it
	 * back, so every query returns null until the provider is created again.
	 */
	private boolean dbExist = true;
	
	static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(BaseDictionaryProviderMetadata.AUTHORITY, "words", WORDS_COLLECTION_URI_INDICATOR);
        sUriMatcher.addURI(BaseDictionaryProviderMetadata.AUTHORITY, "words/*", SINGLE_WORD_URI_INDICATOR);
        
        sUriMatcher.addURI(BaseDictionaryProviderMetadata.AUTHORITY, "inflections", INFLECTIONS_COLLECTION_URI_INDICATOR);
        sUriMatcher.addURI(BaseDictionaryProviderMetadata.AUTHORITY, "inflections/*", SINGLE_INFLECTION_URI_INDICATOR);
        
        sUriMatcher.addURI(BaseDictionaryProviderMetadata.AUTHORITY, "bgwords", BG_COLLECTION_URI_INDICATOR);
        sUriMatcher.addURI(BaseDictionaryProviderMetadata.AUTHORITY, "bgwords/*", SINGLE_BG_URI_INDICATOR);
        
        sUriMatcher.addURI(BaseDictionaryProviderMetadata.AUTHORITY, "fwp_words", FWP_COLLECTION_URI_INDICATOR);
        sUriMatcher.addURI(BaseDictionaryProviderMetadata.AUTHORITY, "fwp_words/*", FWP_WORD_URI_INDICATOR);

        sBaseWordsProjectionMap = new HashMap<String, String>();
        sBaseWordsProjectionMap.put(BaseDictionaryProviderMetadata.WordsTableMetaData._ID, BaseDictionaryProviderMetadata.WordsTableMetaData._ID);
        sBaseWordsProjectionMap.put(BaseDictionaryProviderMetadata.WordsTableMetaData.BASE_WORD, BaseDictionaryProviderMetadata.WordsTableMetaData.BASE_WORD);
        sBaseWordsProjectionMap.put(BaseDictionaryProviderMetadata.WordsTableMetaData.DESCRIPTION, BaseDictionaryProviderMetadata.WordsTableMetaData.DESCRIPTION);
        
        sInflectedWordsProjectionMap = new HashMap<String, String>();
        sInflectedWordsProjectionMap.put(BaseDictionaryProviderMetadata.InflectionsTableMetaData._ID, BaseDictionaryProviderMetadata.InflectionsTableMetaData._ID);
        sInflectedWordsProjectionMap.put(BaseDictionaryProviderMetadata.InflectionsTableMetaData.INFLECTED_WORD, BaseDictionaryProviderMetadata.InflectionsTableMetaData.INFLECTED_WORD);
        sInflectedWordsProjectionMap.put(BaseDictionaryProviderMetadata.InflectionsTableMetaData.HEAD_WORD, BaseDictionaryProviderMetadata.InflectionsTableMetaData.HEAD_WORD);
    }
	
	/**
	 * Writes are no-ops: delete and update report 0 rows and insert returns null.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		String type = "";
		// getType and query share the matcher codes, and a Uri that matches none of the listed
		// cases throws IllegalArgumentException instead of yielding a type.
		switch (sUriMatcher.match(uri)) {
        case WORDS_COLLECTION_URI_INDICATOR:
        	type = BaseDictionaryProviderMetadata.WordsTableMetaData.CONTENT_TYPE;
            break;
        case SINGLE_WORD_URI_INDICATOR:
        	type = BaseDictionaryProviderMetadata.WordsTableMetaData.CONTENT_ITEM_TYPE;
            break;
        case INFLECTIONS_COLLECTION_URI_INDICATOR:
        	type = BaseDictionaryProviderMetadata.InflectionsTableMetaData.CONTENT_TYPE;
            break;
        case SINGLE_INFLECTION_URI_INDICATOR:
        	type = BaseDictionaryProviderMetadata.InflectionsTableMetaData.CONTENT_ITEM_TYPE;
            break;
        
        case FWP_COLLECTION_URI_INDICATOR:
        	type = BaseDictionaryProviderMetadata.FWPTableMetaData.CONTENT_TYPE;
            break;
        case FWP_WORD_URI_INDICATOR:
        	type = BaseDictionaryProviderMetadata.FWPTableMetaData.CONTENT_ITEM_TYPE;
            break;
            
        
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
		}
        return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		return null;
	}

	@Override
	public boolean onCreate() {
		nOpenHelper = new NookDictionaryHelper(getContext());
		// Only checks that the data is present, and opens no database here. It still returns true
		// when the data is missing, so the provider loads and its queries just return null.
		if(!nOpenHelper.doesDataBaseExist()){
			dbExist = false;
		}
		return true;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Stays null when the dictionary data is absent or the helper returns no database for the
		// bg or fwp case.
		Cursor c = null;
		if( dbExist == false){
		    // no dictionary data yet
			return c;
		}
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String baseWordsOrderBy = "";
		String inflectedWordsOrderBy ="";
		String searchTerm = uri.getPathSegments().get(1);
		// getPathSegments already returns decoded text, and decoding it again turns '+' into a
		// space and resolves any remaining percent escapes. A segment of 'ice+cream' therefore
		// looks up 'ice cream'.
		searchTerm = URLDecoder.decode(searchTerm);
		
		switch (sUriMatcher.match(uri)) {
	        case SINGLE_INFLECTION_URI_INDICATOR:
			    if(infdb == null || !infdb.isOpen()){
				    infdb = nOpenHelper.getInflectionsDataBase();
			    }
			    // Non-empty selectionArgs choose the builder path. A null or empty array falls to
			    // the raw query below, which ignores projection, selection and sortOrder.
			    if((selectionArgs!=null) && (selectionArgs.length>0)) //it is a search and not a request for all values
			    {
			    	qb.setTables(BaseDictionaryProviderMetadata.InflectionsTableMetaData.TABLE_NAME);
	                // Only a non-null empty projection brings in the default map. A null
	                // projection with no map makes the builder select every column with *.
	                if(projection!=null && (projection.length<1))
		            {
		                /* Make use default columns in the projection */
		               qb.setProjectionMap(sInflectedWordsProjectionMap);
		            }
	                // The term goes in as an escaped SQL literal, and the builder ANDs this clause
	                // with the caller's selection, so selectionArgs bind only to '?' marks in
	                // selection. For the term O'Neil and selection headword=? the filter becomes
	                // (inflected='O''Neil') AND (headword=?).
	                qb.appendWhere(BaseDictionaryProviderMetadata.InflectionsTableMetaData.INFLECTED_WORD + "="); //exact search 
	                qb.appendWhereEscapeString(searchTerm);
					// A null or empty sortOrder falls back to ascending order on the headword
					// column.
					inflectedWordsOrderBy = TextUtils.isEmpty(sortOrder) ? BaseDictionaryProviderMetadata.InflectionsTableMetaData.DEFAULT_SORT_ORDER : sortOrder;
	                c = qb.query(
		                    infdb,            // The database to query
		                    projection,    // The columns to return from the query
		                    selection,     // The where clause
		                    selectionArgs, // The values for the where clause
		                    null,          // don't group the rows
		                    null,          // don't filter by row groups
		                    inflectedWordsOrderBy            // sort order
				    );
			    }
			    else{
			    	// Fixed exact-match query returning _id, inflected and headword for rows whose
			    	// inflected form equals the term, which is bound to the single '?'.
			    	String sqlStatement = "select " + BaseDictionaryProviderMetadata.InflectionsTableMetaData.TABLE_NAME + "." + BaseDictionaryProviderMetadata.InflectionsTableMetaData._ID + 
			    			", " + BaseDictionaryProviderMetadata.InflectionsTableMetaData.TABLE_NAME + "." + BaseDictionaryProviderMetadata.InflectionsTableMetaData.INFLECTED_WORD + ", " + 
			    			BaseDictionaryProviderMetadata.InflectionsTableMetaData.TABLE_NAME + "." + BaseDictionaryProviderMetadata.InflectionsTableMetaData.HEAD_WORD + 
			    			" from " + BaseDictionaryProviderMetadata.InflectionsTableMetaData.TABLE_NAME +
			                 " where " + BaseDictionaryProviderMetadata.InflectionsTableMetaData.TABLE_NAME + "." + BaseDictionaryProviderMetadata.InflectionsTableMetaData.INFLECTED_WORD + "=?";
		            c = infdb.rawQuery(sqlStatement, 
		            		new String[]{searchTerm});
			    }
				break;
	       
       // Same two paths as the inflections case, but on the definitions database, matching the
       // term against the term column and sorting by it by default.
       case SINGLE_WORD_URI_INDICATOR:
    	    if(db == null || !db.isOpen()){
    		    db = nOpenHelper.getDefinitionsDataBase();
    	    }
           	if((selectionArgs!=null) && (selectionArgs.length>0)) //it is a search and not a request for all values
		    {
		    	qb.setTables(BaseDictionaryProviderMetadata.WordsTableMetaData.TABLE_NAME);
		    	if(projection!=null && (projection.length<1))
	            {
	                /* Make use default columns in the projection */
	                qb.setProjectionMap(sBaseWordsProjectionMap);
	            }
                qb.appendWhere(BaseDictionaryProviderMetadata.WordsTableMetaData.BASE_WORD + "=");
                qb.appendWhereEscapeString(searchTerm);
                baseWordsOrderBy = TextUtils.isEmpty(sortOrder) ? BaseDictionaryProviderMetadata.WordsTableMetaData.DEFAULT_SORT_ORDER : sortOrder;
                c = qb.query(
	                    db,            // The database to query
	                    projection,    // The columns to return from the query
	                    selection,     // The where clause
	                    selectionArgs, // The values for the where clause
	                    null,          // don't group the rows
	                    null,          // don't filter by row groups
	                    baseWordsOrderBy            // sort order
			    );
		    }
		    else{
		    	String sqlStatement = "select " + BaseDictionaryProviderMetadata.WordsTableMetaData.TABLE_NAME + "." + BaseDictionaryProviderMetadata.WordsTableMetaData._ID + 
		    			", " + BaseDictionaryProviderMetadata.WordsTableMetaData.TABLE_NAME + "." + BaseDictionaryProviderMetadata.WordsTableMetaData.BASE_WORD + ", " + 
		    			BaseDictionaryProviderMetadata.WordsTableMetaData.TABLE_NAME + "." + BaseDictionaryProviderMetadata.WordsTableMetaData.DESCRIPTION+
		    			" from " + BaseDictionaryProviderMetadata.WordsTableMetaData.TABLE_NAME+
		    			" where " + BaseDictionaryProviderMetadata.WordsTableMetaData.TABLE_NAME + "." + BaseDictionaryProviderMetadata.WordsTableMetaData.BASE_WORD + "=?";
			    c = db.rawQuery(sqlStatement, 
	                    new String[]{searchTerm});
		    }
		    break;
		            
		       case FWP_WORD_URI_INDICATOR:
					    if(fwpdb == null || !fwpdb.isOpen()){
						    fwpdb = nOpenHelper.getFwpDataBase();
						    // Unlike the definitions and inflections cases, the helper may return
						    // null here, and query then returns null instead of a cursor.
						    if(fwpdb == null) {	    	
						    	return null;
						    }
					    }
				    if((selectionArgs!=null) && (selectionArgs.length>0)) //it is a search and not a request for all values
					    {
					    	qb.setTables(BaseDictionaryProviderMetadata.FWPTableMetaData.TABLE_NAME);
		                        // Here the where clause is appended before the projection check.
		                        // Both steps only configure the builder, so their order does not
		                        // change the query.
		                        qb.appendWhere(BaseDictionaryProviderMetadata.FWPTableMetaData.BASE_WORD + "=");
		                        qb.appendWhereEscapeString(searchTerm);
					    	if(projection!=null && (projection.length<1))
				            {
				                /* Make use default columns in the projection */
				               qb.setProjectionMap(sBaseWordsProjectionMap);
				            }
				            
							baseWordsOrderBy = TextUtils.isEmpty(sortOrder) ? BaseDictionaryProviderMetadata.FWPTableMetaData.DEFAULT_SORT_ORDER : sortOrder;
			                c = qb.query(
			                    fwpdb,            // The database to query
			                    projection,    // The columns to return from the query
			                    selection,     // The where clause
			                    selectionArgs, // The values for the where clause
			                    null,          // don't group the rows
			                    null,          // don't filter by row groups
			                    baseWordsOrderBy            // sort order
					    );
				    }
				    else{
				    	// Fixed exact-match query returning _id, term and description for rows
				    	// whose term equals the bound search term.
				    	String sqlStatement = "select " + BaseDictionaryProviderMetadata.FWPTableMetaData.TABLE_NAME + "." + BaseDictionaryProviderMetadata.FWPTableMetaData._ID + 
				    			", " + BaseDictionaryProviderMetadata.FWPTableMetaData.TABLE_NAME + "." + BaseDictionaryProviderMetadata.FWPTableMetaData.BASE_WORD + ", " + 
				    			BaseDictionaryProviderMetadata.FWPTableMetaData.TABLE_NAME + "." + BaseDictionaryProviderMetadata.FWPTableMetaData.DESCRIPTION+
				    			" from " + BaseDictionaryProviderMetadata.FWPTableMetaData.TABLE_NAME+
				    			" where " + BaseDictionaryProviderMetadata.WordsTableMetaData.TABLE_NAME + "." + BaseDictionaryProviderMetadata.FWPTableMetaData.BASE_WORD + "=?";
					    	c = fwpdb.rawQuery(sqlStatement, 
				                    new String[]{searchTerm});
				   }
				   break;
		      
		       case SINGLE_BG_URI_INDICATOR:
					    if(bgdb == null || !bgdb.isOpen()){
						    bgdb = nOpenHelper.getBGDataBase();

						    // Same null check as the fwp case: with no bg database, query returns
						    // null.
						    if(bgdb == null) {	    	
						    	return null;
						    }
					    }
					    // The bg case also does an exact match on term when selectionArgs are
					    // given, and only the raw path below searches by prefix.
					    if((selectionArgs!=null) && (selectionArgs.length>0)) //it is a search and not a request for all values
					    {
					    	qb.setTables(BaseDictionaryProviderMetadata.BGTableMetaData.TABLE_NAME);
					    	if(projection!=null && (projection.length<1))
				            {
				                /* Make use default columns in the projection */
				                qb.setProjectionMap(sBaseWordsProjectionMap);
				            }
							qb.appendWhere(BaseDictionaryProviderMetadata.BGTableMetaData.BASE_WORD + "=");
							qb.appendWhereEscapeString(searchTerm);
							baseWordsOrderBy = TextUtils.isEmpty(sortOrder) ? BaseDictionaryProviderMetadata.BGTableMetaData.DEFAULT_SORT_ORDER : sortOrder;
							c = qb.query(
				                    bgdb,            // The database to query
				                    projection,    // The columns to return from the query
				                    selection,     // The where clause
				                    selectionArgs, // The values for the where clause
				                    null,          // don't group the rows
				                    null,          // don't filter by row groups
				                    baseWordsOrderBy            // sort order
				            );
					    }
					    else{
					    	// prefix search
					    	String sqlStatement = "select " + BaseDictionaryProviderMetadata.BGTableMetaData.TABLE_NAME + "." + BaseDictionaryProviderMetadata.BGTableMetaData._ID + 
					    			", " + BaseDictionaryProviderMetadata.BGTableMetaData.TABLE_NAME + "." + BaseDictionaryProviderMetadata.BGTableMetaData.BASE_WORD + ", " + 
					    			BaseDictionaryProviderMetadata.BGTableMetaData.TABLE_NAME + "." + BaseDictionaryProviderMetadata.BGTableMetaData.DESCRIPTION+
					    			" from " + BaseDictionaryProviderMetadata.BGTableMetaData.TABLE_NAME+
					    			" where " + BaseDictionaryProviderMetadata.BGTableMetaData.TABLE_NAME + "." + BaseDictionaryProviderMetadata.BGTableMetaData.BASE_WORD + " like ?";
			                    // Appending '%' makes LIKE match by prefix: 'cat' binds as 'cat%'
			                    // and finds cat and catalog. SQLite's LIKE ignores ASCII case by
			                    // default, and a % or _ inside the term also acts as a wildcard.
			                    c = bgdb.rawQuery(sqlStatement, 
			                            new String[]{searchTerm+"%"}); 
					    }
						   break;
				       
		       
	            default:
	        	 throw new IllegalArgumentException("Unknown URI " + uri);
        }
		
         // Ties the cursor to the request Uri so observers of that Uri are notified of changes
         // through the content resolver.
         c.setNotificationUri(getContext().getContentResolver(), uri);
	     return c;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String where,	String[] whereArgs) {
		return 0;
	}

}
