package com.bn.nook.reader.common.providers;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Dictionary data provider metadata
 */
public class BaseDictionaryProviderMetadata {
	
	private static final String WORDS_TABLE_NAME = "tblWords";
	private static final String INFLECTIONS_TABLE_NAME = "tblInflections";
	/**
	 * Shared by all four tables; the matcher in BaseDictionaryProvider registers its paths under
	 * this authority.
	 */
	public static final String AUTHORITY = "com.bn.nook.reader"; 
	
	/**
	 * Metadata for the words table
	 */
	public static final class WordsTableMetaData implements BaseColumns
	{
		/* Private Constructor so can not be instantiated */
        private WordsTableMetaData(){}
        
        /**
         * Base words, fwp and bg metadata all name "tblWords"; they are told apart only by which
         * database the provider opens.
         */
        public static final String TABLE_NAME = "tblWords";
        
        /* The base content URI for a Colection of words */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/words");
		
		/**
	     * The Mime type for a collection of words
	     */
		public static final String CONTENT_TYPE = "vnd.com.bn.nook.dictionary.cursor.dir/vnd.com.bn.nook.dictionary.word";
		
		/**
	     * The Mime type for a single word
	     */
	    public static final String CONTENT_ITEM_TYPE = "vnd.com.bn.nook.dictionary.cursor.item/vnd.com.bn.nook.dictionary.word";
		public static final String BASE_WORD = "term";
		public static final String DESCRIPTION = "description";
		/**
		 * Qualified with the table name so it stays unambiguous if a query joins another table.
		 */
		public static final String DEFAULT_SORT_ORDER = TABLE_NAME + "." + BASE_WORD + " ASC";
	}
	
	public static final class InflectionsTableMetaData implements BaseColumns
	{
		/* Private Constructor so can not be instantiated */
        private InflectionsTableMetaData(){}
        
        public static final String TABLE_NAME = "tblInflections";
        
        /* The base content URI for a Colection of inflections */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/inflections");
		
		/**
	     * The Mime type for a collection of inflections
	     */
		public static final String CONTENT_TYPE = "vnd.com.bn.nook.dictionary.cursor.dir/vnd.com.bn.nook.dictionary.inflection";
		
		/**
	     * The Mime type for a single inflection
	     */
	    public static final String CONTENT_ITEM_TYPE = "vnd.com.bn.nook.dictionary.cursor.item/vnd.com.bn.nook.dictionary.inflection";
		public static final String INFLECTED_WORD = "inflected";
		public static final String HEAD_WORD = "headword";
		/**
		 * Rows for one inflected form are ordered by headword, not by the inflected word used as
		 * the key.
		 */
		public static final String DEFAULT_SORT_ORDER = TABLE_NAME + "." + HEAD_WORD + " ASC";
	}
	
	public static final class FWPTableMetaData implements BaseColumns
	{
		/* Private Constructor so can not be instantiated */
        private FWPTableMetaData(){}
        
        /**
         * Must stay equal to WordsTableMetaData.TABLE_NAME, since the provider's fwp query
         * qualifies its where clause with that constant.
         */
        public static final String TABLE_NAME = "tblWords";
        
        /* The base content URI for a Colection of words */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/fwp_words");
		
		/**
	     * The Mime type for a collection of words
	     */
		public static final String CONTENT_TYPE = "vnd.com.bn.nook.dictionary.cursor.dir/vnd.com.bn.nook.dictionary.word";
		
		/**
	     * The Mime type for a single word
	     */
	    public static final String CONTENT_ITEM_TYPE = "vnd.com.bn.nook.dictionary.cursor.item/vnd.com.bn.nook.dictionary.word";
		public static final String BASE_WORD = "term";
		public static final String DESCRIPTION = "description";
		public static final String DEFAULT_SORT_ORDER = TABLE_NAME + "." + BASE_WORD + " ASC";
	}
	
	public static final class BGTableMetaData implements BaseColumns
	{
		/* Private Constructor so can not be instantiated */
        private BGTableMetaData(){}
        
        /**
         * Prefix searches against this table use its term column with LIKE.
         */
        public static final String TABLE_NAME = "tblWords";
        
        /* The base content URI for a Colection of words */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/bgwords");
		
		/**
	     * The Mime type for a collection of words
	     */
		public static final String CONTENT_TYPE = "vnd.com.bn.nook.dictionary.cursor.dir/vnd.com.bn.nook.dictionary.bgword";
		
		/**
	     * The Mime type for a single word
	     */
	    public static final String CONTENT_ITEM_TYPE = "vnd.com.bn.nook.dictionary.cursor.item/vnd.com.bn.nook.dictionary.bgword";
		public static final String BASE_WORD = "term";
		public static final String DESCRIPTION = "description";
		public static final String DEFAULT_SORT_ORDER = TABLE_NAME + "." + BASE_WORD + " ASC";
		
	}
	
}
