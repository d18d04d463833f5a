package com.bn.nook.reader.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.bn.nook.host.Device;
import com.bn.nook.reader.common.model.Reader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test host: lays out the device, makes small books, launches ReaderActivity as the library app
 * does and waits for the reader's threads. The app's singletons live as long as the process, so
 * each test starts from a fresh process state.
 */
public class ReaderHost {

    /**
     * close() clears every static field of each class here whose type is exactly that class. Names
     * are relative to com.bn.nook.reader. A singleton class missing from this list keeps its
     * instance into the next test.
     */
    private static final String[] SINGLETONS = { "util.ReaderAutoPageTurner", "ui.ReaderMainView",
            "ui.ReaderAnimationUtil", "ui.HelpTips", "common.swipe.SwipeManager", "common.model.UserPreferences",
            "common.model.TextSettings", "common.model.Reader", "common.model.Book", "common.hustler.Hustler",
            "common.addons.AddOnManager", "common.tests.AutoTestLauncher", "common.credchecker.CredChecker",
            "common.ris.RIS", "common.controller.Loader", "common.ugc.UGCContentObserver", "common.ugc.UGCTasks",
            "common.ugc.UGCLRP", "activities.TheFactory" };

    /**
     * Null until open() is called, and close() does nothing while it is. A test that starts a
     * second activity must store it here so close() ends that one.
     */
    public ActivityController<ReaderActivity> controller;

    public ReaderHost() throws Exception {
        Device.layOut();
        // Pages turn without the sliding animation: its frames wait on a clock that stands still
        // while a test waits.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "epub_animation", 0);
        // The reader has run before, so the first-run tip (HelpTips) does not cover the page.
        RuntimeEnvironment.getApplication().getSharedPreferences("VIRGIN_RUN_FILE", 0).edit().putInt("VIRGIN_RUN_KEY", 1).commit();
    }

    /** Ends the activity and drops the singletons, once every class has been set up as the app does it. */
    public void close() throws Exception {
        // A test that never opened a book has no activity and no reader threads to wait for, but
        // then the singletons are not dropped either.
        if (controller == null) {
            return;
        }
        try {
            // The reader's thread finishes what it is doing (a page reset, say) before the activity
            // goes.
            java.util.concurrent.atomic.AtomicBoolean drained = new java.util.concurrent.atomic.AtomicBoolean();
            // The handler can be null, and post() returns false when its looper is quitting. In
            // either case nothing would ever run the marker, so waiting would only time out.
            if (controller.get().getHandler() != null && controller.get().getHandler().post(() -> drained.set(true))) {
                waitFor(drained::get);
            }
            // None of the reader's background tasks reaches the singletons after they are dropped below.
            waitForTasks();
            // The activity is ended only after both waits, so its teardown does not race a page
            // reset or a task still in flight.
            controller.pause().stop().destroy();
        } finally {
            // This runs in finally: even when a wait times out or destroy throws, the next test
            // does not inherit this test's reader, book or preferences.
            for (String name : SINGLETONS) {
                Class<?> c = Class.forName("com.bn.nook.reader." + name);
                for (Field f : c.getDeclaredFields()) {
                    // Only a static field declared with the class's own type is cleared. Fields of
                    // other types, such as listeners or caches, keep their values.
                    if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        }
    }

    /**
     * The reader's background tasks run one after another: waits until a last one, queued now,
     * has ended.
     */
    private static void waitForTasks() throws Exception {
        java.util.concurrent.atomic.AtomicBoolean tasksDone = new java.util.concurrent.atomic.AtomicBoolean();
        // The empty task is queued behind every task already waiting. Its onPostExecute is posted
        // to the main looper, which waitFor idles, so the flag is set only after the tasks ahead
        // of it have finished.
        new android.os.AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                return null;
            }

            protected void onPostExecute(Void result) {
                tasksDone.set(true);
            }
        }.execute();
        waitFor(tasksDone::get);
    }

