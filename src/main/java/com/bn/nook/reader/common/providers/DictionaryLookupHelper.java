package com.bn.nook.reader.common.providers;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;

import com.bn.nook.reader.common.R;
import com.bn.nook.reader.common.model.ReaderApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.zip.ZipInputStream;

public class DictionaryLookupHelper {
	
	private static final String TAG = DictionaryLookupHelper.class.getSimpleName();

	/**
	 * Set at the start of each dictionaryLookup and read by the three blob lookups, so those
	 * helpers depend on a lookup having stored a resolver first.
	 */
	private ContentResolver mContentResolver;
	
	public DictionaryLookupHelper(Context ctx)
	{
	}
	
	public String dictionaryLookup(String query, ContentResolver cp)
	{
		// Must happen before any lookup below, because the blob helpers query through this field
		// rather than through cp.
		mContentResolver = cp;

		String def = "";
		// Null or empty input goes straight to the not-found page, which also keeps
		// CapitalizeFirstChar from reading charAt(0) of an empty string.
		if ((query == null) || (query.length() < 1))
		{
			return getWordNotFoundString(query);
		}
		
		String queryWord = query.toLowerCase();

		// Lookup BaseDictionary of string for this query, first as is and then
		// capitalized, lowercase.
		String def_base = getBlobDefinitionFromBaseDB(query);
		// For "apple" the tries are "apple", "Apple", then "apple" again; for "APPLE" capitalizing
		// gives null, so the tries are "APPLE" then "apple".
		if (def_base == null)
		{
			String queryFirstCapital = CapitalizeFirstChar(query);
			if (queryFirstCapital != null)
			{
				def_base = getBlobDefinitionFromBaseDB(queryFirstCapital);
			}
		}
		if (def_base == null)
		{
			def_base = getBlobDefinitionFromBaseDB(queryWord);
		}
		if (def_base != null)
		{
			def = def + def_base;
		}

		// Look up the alternatives as well for this query, first a
		// straightforward attempt and then capitalized and lowercase
		String alt_defn = getAltDefnFromBaseDB(query, cp);
		// An inflection lookup that finds rows but no definitions returns an empty, non-null
		// string, which ends these retries without adding text.
		if (alt_defn == null)
		{
			String queryFirstCapital = CapitalizeFirstChar(query);
			if (queryFirstCapital != null)
			{
				alt_defn = getAltDefnFromBaseDB(queryFirstCapital, cp);
			}
		}
		if (alt_defn == null)
		{
			alt_defn = getAltDefnFromBaseDB(queryWord, cp);
		}
		if (alt_defn != null)
		{
			def = def + alt_defn;
		}

		// Lookup the BG_DictionaryDB string, in case we do not get an
		// answer in either case, try to search in lowercase as well
		String def_bg = getBlobDefinitionFromBG_DB(query);
		if (def_bg == null)
		{
			String queryFirstCapital = CapitalizeFirstChar(query);
			if (queryFirstCapital != null)
			{
				def_bg = getBlobDefinitionFromBG_DB(queryFirstCapital);
			}
		}
		if (def_bg == null)
		{
			def_bg = getBlobDefinitionFromBG_DB(queryWord);
		}
		if (def_bg != null)
		{
			def = def + def_bg;
		}

		// Lookup the FWP_DictionaryDB string, in case we do not get an
		// answer in either case, try to search in lowercase as well
		String def_fwp = getBlobDefinitionFromFwpDB(query);
		if (def_fwp == null)
		{
			String queryFirstCapital = CapitalizeFirstChar(query);
			if (queryFirstCapital != null)
			{
				def_fwp = getBlobDefinitionFromFwpDB(queryFirstCapital);
			}
		}
		if (def_fwp == null)
		{
			def_fwp = getBlobDefinitionFromFwpDB(queryWord);
		}
		if (def_fwp != null)
		{
			def = def + def_fwp;
		}

		// format html and display
		String retval = "";
		// Each piece may carry its own body tags; removing them all and adding one pair keeps the
		// combined text a single body.
		if (def.length() > 0)
		{
			String temp = def.replaceAll("<body>", "");
			temp = temp.replaceAll("</body>", "");
			String blobxHTMLresult = "<body>" + temp + "</body>";
			retval = showDefinitionAsHtml(query, blobxHTMLresult);
		}
		else
		{
			// Entry not found
			retval = getWordNotFoundString(query);
		}
		return retval;
	}
	
	// Returns the word with its first letter upper-cased, or null when there is
	// nothing to change (not a letter, already upper case, or a single character)
	private String CapitalizeFirstChar(String word)
	{
		if (word == null)
			return null;

		Character letter = word.charAt(0);
		if (!Character.isLetter(letter))
			return null;

		if (Character.isUpperCase(letter))
			return null;

		// A one-letter word such as "a" also returns null, so callers fall through to the
		// lowercase try.
		if (word.length() > 1)
		{
			letter = Character.toUpperCase(letter);
			return letter.toString() + word.substring(1);
		}

		return null;
	}
	
