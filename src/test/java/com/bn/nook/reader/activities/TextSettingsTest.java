/*
 * Robolectric tests of the reader's text settings panel (font size, theme, publisher defaults),
 * its brightness slider, the page-animation preference screen, and static helpers for theme
 * resources, file icons and the landscape style view. The native page count from
 * AdobeNativeInterface serves as the sign that a setting changed the layout. `choose()` waits for
 * that count to change and for the status to read "1 of N". Settings that should persist are
 * checked by closing the host and reopening the same file.
 */
package com.bn.nook.reader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.swipe.SwipeGallery;
import com.bn.nook.reader.commonui.ReaderLandscapeStyleView;
import com.bn.nook.util.FileViewHelper;
import com.bn.nook.util.StyleUtilities;
import com.bravo.util.AdobeNativeInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Text settings, brightness, the page-animation setting screen, and the theme and icon helpers. */
@RunWith(RobolectricTestRunner.class)
public class TextSettingsTest {

    /**
     * Each test gets its own host, closed in tearDown.
     */
    private final ReaderHost host = new ReaderHost();

    public TextSettingsTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private ReaderActivity activity() {
        // The controller is read on every call instead of being cached, so after a close and
        // reopen the helpers use whatever controller the host then holds.
        return host.controller.get();
    }

    private boolean shown(int id) {
        View view = activity().findViewById(id);
        // A missing view counts as not shown instead of throwing.
        return view != null && view.isShown();
    }

