/*
 * Checks where ReaderActivity, started through ReaderHost under Robolectric, leaves and resumes a
 * book. It covers the position saved to the content providers on pause and read back on reopen, a
 * position written by another app or offered by a cloud broadcast, the in-store timer and session
 * end, the system receivers for USB storage, shutdown and close, and the card hash passed through
 * the bound reader service. Each test gets a fresh ReaderHost, whose constructor lays out the
 * device, and tearDown closes it so the reader's singletons do not carry into the next test.
 * Positions are compared as the renderer's location strings or as the "N of M" page status.
 */
package com.bn.nook.reader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.bn.nook.db.LastReadingPoint;
import com.bn.nook.db.ReaderLocalProviderUtil;
import com.bn.nook.platform.PlatformIface;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.readerservice.ReaderService;
import com.bravo.util.AdobeNativeInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReadingPositionTest {

    /**
     * Product ean for the locker extras; the tests that insert a row by ean or check the ean on
     * the read-position request use this same value.
     */
    private static final String EAN = "9780000000031";

    /**
     * A field initializer, so the device layout and settings from ReaderHost's constructor are in
     * place before any test body runs; JUnit builds a new instance for each test method.
     */
    private final ReaderHost host = new ReaderHost();
    private final Application app = RuntimeEnvironment.getApplication();

    public ReadingPositionTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        // close() returns at once when no activity was built. Otherwise it drains the reader's
        // thread and tasks and then clears the singletons in a finally block, so even a failing
        // test leaves the next one a fresh state.
        host.close();
    }

    /**
     * Extras carrying only the product ean. The tests that need the reader to look up or report
     * this ean pass them, and the others open with null extras.
     */
    private static Bundle locker() {
        Bundle extras = new Bundle();
        extras.putString("product_details_ean", EAN);
        return extras;
    }

    /** The value of a column of the book's row in a provider, as another app reads it; null without a row. */
    private String read(Uri uri, String ean, String column) {
        // Queries through the app's ContentResolver with the ean as a selection argument, as
        // another app's query would go. moveToFirst is false on an empty cursor, which yields
        // null.
        Cursor c = app.getContentResolver().query(uri, null, "ean=?", new String[] { ean }, null);
        String value = c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
        c.close();
        return value;
    }

    private void goToPage(int page) throws Exception {
        // The message's first argument is the zero-based page, so goToPage(3) sends 2. The wait
        // also requires isHandleUserGestures, so the next step does not run while the reader is
        // still busy with the turn.
        host.controller.get().sendMessage(9, page - 1, 0, null);
        ReaderHost.waitFor(() -> host.status().startsWith(page + " of ") && Reader.getInstance().isHandleUserGestures());
    }

    @Test
    public void reopeningTheBookLandsOnThePageItWasLeftOn() throws Exception {
        File book = ReaderHost.makeEpub("Again", ReaderHost.paragraphs(12));
        host.open(book, null);
        goToPage(3);
        // No locker extras are passed here, so the rows are looked up by the product id the opened
        // book reports.
        String id = Book.getInstance().getProductID();
        String location = AdobeNativeInterface.getCurrentLocation();
        // Pausing the activity starts the save. The wait then polls both providers until the
        // location string and page number 3 are there, since the writes can land after pause
        // returns.
        host.controller.pause();
        ReaderHost.waitFor(() -> location.equals(read(LastReadingPoint.CONTENT_URI_CLIENT, id, "offsetrmsdk"))
                && "3".equals(read(ReaderLocalProviderUtil.CONTENT_URI_CLIENT, id, "pagenumber")));
        // A full close clears the singletons, so the reopen has to take the position from the
        // providers, not from state left in memory.
        host.close();
        host.open(book, null);
        assertTrue(host.status(), host.status().startsWith("3 of "));
    }

    @Test
    public void aPositionAnotherAppWritesIsWhereTheBookOpens() throws Exception {
        // A row written straight into the last-reading-point provider before the reader starts,
        // pointing at the start of the second spine item.
        ContentValues row = new ContentValues();
        row.put("ean", EAN);
        row.put("offsetrmsdk", "epubloc(1,0)");
        app.getContentResolver().insert(LastReadingPoint.CONTENT_URI_CLIENT, row);
        host.open(ReaderHost.makeEpub("Synced", ReaderHost.paragraphs(12), ReaderHost.paragraphs(3)), locker());
        // The page where the second chapter starts; the book must open there and not on page 1.
        int second = (int) AdobeNativeInterface.getChapterPagePositionFromIndex(1);
        assertTrue(host.status(), host.status().startsWith(second + " of "));
    }

    @Test
    public void aNewerPositionFromAnotherDeviceIsOfferedAndGoMovesThere() throws Exception {
        host.open(ReaderHost.makeEpub("Remote", ReaderHost.paragraphs(12), ReaderHost.paragraphs(3)), locker());
        ReaderHost.waitFor(() -> Reader.getInstance().isHandleUserGestures());
        // The reader asks for the cloud position by broadcast once the book is open. The test
        // finds that broadcast among those sent and checks that it carries the locker ean.
        Intent asked = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.bn.nook.intent.action.do.get.readposition".equals(i.getAction())).findFirst().get();
        assertEquals(EAN, asked.getStringExtra("com.bn.intent.extra.getreadposition.ean"));
        // The cloud's answer: a bare one is ignored, then the start of chapter 2.
        int second = (int) AdobeNativeInterface.getChapterPagePositionFromIndex(1);
        app.sendBroadcast(new Intent("com.bn.nook.intent.action.readposition.value"));
        app.sendBroadcast(new Intent("com.bn.nook.intent.action.readposition.value")
                .putExtra("com.bn.intent.extra.getreadposition.value", "epubloc(1,0)"));
        // The offer comes as a dialog with a Go button. The wait covers delivery of the broadcast
        // and the dialog being built on the main looper.
        ReaderHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.common_conf_button_go) != null);
        View go = ShadowDialog.getLatestDialog().findViewById(R.id.common_conf_button_go);
        go.performClick();
        // Go moves to the offered location, so the status reaches the page where chapter 2 starts.
        ReaderHost.waitFor(() -> host.status().startsWith(second + " of "));
    }

    @Test
    public void theInStoreTimerClosesTheBookAndTheEanStaysBlocked() throws Exception {
        File book = ReaderHost.makeEpub("In Store", ReaderHost.paragraphs(12));
        Bundle extras = locker();
        // A one-second allowance. Idling the main looper by one second fires the timer, after
        // which the activity finishes and the book is closed.
        extras.putLong("com.bn.intent.extra.instore.read.seconds", 1L);
        ReaderActivity activity = host.open(book, extras);
        assertTrue(Reader.getInstance().isBookOpen());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ReaderHost.waitFor(() -> activity.isFinishing() && !Reader.getInstance().isBookOpen());
        host.close();

        // The session's end is kept by the wall clock, which the test does not drive.
        long end = app.getSharedPreferences("risPreferences", 0).getLong(EAN, 0);
        // risPreferences holds the session end for the ean in milliseconds. The loop waits in real
        // time until the wall clock is past it, so the reopen sees an expired session; with no
        // value stored, end is 0 and the loop does not run.
        while (System.currentTimeMillis() <= end) {
            Thread.sleep(20);
        }
        Intent again = new Intent(Intent.ACTION_VIEW, Uri.fromFile(book)).putExtras(extras);
        // Built directly rather than through open(), whose wait for a first page would never end:
        // the reader finishes without showing a page, and the last broadcast sent must be the
        // shop's timed-out dialog action.
        host.controller = Robolectric.buildActivity(ReaderActivity.class, again).setup();
        ReaderHost.waitFor(() -> host.controller.get().isFinishing());
        assertFalse(Reader.getInstance().isBookOpen());
        assertEquals("com.bn.nook.shop.action.show.instore.timedout.dialog",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void theEndOfTheInStoreSessionClosesTheBookAndOpensTheShop() throws Exception {
        File instore = new File("/data/data/com.bn.nook.reader.activities/files/instore/session.part");
        // A marker file under the in-store folder; the session-stop broadcast is expected to
        // delete it along with closing the book.
        instore.createNewFile();
        Bundle extras = locker();
        // A long allowance, so only the session-stop broadcast can end the book within the test.
        extras.putLong("com.bn.intent.extra.instore.read.seconds", 600L);
        ReaderActivity activity = host.open(ReaderHost.makeEpub("Session", ReaderHost.paragraphs(3)), extras);
        app.sendBroadcast(new Intent("com.bn.nook.intent.action.readinstore.session")
                .putExtra(PlatformIface.getImpl().InStoreConsts.EXTRA_BN_READINSTORE_SESSION_STATE,
                        PlatformIface.getImpl().InStoreConsts.SESSION_STOP));
        ReaderHost.waitFor(() -> !Reader.getInstance().isBookOpen() && !instore.exists());
        // After closing, the activity starts the shop. The in-store preferences must then be
        // empty, so no ean stays blocked as it does in the timer test.
        ReaderHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(com.bn.nook.core.Constants.INTENT_LAUNCH_SHOP, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(app.getSharedPreferences("risPreferences", 0).getAll().isEmpty());
    }

    @Test
    public void theReceiversSaveCloseAndResumeTheBook() throws Exception {
        host.open(ReaderHost.makeEpub("Plugged", ReaderHost.paragraphs(12)), null);
        goToPage(3);
        String id = Book.getInstance().getProductID();
        String page3 = AdobeNativeInterface.getCurrentLocation();
        // USB storage connected: the position is saved and the book closed; disconnected: it is
        // opened again on that page.
        PlatformIface.getImpl().notifyUsbMassStorage(true);
        // The book is closed during notifyUsbMassStorage(true) itself, so this is checked with no
        // wait; only the save to the provider is waited for.
        assertFalse(Reader.getInstance().isBookOpen());
        ReaderHost.waitFor(() -> page3.equals(read(LastReadingPoint.CONTENT_URI_CLIENT, id, "offsetrmsdk")));
        PlatformIface.getImpl().notifyUsbMassStorage(false);
        ReaderHost.waitFor(() -> Reader.getInstance().isBookOpen() && host.status().startsWith("3 of ")
                && Reader.getInstance().isHandleUserGestures());

        goToPage(4);
        String page4 = AdobeNativeInterface.getCurrentLocation();
        // Shutdown must save the page-4 location. The close-book broadcast is then checked
        // separately, by waiting for the book to close.
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        ReaderHost.waitFor(() -> page4.equals(read(LastReadingPoint.CONTENT_URI_CLIENT, id, "offsetrmsdk")));
        app.sendBroadcast(new Intent("com.bn.nook.intent.action.reader.close.book"));
        ReaderHost.waitFor(() -> !Reader.getInstance().isBookOpen());
    }

    @Test
    public void aBoundReaderServiceHandsTheCardHashAndLicenceToTheRenderer() throws Exception {
        // The service is created and bound with the interface action. The binder is driven with
        // raw parcels, so each one writes the interface token first, as the generated stub checks
        // it.
        IBinder binder = Robolectric.buildService(ReaderService.class).create().get()
                .onBind(new Intent("com.bn.nook.readerservice.IReaderService"));
        // Another app's calls, as its generated proxy writes them (one-way transactions).
        Parcel hash = Parcel.obtain();
        hash.writeInterfaceToken("com.bn.nook.readerservice.IReaderService");
        hash.writeString("card-hash");
        // transact returns true only when the service handles the code. Transaction 2 with one
        // string sets the hash that the renderer then reports from getHash().
        assertTrue(binder.transact(2, hash, null, IBinder.FLAG_ONEWAY));
        assertEquals("card-hash", AdobeNativeInterface.getHash());
        Parcel licence = Parcel.obtain();
        licence.writeInterfaceToken("com.bn.nook.readerservice.IReaderService");
        licence.writeString("/data/books/a.epub");
        licence.writeString("book");
        licence.writeString("licence");
        // Transaction 1 takes the book path followed by two more strings, and it only has to be
        // accepted.
        assertTrue(binder.transact(1, licence, null, IBinder.FLAG_ONEWAY));
    }
}
