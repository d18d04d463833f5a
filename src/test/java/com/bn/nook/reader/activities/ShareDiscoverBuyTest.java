/*
 * Robolectric tests of the reader's share bubble and its discover and buy controls. Each test
 * seeds a row in the device product table with `product()`, then opens a book whose extras carry
 * the same EAN. It taps the page to bring up the option bar and checks which controls show or are
 * enabled. It then reads the intents their clicks start from the activity's shadow. The third test
 * reuses one activity across a new intent to check that a sideloaded book does not inherit the
 * periodical's store controls.
 */
package com.bn.nook.reader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore$Docs;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.util.CommonLaunchUtils;
import com.bn.nook.util.LaunchUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareDiscoverBuyTest {

    /**
     * The same EAN goes into the product row and into the "product_details_ean" extra, so the
     * opened book matches the seeded row.
     */
    private static final String EAN = "9780000000017";

    /**
     * JUnit makes a new test instance per test, so each test gets its own host, and tearDown
     * closes it.
     */
    private final ReaderHost host = new ReaderHost();

    public ShareDiscoverBuyTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        // @After runs even when a test fails, so the host is closed either way.
        host.close();
    }

    /** A row of the device's product table, as the store app writes it. */
    private static void product(String ean, int isSample, int lendable, int reviewable) {
        // The flags are stored as the ints 0 or 1. For example, `product(EAN, 0, 1, 0)` makes a
        // row that is not a sample, is lendable and is not reviewable.
        ContentValues row = new ContentValues();
        row.put("ean", ean);
        // The third test expects this publisher to appear in the title's place for a periodical.
        row.put("publisher", "Daily Paper");
        row.put("isSample", isSample);
        row.put("lendable", lendable);
        row.put("reviewable", reviewable);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore$Docs.Products.INTERNAL_CONTENT_URI_CLIENT, row);
    }

    /**
     * This mutates the caller's bundle by adding the EAN, so any extras a test puts in travel with
     * it. It returns only after the condition given to waitFor holds, so the later tap reaches a
     * reader that handles gestures.
     */
    private ReaderActivity openFromLocker(Bundle extras) throws Exception {
        extras.putString("product_details_ean", EAN);
        File book = ReaderHost.makeEpub("Locker Book", ReaderHost.paragraphs(12));
        ReaderActivity activity = host.open(book, extras);
        ReaderHost.waitFor(() -> Reader.getInstance().isHandleUserGestures());
        return activity;
    }

    /** A tap in the middle of the page shows the option bar. */
    private void showTools() throws Exception {
        // (300, 500) is the point of the tap. The MIN_TOOLS reading mode is how the test tells
        // that the option bar is up.
        host.tap(300, 500);
        ReaderHost.waitFor(() -> Reader.getInstance().getReadingMode() == Reader.ReadingMode.MIN_TOOLS);
    }

    @Test
    public void theShareBubbleListsWhatTheProductAllowsAndATapStartsItsIntent() throws Exception {
        product(EAN, 0, 1, 0);
        ReaderActivity activity = openFromLocker(new Bundle());
        showTools();
        activity.findViewById(R.id.share_button).performClick();
        ListView list = (ListView) activity.findViewById(R.id.global_share_list);
        // The list's adapter and visibility are both checked before the rows are read.
        ReaderHost.waitFor(() -> list.getAdapter() != null && list.isShown());
        StringBuilder rows = new StringBuilder();
        // Every row is joined with a trailing ';' into one string, so one assertEquals checks both
        // which rows appear and their order. The cast assumes each row view is a TextView.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append(';');
        }
        // Not reviewable: no Rate and review; lendable, but Lend stays hidden in the reader.
        assertEquals("Recommend;Share reading status;Like;", rows.toString());
        // Position 2 is "Like", the third row in the string above, so its click must start
        // ACTION_LIKE and close the bubble.
        list.performItemClick(null, 2, list.getAdapter().getItemId(2));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonLaunchUtils.ACTION_LIKE, started.getAction());
        assertEquals(EAN, started.getStringExtra(CommonLaunchUtils.EXTRA_EAN));
        assertFalse(list.isShown());
    }

    @Test
    public void discoverAndBuyStartTheStoreScreensForAPurchasableBook() throws Exception {
        // This row is not a sample, not lendable and reviewable. The purchasable extra is what
        // should make the buy text appear.
        product(EAN, 0, 0, 1);
        Bundle extras = new Bundle();
        extras.putBoolean("product_details_is_purchasable", true);
        ReaderActivity activity = openFromLocker(extras);
        showTools();
        View buy = activity.findViewById(R.id.reader_buy_text);
        assertTrue(buy.isShown());
        buy.performClick();
        // getNextStartedActivity takes intents in the order they were started, so this call gets
        // the details intent and the next call gets the discover intent.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchUtils.ACTION_LAUNCH_DETAILS, details.getAction());
        assertEquals(EAN, details.getStringExtra(LaunchUtils.EXTRA_EAN));
        activity.findViewById(R.id.discover_button).performClick();
        Intent discover = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchUtils.ACTION_LAUNCH_END_OF_BOOK, discover.getAction());
        assertEquals(EAN, discover.getStringExtra(LaunchUtils.EXTRA_EAN));
    }

    @Test
    public void aSideloadedBookAfterAPeriodicalHasShareDiscoverAndBuyOff() throws Exception {
        // This row is a sample and reviewable. product_details_type 2 marks the first book opened
        // as a periodical.
        product(EAN, 1, 0, 1);
        Intent periodical = new Intent(Intent.ACTION_VIEW, Uri.fromFile(ReaderHost.makeEpub("Issue 7",
                ReaderHost.paragraphs(3)))).putExtra("product_details_ean", EAN).putExtra("product_details_type", 2);
        // The activity is built directly instead of through host.open. Storing the controller in
        // host.controller lets the later steps read this activity from it.
        host.controller = Robolectric.buildActivity(ReaderActivity.class, periodical).setup();
        // A periodical shows its publisher in the title's place.
        ReaderHost.waitFor(() -> "Daily Paper".equals(host.text(R.id.reader_book_title)));
        File sideloaded = ReaderHost.makeEpub("My Own File", ReaderHost.paragraphs(3));
        // The same activity gets a new intent for a file with no product extras. This is how the
        // test checks that state left over from the periodical does not carry into the sideloaded
        // book.
        host.controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(sideloaded))).resume();
        ReaderHost.waitFor(() -> "My Own File".equals(host.text(R.id.reader_book_title))
                && Reader.getInstance().isHandleUserGestures());
        showTools();
        ReaderActivity activity = host.controller.get();
        // Share and discover stay in the layout but are disabled, while buy is not shown at all.
        assertFalse(activity.findViewById(R.id.share_button).isEnabled());
        assertFalse(activity.findViewById(R.id.discover_button).isEnabled());
        assertFalse(activity.findViewById(R.id.reader_buy_text).isShown());
    }
}