	/**
	 * Collects numbered entries stored as query[1], query[2], and so on, stopping at the first
	 * missing index: with "lead[1]" and "lead[2]" present and "lead[3]" absent, two definitions
	 * are returned, each followed by a blank line. Only when no numbered entry exists is the
	 * inflections table consulted.
	 */
	private String getAltDefnFromBaseDB(String query, ContentResolver cp)
	{
		String alt_defn = null;

		String defin_alternative = "";
		String defin = "";
		String alternatives;

		int j = 1;
		do
		{
			alternatives = query + "[" + (j) + "]";
			defin = getBlobDefinitionFromBaseDB(alternatives);
			if (defin != null)
			{
				defin_alternative = defin_alternative + defin + "<br/><br/>";
			}
			else
				break;
			j++;
		} while (true);

		if (defin_alternative.equals("") == false)
			alt_defn = defin_alternative;
		else
		{
			// This could be minor forms of this word like "started" for "start"
			// and need to be queried
			String queryEncoded = URLEncoder.encode(query);
			Uri uri_inflectionTableLookup = Uri.withAppendedPath(
					BaseDictionaryProviderMetadata.InflectionsTableMetaData.CONTENT_URI, queryEncoded);
			Cursor mCursor_inflectionTableLookup = cp.query(uri_inflectionTableLookup, null, null, null, null);
			if (mCursor_inflectionTableLookup == null)
			{
				alt_defn = null;
			}
			else
			{
				if (mCursor_inflectionTableLookup.getCount() > 0)
				{
					StringBuffer strBuff = new StringBuffer();
					for (int i = 0; i < mCursor_inflectionTableLookup.getCount(); i++)
					{
						mCursor_inflectionTableLookup.moveToPosition(i);
						// Column 2 of each inflection row holds a word whose base definition is
						// appended; rows without a definition are skipped.
						String word = mCursor_inflectionTableLookup.getString(2);
						String definit = getBlobDefinitionFromBaseDB(word);
						if (definit != null)
						{
							strBuff.append(definit);
							strBuff.append("<br>");
							strBuff.append("<br>");
						}
					}
					alt_defn = strBuff.toString();
				}
				if (mCursor_inflectionTableLookup != null)
				{
					mCursor_inflectionTableLookup.deactivate();
					mCursor_inflectionTableLookup.close();
				}
			}
		}

		return alt_defn;
	}

