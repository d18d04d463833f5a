/*
 * Drives page navigation with the reading tools in ReaderActivity under Robolectric. It covers
 * dragging and releasing the EPUB scrubber, the scrubber's chapter label and back button, the
 * go-to-page field with its range check, the PDF page strip and seek bar, and double-tap zoom on a
 * PDF page. Each test builds its own book: EPUBs through ReaderHost, PDFs of blank A5 pages
 * through PDFBox. The tools are shown by tapping the middle of the page. Touches are synthetic
 * MotionEvents sent straight to the bar or the activity, and each check then waits on the page
 * status or the reader's gesture flag.
 */
package com.bn.nook.reader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Reader;
import com.bravo.util.AdobeNativeInterface;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ScrubberTest {

    /**
     * A fresh host per test instance; tearDown closes it, so singletons such as Book and Reader
     * start empty in the next test.
     */
    private final ReaderHost host = new ReaderHost();

    public ScrubberTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private View view(int id) {
        // Searches the activity's view tree by id only; unlike ReaderHost.shown it does not skip
        // hidden views.
        return host.controller.get().findViewById(id);
    }

    private static File makePdf(int pages) throws Exception {
        File file = Files.createTempFile("pages", ".pdf").toFile();
        PDDocument doc = new PDDocument();
        for (int i = 0; i < pages; i++) {
            // Blank pages are enough: the tests only count and move pages, and the zoom test
            // checks only the width of the zoomed bitmap.
            doc.addPage(new PDPage(PDRectangle.A5));
        }
        doc.save(file);
        doc.close();
        return file;
    }

    private void openWithTools(File book) throws Exception {
        host.openWithTools(book);
        // The chapters are read (the scrubber is set up once for the book, with an empty history).
        ReaderHost.waitFor(() -> !scrubberText(R.id.page_info).isEmpty());
    }

    /** Puts a finger on the bar where the page is and moves it there; lift() lets go. */
    private static void drag(SeekBar bar, int progress) {
        // A progress value maps linearly onto the bar's width inside its padding. With a max of 5,
        // progress 3 lands three fifths of the way from the left padding to the right one.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                * progress / (float) bar.getMax();
        long t = SystemClock.uptimeMillis();
        // A DOWN followed by a MOVE at the same point, so the bar treats it as a drag and updates
        // its progress and labels without the UP that lift() sends.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 10, 0));
    }

    private static void lift(SeekBar bar) {
        long t = SystemClock.uptimeMillis();
        // Releases at the x of the bar's current progress, so the UP does not move the thumb
        // again.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, bar.getPaddingLeft()
                + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * bar.getProgress()
                / (float) bar.getMax(), 10, 0));
    }

    private String scrubberText(int id) {
        // Looks inside the scrubber panel, because the PDF footer holds another view with the
        // page_info id.
        return ((TextView) view(R.id.scrubber).findViewById(id)).getText().toString();
    }

    @Test
    public void draggingTheScrubberShowsThePageAndChapterAndReleasingGoesThereAndBackReturns() throws Exception {
        openWithTools(ReaderHost.makeEpub("Scrub", ReaderHost.paragraphs(12), ReaderHost.paragraphs(12)));
        SeekBar bar = (SeekBar) view(R.id.seek);
        assertEquals(0, bar.getProgress());
        int second = (int) AdobeNativeInterface.getChapterPagePositionFromIndex(1);
        // Progress is zero-based and pages count from 1, so second - 1 points at the page where
        // chapter 2 starts.
        drag(bar, second - 1);
        assertEquals("p. " + second, scrubberText(R.id.current_page));
        assertEquals(Book.getInstance().getChapterNames()[1].trim(), scrubberText(R.id.current_chapter));
        lift(bar);
        ReaderHost.waitFor(() -> host.status().startsWith(second + " of ") && Reader.getInstance().isHandleUserGestures());
        int total = Book.getInstance().getTotalPageCount();
        // After the jump the reader is on the first page of the last chapter, so the pages left
        // are total minus that page. With chapter 2 on page 6 of 10, that is 4.
        assertEquals((total - second) + " pages left in this chapter", scrubberText(R.id.pages_left_in_chapter));
        view(R.id.scrubber).findViewById(R.id.back_button).performClick();
        ReaderHost.waitFor(() -> host.status().startsWith("1 of "));
        assertFalse(view(R.id.scrubber).findViewById(R.id.back_button).isEnabled());
        // Back returns to page 1 and disables itself, since no jump is left to undo. The count
        // there is second - 2, the pages of chapter 1 after page 1: with chapter 2 on page 6,
        // pages 2 to 5 give 4.
        assertEquals((second - 2) + " pages left in this chapter", scrubberText(R.id.pages_left_in_chapter));
    }

    @Test
    public void aTopLevelTitleWithASpaceAfterItsFourthLetterNamesItsPages() throws Exception {
        // Each chapter brings its own h1, so makeEpub adds no "Chapter N" heading and the label
        // must show "Part 2" as written.
        openWithTools(ReaderHost.makeEpub("Parts", "<h1>Part 1</h1>" + ReaderHost.paragraphs(12),
                "<h1>Part 2</h1>" + ReaderHost.paragraphs(12)));
        SeekBar bar = (SeekBar) view(R.id.seek);
        int second = (int) AdobeNativeInterface.getChapterPagePositionFromIndex(1);
        drag(bar, second - 1);
        assertEquals("Part 2", scrubberText(R.id.current_chapter));
        lift(bar);
    }

    @Test
    public void goToPageMovesToTheNumberEnteredAndRefusesOthers() throws Exception {
        openWithTools(ReaderHost.makeEpub("Go", ReaderHost.paragraphs(12)));
        int total = Book.getInstance().getTotalPageCount();
        view(R.id.scrubber).findViewById(R.id.goto_page_button).performClick();
        EditText field = (EditText) view(R.id.goto_page_field);
        assertTrue(field.isShown());
        // Each refused entry (empty, zero, one past the last page, not a number) must clear the
        // field, keep it shown and set a hint naming the range 1 to total.
        for (String wrong : new String[] { "", "0", String.valueOf(total + 1), "x" }) {
            field.setText(wrong);
            field.onEditorAction(EditorInfo.IME_ACTION_GO);
            assertEquals("", field.getText().toString());
            assertTrue(field.getHint().toString().contains("1 to " + total));
            assertTrue(field.isShown());
        }
        // nothing was jumped to, so there is nothing to go back to
        assertFalse(view(R.id.scrubber).findViewById(R.id.back_button).isEnabled());
        assertTrue(host.status().startsWith("1 of "));
        field.setText("3");
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        ReaderHost.waitFor(() -> host.status().startsWith("3 of "));
        // A valid number jumps to that page and hides the field.
        assertFalse(field.isShown());
        ReaderHost.waitFor(() -> Reader.getInstance().isHandleUserGestures());
        // Back is pressed only after the reader takes gestures again; it returns to page 1 because
        // the jump was recorded.
        view(R.id.scrubber).findViewById(R.id.back_button).performClick();
        ReaderHost.waitFor(() -> host.status().startsWith("1 of "));
    }

    @Test
    public void aPdfShowsItsPageStripAndASeekOrATapThereMovesThePage() throws Exception {
        openWithTools(makePdf(6));
        // For a PDF the tools show the footer with the page strip, not the EPUB scrubber.
        assertTrue(view(R.id.footer).isShown());
        assertFalse(view(R.id.scrubber).isShown());
        Gallery strip = (Gallery) view(R.id.preview);
        SeekBar bar = (SeekBar) view(R.id.scrubber_progress);
        ReaderHost.waitFor(() -> strip.getCount() == 6);
        // Six pages give six strip items and a bar max of 5, since progress runs from 0 to pages -
        // 1.
        assertEquals(5, bar.getMax());
        assertEquals(0, bar.getProgress());
        drag(bar, 3);
        lift(bar);
        ReaderHost.waitFor(() -> host.status().equals("4 of 6") && Reader.getInstance().isHandleUserGestures());
        // Progress 3 is the fourth page, so the status and the footer both read "4 of 6", and the
        // bar stays at 3 after the move.
        assertEquals(3, bar.getProgress());
        assertEquals("4 of 6", ((TextView) view(R.id.footer).findViewById(R.id.page_info)).getText().toString());
        // Clicking strip position 1, the second thumbnail, goes to page 2.
        strip.performItemClick(null, 1, 1);
        ReaderHost.waitFor(() -> host.status().equals("2 of 6"));
    }

    /** The visible area of the zoomed page, drawn over the page view; null when not zoomed. */
    private Bitmap zoomedArea() {
        ImageView image = zoomImage(view(R.id.sliding_view));
        return image == null || image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static ImageView zoomImage(View v) {
        // The view is matched by its simple class name. The root of a call is returned even when
        // hidden, but a match found among the children is passed up only if shown, so hidden
        // copies are skipped.
        if (v.getClass().getSimpleName().equals("SwipeGalleryScaledImageView")) {
            return (ImageView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ImageView found = zoomImage(((ViewGroup) v).getChildAt(i));
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    private void doubleTap() {
        // Two taps 150 ms apart at the middle of the page, with their event times set by hand so
        // the gesture detector sees a double tap without the looper running between them.
        long t = SystemClock.uptimeMillis();
        ReaderActivity activity = host.controller.get();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 500, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 500, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 300, 500, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 300, 500, 0));
    }

    @Test
    public void aDoubleTapZoomsAPdfPageAndAnotherUnzoomsIt() throws Exception {
        host.open(makePdf(3), null);
        ReaderHost.waitFor(() -> Reader.getInstance().isHandleUserGestures());
        doubleTap();
        ReaderHost.waitFor(() -> zoomedArea() != null);
        // Pins the zoomed bitmap's width at 600 pixels for the layout that ReaderHost sets up.
        assertEquals(600, zoomedArea().getWidth());
        doubleTap();
        ReaderHost.waitFor(() -> zoomedArea() == null);
        // Unzooming leaves the reader on page 1 of 3.
        assertEquals("1 of 3", host.status());
    }
}
