/*
 * Drives an automated reader test from a stack of option dialogs. The user picks what to test, how
 * many pages, how many annotations per page and the page delay; a scheduled task then repeatedly
 * adds bookmarks, note annotations and highlights on the current screen and waits for the page to
 * change. The dialog handlers write the choices into instance fields that the timer task reads.
 * resetState() clears them and shuts the executor down, so it serves both as the cancel path and
 * as the way a run ends. start() acquires a screen wake lock and schedules the task, stop() resets
 * and releases it, and the static mIsTestRun flag decides whether startTest() offers the setup
 * dialogs or a single stop dialog.
 */
package com.bn.nook.reader.common.tests;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.bn.nook.app.EncoreApplication;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.swipe.SwipeManager;
import com.bn.nook.reader.common.ugc.UGCAnnotation;
import com.bn.nook.reader.common.ugc.UGCTasks;
import com.bn.nook.reader.common.util.BookHandler;
import com.bn.nook.reader.common.util.ReaderActivityBase;
import com.bravo.util.AdobeNativeInterface;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Dialogs are built against mActivity. Test work runs on the executor threads, except the removal
 * options, which run inside a dialog click callback.
 */
public class AnnotationsBookmarksTester extends AutoTesterGUI
{
    /**
     * Pause in milliseconds after a page's bookmark and annotations are issued, before the page
     * delay starts.
     */
    private static final int   SLEEP_BOOKMARK_ADDED      = 2000;
    /**
     * Zero, so the first run of the scheduled task happens as soon as start() schedules it.
     */
    private static final int   START_TEST_INITIAL_DELAY  = 0;

    /**
     * Static, so it is shared by every instance. Each timer run sets it and resetState() clears
     * it; while it is true, startTest() shows only the stop dialog.
     */
    private static boolean mIsTestRun = false;
    /**
     * Pool size for the executor. scheduleAtFixedRate never runs a task concurrently with itself,
     * so one test uses one thread at a time.
     */
    private static int     THREADS_COUNT = 2;

    /**
     * Public flag set by start() and cleared by stop(); resetState() on its own leaves it
     * untouched.
     */
    public boolean   isOn = false;
    private AlertDialog annPerPageDlg = null;
    /**
     * Page read at the start of each run, used for the last-page check and the progress log.
     */
    private int currPage = -1;
    private boolean isSlidingModeOn = false;
    private ReaderActivityBase mActivity = null;
    private ScheduledExecutorService mTimer;
    private AlertDialog pagesCountDlg = null;
    private AlertDialog pageTurnDelayDlg = null;
    private AlertDialog selectOptionsDlg = null;
    private AlertDialog startCancelDlg = null;
    /**
     * Page on which start() was called; the progress log counts from it.
     */
    private int startPage = 0;
    PowerManager mPowerManager = null;

    boolean  mTestAnnotations = false;
    /**
     * Annotations per page chosen in the dialog. The same value also sets the minimum screen text,
     * 100 characters per annotation, before any annotation is created.
     */
    int      mTestAnnotationsPerPageCount = 0;
    boolean  mTestBookmarks = false;
    boolean  mTestDefaultStart = false;
    boolean  mTestHighLights = false;
    /**
     * Absolute page number at which the test stops, not a number of pages: the pages-count handler
     * adds the current page to the chosen count, e.g. current page 10 and choice 15 gives 25.
     */
    int      mTestPagesToProceedCount = 0;
    /* number of milliseconds we stay on single page between page turns*/
    int      mTestPagesTurnDelay = 5000;
    /**
     * Created once in the constructor; start() acquires it and stop() releases it.
     */
    PowerManager.WakeLock mWakeLock = null;

	public AnnotationsBookmarksTester(ReaderActivityBase activity, boolean isSliding)
	{
	    mActivity = activity;
	    // start() replaces this pool with a new one; until then it only gives resetState()
	    // something to shut down.
	    mTimer = Executors.newScheduledThreadPool(THREADS_COUNT);
	    mPowerManager = (PowerManager)EncoreApplication.getContext().getSystemService(Context.POWER_SERVICE);
	    // SCREEN_BRIGHT keeps the screen on at full brightness through the long page delays;
	    // ON_AFTER_RELEASE resets the user-activity timer on release so the screen does not switch
	    // off at once.
	    mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
	    isSlidingModeOn = isSliding;
	}

