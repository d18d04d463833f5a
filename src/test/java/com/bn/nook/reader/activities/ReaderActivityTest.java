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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        ReaderActivity activity = host.controller.get();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void opensTheBookOnItsFirstPageWithTitle() throws Exception {
        host.open(ReaderHost.makeEpub("A Small Book", ReaderHost.paragraphs(12), ReaderHost.paragraphs(3)), null);
        assertTrue(host.status(), host.status().startsWith("1 of "));
        assertEquals("A Small Book", host.text(R.id.reader_book_title));
        assertTrue(Book.getInstance().getTotalPageCount() > 2);
    }

    @Test
    public void tapAtTheRightEdgeTurnsToTheNextPageAndLeftEdgeBack() throws Exception {
        host.open(ReaderHost.makeEpub("Pages", ReaderHost.paragraphs(12)), null);
        ReaderHost.waitFor(() -> Reader.getInstance().isHandleUserGestures());
        tap(590, 500);
        ReaderHost.waitFor(() -> host.status().startsWith("2 of "));
        ReaderHost.waitFor(() -> Reader.getInstance().isHandleUserGestures());
        tap(10, 500);
        ReaderHost.waitFor(() -> host.status().startsWith("1 of "));
    }

    @Test
    public void anUnreadableFileShowsTheOpenErrorDialog() throws Exception {
        File bad = Files.createTempFile("broken", ".epub").toFile();
        Files.write(bad.toPath(), "not a book".getBytes());
        host.controller = org.robolectric.Robolectric.buildActivity(ReaderActivity.class,
                new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.fromFile(bad))).setup();
        ReaderHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(Reader.getInstance().isBookOpen());
    }
}
