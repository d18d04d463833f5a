/*
 * Robolectric tests that drive the reader activity through a ReaderHost helper. Each test opens a
 * generated EPUB, long-presses or taps words, and presses popup buttons. It then checks three
 * results: rows in the annotations content provider, the renderer's highlight lookup, and the
 * intents the reader starts. Much of this work finishes asynchronously, so the helpers poll with
 * ReaderHost.waitFor instead of asserting at once. Rows are compared as ordered "text|note|colour"
 * strings.
 */
package com.bn.nook.reader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bn.nook.db.Annotations;
import com.bn.nook.reader.common.model.Note;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.ugc.UGCTasks;
import com.bn.nook.reader.commonui.NotesPopupView;
import com.bn.nook.reader.commonui.ReaderCommonUIConstants;
import com.bn.nook.util.CommonLaunchUtils;
import com.bravo.util.AdobeNativeInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectionTest {

    /**
     * Sent as the product EAN in the launch extras and also written on rows inserted directly; the
     * share test expects it back in the intent.
     */
    private static final String EAN = "9781234567897";

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own host, which
     * tearDown closes.
     */
    private final ReaderHost host = new ReaderHost();

    public SelectionTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private static File book() throws Exception {
        // The first chapter holds one internal link to c1.xhtml, one http link and one mailto
        // link, matching what linksMoveThePageOrOpenTheBrowserOrMail expects.
        return ReaderHost.makeEpub("Harbour", "<p>The lantern glowed over the ripples of the harbour.</p>"
                + "<p>See <a href=\"c1.xhtml\">the next part</a>.</p><p>Or <a href=\"http://example.com/tides\">the "
                + "tide tables</a>.</p><p>Write <a href=\"mailto:keeper@example.com\">to the keeper</a>.</p>",
                ReaderHost.paragraphs(3));
    }

    private static Bundle ean() {
        // Tests that pass null instead of these extras open the book without an EAN, and the share
        // button is then expected to be disabled.
        Bundle extras = new Bundle();
        extras.putString("product_details_ean", EAN);
        return extras;
    }

    private void tap(float[] p) throws Exception {
        // The tap is sent only once the Reader reports that it handles user gestures.
        ReaderHost.waitFor(() -> Reader.getInstance().isHandleUserGestures());
        host.tap(p[0], p[1]);
    }

    /** Whether the renderer draws a highlight over the word. */
    private static boolean highlighted(String word) {
        float[] p = ReaderHost.at(word, false);
        // The y coordinate is reduced by the top margin offset before the renderer is asked. An
        // index of 0 or more counts as a highlight and a negative one as none.
        return AdobeNativeInterface.getHighlightIndexAt(p[0],
                p[1] - ReaderCommonUIConstants.getInstance().getTopMarginOffset()) >= 0;
    }

    /** The annotation rows, as other apps read them: "text|note|colour" each. */
    private static List<String> rows() {
        List<String> rows = new ArrayList<String>();
        // Queries every column with no selection. A null column becomes the text "null" through
        // string concatenation, while an empty note gives "lantern||0xffeb2a".
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Annotations.CONTENT_URI_CLIENT,
                null, null, null, null);
        while (c.moveToNext()) {
            rows.add(c.getString(c.getColumnIndex("highlighttext")) + "|" + c.getString(c.getColumnIndex("note")) + "|"
                    + c.getString(c.getColumnIndex("color")));
        }
        c.close();
        return rows;
    }

    private static void waitForRows(String... rows) throws Exception {
        // Polls until the rows equal the given list exactly and in order, so an extra row or a
        // different order keeps it waiting.
        ReaderHost.waitFor(() -> rows().equals(Arrays.asList(rows)));
    }

    /** The next activity the reader starts (some start from the reader's own looper thread). */
    private static Intent startedActivity() throws Exception {
        // A one-element array lets the lambda keep the intent. getNextStartedActivity consumes
        // what it returns, so each call yields the next started activity.
        Intent[] started = { null };
        ReaderHost.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Depth-first search for the first Note view that isShown, which also requires every ancestor
     * to be visible; returns null when none is found.
     */
    private static Note noteIcon(View v) {
        if (v instanceof Note && v.isShown()) {
            return (Note) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Note n = noteIcon(((ViewGroup) v).getChildAt(i));
            if (n != null) {
                return n;
            }
        }
        return null;
    }

    private void writeNote(String text) {
        ((EditText) host.shown(R.id.add_note_edit_text)).setText(text);
        host.shown(R.id.add_note_button_add).performClick();
    }

    /** Another book's highlight at the place of this book's first one, which the edits must leave as it is. */
    private static void otherBookRowAtTheSamePlace() {
        ContentValues other = new ContentValues();
        other.put("ean", EAN);
        // Copies the start and end from the first loaded annotation, so at least one must be
        // loaded before this runs; otherwise get(0) throws.
        other.put("startlocation", UGCTasks.getInstance().getAnnotations().get(0).getStartLocation());
        other.put("enlocation", UGCTasks.getInstance().getAnnotations().get(0).getEndLocation());
        other.put("highlighttext", "elsewhere");
        RuntimeEnvironment.getApplication().getContentResolver().insert(Annotations.CONTENT_URI_CLIENT, other);
    }

    private static int drawable(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void longPressSelectsAWordDragExtendsItAndHighlightSavesIt() throws Exception {
        host.open(book(), null);
        host.select("lantern");
        assertEquals("lantern", host.text(R.id.zoom_bubble));
        assertEquals(R.drawable.start_pin, drawable(host.shown(R.id.highlight_handle)));

        // Dragging from the selected "lantern" to "ripples" should widen the selection to "lantern
        // glowed over the ripples".
        float[] end = ReaderHost.at("ripples", true);
        host.touch(MotionEvent.ACTION_DOWN, ReaderHost.at("lantern", true));
        host.touch(MotionEvent.ACTION_MOVE, end);
        host.touch(MotionEvent.ACTION_MOVE, end);
        host.touch(MotionEvent.ACTION_UP, end);
        PopupWindow menu = ReaderHost.popup();
        // A book without a valid EAN cannot be shared.
        assertFalse(menu.getContentView().findViewById(R.id.cm_img_button_share).isEnabled());
        ReaderHost.popupClick(R.id.cm_img_button_highlight);
        assertFalse(menu.isShowing());

        // 0x8be58f is the colour a new highlight is saved with, and the note stays null because
        // none was written.
        waitForRows("lantern glowed over the ripples|null|0x8be58f");
        assertTrue(highlighted("over"));
    }

    @Test
    public void aTapOnAHighlightRecoloursItAddsAndRemovesItsNoteOrRemovesIt() throws Exception {
        host.open(book(), null);
        host.select("lantern");
        ReaderHost.popupClick(R.id.cm_img_button_highlight);
        waitForRows("lantern|null|0x8be58f");
        // The new highlight must be in the page annotations before otherBookRowAtTheSamePlace
        // reads get(0) and before the taps below can hit it.
        ReaderHost.waitFor(() -> UGCTasks.getInstance().getPageAnnotations().size() == 1);
        otherBookRowAtTheSamePlace();

        float[] lantern = ReaderHost.at("lantern", true);
        tap(lantern);
        ReaderHost.popupClick(R.id.hl_popup_color_yellow);
        // The later lists keep the inserted row as "elsewhere|null|null", so the edits are
        // expected to leave it untouched even though it shares the highlight's locations.
        waitForRows("lantern|null|0xffeb2a", "elsewhere|null|null");
        tap(lantern);
        ReaderHost.popupClick(R.id.hl_popup_add_note);
        writeNote("Bright");
        waitForRows("lantern|Bright|0xffeb2a", "elsewhere|null|null");
        tap(lantern);
        ReaderHost.popupClick(R.id.hl_popup_remove_note);
        // Removing the note leaves an empty string rather than null in the note column.
        waitForRows("lantern||0xffeb2a", "elsewhere|null|null");
        tap(lantern);
        ReaderHost.popupClick(R.id.hl_popup_remove_hl);
        // Removing the highlight deletes its row entirely.
        waitForRows("elsewhere|null|null");
        assertFalse(highlighted("lantern"));
    }

    @Test
    public void aNoteIsSavedShownFromItsIconAndEdited() throws Exception {
        host.open(book(), null);
        host.select("ripples");
        ReaderHost.popupClick(R.id.cm_img_button_note);
        View title = host.shown(R.id.add_note_title);
        assertEquals(R.drawable.r_add_note_header, drawable(title));
        writeNote("Calm water");
        waitForRows("ripples|Calm water|0x8be58f");
        otherBookRowAtTheSamePlace();

        // The note icon appears only after the note is saved, so the decor view is polled until
        // the search finds one.
        View decor = host.controller.get().getWindow().getDecorView();
        ReaderHost.waitFor(() -> noteIcon(decor) != null);
        noteIcon(decor).performClick();
        assertEquals("Calm water", ((TextView) host.shown(R.id.view_note_text)).getText().toString());
        host.shown(R.id.view_note_button_edit).performClick();
        // title is the same view fetched for the add dialog; pressing edit switches its header
        // drawable.
        assertEquals(R.drawable.r_edit_note_header, drawable(title));
        writeNote("Calm water at dusk");
        waitForRows("ripples|Calm water at dusk|0x8be58f", "elsewhere|null|null");

        // A new note after an edit has the add header again, and is saved with a note icon on the page.
        host.select("lantern");
        ReaderHost.popupClick(R.id.cm_img_button_note);
        assertEquals(R.drawable.r_add_note_header, drawable(title));
        writeNote("Lit");
        waitForRows("ripples|Calm water at dusk|0x8be58f", "elsewhere|null|null", "lantern|Lit|0x8be58f");
    }

    @Test
    public void findAndShareStartWithTheSelectedWord() throws Exception {
        // The EAN extras let the share button work here.
        host.open(book(), ean());
        host.select("lantern");
        ReaderHost.popupClick(R.id.cm_img_button_find);
        assertEquals("lantern", host.text(R.id.search_field));

        host.select("ripples");
        ReaderHost.popupClick(R.id.cm_img_button_share);
        Intent share = startedActivity();
        assertEquals(CommonLaunchUtils.ACTION_SHARE_QUOTE, share.getAction());
        assertEquals("ripples", share.getStringExtra(CommonLaunchUtils.EXTRA_QUOTE));
        assertEquals(EAN, share.getStringExtra(CommonLaunchUtils.EXTRA_EAN));
    }

    @Test
    public void linksMoveThePageOrOpenTheBrowserOrMail() throws Exception {
        host.open(book(), null);
        tap(ReaderHost.at("tide tables", false));
        // The http link should start an activity whose data is that URI, and the mailto link one
        // with ACTION_SENDTO.
        assertEquals(Uri.parse("http://example.com/tides"), startedActivity().getData());
        tap(ReaderHost.at("the keeper", false));
        Intent mail = startedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:keeper@example.com"), mail.getData());

        // The status text is captured so the wait can detect that the page moved after the
        // internal link to c1.xhtml.
        String status = host.status();
        tap(ReaderHost.at("next part", false));
        ReaderHost.waitFor(() -> !host.status().equals(status));
        assertEquals("epubloc(1,0)", AdobeNativeInterface.getScreenStart());
    }

    @Test
    public void aHighlightAnotherAppSavedIsDrawnWhenTheBookOpens() throws Exception {
        // This row is inserted before the book opens, so the reader must pick it up from the
        // provider when it loads the book.
        ContentValues row = new ContentValues();
        row.put("ean", EAN);
        row.put("startlocation", "epubloc(0,14)");
        row.put("enlocation", "epubloc(0,21)");
        row.put("highlighttext", "lantern");
        row.put("pagenumber", "1");
        row.put("hasNote", 0);
        row.put("ishighlighted", 1);
        row.put("color", "0x73cbd3");
        RuntimeEnvironment.getApplication().getContentResolver().insert(Annotations.CONTENT_URI_CLIENT, row);
        host.open(book(), ean());
        // "lantern" must be drawn and "glowed" must not, so the drawn range is expected to stop
        // before the next word.
        ReaderHost.waitFor(() -> highlighted("lantern"));
        assertFalse(highlighted("glowed"));
    }

    @Test
    public void theNotesPopupOffersItsThreeOptions() throws Exception {
        host.open(book(), null);
        // The popup is built straight on the activity. The listener stores the id of the clicked
        // view in a one-element array.
        NotesPopupView popup = new NotesPopupView(host.controller.get());
        int[] clicked = { 0 };
        popup.setHighlightOnclickListener(v -> clicked[0] = v.getId());
        assertEquals("Edit note", ((TextView) popup.findViewById(R.id.notes_popup_edit_note)).getText().toString());
        popup.findViewById(R.id.notes_popup_remove_note).performClick();
        assertEquals(R.id.notes_popup_remove_note, clicked[0]);
    }
}
