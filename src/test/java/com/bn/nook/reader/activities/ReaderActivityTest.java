/*
 * Drives ReaderActivity through ReaderHost with generated EPUBs and checks the status line, read
 * as "page of total". The tests cover opening, reopening after a full teardown, taps at the edges,
 * two-finger chapter swipes, flings, slow drags with sliding on, and rotation. Every gesture first
 * waits for Reader.isHandleUserGestures(), since onTouchEvent passes touches to the swipe gallery
 * only while it is true. A file that is not a book must show the open-error dialog.
 */
package com.bn.nook.reader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.swipe.SwipeGallery;
import com.bravo.util.AdobeNativeInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {

    private final ReaderHost host = new ReaderHost();

    public ReaderActivityTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void opensTheBookOnItsFirstPageWithTitle() throws Exception {
        host.open(ReaderHost.makeEpub("A Small Book", ReaderHost.paragraphs(12), ReaderHost.paragraphs(3)), null);
        // The status shows "1 of " followed by the total.
        assertTrue(host.status(), host.status().startsWith("1 of "));
        assertEquals("A Small Book", host.text(R.id.reader_book_title));
        // Twelve paragraphs plus three fill more than two pages.
        assertTrue(Book.getInstance().getTotalPageCount() > 2);
    }

    @Test
    public void aBookOpensAfterTheReaderWasClosed() throws Exception {
        host.open(ReaderHost.makeEpub("First", ReaderHost.paragraphs(3)), null);
        // The first activity is fully torn down before the second opens, so the second title shows
        // that no state carried over.
        host.controller.pause().stop().destroy();
        host.open(ReaderHost.makeEpub("Next", ReaderHost.paragraphs(3)), null);
        assertEquals("Next", host.text(R.id.reader_book_title));
    }

    @Test
    public void tapAtTheRightEdgeTurnsToTheNextPageAndLeftEdgeBack() throws Exception {
        host.open(ReaderHost.makeEpub("Pages", ReaderHost.paragraphs(12)), null);
        ReaderHost.waitFor(() -> Reader.getInstance().isHandleUserGestures());
        // A tap near the right edge turns forward; the one near the left edge, below, turns back.
        host.tap(590, 500);
        ReaderHost.waitFor(() -> host.status().startsWith("2 of "));
        // Gestures are waited for again after the turn before the next tap.
        ReaderHost.waitFor(() -> Reader.getInstance().isHandleUserGestures());
        host.tap(10, 500);
        ReaderHost.waitFor(() -> host.status().startsWith("1 of "));
    }

    /**
     * Builds a two-pointer event at one x, with y at 300 and 600. Pointer index 1 is put into the
     * action's index bits, so pointer-down and pointer-up refer to the second finger.
     */
    private static MotionEvent twoFingers(int action, float x, long time) {
        MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            coords[i].x = x;
            coords[i].y = 300 + 300 * i;
        }
        return MotionEvent.obtain(0, time, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void twoFingerSwipeGoesToTheNextChapterAndBack() throws Exception {
        host.open(ReaderHost.makeEpub("Chapters", ReaderHost.paragraphs(12), ReaderHost.paragraphs(2)), null);
        ReaderHost.waitFor(() -> Reader.getInstance().isHandleUserGestures());
        // Page number where the second chapter starts, which the status must show after the swipe.
        int second = (int) AdobeNativeInterface.getChapterPagePositionFromIndex(1);
        ReaderActivity activity = host.controller.get();
        // Both fingers move left from 500 to 100 to go forward a chapter, and later right from 100
        // to 500 to come back to page 1.
        activity.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN, 500, 0));
        activity.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP, 100, 100));
        ReaderHost.waitFor(() -> host.status().startsWith(second + " of "));
        ReaderHost.waitFor(() -> Reader.getInstance().isHandleUserGestures());
        activity.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN, 100, 200));
        activity.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP, 500, 300));
        ReaderHost.waitFor(() -> host.status().startsWith("1 of "));
    }

    @Test
    public void aFlingTurnsThePageAndTheLastPageTurnsNoFurther() throws Exception {
        host.open(ReaderHost.makeEpub("Fling", ReaderHost.paragraphs(6)), null);
        ReaderHost.waitFor(() -> Reader.getInstance().isHandleUserGestures());
        ReaderActivity activity = host.controller.get();
        long t = SystemClock.uptimeMillis();
        // One finger moves 400 pixels left in 40 ms, fast enough to count as a fling.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 500, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 500, 0));
        ReaderHost.waitFor(() -> host.status().startsWith("2 of "));
        int last = Book.getInstance().getTotalPageCount();
        // The wait below expects the last page, with gestures back on, after this message.
        activity.sendMessage(9, last - 1, 0, null);
        ReaderHost.waitFor(() -> host.status().startsWith(last + " of ") && Reader.getInstance().isHandleUserGestures());
        host.tap(590, 500);
        // Half a second of main looper time passes after the tap; the status still showing the
        // last page proves there was no turn past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(last + " of " + last, host.status());
    }

    @Test
    public void aDragPastHalfTheWidthTurnsThePage() throws Exception {
        host.open(ReaderHost.makeEpub("Drag", ReaderHost.paragraphs(12)), null);
        ReaderHost.waitFor(() -> Reader.getInstance().isHandleUserGestures());
        // Pages drag only with sliding on. The drag speed cap reads the real clock, so real time
        // passes between moves; the finger rests at the end, so the release is no fling.
        SwipeGallery.setSliding(true);
        ReaderActivity activity = host.controller.get();
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0));
        // Ten moves 100 ms apart, 50 pixels each. x goes 450, 400 and on down to 100 at i = 8,
        // then stays at 100, so the finger rests before the release.
        for (int i = 1; i <= 10; i++) {
            Thread.sleep(50);
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE,
                    Math.max(100, 500 - 50 * i), 500, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 500, 0));
        // The slide re-posts its frames until the clock passes its end, so the looper runs task by task.
        for (int step = 0; !host.status().startsWith("2 of "); step++) {
            assertTrue("timed out", step < 200);
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
    }

    @Test
    public void rotationLaysThePagesOutAgainForTheWideScreen() throws Exception {
        host.open(ReaderHost.makeEpub("Turned", ReaderHost.paragraphs(12)), null);
        ReaderHost.waitFor(() -> Reader.getInstance().isHandleUserGestures());
        // Page count in portrait, kept to compare after rotation.
        int portraitPages = AdobeNativeInterface.getNumPages();
        // Switching the qualifiers to landscape changes the configuration handed to the activity.
        RuntimeEnvironment.setQualifiers("+land");
        host.controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // The rotation counts as done when the orientation change flag is clear and the status
        // shows page 1 of the new count.
        ReaderHost.waitFor(() -> !host.controller.get().mIsOrientationChangeInProgress
                && host.status().equals("1 of " + AdobeNativeInterface.getNumPages()));
        // The landscape width comes from setViewport.
        assertEquals(1024, Reader.getInstance().getViewportWidth());
        assertTrue(AdobeNativeInterface.getNumPages() != portraitPages);
    }

    @Test
    public void anUnreadableFileShowsTheOpenErrorDialog() throws Exception {
        File bad = Files.createTempFile("broken", ".epub").toFile();
        // Bytes that are not a zip make the open fail.
        Files.write(bad.toPath(), "not a book".getBytes());
        host.controller = org.robolectric.Robolectric.buildActivity(ReaderActivity.class,
                new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.fromFile(bad))).setup();
        ReaderHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.common_conf_body) != null);
        assertEquals("Sorry, cannot open this book", ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.common_conf_body)).getText().toString());
        // The error leaves no book open.
        assertFalse(Reader.getInstance().isBookOpen());
    }
}