	/**
	 * Clears the test choices and shuts the executor down with shutdownNow(), which interrupts a
	 * running timer task. The page delay, the highlight flag and the wake lock are not touched
	 * here.
	 */
	public void resetState()
	{
	    mTestAnnotations = false;
	    mTestBookmarks = false;
	    mTestDefaultStart = false;
	    mTestPagesToProceedCount = 0;
	    mTestAnnotationsPerPageCount = 0;
	    mIsTestRun = false;
	    mTimer.shutdownNow();
	}

	public void startTest()
	{
	    // When no test has run yet, all five setup dialogs are built and shown. Each show() stacks
	    // a new window, so the options list, shown last, is answered first, then per-page count,
	    // page count, delay and finally start or cancel.
	    if(!mIsTestRun) // first test is no run
	    {
            CharSequence[] startCancelItems =  { "Start", "Cancel" };
            String dialogueTitle = "Ready to start the test?";
            DialogInterface.OnClickListener handler = getStartCancelClickHandler(startCancelItems);
            startCancelDlg = AutoTesterGUI.createAlertDialogue(mActivity, startCancelItems, dialogueTitle, handler);

            CharSequence[] pageTurnDelaysItems =  { "15 seconds", "30 seconds", "1 minute", "5 minutes" };
            dialogueTitle = "Choose turn page delay: 15 - 300 seconds.";
            handler = getSetPagesTurnDelayClickHandler(pageTurnDelaysItems);
            pageTurnDelayDlg = AutoTesterGUI.createAlertDialogue(mActivity, pageTurnDelaysItems, dialogueTitle, handler);

            CharSequence[] pagesCountItems =  { "1", "3", "5", "15", "45", "All" };
            dialogueTitle = "Choose number of pages to proceed";
            handler = getSetPagesCountClickHandler(pagesCountItems);
            pagesCountDlg = AutoTesterGUI.createAlertDialogue(mActivity, pagesCountItems, dialogueTitle, handler);

            CharSequence[] annotationsPerPageItems =  { "1", "3", "5" };
            dialogueTitle = "Choose annotations count per page";
            handler = getSetAnnotationsPerPageClickHandler(annotationsPerPageItems);
            annPerPageDlg = AutoTesterGUI.createAlertDialogue(mActivity, annotationsPerPageItems, dialogueTitle, handler);

            CharSequence[] testOptionsItems =  { "Test bookmarks", "Test annotations", "Test both", "Start with default settings", "Cancel (Will stop current test)", "Remove all Bookmarks", "Remove all Annotations", "Remove both all Annotations and Bookmarks"};
            dialogueTitle = "Choose testing options: annotations, bookmarks, both, start with default settings.";
            handler = getSetStartOptionsClickHandler(testOptionsItems);
	        selectOptionsDlg = AutoTesterGUI.createAlertDialogue(mActivity, testOptionsItems, dialogueTitle, handler);

	        // This order matters: the options handler calls resetState(), which zeroes the page
	        // and per-page counts, so those dialogs must be answered after it, and the stacking
	        // ensures that.
	        startCancelDlg.show();
	        pageTurnDelayDlg.show();
	        pagesCountDlg.show();
	        annPerPageDlg.show();
	        selectOptionsDlg.show();
	    }
	    else
	    {
	        // While a test is running only a stop dialog is offered, and its single item calls
	        // stop().
	        CharSequence[] testOptionsItems =  { "Stop test" };
            String dialogueTitle = "Stop test.";
            AlertDialog stopTestDlg = AutoTesterGUI.createAlertDialogue(mActivity,
                    testOptionsItems, dialogueTitle, getStopTestClickHandler(testOptionsItems));
            stopTestDlg.show();
	    }
	}

	private void addNewAnnotation(final int index)
	{
	    addNewAnnotation(index, false);
    }

	/**
	 * Each added annotation is followed by a 4650 ms pause on the calling thread, so five
	 * annotations add about 23 s to a timer run. A null result is logged and skipped without
	 * pausing.
	 */
	private void addNewAnnotation(final int index, boolean isHighLight)
    {
	    UGCAnnotation an;
        if(isHighLight)
            an = createNewAnnotation(index, true);
        else
            an = createNewAnnotation(index);

        if(an == null)
        {
            // valid case - skipped
            Log.i("###################################", "UGCAnnotation ignored for this page:" + Book.getInstance().getCurrentPage()+" to do not crash Reader.");
        }
        else
        {
            UGCTasks.getInstance().annotationAdd(an, Book.getInstance());
            proceedPause(4650);
        }
    }

    /**
	 *
	 * @return null if annotation not created - or valid annotation if it was created
	 */
	private UGCAnnotation createNewAnnotation(final int index)
    {
	    return createNewAnnotation(index, false);
    }

