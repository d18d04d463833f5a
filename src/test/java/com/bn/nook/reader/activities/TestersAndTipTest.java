/*
 * Robolectric tests of the reader's hidden tester menus and its first-run tip. Key events
 * dispatched to the activity open a chain of list dialogs. `choose()` finds each dialog by its
 * title and clicks an item. The test then polls the "N of M" status string or checks a wake lock,
 * a bookmark or a marker file. The tip test clears the preferences file first and follows the tip
 * image through a rotation. It then dismisses the tip and reopens the book to check that the tip
 * does not return.
 */
package com.bn.nook.reader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.tests.AutoTestLauncher;
import com.bn.nook.reader.common.ugc.UGCTasks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestersAndTipTest {

    /**
     * Each test instance gets its own host, closed in tearDown.
     */
    private final ReaderHost host = new ReaderHost();

    public TestersAndTipTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * The epub's size is set by the paragraph count. With null extras, no product row is involved.
     */
    private void open(int paragraphs) throws Exception {
        host.open(ReaderHost.makeEpub("Soak", ReaderHost.paragraphs(paragraphs)), null);
        ReaderHost.waitFor(() -> Reader.getInstance().isHandleUserGestures());
    }

    private void key(int code) {
        // Only a key-down event is sent; no matching key-up follows.
        host.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    /** Picks an item of the list dialog with this title that is showing. */
    private static void choose(String title, int item) {
        // getShownDialogs lists every dialog shown so far, including dismissed ones, so isShowing
        // picks out the live dialog. String.valueOf turns a null title into "null" instead of
        // throwing. Any showing dialog that is not an AlertDialog makes the cast throw.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                shadowOf((AlertDialog) dialog).clickOnItem(item);
                // Idling the main looper runs what the click posted, so the next dialog of the
                // chain is up before the next choose looks for it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no dialog " + title);
    }

    private void secretSequence() {
        // The sequence is volume up then volume down, four times, eight key events in all.
        for (int i = 0; i < 4; i++) {
            key(KeyEvent.KEYCODE_VOLUME_UP);
            key(KeyEvent.KEYCODE_VOLUME_DOWN);
        }
    }

    private static int page(String status) {
        // This parses the leading number, for example "12 of 40" gives 12. A status with no space
        // makes indexOf return -1, so substring throws.
        return Integer.parseInt(status.substring(0, status.indexOf(' ')));
    }

    @Test
    public void theVolumeKeySequenceOpensTheAutoPageTurnerWhoseRunTurnsPagesAndWrapsToTheFirst() throws Exception {
        // Two paragraphs lay out as two pages, so the run's wrap shows up as "2 of 2" followed by
        // "1 of 2".
        open(2);
        assertEquals("1 of 2", host.status());
        secretSequence();
        choose("Page turn delay", 0);
        choose("Test duration", 0);
        choose("Start test", 0);
        ReaderHost.waitFor(() -> host.status().equals("2 of 2"));
        ReaderHost.waitFor(() -> host.status().equals("1 of 2"));
        // The sequence again offers to stop the run, which ends after its current step.
        secretSequence();
        choose("Stop current test?", 0);
        // The run's end is observed through the most recent wake lock no longer being held.
        ReaderHost.waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void f1StartsThePageTurnSoakTestWhoseRunTurnsPagesOnceASecondAndLeavesItsMarker() throws Exception {
        open(40);
        key(KeyEvent.KEYCODE_F1);
        // No delay is chosen: the run keeps its default period.
        choose("Set test duration.", 4);
        // The directory names are recorded before the start so the run's new directory can be told
        // apart. If the directory does not exist, list() gives null and Arrays.asList throws.
        List<String> before = Arrays.asList(new File("/media/measurments").list());
        choose("Reader auto test", 0);
        // The first step swipes five pages on from the first page, the next ones one page a second.
        ReaderHost.waitFor(() -> page(host.status()) >= 6);
        Thread.sleep(300);
        // The always-true condition lets waitFor return at its first check.
        ReaderHost.waitFor(() -> true);
        // The bound of 10 leaves room for at most four more one-second steps after page 6. The
        // failure message is the status string.
        assertTrue(host.status(), page(host.status()) <= 10);
        File run = Arrays.stream(new File("/media/measurments").listFiles())
                .filter(dir -> !before.contains(dir.getName())).findFirst().get();
        assertTrue(new File(run, "currentPage.TEST_STARTED").exists());
        key(KeyEvent.KEYCODE_F1);
        choose("Reader auto test", 0);
        assertFalse(AutoTestLauncher.getInstance().ismIsTestOn());
    }

    @Test
    public void f2StartsTheBookmarkSoakTestWhoseRunBookmarksThePageAndTurnsIt() throws Exception {
        open(40);
        key(KeyEvent.KEYCODE_F2);
        choose("Choose testing options: annotations, bookmarks, both, start with default settings.", 0);
        choose("Choose number of pages to proceed", 0);
        choose("Choose turn page delay: 15 - 300 seconds.", 0);
        choose("Ready to start the test?", 0);
        ReaderHost.waitFor(() -> host.status().startsWith("2 of "));
        assertEquals(1, UGCTasks.getInstance().getBookmarks().size());
        assertEquals("1", UGCTasks.getInstance().getBookmarks().get(0).getPageNumber());
        key(KeyEvent.KEYCODE_F2);
        choose("Stop test.", 0);
        ReaderHost.waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void theTipShowsOnTheFirstRunFollowsARotationGoesOnItsButtonAndNeverComesBack() throws Exception {
        // Mode 0 is MODE_PRIVATE. commit() writes synchronously, so the cleared file counts as a
        // first run before the book opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("VIRGIN_RUN_FILE", 0).edit().clear().commit();
        open(3);
        ImageView image = (ImageView) host.controller.get().findViewById(R.id.reader_tip_img);
        assertEquals(R.drawable.r_screen, shadowOf(image.getDrawable()).getCreatedFromResId());
        RuntimeEnvironment.setQualifiers("+land");
        host.controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        ReaderHost.waitFor(() -> !host.controller.get().mIsOrientationChangeInProgress);
        // image is the view found before the rotation, so this passes only if that same view now
        // shows the landscape drawable.
        assertEquals(R.drawable.r_screen_land, shadowOf(image.getDrawable()).getCreatedFromResId());
        host.controller.get().findViewById(R.id.reader_tip_startread).performClick();
        assertNull(host.controller.get().findViewById(R.id.reader_tip_img));
        host.close();
        // The preferences are not cleared this time, so the second open must not show the tip.
        open(3);
        assertNull(host.controller.get().findViewById(R.id.reader_tip_img));
    }
}