	/**
	 * Returns the unzipped text of the first matching row's column 2 blob, or null when the cursor
	 * is null or empty; any further rows are ignored.
	 */
	private String getBlobDefinitionFromBaseDB(String query)
	{

		String queryEncoded = URLEncoder.encode(query);
		String result = null;
		Uri uri_wordsTable = Uri.withAppendedPath(
				BaseDictionaryProviderMetadata.WordsTableMetaData.CONTENT_URI, queryEncoded);
		Cursor mCursor_WordsTable = mContentResolver.query(uri_wordsTable, null, null, null, null);
		if (mCursor_WordsTable == null)
		{
			result = null;
		}
		else
		{
			// Found
			if (mCursor_WordsTable.getCount() > 0)
			{
				mCursor_WordsTable.moveToFirst();
				byte[] resBytes = mCursor_WordsTable.getBlob(2);
				
				ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(resBytes));
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				// stores the uncompressed data
				byte[] buff = new byte[256];
				try
				{
					// Only the first zip entry is read, and an IOException keeps whatever was
					// unpacked so far, so partial text can still be returned.
					zis.getNextEntry();
					int length;
					while ((length = zis.read(buff)) > 0)
					{
						baos.write(buff, 0, length);
					}
					baos.flush();
				}
				catch (IOException ex)
				{
				}
				result = baos.toString();
			}

			// Close cursor
			mCursor_WordsTable.deactivate();
			mCursor_WordsTable.close();
		}
		return result;
	}

	/**
	 * Unlike the base and FWP lookups, every matching row is unpacked and appended with two <br>
	 * tags after it, so one word can yield several entries.
	 */
	private String getBlobDefinitionFromBG_DB(String query)
	{
		String queryEncoded = URLEncoder.encode(query);
		Uri uri_wordsTable = Uri.withAppendedPath(
				BaseDictionaryProviderMetadata.BGTableMetaData.CONTENT_URI, queryEncoded);
		Cursor mCursor_WordsTable = mContentResolver.query(uri_wordsTable, null, null, null, null);

		String result = null;
		if (mCursor_WordsTable == null)
		{
			result = null;
		}
		else
		{
			// Found
			if (mCursor_WordsTable.getCount() > 0)
			{
				// strBuff stores definitions buffered
				StringBuffer strBuff = new StringBuffer();
				byte[] resBytes;
				for (int k = 0; k < mCursor_WordsTable.getCount(); k++)
				{
					mCursor_WordsTable.moveToPosition(k);
					resBytes = mCursor_WordsTable.getBlob(2);
					ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(resBytes));
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// stores the uncompressed data
					byte[] buff = new byte[256];
					try
					{
						zis.getNextEntry();
						int length;
						while ((length = zis.read(buff)) > 0)
						{
							baos.write(buff, 0, length);
						}
						baos.flush();
					}
					catch (IOException ex)
					{
					}

					strBuff.append(baos.toString());
					strBuff.append("<br>");
					strBuff.append("<br>");
				}
				result = strBuff.toString();
			}
			// Close cursor
			mCursor_WordsTable.deactivate();
			mCursor_WordsTable.close();
		}

		return result;
	}
	
	/**
	 * Formats the not-found message with the query, then adds the portrait hint in portrait
	 * orientation and the landscape hint for any other orientation.
	 */
	private String getWordNotFoundString(String queryStr)
	{
		String str = "<body>";
		
		str += String.format(ReaderApplication.getActivity().getString(R.string.dictionary_word_not_found), queryStr);
		
		str += "<br><br>";
		int mode = ReaderApplication.getActivity().getResources().getConfiguration().orientation;
		if(mode == Configuration.ORIENTATION_PORTRAIT)
		{
			str += ReaderApplication.getActivity().getString(R.string.dictionary_word_not_found_suffix_p) + "</body>";
		} 
		else 
		{
			str += ReaderApplication.getActivity().getString(R.string.dictionary_word_not_found_suffix_l) + "</body>";
		}
		
		return str;
	}
	
	/**
	 * Strips body tags again because the caller already wrapped the text, then places a single
	 * body inside an html page with an inline stylesheet.
	 */
	private String showDefinitionAsHtml(String query, String definitionAsHtml)
	{
		String def_display_html = "";

		String html_prefix = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head>" +
				"<style type=\"text/css\">" +
				"body {font-family: \"Ascender Sans\"}" +
				".entry {page-break-after: always;display: block;}" +
				".definitions {display: block;}" +
				".runon {display: block;}" +
				".pron {display: block;}" +
				" </style>" +
				"</head>";
		String html_suffix = "</html>";

		// Remove <body></body>
		def_display_html = definitionAsHtml.replace("<body>", "");
		def_display_html = def_display_html.replace("</body>", "");

		def_display_html = "<body>" + def_display_html + "</body>";
		definitionAsHtml = html_prefix + def_display_html + html_suffix;
		
		// now remove the dictionary:// links
		while (definitionAsHtml.contains("<a href=\"dictionary://"))
		{
			int strt = definitionAsHtml.indexOf("<a href=\"dictionary://");
			int ed = definitionAsHtml.indexOf(">", strt);
			String toBeReplaced = definitionAsHtml.substring(strt, ed + 1);
			definitionAsHtml = definitionAsHtml.replace(toBeReplaced, "");
			definitionAsHtml = definitionAsHtml.replace("</a>", "");
		}

		// Create a newline after a,b,c,d etc.
		char ch;
		// Puts each lettered sense on its own indented line: "<b>c</b> :" becomes
		// "<br/>&nbsp;&nbsp;<b>c</b> :" for every letter from a to z.
		for (ch = 'a'; ch <= 'z'; ch++)
		{
			String key1 = "<b>"+Character.toString(ch)+"</b> :";
			String val1 = "<br/>&nbsp;&nbsp;<b>"+Character.toString(ch)+"</b> :";
			definitionAsHtml = definitionAsHtml.replace(key1, val1);
		}
		
		return definitionAsHtml;
	}
	
	/**
	 * Same steps as the base lookup, but against the FWP table URI.
	 */
	private String getBlobDefinitionFromFwpDB(String query)
	{
		String queryEncoded = URLEncoder.encode(query);

		String result = null;
		Uri uri_wordsTable = Uri.withAppendedPath(
				BaseDictionaryProviderMetadata.FWPTableMetaData.CONTENT_URI, queryEncoded);
		Cursor mCursor_WordsTable = mContentResolver.query(uri_wordsTable, null, null, null, null);

		if (mCursor_WordsTable == null)
		{
			result = null;
		}
		else
		{
			// Found
			if (mCursor_WordsTable.getCount() > 0)
			{
				mCursor_WordsTable.moveToFirst();
				byte[] resBytes = mCursor_WordsTable.getBlob(2);
				
				ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(resBytes));
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				// stores the uncompressed data
				byte[] buff = new byte[256];
				try
				{
					zis.getNextEntry();
					int length;
					while ((length = zis.read(buff)) > 0)
					{
						baos.write(buff, 0, length);
					}
					baos.flush();
				}
				catch (IOException ex)
				{
				}
				result = baos.toString();
			}

			// Close cursor
			mCursor_WordsTable.deactivate();
			mCursor_WordsTable.close();
		}

		return result;
	}
	
}