	/**
	 * Builds a note or highlight for the index-th slot on the current screen. Returns null when
	 * the screen text is too short or the selection yields empty text.
	 */
	private UGCAnnotation createNewAnnotation(final int index, boolean isHighLight)
	{
	    UGCAnnotation an = null;
        String snip = AdobeNativeInterface.getText(AdobeNativeInterface.getScreenStart(), AdobeNativeInterface.getScreenEnd());
        // Collapses runs of two or more whitespace characters between words into one space before
        // the length check.
        snip = snip.replaceAll("\\b\\s{2,}\\b", " ");
        int baseOffset = 10;
        // Requires 100 characters of screen text per requested annotation, e.g. 500 for five; a
        // shorter screen yields no annotation for any index.
        if(snip.length() < mTestAnnotationsPerPageCount*100)
        {
            // valid case - text is not good to create annotations at first check here, but after because annotations may increase coord
            Log.i("###################################", "S:"+snip);
            Log.i("###################################", "L:"+snip.length());
        }
        else
        {
            // Selects from x 50 to x 250 on a row 50 units per index below a base of 10, so index
            // 1 uses row 60 and index 5 row 260, and no two indexes share a row.
            String startLoc = AdobeNativeInterface.getSelectionLocation(50.0, index*50+baseOffset);
            String endLoc = AdobeNativeInterface.getSelectionLocation(250.0, index*50+baseOffset);
            String text = AdobeNativeInterface.getText(startLoc, endLoc);
            // A null result becomes a placeholder string, which is non-empty, so an annotation is
            // still created with that text.
            if(text != null)
                text = text.replaceAll("\\b\\s{2,}\\b", " ");
            else
                text = "no text retrieved";

            if(text.length() == 0)
            {
                // valid case - no text around that place to annotate
                Log.i("#################### TEXT", "T:["+text+"]");
            }
            else
            {
                // Highlights pass a null note and different flag and trailing string arguments
                // from notes; the page number is passed as a string.
                if(isHighLight)
                    an = new UGCAnnotation(startLoc, endLoc , null, text, ""+Book.getInstance().getCurrentPage(),AutoTestLauncher.getTimeString(), false, true, "0xffeb2a", 0);
                else
                    an = new UGCAnnotation(startLoc, endLoc , "some note here", text, ""+Book.getInstance().getCurrentPage(), AutoTestLauncher.getTimeString(), true, true, "0x8be58f", 0);
            }
        }

	    return an;
	}

	private void createNewBookmark()
	{
        // Bookmarks the reader's current location in the current book; the timer calls it once per
        // run when bookmarks are tested.
        UGCTasks.getInstance().bookmarkAdd(Book.getInstance(), AdobeNativeInterface.getCurrentLocation());
	}

    /**
     * Dismisses the start/cancel, delay, page-count and per-page dialogs, and does not touch the
     * options list.
     */
    private void dismissAllDialoguesBesidesFirts()
    {
        startCancelDlg.dismiss();
        pageTurnDelayDlg.dismiss();
        pagesCountDlg.dismiss();
        annPerPageDlg.dismiss();
    }

