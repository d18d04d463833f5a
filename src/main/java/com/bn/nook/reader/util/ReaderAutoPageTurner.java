/*
 * Runs a hidden automatic page-turning test in the reader. Key presses are fed to
 * verifySecretMotion. Four alternating volume-up then volume-down pairs, completed within ten
 * seconds, either create the single instance and show the setup dialogs or, when an instance
 * already exists, ask whether to stop the test. Start! launches a background thread that holds a
 * wake lock, taps near the right edge once per step delay, and leaves empty marker files named by
 * time and event under /media/measurement/. All state is static and shared: the UI thread writes
 * it from dialog clicks, and the test thread reads it.
 */
package com.bn.nook.reader.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.swipe.SwipeManager;
import com.bn.nook.reader.common.util.BookHandler;
import com.bn.nook.reader.ui.ReaderMainView;
import com.bravo.util.AdobeNativeInterface;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReaderAutoPageTurner {
    private static final int FIRST_PAGE = 0;
    /**
     * Set by each constructor call and used for the dialogs, the wake lock and the screen width.
     */
    private static Activity mActivity;
    /**
     * Run flag for the test loop; the dialogs toggle it rather than set it to a fixed value.
     */
    private static boolean mShouldWorkPT = false;
    private static int mDownCounter = 0;
    private static int mUpCounter = 0;
    /**
     * True when the next key expected in the motion is volume up.
     */
    private static boolean mIsUpNext = true;
    private static long mSecretMotionStartTime = 0;
    /**
     * Absolute stop time in ms, where -1 means no limit; while it is still 0, the loop ends at
     * once.
     */
    private static long mTestStopTime = 0;
    /**
     * Log directory; the trailing slash matters because file names are appended straight onto it.
     */
    private static String mPath = "/media/measurement/";
    private static boolean TEST_READER_PAGE_TURNING_ENABLED = true;

    private static ReaderAutoPageTurner mInstance = null;
    private static long mDelay = 0;
    /**
     * Incremented for each run. Each test thread keeps its own copy and exits once a newer run has
     * changed this value, and volatile makes that new value visible to the older thread.
     */
    private static volatile int mRunId = 0;

    public static ReaderAutoPageTurner getmInstance() {
        return mInstance;
    }

    public ReaderAutoPageTurner(Activity activity) {
        mActivity = activity;
    }

    public static void verifySecretMotion(int keyCode, Activity activity) {
        if(!TEST_READER_PAGE_TURNING_ENABLED) {
            return;
        }

        // isSecretMotionPartOkay runs for every key, advancing or resetting the counters, and only
        // after that is the completed count checked.
        if (ReaderAutoPageTurner.isSecretMotionPartOkay(keyCode) && ReaderAutoPageTurner.isSecretMotionCommitted()) {
            // Counters are cleared so that the next motion again needs four full pairs.
            ReaderAutoPageTurner.resetSecretMotion();
            // With no instance, no test is set up, so one is created and the setup dialogs open;
            // otherwise the stop dialog is offered.
            if (ReaderAutoPageTurner.getmInstance() == null) {
                Log.i("################", " getmInstance() == null : " + (getmInstance() == null));
                mInstance = new ReaderAutoPageTurner(activity);
                mInstance.start();
            } else {
                Log.i("################", " ``getmInstance() == null : " + (getmInstance() == null));
                getmInstance().stop();
            }
        }
    }

    public static void setTestDuration(long val) {
        if (val == -1) {
            mTestStopTime = -1;
        } else {
            // For example, the 5 min choice gives now + 300000, so the countdown starts at this
            // click, not at Start!.
            mTestStopTime = System.currentTimeMillis() + val;
        }
    }

    public static void setTestStepDelay(long val) {
        mDelay = val;
    }

    public static long getTestStepDelay() {
        return mDelay;
    }

    private static void createFolder() { // creates folder (if not exist) for storing logs about test
        File folder = new File(mPath);
        if (!folder.exists()) {
            if (folder.mkdir()) {
                Log.i("################", "The folder \"measurement\" was created.");
                Log.i("################", "The folder \"measurement\" was created.");
            } else {
                Log.i("################", "The folder \"measurement\" was not created.");
            }
        } else {
            Log.i("################", "The folder \"measurement\" exist already.");
        }
    }

    private static void resetSecretMotion() {
        Log.i("################", " Secret motion has been reset.");
        mDownCounter = 0;
        mUpCounter = 0;
        mIsUpNext = true;
        mSecretMotionStartTime = System.currentTimeMillis();
    }

    private static boolean isSecretMotionPartOkay(int keyCode) {
        Log.i("################", " mIsUpNext: " + mIsUpNext + " / mUpCounter: " + mUpCounter + " / mDownCounter: " + mDownCounter);
        // The start time is 0 only before the first key is ever seen.
        if (mSecretMotionStartTime == 0) {
            mSecretMotionStartTime = System.currentTimeMillis();
        }

        // A motion not completed within 10 seconds of its start begins again, and the current key
        // then counts as the first key of a new motion.
        if ((System.currentTimeMillis() - mSecretMotionStartTime) > 10 * 1000) {
            resetSecretMotion();
        }

        // Trace: up, down, up, down, up, down, up, down leaves both counters at 4, so the motion
        // is committed after the eighth key. Up twice in a row, or any other key, resets the
        // counters to zero and returns false.
        if ((mIsUpNext) && (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            mUpCounter++;
            mIsUpNext = false;
        } else if ((!mIsUpNext) && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            mDownCounter++;
            mIsUpNext = true;
        } else {
            resetSecretMotion();
            return false;
        }
        Log.i("################", " mIsUpNext: " + mIsUpNext + " / mUpCounter: " + mUpCounter + " / mDownCounter: " + mDownCounter);
        return true;
    }

    public static boolean isSecretMotionCommitted() {
        // Both counters must reach at least 4.
        return ((mDownCounter > 3) && (mUpCounter > 3));
    }

    private void stop() {
        final CharSequence[] stopContinueItems = { "Stop the test", "Continue test" };
        // Only the dialog's first item ends the run; Continue leaves everything unchanged.
        createAlertDialogue(mActivity, stopContinueItems, "Stop current test?", getStartStopClickHandler(stopContinueItems)).show();
    }

    private void start() {
        // File.mkdir creates only the last directory, so /media must already exist.
        createFolder();

        final CharSequence[] startCancelItems = { "Start!", "Cancel" };
        // show() does not wait for a choice, so all three dialogs open together. If Start! is
        // picked while the stop time is still 0, the loop ends immediately, so the duration should
        // be chosen first.
        createAlertDialogue(mActivity, startCancelItems, "Start test", getStartCancelClickHandler(startCancelItems)).show();

        final CharSequence[] durationItems = { "1 min", "5 min", "35 min", "60 min", "Infinitely" };
        createAlertDialogue(mActivity, durationItems, "Test duration", getSetPageTurnTestDurationClickHandler(durationItems)).show();

        final CharSequence[] stepDelayItems = { "3 second", "5 seconds", "10 seconds", "15 seconds", "30  seconds", "1 min", "3 min" };
        createAlertDialogue(mActivity, stepDelayItems, "Page turn delay", getSetPageTurnDelayClickHandler(stepDelayItems)).show();
    }

    private static DialogInterface.OnClickListener getStartCancelClickHandler(final CharSequence[] startCancelItems) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                case 0:
                    // Toggles the run flag and starts the thread, which keeps turning pages while
                    // the flag stays true.
                    mShouldWorkPT = !mShouldWorkPT;
                    startPageTurnedInBackGround();
                    break;
                case 1:
                    Log.i("################", "\t!!! CANCEL !!!");
                    Log.i("################", "Reseting state.");

                    // Clearing the instance lets the next motion open the setup dialogs again; the
                    // run flag is left as it was.
                    mInstance = null;
                    resetSecretMotion();
                    break;
                }
            }
        };
    }

    private static void startPageTurnedInBackGround() {

        final PowerManager pm = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
        // A bright-screen wake lock keeps the display on during the test; ON_AFTER_RELEASE extends
        // the screen timeout after it is released.
        final PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "AUTO PAGE TURNER.");

        if (wl != null) {
            if (!wl.isHeld()) {
                wl.acquire();
            }
        }

        // This thread's run number; any later start increments mRunId and so ends this loop.
        final int runId = ++mRunId;
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                Log.i("################", "BackGround mode is started, " + "mShouldWorkPT: " + mShouldWorkPT + " mTestStopTime: " + mTestStopTime + " System.currentTimeMillis(): " + System.currentTimeMillis());
                boolean isForward = true;
                boolean isWriteLog = false;

                // Marker files are written only when each step waits more than 10 s: the 15 s and
                // longer choices qualify, but 10 s does not.
                if (getTestStepDelay() > 10 * 1000) {
                    isWriteLog = true;
                }

                logTestInfoToFile("_TEST_STARTED", isWriteLog);

                // Loops while the flag is on, this run is the latest, and the stop time is either
                // still ahead or -1.
                while (mShouldWorkPT && runId == mRunId && ((mTestStopTime - System.currentTimeMillis() > 0) || mTestStopTime < 0)) {

                    Log.i("################", " RMV: " + ReaderMainView.getInstance());
                    Log.i("################", " SM: " + SwipeManager.getInstance());
                    Log.i("################", " RAA: " + ReaderApplication.getActivity());

                    // When getNextPage returns false, the reader is sent back to the first page
                    // and given one step delay before the next tap.
                    if (!AdobeNativeInterface.getNextPage()) {
                        ReaderApplication.getActivity().sendMessage(BookHandler.GOTO_PAGE_FROM_PAGENUM_CMD, FIRST_PAGE, 0, null);
                        sleep(getTestStepDelay());
                    }

                    int x;
                    Log.i("################", " PagePosition: " + (AdobeNativeInterface.getCurrentPagePosition() + 1.0));
                    double pageIndex;
                    pageIndex = AdobeNativeInterface.getCurrentPagePosition() + 1.0;
                    // Rounds to two decimals: a position of 0.12345 becomes 1.12345, times 100 is
                    // 112.345, which rounds to 112 and gives 1.12.
                    pageIndex = Math.round(pageIndex * 100) / 100.0;
                    logTestInfoToFile("_pageIndex_" + pageIndex, isWriteLog);

                    // isForward stays true, so every tap lands 10 px from the right edge.
                    if (isForward) {
                        x = mActivity.getWindowManager().getDefaultDisplay().getWidth() - 10;
                    } else {
                        x = 10;
                    }

                    // A synthetic ACTION_UP at y 500, handed straight to SwipeManager's single-tap
                    // handling.
                    SwipeManager.getInstance().processOnSingleTapUp(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_UP, x, 500, 0));
                    sleep(getTestStepDelay());
                }

                // Only the latest run that reached a finite stop time counts as finished, and it
                // clears its own flag and instance. A stop from the dialog, or a newer run, takes
                // the other branch.
                if (runId == mRunId && mTestStopTime > 0 && (System.currentTimeMillis() >= mTestStopTime)) {
                    mShouldWorkPT = !mShouldWorkPT;
                    mInstance = null;
                    logTestInfoToFile("_TEST_FINISHED!", isWriteLog);
                } else {
                    logTestInfoToFile("_TEST_WAS_STOPPED_BY_USER!", isWriteLog);
                }

                // Released on every exit from the loop, so the screen can turn off again.
                if (wl.isHeld()) {
                    wl.release();
                }
            }

        };

        Thread t = new Thread(r);
        t.start();
    }

    private static void sleep(final long sleepTime) {
        try {
            // An interrupt only cuts the wait short, and the loop then carries on.
            Thread.sleep(sleepTime);
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static void logTestInfoToFile(String message, boolean isWriteLog) {
        if (isWriteLog) {

            File f = null;
            try {
                // The file stays empty, because its name carries the event: the time string
                // followed by, for example, _TEST_STARTED.
                f = new File(mPath + getTimeString() + message);
                Log.i("################", "PATH: " + f.getPath());
                if (f.createNewFile()) {
                    Log.i("################", String.format("new file \"%s\" was created", f.getPath()));
                } else {
                    Log.i("################", String.format("new file \"%s\" was not created", f.getPath()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.i("################", "ignored writing log to file");
        }
    }

    public static String getTimeString() {
        // hh is the 12-hour clock with no AM/PM field, and SSS adds milliseconds so that names
        // within one second differ.
        DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy_hh.mm.ss.SSS");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return formatter.format(calendar.getTime());
    }

    private static DialogInterface.OnClickListener getSetPageTurnTestDurationClickHandler(final CharSequence[] durationItems) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                long testDuration;

                switch (item) {
                case 0:
                    testDuration = 1 * 60 * 1000;
                    break;
                case 1:
                    testDuration = 5 * 60 * 1000;
                    break;
                case 2:
                    testDuration = 35 * 60 * 1000;
                    break;
                case 3:
                    testDuration = 60 * 60 * 1000;
                    break;
                case 4:
                    testDuration = -1;
                    break;
                default:
                    // Any index beyond the five listed items gives 6000 ms.
                    testDuration = 100 * 60;
                }
                setTestDuration(testDuration);
            }
        };
    }

    private static DialogInterface.OnClickListener getSetPageTurnDelayClickHandler(final CharSequence[] stepDelayItems) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                long stepDelay;

                switch (item) {
                case 0:
                    stepDelay = 3 * 1000;
                    break;
                case 1:
                    stepDelay = 5 * 1000;
                    break;
                case 2:
                    stepDelay = 10 * 1000;
                    break;
                case 3:
                    stepDelay = 15 * 1000;
                    break;
                case 4:
                    stepDelay = 30 * 1000;
                    break;
                case 5:
                    stepDelay = 60 * 1000;
                    break;
                case 6:
                    stepDelay = 60 * 1000 * 3;
                    break;
                default:
                    // Any index beyond the seven listed items gives 1000 ms.
                    stepDelay = 1000 * 1;
                    break;
                }

                setTestStepDelay(stepDelay);
            }
        };
    }

    private static DialogInterface.OnClickListener getStartStopClickHandler(final CharSequence[] stopContinueItems) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                switch (item) {
                case 0:
                    // Turns the flag off so the thread ends after its current sleep, and clears
                    // the instance so the next motion starts a new setup.
                    mShouldWorkPT = !mShouldWorkPT;
                    mInstance = null;
                    break;
                case 1:
                    break;
                }

            }
        };
    }

    private static AlertDialog createAlertDialogue(Activity activity, final CharSequence[] items, String title, final DialogInterface.OnClickListener clicHandler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        // Picking an item calls the handler with that item's index and dismisses the dialog.
        builder.setItems(items, clicHandler);
        AlertDialog alert = builder.create();
        alert.setOwnerActivity(activity);
        return alert;
    }
}
