/*
 * Robolectric tests of the navigation panel's contents, bookmarks and notes tabs, the bookmark
 * corner, tap handling of the option bar, and the show-highlights toggle. Bookmark and note rows
 * are written and counted through the ContentResolver, as another app would use it. rows counts
 * only the rows whose ean equals the open book's product id. panel opens the panel if it is
 * closed, selects a tab by its tag, and checks that exactly one tab view is shown. The highlight
 * checks probe the renderer at the middle of the note's bounding box.
 */
package com.bn.nook.reader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bn.nook.db.Annotations;
import com.bn.nook.db.Bookmarks;
import com.bn.nook.reader.common.addons.AddOnManager;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.swipe.SwipeManager;
import com.bravo.util.AdobeNativeInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class PanelAndBookmarksTest {

    /**
     * The note's start and end locations; noteHighlighted uses the same pair to find where the
     * highlight is drawn.
     */
    private static final String NOTE_START = "epubloc(0,30)";
    private static final String NOTE_END = "epubloc(0,45)";

    private final ReaderHost host = new ReaderHost();
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    public PanelAndBookmarksTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private View view(int id) {
        return host.controller.get().findViewById(id);
    }

    /**
     * Counts only rows whose ean equals the open book's product id, so rows for other books are
     * ignored. The cursor is closed once it has been counted.
     */
    private int rows(Uri uri) {
        Cursor c = resolver.query(uri, null, "ean=?", new String[] { Book.getInstance().getProductID() }, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Opens the navigation panel (if it is closed) on the tab and returns its list. */
    private ListView panel(String tab, int tabView, int list) throws Exception {
        // The contents button opens the panel only when it is closed; a second click could close
        // it instead.
        if (!view(R.id.cnp_navbar_layout).isShown()) {
            view(R.id.contents_button).performClick();
            ReaderHost.waitFor(() -> view(R.id.cnp_navbar_layout).isShown());
        }
        host.controller.get().getTabHost().setCurrentTabByTag(tab);
        assertTrue(view(tabView).isShown());
        int shown = 0;
        // Exactly one of the three tab views may be shown, whichever tab was selected.
        for (int id : new int[] { R.id.cnp_contents_tab, R.id.cnp_notes_tab, R.id.cnp_bookmarks_tab }) {
            shown += view(id).isShown() ? 1 : 0;
        }
        assertEquals("one tab at a time", 1, shown);
        return (ListView) view(tabView).findViewById(list);
    }

    /** A bookmark at the start of chapter 2 (page 2) and a note on page 1, as another app writes them. */
    private File bookWithRows() throws Exception {
        // Chapter 1 has one paragraph and chapter 2 has twelve, so the bookmark at epubloc(1,0) is
        // taken to lie on page 2.
        File book = ReaderHost.makeEpub("Rows", ReaderHost.paragraphs(1), ReaderHost.paragraphs(12));
        ContentValues mark = new ContentValues();
        // The book's file URI is the ean that these rows are matched by.
        mark.put("ean", Uri.fromFile(book).toString());
        mark.put("offsetrmsdk", "epubloc(1,0)");
        mark.put("snippet", "Where the second chapter starts");
        mark.put("pagenumber", "2");
        resolver.insert(Bookmarks.CONTENT_URI, mark);
        ContentValues note = new ContentValues();
        note.put("ean", Uri.fromFile(book).toString());
        note.put("startlocation", NOTE_START);
        note.put("enlocation", NOTE_END);
        note.put("note", "A note");
        note.put("highlighttext", "word0x2 word0x3");
        note.put("pagenumber", "1");
        // Both flags are set, so the row is listed as a note and is also drawn as a highlight,
        // which the toggle test relies on.
        note.put("hasNote", 1);
        note.put("ishighlighted", 1);
        note.put("color", "0x8be58f");
        resolver.insert(Annotations.CONTENT_URI, note);
        return book;
    }

    /**
     * A null box means there is no place to probe, and the method then reports no highlight.
     */
    private static boolean noteHighlighted() {
        double[] box = AdobeNativeInterface.getBoundingBoxes(NOTE_START, NOTE_END);
        return box != null && AdobeNativeInterface.getHighlightIndexAt((box[0] + box[2]) / 2, (box[1] + box[3]) / 2) >= 0;
    }

    /** Waits until the reader has handled the messages sent so far and shows its pages again. */
    private void settle() throws Exception {
        // A Runnable posted now runs after the messages already queued on the reader's handler, so
        // handled turns true only once those messages have been handled.
        AtomicBoolean handled = new AtomicBoolean();
        host.controller.get().getHandler().post(() -> handled.set(true));
        ReaderHost.waitFor(() -> handled.get() && Reader.getInstance().isHandleUserGestures());
    }

    /**
     * Builds the row view fresh from the adapter and reads the text of one child.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void aTapInTheMiddleShowsTheOptionBarAndAnotherHidesIt() throws Exception {
        host.openWithTools(ReaderHost.makeEpub("Tools", ReaderHost.paragraphs(12)));
        assertTrue(view(R.id.option_panel).isShown());
        assertTrue(view(R.id.scrubber).isShown());
        // A tap at (300, 300) hides the tools, leaving only the pages.
        host.tap(300, 300);
        ReaderHost.waitFor(() -> Reader.getInstance().getReadingMode() == Reader.ReadingMode.PURE_READING);
        assertEquals(View.GONE, view(R.id.option_panel).getVisibility());
        // an edge tap while the tools are shown, as the automatic page turner makes it, turns no
        // page and leaves the next taps to hide and show them
        host.tap(300, 500);
        ReaderHost.waitFor(() -> Reader.getInstance().getReadingMode() == Reader.ReadingMode.MIN_TOOLS);
        // An edge tap at x=590 is fed straight to the SwipeManager, bypassing the activity's
        // dispatch, while the tools are shown.
        SwipeManager.getInstance().processOnSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 590, 500, 0));
        host.tap(300, 300);
        ReaderHost.waitFor(() -> Reader.getInstance().getReadingMode() == Reader.ReadingMode.PURE_READING);
        host.tap(300, 500);
        ReaderHost.waitFor(() -> Reader.getInstance().getReadingMode() == Reader.ReadingMode.MIN_TOOLS);
        // The page is still 1, so the edge tap turned no page.
        assertTrue(host.status().startsWith("1 of "));
    }

    @Test
    public void theBookmarkCornerAddsARowForOtherAppsAndASecondTapRemovesIt() throws Exception {
        host.open(ReaderHost.makeEpub("Marks", ReaderHost.paragraphs(12)), null);
        ImageView corner = (ImageView) view(R.id.cnp_bookmark_img);
        corner.performClick();
        // The corner writes a row that the resolver sees. The asserts below check its page,
        // location and snippet.
        ReaderHost.waitFor(() -> rows(Bookmarks.CONTENT_URI) == 1);
        Cursor c = resolver.query(Bookmarks.CONTENT_URI, null, null, null, null);
        c.moveToFirst();
        assertEquals("1", c.getString(c.getColumnIndex("pagenumber")));
        // The stored offset is the renderer's current location string.
        assertEquals(AdobeNativeInterface.getCurrentLocation(), c.getString(c.getColumnIndex("offsetrmsdk")));
        assertTrue(c.getString(c.getColumnIndex("snippet")).startsWith("Chapter 1"));
        c.close();
        ReaderHost.waitFor(() -> shadowOf(corner.getDrawable()).getCreatedFromResId() == R.drawable.r_bookmark_selected);
        // taps within half a second (of the real clock) count as one
        Thread.sleep(500);
        // The second click comes after the pause, so it counts as a new tap and removes the row.
        corner.performClick();
        ReaderHost.waitFor(() -> rows(Bookmarks.CONTENT_URI) == 0);
        ReaderHost.waitFor(() -> shadowOf(corner.getDrawable()).getCreatedFromResId() == R.drawable.r_bookmark_empty);
    }

    /**
     * Writes a bookmark on page 1 with the given ean and location.
     */
    private void insertBookmark(String ean, String location) {
        ContentValues mark = new ContentValues();
        mark.put("ean", ean);
        mark.put("offsetrmsdk", location);
        mark.put("pagenumber", "1");
        resolver.insert(Bookmarks.CONTENT_URI, mark);
    }

    @Test
    public void theBookmarkCornerRemovesThePagesOwnBookmarkAndNoOtherBooks() throws Exception {
        File book = ReaderHost.makeEpub("Own", ReaderHost.paragraphs(12));
        // this book's bookmark a little below the page's top, and another book's at its top
        insertBookmark(Uri.fromFile(book).toString(), "epubloc(0,5)");
        // A row for another ean; it must survive, which the count of 1 over all rows below
        // confirms.
        insertBookmark("9781234567897", "epubloc(0,0)");
        host.open(book, null);
        ImageView corner = (ImageView) view(R.id.cnp_bookmark_img);
        ReaderHost.waitFor(() -> shadowOf(corner.getDrawable()).getCreatedFromResId() == R.drawable.r_bookmark_selected);
        // The page starts at epubloc(0,0), yet the corner was already shown as selected for the
        // bookmark at epubloc(0,5).
        assertEquals("epubloc(0,0)", AdobeNativeInterface.getCurrentLocation());
        corner.performClick();
        ReaderHost.waitFor(() -> rows(Bookmarks.CONTENT_URI) == 0);
        Cursor all = resolver.query(Bookmarks.CONTENT_URI, null, null, null, null);
        assertEquals(1, all.getCount());
        all.close();
    }

    @Test
    public void aChapterTappedInTheContentsTabIsShown() throws Exception {
        host.openWithTools(ReaderHost.makeEpub("Chapters", ReaderHost.paragraphs(12), ReaderHost.paragraphs(6),
                ReaderHost.paragraphs(3)));
        ListView list = panel("cnp_tab_contents", R.id.cnp_contents_tab, R.id.table_of_contents_list);
        ReaderHost.waitFor(() -> list.getCount() == 3);
        assertEquals("Chapter 3", text(list, 2, R.id.cnp_item_chapter_name).trim());
        // Index 2 is the third chapter; its start page is the page the tap should reach.
        int third = (int) AdobeNativeInterface.getChapterPagePositionFromIndex(2);
        // The click passes a null view; only the position and id matter to the listener.
        list.performItemClick(null, 2, 2);
        ReaderHost.waitFor(() -> host.status().startsWith(third + " of "));
    }

    @Test
    public void rowsAnotherAppWroteAreListedInTheBookmarksAndNotesTabsAndATapGoesThere() throws Exception {
        host.openWithTools(bookWithRows());
        ListView marks = panel("cnp_tab_bookmarks", R.id.cnp_bookmarks_tab, R.id.notes_list);
        ReaderHost.waitFor(() -> marks.getCount() == 1);
        assertEquals("p.2", text(marks, 0, R.id.cnp_bookmark_item_pageno));
        // The listed snippet ends with "..." after the stored text.
        assertEquals("Where the second chapter starts...", text(marks, 0, R.id.cnp_bookmark_item_content));
        marks.performItemClick(null, 0, 0);
        ReaderHost.waitFor(() -> host.status().startsWith("2 of ") && Reader.getInstance().isHandleUserGestures());
        // Brings the tools back after the jump before the notes tab is opened.
        host.tap(300, 500);
        ReaderHost.waitFor(() -> Reader.getInstance().getReadingMode() == Reader.ReadingMode.MIN_TOOLS);
        ListView notes = panel("cnp_tab_notes", R.id.cnp_notes_tab, R.id.notes_list);
        ReaderHost.waitFor(() -> notes.getCount() == 1);
        assertEquals("p.1", text(notes, 0, R.id.cnp_note_item_pageno));
        assertEquals("A note...", text(notes, 0, R.id.cnp_note_item_note_content));
        notes.performItemClick(null, 0, 0);
        ReaderHost.waitFor(() -> host.status().startsWith("1 of "));
    }

    @Test
    public void clearAllAsksFirstThenRemovesEveryBookmarkOrEveryNote() throws Exception {
        host.openWithTools(bookWithRows());
        ListView marks = panel("cnp_tab_bookmarks", R.id.cnp_bookmarks_tab, R.id.notes_list);
        // Each tab has its own clear button under the same id, so the lookup is scoped to the
        // bookmarks tab.
        View clear = view(R.id.cnp_bookmarks_tab).findViewById(R.id.notes_tab_button_clearall);
        ReaderHost.waitFor(() -> marks.getCount() == 1);
        clear.performClick();
        // Cancel closes the dialog and leaves the row in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_conf_button_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, rows(Bookmarks.CONTENT_URI));
        clear.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_conf_button_go).performClick();
        ReaderHost.waitFor(() -> rows(Bookmarks.CONTENT_URI) == 0 && marks.getCount() == 0);
        // When the list is empty, the hint shows and the clear button is disabled.
        assertTrue(view(R.id.cnp_bookmarks_tab).findViewById(R.id.notes_hint).isShown());
        assertFalse(clear.isEnabled());

        ListView notes = panel("cnp_tab_notes", R.id.cnp_notes_tab, R.id.notes_list);
        ReaderHost.waitFor(() -> notes.getCount() == 1);
        view(R.id.cnp_notes_tab).findViewById(R.id.notes_tab_button_clearall).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_conf_button_go).performClick();
        ReaderHost.waitFor(() -> rows(Annotations.CONTENT_URI) == 0 && notes.getCount() == 0);
        // Waits for the reader's queued messages before the test ends and tearDown closes the
        // host.
        settle();
    }

    @Test
    public void theShowHighlightsToggleHidesAndShowsThem() throws Exception {
        host.openWithTools(bookWithRows());
        ReaderHost.waitFor(PanelAndBookmarksTest::noteHighlighted);
        panel("cnp_tab_notes", R.id.cnp_notes_tab, R.id.notes_list);
        View toggle = view(R.id.cnp_notes_tab).findViewById(R.id.notes_tab_check_show);
        toggle.performClick();
        ReaderHost.waitFor(() -> !noteHighlighted());
        // Lets the reader handle the toggle's messages before its flag in AddOnManager is read.
        settle();
        assertFalse(AddOnManager.getInstance().isShowHighlights());
        toggle.performClick();
        ReaderHost.waitFor(PanelAndBookmarksTest::noteHighlighted);
        assertTrue(AddOnManager.getInstance().isShowHighlights());
    }
}