    /** Opens the tools with a tap on the page, then the panel of the given tool button. */
    private void openTool(int button, int panelView) throws Exception {
        ReaderHost.waitFor(() -> Reader.getInstance().isHandleUserGestures());
        // The down and up events share the downTime t and are 50 ms apart, both at (300, 500), so
        // the pair is dispatched as one short tap.
        long t = SystemClock.uptimeMillis();
        activity().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 500, 0));
        activity().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 500, 0));
        ReaderHost.settle(() -> Reader.getInstance().getReadingMode() == Reader.ReadingMode.MIN_TOOLS);
        activity().findViewById(button).performClick();
        ReaderHost.settle(() -> shown(panelView));
    }

    /** Taps a choice in the text settings panel and waits until the pages are laid out anew. */
    private void choose(int id) throws Exception {
        // Precondition: the choice must change the page count. A choice that leaves the count as
        // it was never satisfies the condition.
        int before = pages();
        activity().findViewById(id).performClick();
        ReaderHost.waitFor(() -> pages() != before && Reader.getInstance().isEnabled()
                && host.status().equals("1 of " + pages()));
    }

    private int pages() {
        // This is a static native call, so it reports on whichever book is open at the time.
        return AdobeNativeInterface.getNumPages();
    }

    @Test
    public void aLargerFontSizeGivesMorePagesAndIsKeptForTheNextOpen() throws Exception {
        File book = ReaderHost.makeEpub("Sizes", ReaderHost.paragraphs(12));
        host.open(book, null);
        int before = pages();
        // font_size_8 is used both as the view whose showing means the panel is open and as the
        // choice.
        openTool(R.id.text_button, R.id.font_size_8);
        choose(R.id.font_size_8);
        int after = pages();
        assertTrue(after + " > " + before, after > before);
        host.close();
        host.open(book, null);
        // The reopened book must show the larger count, starting from page 1, which shows the size
        // was kept.
        ReaderHost.waitFor(() -> host.status().equals("1 of " + after));
    }

    @Test
    public void aThemeChangesThePageBackground() throws Exception {
        host.open(ReaderHost.makeEpub("Night", ReaderHost.paragraphs(6)), null);
        openTool(R.id.text_button, R.id.theme_2);
        // The theme is clicked directly rather than through choose, because a colour change need
        // not change the page count that choose waits on.
        activity().findViewById(R.id.theme_2).performClick();
        int night = activity().getResources().getColor(R.color.text_theme_night);
        View page = activity().findViewById(R.id.main_reader_layout);
        ReaderHost.waitFor(() -> page.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) page.getBackground()).getColor() == night && Reader.getInstance().isEnabled());
    }

    @Test
    public void publisherDefaultsLaysOutTheBookAsItComesAndOffRestoresTheUserSettings() throws Exception {
        host.open(ReaderHost.makeEpub("Own", ReaderHost.paragraphs(40)), null);
        int user = pages();
        openTool(R.id.text_button, R.id.toggle_pub_settings);
        choose(R.id.toggle_pub_settings);
        int own = pages();
        // Switching publisher defaults on must change the page count. The 40-paragraph book gives
        // the layout room to differ.
        assertTrue(own + " != " + user, own != user);
        assertTrue(shown(R.id.disable_view));
        // Turning the setting off must bring back exactly the count seen under the user's
        // settings.
        choose(R.id.toggle_pub_settings);
        assertEquals(user, pages());
    }

    @Test
    public void brightnessIsStoredWhenTheSliderIsLetGoAndShownOnTheNextOpen() throws Exception {
        File book = ReaderHost.makeEpub("Light", ReaderHost.paragraphs(4));
        host.open(book, null);
        openTool(R.id.brightness_button, R.id.brightness_seek);
        SeekBar seek = (SeekBar) activity().findViewById(R.id.brightness_seek);
        seek.setProgress(90);
        // 90 of 255 gives a window brightness of about 0.353, applied as soon as the progress
        // changes.
        assertEquals(90 / 255f, activity().getWindow().getAttributes().screenBrightness, 0.001f);
        // setProgress does not call onStopTrackingTouch, so the listener is invoked directly to
        // mimic letting go. That call is what writes the system setting.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals(90, Settings.System.getInt(activity().getContentResolver(), "screen_brightness"));
        host.close();
        host.open(book, null);
        openTool(R.id.brightness_button, R.id.brightness_seek);
        assertEquals(90, ((SeekBar) activity().findViewById(R.id.brightness_seek)).getProgress());
    }

    @Test
    public void theSettingsCheckboxFlipsPageAnimationAndTheOpenReaderFollows() throws Exception {
        host.open(ReaderHost.makeEpub("Slide", ReaderHost.paragraphs(4)), null);
        // The settings screen is a separate activity. The reader stays open so its page turning
        // can be checked afterwards.
        ReaderSettingsActivity settings = Robolectric.buildActivity(ReaderSettingsActivity.class).setup().get();
        CheckBoxPreference box = (CheckBoxPreference) settings.findPreference("pref_animation");
        ListView list = settings.getListView();
        assertFalse(box.isChecked());
        // The checkbox is assumed to be row 0 of the preference list. Idling the looper lets the
        // click's change settle before the asserts.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(box.isChecked());
        assertEquals(1, Settings.System.getInt(settings.getContentResolver(), "epub_animation"));
        assertTrue(sliding());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(box.isChecked());
        assertEquals(0, Settings.System.getInt(settings.getContentResolver(), "epub_animation"));
        assertFalse(sliding());
    }

    /** Whether the reader's pages slide when they turn. */
    private static boolean sliding() throws Exception {
        // sIsSliding is a private static field, so it is made accessible and read with a null
        // instance.
        Field f = SwipeGallery.class.getDeclaredField("sIsSliding");
        f.setAccessible(true);
        return f.getBoolean(null);
    }

    @Test
    public void theThemesFileIconsAndLandscapeStyleViewTheHelpersNameShip() throws Exception {
        host.open(ReaderHost.makeEpub("Helpers", ReaderHost.paragraphs(2)), null);
        String[] themes = { "GreyTheme", "GreenTheme", "BlueTheme", "RedTheme", "DarkBlueTheme" };
        // theme_type values 0 to 4 map in order to the five style names. The second argument is
        // the value passed when the intent is ignored.
        for (int type = 0; type < themes.length; type++) {
            int theme = StyleUtilities.getThemeResource(new Intent().putExtra("theme_type", type), 0);
            assertEquals(themes[type], activity().getResources().getResourceEntryName(theme));
        }
        // The upper-case ".PDF" extension still gives the PDF icon.
        assertEquals(R.drawable.l_doc_pdf, FileViewHelper.getFileIconDrawableId("/data/books/a.PDF"));
        for (String file : new String[] { "a.epub", "a.mp3", "a.xyz" }) {
            // For these names only a drawable that resolves is checked, including for the unknown
            // "xyz" extension.
            assertTrue(activity().getDrawable(FileViewHelper.getFileIconDrawableId(file)) != null);
        }
        ReaderLandscapeStyleView style = new ReaderLandscapeStyleView(activity());
        // A one-element array lets the lambda record the click, since a local variable captured by
        // a lambda must be effectively final.
        boolean[] clicked = new boolean[1];
        style.setLayoutStyleOnclickListener(v -> clicked[0] = true);
        style.findViewById(R.id.reader_layout_style_double).performClick();
        assertTrue(clicked[0]);
    }
}
