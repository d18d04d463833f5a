/*
 * Checks word lookup end to end through ReaderHost. A one-paragraph EPUB is opened, a word is
 * selected and Look up is pressed; the test then reads the lookup panel's edit field and the HTML
 * last loaded into its WebView. Further searches type into the field and press a source button.
 * The web buttons are checked through the intents they start, and the dictionary content providers
 * are queried directly.
 */
package com.bn.nook.reader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.bn.nook.reader.common.providers.DictionaryXmlDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    /**
     * One host per test instance, closed after each test in tearDown.
     */
    private final ReaderHost host = new ReaderHost();

    public DictionaryTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private void open() throws Exception {
        // The paragraph holds every word the tests look up: lantern, ripples and glowed.
        host.open(ReaderHost.makeEpub("Harbour", "<p>The lantern glowed over the ripples of the harbour.</p>"), null);
    }

    /** Opens a book, selects a word and presses Look up: the lookup panel shows. */
    private void lookUp(String word) throws Exception {
        open();
        host.select(word);
        ReaderHost.popupClick(R.id.cm_img_button_lookup);
    }

    /** The page the lookup panel shows. */
    private String page() {
        // Reads, through the Robolectric shadow, the data last passed to loadDataWithBaseURL, not
        // what the WebView renders.
        return shadowOf((WebView) host.shown(R.id.lookup_webview)).getLastLoadDataWithBaseURL().data;
    }

    /** Types a word into the lookup field and presses a source button. */
    private void search(String word, int button) {
        ((EditText) host.shown(R.id.lookup_edit_field)).setText(word);
        // The button pressed picks the source searched for the typed text.
        host.shown(button).performClick();
    }

    @Test
    public void lookUpShowsTheDictionaryEntryOfTheSelectedWord() throws Exception {
        lookUp("lantern");
        // The selected word is copied into the edit field.
        assertEquals("lantern", ((EditText) host.shown(R.id.lookup_edit_field)).getText().toString());
        assertTrue(page(), page().contains("a portable case with clear sides"));
        assertTrue(page(), page().endsWith("with windows for airflow</p></body></html>"));
    }

    @Test
    public void anInflectedFormShowsItsHeadWordAndAnUnknownWordTheNotFoundPage() throws Exception {
        lookUp("lantern");
        // A capital letter and a plural both resolve: the page shows the entry for the head word
        // of "Ripples".
        search("Ripples", R.id.lookup_button_dictionary);
        assertTrue(page(), page().contains("a small wave on the surface of water"));
        search("glowed", R.id.lookup_button_dictionary);
        // The word is in the book but has no dictionary entry, so the HTML starts with the
        // not-found text.
        assertTrue(page(), page().startsWith("<body>No dictionary entry for \"glowed\"."));
    }

    @Test
    public void theWebButtonsSearchTheWord() throws Exception {
        lookUp("ripples");
        host.shown(R.id.lookup_button_google).performClick();
        // getNextStartedActivity hands out started intents in order, so each click is read right
        // after it.
        Intent google = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, google.getAction());
        assertEquals("ripples", google.getStringExtra(SearchManager.QUERY));
        host.shown(R.id.lookup_button_wiki).performClick();
        Intent wiki = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wiki.getAction());
        // The wiki intent carries the word, wrapped in quotes, as its search query parameter.
        assertEquals("\"ripples\"", wiki.getData().getQueryParameter("search"));
    }

    @Test
    public void otherAppsQueryTheDictionaries() throws Exception {
        open();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The inflections path maps a form to its head word, here "rippled" to "ripple".
        Cursor c = resolver.query(Uri.parse("content://com.bn.nook.reader/inflections/rippled"), null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("ripple", c.getString(c.getColumnIndex("headword")));
        c.close();

        String authority = "com.bn.nook.reader.common.providers.DictionaryXmlDb";
        c = resolver.query(Uri.parse("content://" + authority + "/xmldictionary/Lantern"), null, null, null, null);
        assertTrue(c.moveToFirst());
        // The raw entry in column 0 keeps the middle dot as an XML entity, while dictionaryLookup
        // below returns it as the character.
        assertTrue(c.getString(0).startsWith("<entry><hw>lan&middot;tern</hw>"));
        c.close();
        // The provider object is fetched in process so dictionaryLookup can be called directly; it
        // returns null for a word with no entry.
        DictionaryXmlDb xml = (DictionaryXmlDb) resolver.acquireContentProviderClient(authority).getLocalContentProvider();
        String xhtml = xml.dictionaryLookup("lantern", resolver);
        assertTrue(xhtml, xhtml.contains("<b>lan\u00b7tern</b> <i>noun</i>"));
        assertTrue(xhtml, xhtml.contains("<p>a portable case with clear sides that shields a flame</p>"));
        assertNull(xml.dictionaryLookup("glowed", resolver));
    }
}
