/*
 * Robolectric tests of the media and images that a chapter can embed. Each test builds a book
 * through open, which copies a generated one-chapter book and adds extra OEBPS entries. Each media
 * file is first registered with ShadowMediaPlayer so that the shadow player can prepare it. The
 * tests find the player view through the SwipeManager's video page and drive it with clicks and
 * main-looper idling. Every MediaPlayer created during a test is captured in players by the create
 * listener set in the constructor, so play can hand back the player that a tap prepared.
 */
package com.bn.nook.reader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bn.nook.reader.common.enhanced.BookImage;
import com.bn.nook.reader.common.enhanced.EpubVideo;
import com.bn.nook.reader.common.enhanced.FullScreenImageActivity;
import com.bn.nook.reader.common.enhanced.FullScreenVideoActivity;
import com.bn.nook.reader.common.enhanced.ReaderVideoView;
import com.bn.nook.reader.common.model.Page;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.swipe.SwipeManager;
import com.bn.nook.video.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class EnhancedMediaTest {

    /** Where the renderer writes the files of the book's OEBPS folder. */
    private static final String FILES = "/data/data/com.bn.nook.reader.activities/files/OEBPS_";

    /**
     * Holds the activity controller for the reader under test, and tearDown closes it after each
     * test.
     */
    private final ReaderHost host = new ReaderHost();
    /**
     * Every MediaPlayer created since this instance was built, in creation order, so the player a
     * tap creates is the one at the size the list had before the tap.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    /**
     * JUnit builds a new instance for each test method, so these deletions and the listener take
     * effect before every test.
     */
    public EnhancedMediaTest() throws Exception {
        // The history of opened files is the device's: each test starts without it.
        new File("/data/logs/media_open_history.log").delete();
        new File("/data/logs/image_open_history.log").delete();
        // The create listener is held by ShadowMediaPlayer, not by this instance, so it is set
        // here again for each test to feed this test's own list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Opens a one-chapter book whose OEBPS folder also holds the given files (name, bytes, ...). */
    private void open(String chapter, Object... files) throws Exception {
        // The generated book is copied entry by entry into a new temp file, because a zip cannot
        // be appended to in place.
        File book = ReaderHost.makeEpub("Media", chapter);
        File withFiles = Files.createTempFile("media", ".epub").toFile();
        try (ZipFile in = new ZipFile(book); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(withFiles))) {
            for (ZipEntry entry : Collections.list(in.entries())) {
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(in.getInputStream(entry).readAllBytes());
            }
            // Files arrive as name and bytes pairs, so they are walked two at a time: open(ch,
            // "a.mp3", x) adds one entry, OEBPS/a.mp3. An odd count fails at files[i + 1], and a
            // value that is not a byte[] fails at the cast.
            for (int i = 0; i < files.length; i += 2) {
                // Removing any copy left from an earlier test means a later exists() check can
                // only pass if this book's file was written out again.
                new File(FILES + files[i]).delete();
                out.putNextEntry(new ZipEntry("OEBPS/" + files[i]));
                out.write((byte[]) files[i + 1]);
            }
        }
        host.open(withFiles, null);
        // Tests act on the page only after the reader takes gestures.
        ReaderHost.waitFor(() -> Reader.getInstance().isHandleUserGestures());
    }

    /** A media file the player knows, lasting ten seconds. */
    private static byte[] media(String name) {
        // MediaInfo(10000, 0) gives a 10000 ms duration and no preparation delay, which is why the
        // label later reads 00:10. The key must be exactly the path the renderer writes, FILES +
        // name. The 16 zero bytes only fill the zip entry, since playback goes by the registered
        // info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + name), new ShadowMediaPlayer.MediaInfo(10000, 0));
        return new byte[16];
    }

    /** The player view of the i-th video or audio of the current page, once it is on the page. */
    private static ReaderVideoView mediaView(int i) throws Exception {
        // Polls until the page exists, holds more than i media, and the i-th has a view that is
        // attached to the window, so clicks on the view reach a laid-out control.
        ReaderHost.waitFor(() -> {
            Page page = SwipeManager.getInstance().getVideoPageWrap();
            return page != null && page.getEpubVideos().size() > i && page.getEpubVideos().get(i).getReaderVideoView() != null
                    && ((ReaderVideoView) page.getEpubVideos().get(i).getReaderVideoView()).isAttachedToWindow();
        });
        return (ReaderVideoView) SwipeManager.getInstance().getVideoPageWrap().getEpubVideos().get(i).getReaderVideoView();
    }

    /** Taps the poster and waits for the player it prepares. */
    private MediaPlayer play(ReaderVideoView view) throws Exception {
        // The count is taken before the tap, so the new player is the one at index before, even if
        // earlier players remain in the list.
        int before = players.size();
        view.findViewById(R.id.reader_video_poster).performClick();
        // Advances the main looper by 200 ms of simulated time, so that posts delayed after the
        // click run before the wait begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Waits both for a new player to exist and for its shadow to report it as prepared.
        ReaderHost.waitFor(() -> players.size() > before && shadowOf(players.get(before)).isPrepared());
        return players.get(before);
    }

    /** A PNG of that size. */
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank RGB image whose width can later be read back from a Bitmap, to tell which file a
        // view shows.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    /**
     * Reads the "position/duration" label, for example "00:05/00:10" after a seek to 5000 ms of a
     * 10000 ms clip.
     */
    private static String time(ReaderVideoView view) {
        return ((TextView) view.findViewById(R.id.media_ctl_duration_info)).getText().toString();
    }

    /**
     * The audio element has no poster of its own, so the view shows the audio_poster resource.
     */
    @Test
    public void anAudioShowsItsPosterAtItsPlacePlaysOnATapAndItsControlsPauseSeekAndTellTheTime() throws Exception {
        open("<p>Listen.</p><audio src=\"clip.mp3\" controls=\"controls\"/>", "clip.mp3", media("clip.mp3"));
        ReaderVideoView view = mediaView(0);
        ImageView poster = (ImageView) view.findViewById(R.id.reader_video_poster);
        assertEquals(R.drawable.audio_poster, shadowOf(poster.getDrawable()).getCreatedFromResId());
        EpubVideo audio = SwipeManager.getInstance().getVideoPageWrap().getEpubVideos().get(0);
        // The poster stands at the element's place on the page, offset once.
        assertEquals(audio.getX(), view.getLeft() + poster.getLeft());

        MediaPlayer player = play(view);
        ReaderHost.waitFor(() -> player.isPlaying());
        // The media file is on disk by the time the player plays it.
        assertTrue(new File(FILES + "clip.mp3").exists());
        assertEquals("00:00/00:10", time(view));
        SeekBar bar = (SeekBar) view.findViewById(R.id.media_ctl_progress);
        // Calls the listener directly with fromUser true, as a drag would. The asserts below
        // expect progress 500 to land at 5000 ms of the 10000 ms clip, within 100 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true);
        // Lets the seek and the label update posted to the main thread run before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5000, player.getCurrentPosition(), 100);
        assertEquals("00:05/00:10", time(view));
        // The play/pause button toggles playback: the first click pauses and the second resumes.
        view.findViewById(R.id.media_ctl_play_pause).performClick();
        assertFalse(player.isPlaying());
        view.findViewById(R.id.media_ctl_play_pause).performClick();
        assertTrue(player.isPlaying());
    }

    /**
     * Both audios are registered, so each tap yields its own prepared player.
     */
    @Test
    public void playingAnotherMediaOfThePageStopsTheFirst() throws Exception {
        open("<audio src=\"a.mp3\"/><audio src=\"b.mp3\"/>", "a.mp3", media("a.mp3"), "b.mp3", media("b.mp3"));
        MediaPlayer first = play(mediaView(0));
        ReaderHost.waitFor(() -> first.isPlaying());
        MediaPlayer second = play(mediaView(1));
        ReaderHost.waitFor(() -> second.isPlaying());
        // END is the shadow state after release(), so the first player was released, not just
        // paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // a page cleaned up once may be cleaned up again, and keeps an empty list of views
        Page page = SwipeManager.getInstance().getVideoPageWrap();
        // Calling cleanupVideos a second time must not throw, and it leaves the list of views
        // empty rather than null.
        page.cleanupVideos();
        page.cleanupVideos();
        assertTrue(page.getVideoViews().isEmpty());
    }

    /**
     * The still is 32 pixels wide, and that width later shows that the page uses the video's own
     * poster, not the audio one.
     */
    @Test
    public void fullScreenVideoReturnsItsPositionAndThePagePlayerResumesFromIt() throws Exception {
        open("<p>Watch.</p><video src=\"clip.mp4\" poster=\"still.png\" controls=\"controls\" width=\"320\" height=\"240\"/>",
                "clip.mp4", media("clip.mp4"), "still.png", png(32, 24));
        ReaderVideoView view = mediaView(0);
        play(view);
        // The video starts once its size is known: a tap on it plays it here.
        view.findViewById(R.id.reader_video_surface_view).performClick();
        // Three seconds of simulated playback put the position at 3000 ms or more, as asserted
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        view.findViewById(R.id.media_ctl_fullscreen).performClick();
        ReaderActivity reader = host.controller.get();
        ShadowActivity shadowReader = shadowOf(reader);
        // Full screen is started for a result. The intent and request code are kept so the result
        // can be delivered back to the reader.
        ReaderHost.waitFor(() -> shadowReader.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowReader.peekNextStartedActivityForResult();
        assertEquals(1002, started.requestCode);
        // The position at which the page player stood travels to the full-screen activity as an
        // int extra.
        int position = started.intent.getIntExtra("current_video_position", 0);
        assertTrue(position >= 3000);
        // Pausing and stopping the reader stands in for it being covered by the full-screen
        // activity.
        host.controller.pause().stop();

        // A copy of the started intent launches the full-screen activity, so the recorded intent
        // itself stays unchanged for receiveResult.
        ActivityController<FullScreenVideoActivity> full = Robolectric.buildActivity(FullScreenVideoActivity.class,
                new Intent(started.intent)).setup();
        VideoView video = (VideoView) full.get().findViewById(R.id.surface_view);
        assertEquals(position, video.getCurrentPostionForReader());
        // Seeking to 7000 ms makes the result carry a position that differs from the one sent in.
        video.seekTo(7000);
        full.get().findViewById(R.id.movie_view_back).performClick();
        assertTrue(full.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(full.get()).getResultCode());
        Intent result = shadowOf(full.get()).getResultIntent();
        // Delivers the full-screen result to the reader, as the system does on return, before the
        // reader restarts.
        shadowReader.receiveResult(started.intent, Activity.RESULT_OK, result);
        host.controller.restart().resume();

        // A new view object shows that the page was rebuilt after the return.
        ReaderHost.waitFor(() -> mediaView(0) != view);
        // The page shown again shows the video's own poster.
        ImageView poster = (ImageView) mediaView(0).findViewById(R.id.reader_video_poster);
        assertEquals(32, ((BitmapDrawable) poster.getDrawable()).getBitmap().getWidth());
        MediaPlayer again = play(mediaView(0));
        ReaderHost.waitFor(() -> again.isPlaying());
        // The new player starts at the 7000 ms the full-screen activity returned, within 100 ms,
        // and not at the earlier position.
        assertEquals(7000, again.getCurrentPosition(), 100);
    }

    @Test
    public void aDoubleTapOnAnImageShowsItFullScreenUntilClosed() throws Exception {
        // The page lays the image out at 200×150, while the file itself is 40×30.
        open("<p>Look.</p><img src=\"pic.png\" width=\"200\" height=\"150\"/>", "pic.png", png(40, 30));
        ReaderHost.waitFor(() -> SwipeManager.getInstance().getImagePageWrap() != null);
        BookImage image = SwipeManager.getInstance().getImagePageWrap().getBookImages().get(0);
        // Taps at the centre of the image's area on the page.
        float x = image.getX() + image.getWidth() / 2, y = image.getY() + image.getHeight() / 2;
        ReaderActivity reader = host.controller.get();
        // Two down/up pairs at one point, each 50 ms long and 100 ms apart, with times built from
        // the current uptime, make a double tap.
        long t = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, x, y, 0));

        // getNextStartedActivity removes the intent from the shadow's queue, so it can be read
        // only once.
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals("com.encore.intent.action.fullscreenimage", intent.getAction());
        // The image's path is passed under the "current_video_filepath" extra.
        assertEquals(FILES + "pic.png", intent.getStringExtra("current_video_filepath"));
        assertTrue(new File(FILES + "pic.png").exists());
        // The manifest must resolve the action to FullScreenImageActivity, so the intent is more
        // than a recorded object.
        assertEquals(FullScreenImageActivity.class.getName(),
                reader.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        FullScreenImageActivity full = Robolectric.buildActivity(FullScreenImageActivity.class, intent).setup().get();
        ImageView view = (ImageView) full.findViewById(R.id.fs_image_view);
        // A bitmap width of 40 shows that the file itself was loaded, not the 200-wide layout
        // size.
        assertEquals(40, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        full.findViewById(R.id.fs_image_close).performClick();
        assertTrue(full.isFinishing());
    }
}