    /**
     * Maps the chosen row to 1, 3 or 5 annotations per page; start()'s task may raise 1 to 2 when
     * highlights are on.
     */
    private DialogInterface.OnClickListener getSetAnnotationsPerPageClickHandler(final CharSequence[] items)
    {
        return new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                switch(item)
                {
                    case 0:
                        mTestAnnotationsPerPageCount = 1;
                        break;
                    case 1:
                        mTestAnnotationsPerPageCount = 3;
                        break;
                    case 2:
                        mTestAnnotationsPerPageCount = 5;
                        break;
                }
            }
        };
    }

    private DialogInterface.OnClickListener getSetPagesCountClickHandler(final CharSequence[] items)
    {
        return new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                switch(item)
                {
                    case 0:
                        mTestPagesToProceedCount = 1;
                        break;
                    case 1:
                        mTestPagesToProceedCount = 3;
                        break;
                    case 2:
                        mTestPagesToProceedCount = 5;
                        break;
                    case 3:
                        mTestPagesToProceedCount = 15;
                        break;
                    case 4:
                        mTestPagesToProceedCount = 45;
                        break;
                    case 5:
                        // All uses the total page count, the last page, directly, so the current
                        // page is not added.
                        mTestPagesToProceedCount = Book.getInstance().getTotalPageCount();
                        break;
                }
                // The other choices are offsets from the current page, which turns the count into
                // the absolute page the timer compares against.
                if(item != 5)
                    mTestPagesToProceedCount += Book.getInstance().getCurrentPage();

                Toast.makeText(mActivity, "######### pages to proceed:"+mTestPagesToProceedCount, Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Sets the per-page delay in milliseconds. start() reads the value once as the schedule
     * period, and each run reads it again for its final sleep.
     */
    private DialogInterface.OnClickListener getSetPagesTurnDelayClickHandler(final CharSequence[] items)
    {
        return new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                switch(item)
                {
                    case 0:
                        mTestPagesTurnDelay = 15000;
                        break;
                    case 1:
                        mTestPagesTurnDelay = 30000;
                        break;
                    case 2:
                        mTestPagesTurnDelay = 60000;
                        break;
                    case 3:
                        mTestPagesTurnDelay = 300000;
                        break;
                }
                Toast.makeText(mActivity, "mTestPagesTurnDelay was set to: "+mTestPagesTurnDelay, Toast.LENGTH_SHORT).show();
            }
        };
    }

    private DialogInterface.OnClickListener getSetStartOptionsClickHandler(final CharSequence[] items)
    {
        return new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                // resetState() runs first for every choice. It wipes any counts already chosen and
                // stops a running test, so this dialog must be answered before the count dialogs.
                resetState();
                if(item == 0)
                {
                    mTestBookmarks = true;
                    annPerPageDlg.dismiss(); // annotation options not valid for bookmarks only test
                }
                else if (item == 1)
                {
                    mTestAnnotations = true;
                    // Annotation tests always include highlights, so every second annotation on a
                    // page becomes a highlight.
                    mTestHighLights = true;
                }
                else if (item == 2)
                {
                    mTestAnnotations = true;
                    mTestBookmarks = true;
                    mTestHighLights = true;
                }
                else if (item == 3)
                {
                    mTestDefaultStart = true; // if default start will dismiss all other dialogues
                    dismissAllDialoguesBesidesFirts();
                    // Starts at once; start() fills in the default settings because
                    // mTestDefaultStart is set.
                    start();
                }
                else if (item == 4)
                {
                    dismissAllDialoguesBesidesFirts();
                    resetState();
                }
                else if (item == 5)
                {
                    // removeallbookmarks test
                    removeAllBookMarks();
                    // Removal runs inside the click callback, so each pause blocks that thread for
                    // 7 s to let the command finish before the dialogs close.
                    proceedPause();
                    dismissAllDialoguesBesidesFirts();
                }
                else if (item == 6)
                {
                    // remove all annotations test
                    removeAllAnnotations();
                    proceedPause();
                    dismissAllDialoguesBesidesFirts();
                }
                else if (item == 7)
                {
                    // remove both all annotations and bookmarks test
                    removeAllAnnotations();
                    // Annotations are removed through an activity message and bookmarks through
                    // UGCTasks, with a pause after each.
                    proceedPause();
                    removeAllBookMarks();
                    proceedPause();
                    dismissAllDialoguesBesidesFirts();
                }
            }
        };
    }

    private DialogInterface.OnClickListener getStartCancelClickHandler(final CharSequence[] items)
    {
        return new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                // Start begins the test with whatever the other dialogs have set; Cancel clears
                // those settings.
                switch(item)
                {
                    case 0:
                        start();
                        break;
                    case 1:
                        resetState();
                        break;
                }
            }
        };
    }

    private DialogInterface.OnClickListener getStopTestClickHandler(final CharSequence[] items)
    {
        return new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                stop();
            }
        };
    }
    
    private void proceedPause()
    {
        proceedPause(7000);
    }

    /**
     * Any exception from the sleep is swallowed, including an interruption from shutdownNow().
     * That also clears the thread's interrupted status, so a later sleep will not see it.
     */
    private void proceedPause(int sleepMs)
    {
        try
        {
            // pause test while command will be processed!!!
            Thread.sleep(sleepMs);
        }
        catch(Exception e)
        {

        }
    }

    private void removeAllAnnotations()
    {
        // Handed to the activity as a message rather than done directly here.
        mActivity.sendMessage(BookHandler.REMOVE_ALL_ANNOTATIONS_CMD, 0, 0, null);
    }

    private void removeAllBookMarks()
    {
        UGCTasks.getInstance().bookmarksRemoveAll(Book.getInstance());
    }

    /**
     * Marks the test on, holds the wake lock and schedules one task that adds content to the
     * current page and then waits. The task reads the page on each run and ends the test through
     * stop().
     */
    private void start()
    {
	    isOn = true;
	    mWakeLock.acquire();
	    startPage = Book.getInstance().getCurrentPage();
	    if(mTestDefaultStart)
        {
            mTestPagesToProceedCount = 15;
            mTestBookmarks = true;
            mTestAnnotations = true;
            mTestHighLights = true;
            mTestPagesTurnDelay = 15000;
            mTestAnnotationsPerPageCount = 5;

            // The default target of 15 is an absolute page, and the start page is added only when
            // it is 15 or more. For example, start 20 gives 35, while start 10 keeps 15 and so
            // tests only five pages.
            if((mTestPagesToProceedCount - startPage) <= 0)
            {
                // to not run test if nothing to proceed - test immediately will exit
                mTestPagesToProceedCount += startPage;
            }
        }

        Log.i("############### Start page:", startPage+"");

        // A fresh pool is needed because resetState(), called by every option choice, has already
        // shut the previous one down.
        mTimer = Executors.newScheduledThreadPool(THREADS_COUNT);
        mTimer.scheduleAtFixedRate (new Runnable ()
        {
            public void run () {
                try {

                    // stop() does not return from this run, so the steps below still execute. The
                    // interrupt from shutdownNow() ends the run at the next Thread.sleep unless an
                    // annotation pause absorbs it first; after that, only the executor shutdown
                    // keeps further runs from starting.
                    if (Book.getInstance().getCurrentPage() >= mTestPagesToProceedCount) {
                        /*if reached border (from options) stop page turning*/
                        stop();
                    }
                    currPage = Book.getInstance().getCurrentPage();
                    if (currPage == Book.getInstance().getTotalPageCount())
                    {
                        // check here if current page now equals last page of the book -> stop the test at least here
                        stop();
                    }

                    // Set on every run, so startTest() offers the stop dialog while the schedule
                    // is active.
                    mIsTestRun = true;

                    if (mTestBookmarks)
                        createNewBookmark();

                    if(mTestAnnotations && mTestHighLights && mTestAnnotationsPerPageCount == 1)
                    {
                        /*raise to two so a highlight is still created when only one annotation per page is requested */
                        mTestAnnotationsPerPageCount = 2;
                    }

                    if (mTestAnnotations)
                    {
                        // Indexes run from 1 to the count. With highlights, even indexes are
                        // highlights and odd ones notes, e.g. a count of 5 gives notes at 1, 3 and
                        // 5 and highlights at 2 and 4.
                        for (int i = 1; i < (mTestAnnotationsPerPageCount+1); ++i)
                        {
                            if(mTestHighLights && i%2 == 0)
                                /*alter each second annotation per page (if annotations per page will be even) */
                                addNewAnnotation(i, true);
                            else
                                addNewAnnotation(i);
                        }
                    }

                    // Logs progress as pages advanced over pages planned, e.g. start 10, target 25
                    // and current 13 log 3/15.
                    Log.i("############### Tests passed:", currPage - startPage + "/" + (mTestPagesToProceedCount - startPage));

                    // Five annotations at 4650 ms, this 2 s sleep and a 15 s delay take about 40
                    // s, longer than the 15 s period. The fixed-rate schedule then starts the next
                    // run late rather than overlapping it.
                    Thread.sleep(SLEEP_BOOKMARK_ADDED); // give bookmark annotations process changes

                    // In sliding mode a testing message goes to SwipeManager. Otherwise nothing in
                    // this task changes the page, and the limit checks rely on the current page
                    // having advanced by the next run.
                    if(isSlidingModeOn)
                        SwipeManager.getInstance().sendMessageForTesting(200);

                    Thread.sleep(mTestPagesTurnDelay); // wait before change page
                    currPage = Book.getInstance().getCurrentPage();
                } catch (Exception e1) {
                    // An interruption and any other failure both end in resetState(), which shuts
                    // the executor down so no further runs follow; isOn and the wake lock are left
                    // as they are.
                    if(e1 instanceof InterruptedException)
                        Log.i("############", "Test was stopped.");
                    else
                        e1.printStackTrace();
                    resetState();
                }
            }
        }, START_TEST_INITIAL_DELAY, mTestPagesTurnDelay, TimeUnit.MILLISECONDS);
    }

    /**
     * The wake lock is released only while it is still held. Both the limit check and the
     * last-page check can call stop() during the same run.
     */
    private void stop()
    {
        // resetState() shuts down the executor even when stop() is called from the timer task
        // itself, which interrupts that same thread.
        resetState();
        isOn = false;
        if (mWakeLock.isHeld())
            mWakeLock.release();
    }
}