    /** An EPUB with one chapter per text, each a run of paragraphs headed "Chapter N" unless it has its own h1. */
    public static File makeEpub(String title, String... chapters) throws Exception {
        File file = Files.createTempFile("book", ".epub").toFile();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        // The EPUB container format requires mimetype as the first entry of the archive, so it is
        // written before anything else.
        put(zip, "mimetype", "application/epub+zip");
        put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
                + "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
        StringBuilder manifest = new StringBuilder();
        StringBuilder spine = new StringBuilder();
        for (int i = 0; i < chapters.length; i++) {
            manifest.append("<item id=\"c").append(i).append("\" href=\"c").append(i)
                    .append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
            spine.append("<itemref idref=\"c").append(i).append("\"/>");
            // A text that begins with "<h1>" keeps its own heading. Any other text gets a numbered
            // one, so chapters[0] is headed "Chapter 1".
            put(zip, "OEBPS/c" + i + ".xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body>"
                    + (chapters[i].startsWith("<h1>") ? "" : "<h1>Chapter " + (i + 1) + "</h1>") + chapters[i] + "</body></html>");
        }
        // The package file is written last because its manifest and spine are only complete after
        // the loop. Entry order inside the zip does not matter for it.
        put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
                + "version=\"2.0\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title
                + "</dc:title></metadata><manifest>" + manifest + "</manifest><spine>" + spine + "</spine></package>");
        // Closing writes the zip's central directory. Without it the file cannot be read as an
        // archive.
        zip.close();
        return file;
    }

    /** Paragraphs of numbered words, enough text for the given number of pages or more. */
    public static String paragraphs(int paragraphs) {
        StringBuilder b = new StringBuilder();
        for (int p = 0; p < paragraphs; p++) {
            b.append("<p>");
            // Every paragraph has 60 words, and every word is different. For example,
            // paragraphs(2) gives word0x0 … word1x59, 120 words in all, so indexOf in at() finds a
            // single place.
            for (int w = 0; w < 60; w++) {
                b.append("word").append(p).append('x').append(w).append(' ');
            }
            b.append("</p>");
        }
        return b.toString();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }

    /**
     * Launches the reader on the book, with the library app's extras, and waits for its first page,
     * the book's details and its chapter list.
     */
    public ReaderActivity open(File book, Bundle extras) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(book));
        if (extras != null) {
            intent.putExtras(extras);
        }
        controller = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
        // The page info reads "N of M" only after the first page has been laid out.
        waitFor(() -> status().contains(" of "));
        // Once the details are in, the chapter list is being read; it ends before a task queued after it.
        waitFor(() -> com.bn.nook.reader.common.model.Book.getInstance().getChapterNames() != null);
        waitForTasks();
        return controller.get();
    }

    /** Opens the book and taps the middle of the page, which shows the tools. */
    public void openWithTools(File book) throws Exception {
        open(book, null);
        waitFor(() -> Reader.getInstance().isHandleUserGestures());
        // 300, 500 is taken as the middle of the laid-out screen. A tap at an edge would turn the
        // page instead of showing the tools.
        tap(300, 500);
        waitFor(() -> Reader.getInstance().getReadingMode() == Reader.ReadingMode.MIN_TOOLS);
    }

    /** Runs the main looper while the reader's own threads work, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Robolectric's clock stands still while the looper is paused, so the wait is counted in steps.
        for (int step = 0; !condition.call(); step++) {
            // 2000 steps of at least 10 ms each give the reader's real threads about 20 s before
            // the test fails.
            assertTrue("timed out", step < 2000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs whatever the step that met the condition has just posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down and up at one point of the screen, then the tap timeouts pass. */
    public void tap(float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        controller.get().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        controller.get().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // 400 ms is longer than the platform's double-tap timeout, so the gesture detector reports
        // a single tap before the next touch arrives.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }

    /** The screen point in the middle of the word on the first page (with end: at its last letter). */
    public static float[] at(String word, boolean end) {
        String text = com.bravo.util.AdobeNativeInterface.getText("epubloc(0,0)",
                com.bravo.util.AdobeNativeInterface.getScreenEnd());
        // The word must be on the first page. Otherwise off is -1 and the boxes are asked for a
        // position before the chapter starts.
        int off = text.indexOf(word);
        double[] box = com.bravo.util.AdobeNativeInterface.getBoundingBoxes("epubloc(0," + off + ")",
                "epubloc(0," + (off + word.length()) + ")");
        // The box holds left, top, right, bottom in page coordinates, and y is moved down by the
        // top margin to reach the screen. For example, with top 100, bottom 120 and a margin of
        // 40, y = 110 + 2 + 40 = 152. With end set, x = right - 1, just inside the last letter.
        return new float[] { (float) (end ? box[2] - 1 : (box[0] + box[2]) / 2), (float) ((box[1] + box[3]) / 2 + 2
                + com.bn.nook.reader.commonui.ReaderCommonUIConstants.getInstance().getTopMarginOffset()) };
    }

    /**
     * Set by every DOWN. The MOVE and UP events that follow carry the same down time, so the view
     * treats them as one gesture.
     */
    private long mDownTime;

    /** One touch event at a screen point (a DOWN starts a new gesture). */
    public void touch(int action, float[] p) {
        if (action == android.view.MotionEvent.ACTION_DOWN) {
            mDownTime = android.os.SystemClock.uptimeMillis();
        }
        controller.get().dispatchTouchEvent(android.view.MotionEvent.obtain(mDownTime,
                android.os.SystemClock.uptimeMillis(), action, p[0], p[1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the word and lifts the finger: the word is selected and the highlight menu opens. */
    public void select(String word) throws Exception {
        waitFor(() -> com.bn.nook.reader.common.model.Reader.getInstance().isHandleUserGestures());
        float[] p = at(word, false);
        touch(android.view.MotionEvent.ACTION_DOWN, p);
        // 700 ms is past the long-press timeout while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        // The zoom bubble shows while the finger is held, so the finger is lifted only after the
        // bubble appears.
        waitFor(() -> shown(R.id.zoom_bubble) != null);
        touch(android.view.MotionEvent.ACTION_UP, p);
    }

    /** The view with the id that is on screen (the reader keeps hidden older copies of its panels). */
    public android.view.View shown(int id) {
        return shown(controller.get().getWindow().getDecorView(), id);
    }

    private static android.view.View shown(android.view.View v, int id) {
        // A hidden copy with the same id is skipped. The search is depth-first, so the first shown
        // match in child order wins.
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View found = shown(((android.view.ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the popup window shown last (the highlight menu, a highlight's options) and clicks its view. */
    public static void popupClick(int id) throws Exception {
        // popup() is read again on every check, because a newer popup can replace the one seen
        // earlier.
        waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(id) != null);
        popup().getContentView().findViewById(id).performClick();
    }

    public static android.widget.PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits while the clock moves on, so that the tools' slides and fades run. */
    public static void settle(Callable<Boolean> condition) throws Exception {
        // Unlike waitFor, every step moves the clock 100 ms forward. The limit is 100 steps, 10 s
        // of simulated time, and there is no final idle.
        for (int step = 0; !condition.call(); step++) {
            assertTrue("timed out", step < 100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    public String status() {
        return text(R.id.reader_page_info);
    }

    public String text(int id) {
        TextView view = (TextView) controller.get().findViewById(id);
        // A missing view gives "", so a check such as status().contains(" of ") stays false
        // instead of throwing.
        return view == null ? "" : view.getText().toString();
    }
}
