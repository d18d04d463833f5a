/*
 * Shows book pages in a horizontal gallery of three recycled slots arranged as a ring (previous,
 * current, next) and turns pages on drag, fling, edge tap or two-finger swipe, with pinch and
 * double-tap zoom for PDF pages. Touches enter at onSwipeGalleryTouchEvent, which feeds a
 * GestureDetector; drags move the slots directly, while page turns become commands for a handler
 * on its own thread. A monitor thread takes queued commands one at a time, waiting on an
 * animation-complete flag, and calls processGesture to rotate the ring and start a scroller slide.
 * When the slide ends the handler reloads the far slot and releases the flag; onInit must run
 * before touch handling.
 */
package com.bn.nook.reader.common.swipe;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bn.nook.reader.common.R;
import com.bn.nook.reader.common.addons.AddOnManager;
import com.bn.nook.reader.common.interfaces.ReaderVideoViewInterface;
import com.bn.nook.reader.common.model.BitWrapper;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Note;
import com.bn.nook.reader.common.model.Page;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.ugc.UGCTasks;
import com.bn.nook.reader.common.util.BookHandler;
import com.bn.nook.reader.common.util.TouchHelper;
import com.bravo.util.AdobeNativeInterface;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Swipe Gallery.
 */

public class SwipeGallery extends FrameLayout {

    /**
     * Largest vertical drift, in pixels, between the start and end of a fling for it to still
     * count as a horizontal page turn.
     */
    private static final int SWIPE_MAX_OFF_PATH = 300;
    /**
     * Smallest horizontal travel, in pixels, for a fling to turn a page.
     */
    private static final int SWIPE_MIN_DISTANCE = 10;
    /**
     * onFling needs an absolute velocity above this; processScrollSnap decides by position only
     * when the stored integer fling velocity is below it, which with a value of 1 means only when
     * that velocity is 0.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 1;
        
    private static final String TAG = SwipeGallery.class.getSimpleName();

    /**
     * Time in ms for swiping animation
     */
    private static int sCurrentDelta = 500;

    /**
     * Is sliding enabled in this screen.
     */
    private static boolean sIsSliding = true;

    /**
     * Navigation commands handled by the tap handler.
     */
    public static final int GOTO_NEXT_PAGE_BY_FLING_CMD = 200;
    /**
     * The tap handler treats fling and tap commands the same way; they differ only in the add-on
     * callback and in the navigation command recorded with the activity.
     */
    public static final int GOTO_PREV_PAGE_BY_FLING_CMD = 201;
    public static final int GOTO_NEXT_PAGE_BY_TAP_CMD = 202;
    public static final int GOTO_PREV_PAGE_BY_TAP_CMD = 203;

    /**
     * Status sent from scroller to handler.
     */
    private static final int ON_ANIMATION_END_CMD = 219;

    /**
     * Gallery width in pixels, set in onLayout; it sets slot spacing, drag limits and slide
     * duration, and startUsingDistance starts no slide while it is 0.
     */
    private int mGalleryWidth;

    /**
     * Position offsets and post detection vars.
     */
    private float mCurrentOffset = 0.0f;
    /**
     * Logical page index of the current slot, 0 at setAdapter; it goes negative when paging
     * backwards and changes by one on each page turn.
     */
    private int mPositionCurrent = 0;
    /**
     * Edge markers sit far outside any real position until recycleView meets a page without an
     * image; from then on taps, flings and drag snaps stop at the recorded first or last position.
     */
    private int mPositionFirst = -9999999;
    private int mPositionLast = 9999999;
    private long mScrollTimestamp = 0;
    /**
     * Page-turn direction read by processGesture: 1 previous, -1 next, 0 stay on the current page
     * (snap back or reload). It also sets the sign of the slide distance in SwipeGalleryRunnable.
     */
    private int mFlingDirection;
    private boolean mIsPDF;
    /**
     * mIsDrag and mIsTouched are set at the first move of a gallery drag in onScroll and cleared
     * by processGesture or a tap; while either is set, taps, flings and long presses are not
     * passed on to the reader view.
     */
    private boolean mIsDrag;
    private boolean mIsTouched;
    private boolean mIsPaused;
    /**
     * When set, processGesture reloads the current slot in place instead of animating; recycleView
     * clears it after a load.
     */
    private boolean mIsReloadView;
    private boolean mIsActive;
    /**
     * Set when a page turn is requested and cleared by the monitor thread once its queue is empty;
     * while set, drag snapping and the pass-through of taps, flings and long presses are held
     * back.
     */
    private boolean mIsSingleTapAnimation;
    /**
     * Ring slot index, 0 to 2, of the slot on screen.
     */
    private int mCurrentViewNumber;
    private int mViewPaddingWidth;
    /**
     * Slot and page position that onAnimationEnd reloads after a slide; processGesture records
     * them and sets mIsFetchAsyncCache.
     */
    private int mReloadAsyncPosition;
    private int mReloadAsyncView;
    private boolean mIsFetchAsyncCache;
    /**
     * Page-turn permissions while a zoomed page is panned; both are true when the page fits the
     * viewport. enableDisableFlingAndScroll recomputes them and a fling that sends a turn restores
     * both.
     */
    private boolean mIsNextFlingOk;
    private boolean mIsPrevFlingOk;

    /**
     * Runnable implementations of fling and scroll animation
     */
    private SwipeGalleryRunnable mSwipeGalleryRunnable;

    /**
     * Offer access to the data set
     */
    private Adapter mAdapter;

    /**
     * Tap event handler
     */
    private SwipeGalleryTapHandler mTapHandler;

    /**
     * Looper of the tap handler thread
     */
    private Looper mLooper;

    /**
     * Finger position calculator
     */
    private GestureDetector mGestureDetector;

    /**
     * Used to provide offset values to the gallery views
     */
    private SwipeGalleryAnimation mAnimation;

    /**
     * Used to receive the gesture events from the GestureDetctor and process the events
     */
    private SwipeGalleryGestureDetector mSwipeGalleryGestureDetector;

    /**
     * Interpolator applied to the swipe animation
     */
    private Interpolator mInterpolater;
    
    /**
     * Holds a reference to the three views of the gallery
     */
    private SwipeGalleryView mViews[] = new SwipeGalleryView[3];

    /**
     * The fields are static, so this changes slide timing for every gallery instance; with sliding
     * off the slide duration becomes 0 and onScroll ignores drags, so slots jump to place instead
     * of sliding.
     */
    public static void setSliding(boolean isSliding) {
        sIsSliding = isSliding;

        // To set smooth animation effect
        if (sIsSliding) {
            sCurrentDelta = 500;
        } else {
            sCurrentDelta = 0;
        }
     }

     public SwipeGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
         
        // Slot 0 starts as the current one; in ring order slot 1 follows it and slot 2 precedes
        // it, which setAdapter relies on when loading neighbours.
        mViews[0] = new SwipeGalleryView(0, this);
        mViews[1] = new SwipeGalleryView(1, this);
        mViews[2] = new SwipeGalleryView(2, this);
    }

    /**
     * Passes the touch event to the gesture detector and the current view,
     * and snaps the gallery after a scroll ends.
     * @param event
     * @return
     */
    public boolean onSwipeGalleryTouchEvent(MotionEvent event) {
        // The detector runs first so that a fling recognised on the up event can set
        // mIsSingleTapAnimation and keep the snap below from running for the same touch.
        boolean processed = mGestureDetector.onTouchEvent(event);

        // In highlight mode the slot's zoom and pan handling is skipped, so the touch goes only to
        // the detector and the reader view.
        if (!ReaderApplication.getReaderMainViewIface().isHighlightMode()) {
            processed |= mViews[mCurrentViewNumber].pdfOnTouchEvent(event);
        }

        if (getMode() == SWIPE_MODE.MODE_NONE) {
            // Finger lifted after a gallery drag: under the animation lock the slot either turns
            // the page or slides back. Example with width 600: offset -350 turns to the previous
            // page, offset 120 slides back to 0.
            if (event.getAction() == MotionEvent.ACTION_UP && !mIsSingleTapAnimation && (mIsTouched || mIsDrag)) {
                Thread.yield();
                synchronized (mTapHandler.mAnimationCompleteLock) {
                    // While a page turn is still animating the release is consumed without
                    // snapping.
                    if (mTapHandler.mAnimationComplete) {
                        processScrollSnap();
                        processGesture();
                    }
                    processed = true;
                }
            } else if (mTapHandler.mAnimationComplete && !mIsSingleTapAnimation && !mIsTouched && !mIsDrag) {
                // With no slot motion pending the touch goes to the reader view together with the
                // page's current pan offset, so screen points can be mapped onto the page.
                float[] matrixValues = mViews[mCurrentViewNumber].mMatrixValues;
                processed = ReaderApplication.getReaderMainViewIface().processOnTouchEvent(null, event,
                        new PointF(matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y]));
            } else {
                processed = false;
            }
        }
        return processed;
    }

    /**
     * Detects a horizontal two finger swipe and requests a chapter change.
     * @param ev
     * @return true if a chapter change was requested
     */
     public boolean processDoubleSwipe(MotionEvent ev) {

        boolean processed = false;

        // Not processed when zooming
        if(getMode() == SWIPE_MODE.MODE_ZOOM)  return false;

        int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN:
                if (ev.getPointerCount() == 2) {
                        // A copy is kept because the system reuses MotionEvent objects after
                        // dispatch.
                        mTwoFingerTouchStart = MotionEvent.obtain(ev);
                }
				break;
			case MotionEvent.ACTION_POINTER_UP:
                                // Checked when one of two fingers lifts; each finger's travel is
                                // measured from the copied start event.
                                if(ev.getPointerCount() == 2 && mTwoFingerTouchStart != null) {

                                    float f0y = ev.getY(0) - mTwoFingerTouchStart.getY(0);
                                    float f1y = ev.getY(1) - mTwoFingerTouchStart.getY(1);

                                    float f0x = ev.getX(0) - mTwoFingerTouchStart.getX(0);
                                    float f1x = ev.getX(1) - mTwoFingerTouchStart.getX(1);

                                    // RULE: FINGERS SWIPED IN SAME DIRECTION.  *NO SPLIT*
                                    if(f0x * f1x > 0 &&

                                            // RULE: HORIZONTAL SWIPE, NOT VERTICAL.
                                            Math.abs(f0x) > Math.abs(f0y) && Math.abs(f1x) > Math.abs(f1y)) {

                                        // A leftward swipe (negative x travel) goes to the next
                                        // chapter. Example: travels of (-120, 10) and (-100, -5)
                                        // share a sign and are mostly horizontal, so the next
                                        // chapter is requested when mIsNextFlingOk is set.
                                        boolean toNextChapter = f0x < 0 ? true : false;
                                        Log.d(TAG, "       [READER] TWO FINGER SWIPE");

                                        // SWIPE MADE TOWARD NEXT CHAPTER
                                        if(toNextChapter && mIsNextFlingOk) {
                                        	processed = true;
                                            ReaderApplication.getActivity().sendMessage(BookHandler.GOTO_NEXT_CHAPTER_CMD, 0, 0, null);
                                        }
                                        // SWIPE MADE TOWARD PREVIOUS CHAPTER
                                        else if(!toNextChapter && mIsPrevFlingOk) {
                                        	processed = true;
                                            ReaderApplication.getActivity().sendMessage(BookHandler.GOTO_PREV_CHAPTER_CMD, 0, 0, null);
                                        }

                                        // CLEAN UP
                                        mTwoFingerTouchStart = null;
                                    }
                                }
				break;
		}
        return processed;
    }

    /**
     * Reloads the previous and next views around the current one.
     */
    public void recycleAllViews() {
        // Runs on the UI thread because slot views change. The neighbours are cleared first, the
        // current slot is reloaded in place through the mIsReloadView branch of processGesture,
        // and then the neighbours are reloaded with the pages on either side.
        ReaderApplication.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                mViews[getPrevViewNumber(mCurrentViewNumber)].resetView();
                mViews[getNextViewNumber(mCurrentViewNumber)].resetView();

                mIsReloadView = true;
                mFlingDirection = 0;

               processGesture();

                mViews[getPrevViewNumber(mCurrentViewNumber)].recycleView(mPositionCurrent - 1);
                mViews[getNextViewNumber(mCurrentViewNumber)]
                        .recycleView(mPositionCurrent + 1);
            }
         });
    }

    /**
     * Two finger tap motion recorded
     */
    private MotionEvent mTwoFingerTouchStart;

    /**
     * Message sender.
     */
    public void sendMessage(int cmd) {
        // Drops any pending copy of the same command so repeated requests collapse into one;
        // handleMessage also skips a message while another of the same kind is queued.
        mTapHandler.removeMessages(cmd);
        mTapHandler.sendEmptyMessage(cmd);
    }

     /**
      * Gesture mode of the slot on screen; the other slots' modes do not steer gesture handling.
      */
     private SWIPE_MODE getMode() { return mViews[mCurrentViewNumber].mMode; }

     /**
      * Ring order 0 to 1 to 2 to 0; getPrevViewNumber is its inverse, so prev(prev(x)) equals
      * next(x), which processGesture uses to pick the slot to reload.
      */
     private int getNextViewNumber(int relativeViewNumber) {
        return ((relativeViewNumber == 2) ? 0 : relativeViewNumber + 1);
    }

    /**
     * Per-slot state: SCROLL while the gallery is dragged, DRAG or ZOOM while a zoomed page is
     * panned or pinched, and the ANIMATION values while a pan fling or a double-tap zoom runs.
     */
    private static enum SWIPE_MODE {
        MODE_DRAG, MODE_SCROLL, MODE_ZOOM, MODE_NONE, MODE_DRAG_ANIMATION, MODE_ZOOM_ANIMATION
    };

    private int getPrevViewNumber(int relativeViewNumber) {
        return ((relativeViewNumber == 0) ? 2 : relativeViewNumber - 1);
    }

    /**
     * Scroll position that parks a slot around the current one: the previous slot at plus
     * width-plus-padding, which shows its content one page to the left, the next slot at minus
     * that, and the current slot (or any slot compared with itself) at 0. Example: width 600 and
     * padding 20 give 620 and -620.
     */
    private int getViewOffset(int viewNumber, int currentViewNumber) {
        int offset = 0;
        int width = mGalleryWidth + mViewPaddingWidth;

        if (viewNumber == getPrevViewNumber(currentViewNumber)) {
            offset = width;
        } else if (viewNumber == getNextViewNumber(currentViewNumber)) {
            offset = -1 * width;
        }
        return offset;
    }

    /**
     * -1 tells processGesture to advance; called from the tap monitor thread.
     */
    private void moveNext() {

        mFlingDirection = -1;
        processGesture();
    }

    private void movePrevious() {

        mFlingDirection = 1;
        processGesture();
    }

    /**
     * Returns every field to its starting value and drops the helper objects so onInit builds them
     * afresh; the three slot objects are kept and only their mode is reset.
     */
    private void onReset() {
        if (mViews != null) {
            for (int i = 0; i < mViews.length; i++) {
                if (mViews[i] != null) mViews[i].mMode = SWIPE_MODE.MODE_NONE;
            }
        }

        mCurrentOffset = 0.0f;
        mPositionCurrent = 0;
        mPositionFirst = -9999999;
        mPositionLast = 9999999;
        mScrollTimestamp = 0;
        mGalleryWidth = 0;
        mFlingDirection = 0;
        mCurrentViewNumber = 0;
        mViewPaddingWidth = 0;
        mReloadAsyncPosition = 0;
        mReloadAsyncView = 0;

        mIsDrag = false;
        mIsPDF = false;
        mIsTouched = false;
        mIsPaused = false;
        mIsReloadView = false;
        mIsActive = false;
        mIsSingleTapAnimation = false;
        mIsFetchAsyncCache = false;
        mIsNextFlingOk = false;
        mIsPrevFlingOk = false;

        mSwipeGalleryRunnable = null;
        mAdapter = null;
        mAnimation = null;
        mSwipeGalleryGestureDetector = null;
        mLooper = null;
        mTapHandler = null;
        mGestureDetector = null;
        mInterpolater = null;
    }

     /**
      * Rotates the slot ring by mFlingDirection and starts the slide, or reloads the current slot
      * in place when no turn is requested and mIsReloadView is set.
      */
     private void processGesture() {

        int newViewNumber = mCurrentViewNumber;
        int tempViewNumber = mCurrentViewNumber;
        int tempPosition = 0;
        int tempReloadView = 0;

        mIsTouched = false;
        mIsDrag = false;

        // Previous page: the slot before becomes current, and the old next slot, which is now the
        // slot before the new current one, is marked for reload with the page before it. Example:
        // slot 1 at position 5 becomes slot 0 at position 4, and slot 2 is later reloaded with
        // position 3.
        if (mFlingDirection > 0) {
            newViewNumber = getPrevViewNumber(mCurrentViewNumber);
            mPositionCurrent--;
            tempReloadView = getNextViewNumber(mCurrentViewNumber);
            tempPosition = mPositionCurrent - 1;
        }
        // Next page, the mirror case. Example: slot 0 at position 0 becomes slot 1 at position 1,
        // and slot 2 is later reloaded with position 2.
        if (mFlingDirection < 0) {
            newViewNumber = getNextViewNumber(mCurrentViewNumber);
            mPositionCurrent++;
            tempReloadView = getPrevViewNumber(mCurrentViewNumber);
            tempPosition = mPositionCurrent + 1;
        }

        // The reload waits for onAnimationEnd through mIsFetchAsyncCache, so the slot is not
        // replaced while the slide is running.
        if (newViewNumber != mCurrentViewNumber) {
            mCurrentViewNumber = newViewNumber;
            mIsFetchAsyncCache = true;

            mReloadAsyncPosition = tempPosition;
            mReloadAsyncView = tempReloadView;

            final SwipeGalleryView view = mViews[tempViewNumber];

            // The slot being left keeps its zoom for now; its note icons are refreshed at once and
            // its zoom and rendered crop are reset 200 ms later, after the slide has begun.
            if(view.isScaled() || Reader.getInstance().isFitWidth()) {
                view.removeAllNoteIcons();
                view.retrieveAllNoteIcons();
                this.postDelayed(new Runnable() {
                    public void run() {
                        view.resetImageSize();
                        view.hideScaledImage();
                    }
                }, 200);
            }

        } else {
            // No page change: with mIsReloadView the current page is reloaded without a slide, and
            // the return skips prepareAnimation. Any playing video page is reset first.
            if (mIsReloadView) {
                Thread.yield();
                Page page = SwipeManager.getInstance().getVideoPageWrap();
                if(page != null) page.resetVideo(true, false);
                mViews[mCurrentViewNumber].recycleView(mPositionCurrent);
                if (mViews[mCurrentViewNumber].isScaled()) {
                    mViews[mCurrentViewNumber].loadScaledImage();
                    mViews[mCurrentViewNumber].reloadNoteIcons();
                }
                mViews[mCurrentViewNumber].requestFocus();
                return;
            }
        }
        // Also reached with direction 0 and no reload, in which case the slide brings a dragged
        // slot back to offset 0.
        mViews[mCurrentViewNumber].requestFocus();
        mAnimation.prepareAnimation(mCurrentViewNumber);
    }

    /**
     * Assigns snap offset correctly.
     */
    private void processScrollSnap() {

        // Snap threshold is half the gallery width: with width 600, an offset at or below -300
        // turns to the previous page and at or above 300 to the next, unless the current position
        // is the known first or last page. Position decides only when no fling velocity is stored.
        float ThreshedWidth = mGalleryWidth * 0.5f;
        int w = mGalleryWidth - (int) ThreshedWidth;
        int goafterroll = w * -1;
        int goprevroll = w;

        int offset = mViews[mCurrentViewNumber].getCurrentOffset();

        if (Math.abs(mSwipeGalleryRunnable.mFlingVelocity) < SWIPE_THRESHOLD_VELOCITY) {
             if (offset <= goafterroll && mPositionCurrent != mPositionFirst) mFlingDirection = 1;
            if (offset >= goprevroll && mPositionCurrent != mPositionLast) mFlingDirection = -1;
        }

        // Claims the animation flag before processGesture starts the slide, so the monitor thread
        // waits instead of starting a queued turn meanwhile.
        if (mFlingDirection != 0) mTapHandler.mAnimationComplete = false;

    }

    /**
     * Empties the command queue and wakes the monitor thread; that thread keeps looping while
     * mIsActive is true.
     */
    protected void cleanup() {
        if(mTapHandler != null)
            mTapHandler.cleanTapHandler();
    }

    /**
     * Resets all state, then creates the slide runnable, animation holder, gesture listener and a
     * tap handler on a new HandlerThread at slightly raised priority. mIsActive is set before the
     * handler is built because the handler's constructor starts the monitor thread, which leaves
     * its loop at once while mIsActive is false.
     */
    protected void onInit(int viewPadding, boolean isPDF) {

        onReset();

        mIsPDF = isPDF;
        mViewPaddingWidth = viewPadding;
        mSwipeGalleryRunnable = new SwipeGalleryRunnable();
        mIsActive = true;
        mIsNextFlingOk = true;
        mIsPrevFlingOk = true;
        mAnimation = new SwipeGalleryAnimation();
        mSwipeGalleryGestureDetector = new SwipeGalleryGestureDetector();

        HandlerThread tapThread = new HandlerThread("TapHandler", Process.THREAD_PRIORITY_MORE_FAVORABLE);
        tapThread.start();
        mLooper = tapThread.getLooper();
        mTapHandler = new SwipeGalleryTapHandler(mLooper);

        mGestureDetector = new GestureDetector(mSwipeGalleryGestureDetector);
 
        // Interpolator handed to the animation holder in prepareAnimation.
        mInterpolater = new AccelerateInterpolator(1.0f);
   }

        @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	    super.onLayout(changed, l, t, r, b);
	    // Width is taken on every layout; slots are repositioned only when bounds change, and
	    // directly, since layout runs on the UI thread.
	    mGalleryWidth = r - l;

	    if (changed) {
	        mViews[0].setScrollFlingOffset(0, 0,
				mCurrentViewNumber);
	        mViews[1].setScrollFlingOffset(0, 0,
				mCurrentViewNumber);
	        mViews[2].setScrollFlingOffset(0, 0,
				mCurrentViewNumber);    	
	    }
	}

    /**
     * Tap Event to process touch screen events
     * @param gestureEvent
     * @return
     */
    protected boolean processOnSingleTapUp(MotionEvent gestureEvent) {

        // A tap ends any gallery drag and cancels a pending direction.
        mIsTouched = false;
        mIsDrag = false;
        mFlingDirection = 0;

        // Right Tap Event
        if (gestureEvent.getRawX() > Reader.getInstance().getViewportWidth() * 4 / 5) {
            // Right fifth of the viewport: with a 600 px viewport, raw x above 480 (integer
            // 600*4/5). Video is paused once per turn; postFlingTransformation clears mIsPaused.
            // The tap is consumed even at the last page or outside pure-reading mode.
            if (!mIsPaused) {
                SwipeManager.getInstance().pauseVideo();
                mIsPaused = true;
            }
            if (mPositionCurrent != mPositionLast) {
                // The flag blocks drag snapping until the tap thread clears it, so it is set only
                // when a command is sent.
                if (Reader.getInstance().getReadingMode() == Reader.ReadingMode.PURE_READING) {
                    mIsSingleTapAnimation = true;
                    sendMessage(GOTO_NEXT_PAGE_BY_TAP_CMD);
                }
            }
            return true;
        }
        // Left Tap Event
        else if (gestureEvent.getRawX() < Reader.getInstance().getViewportWidth() * 1 / 5) {
            // Left fifth: raw x below 120 for a 600 px viewport, with the same rules mirrored;
            // taps in the middle return false.
            if (!mIsPaused) {
                SwipeManager.getInstance().pauseVideo();
                mIsPaused = true;
            }
            if (mPositionCurrent != mPositionFirst) {
                if (Reader.getInstance().getReadingMode() == Reader.ReadingMode.PURE_READING) {
                    mIsSingleTapAnimation = true;
                    sendMessage(GOTO_PREV_PAGE_BY_TAP_CMD);
                }
            }
            return true;
        }
        return false;
    }

        /**
         * Reloads the current slot in place on the UI thread, without a slide.
         */
        protected void refreshPage() {
            ReaderApplication.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    mIsReloadView = true;
                    mFlingDirection = 0;

                    processGesture();
                }
            });
        }

        /**
         * Clears all three slots and the positions, then sets mIsActive false and wakes the
         * monitor thread so its loop ends; a new monitor thread starts only when onInit builds a
         * new handler.
         */
        protected void resetViews() {
            mViews[0].resetView();
            mViews[1].resetView();
            mViews[2].resetView();

            mPositionCurrent = 0;
            mCurrentViewNumber = 0;
            mPositionLast = 9999999;
            mPositionFirst = -9999999;

            mIsActive = false;
            synchronized (mTapHandler.mTapQueue) {
                mTapHandler.mTapQueue.notify();
            }
        }

        /**
         * Loads the current page into slot 0 with a forced zoom reset, the previous page into slot
         * 2 and the next into slot 1, matching the ring order, then parks them around
         * mCurrentViewNumber. In fit-width mode the current page's zoomed crop and notes are drawn
         * right away.
         */
        protected void setAdapter(Adapter adapter) {
            mAdapter = adapter;

            mViews[0].recycleView(mPositionCurrent, true);
            mViews[2].recycleView(mPositionCurrent - 1);
            mViews[1].recycleView(mPositionCurrent + 1);

            mViews[0].setOffset(0, 0, mCurrentViewNumber);
            mViews[1].setOffset(0, 0, mCurrentViewNumber);
            mViews[2].setOffset(0, 0, mCurrentViewNumber);

            if (Reader.getInstance().isFitWidth()) {
                mViews[0].loadScaledImage();
                mViews[0].reloadNoteIcons();
            }
        }

    /**
     * Container class for the contents on each of the gallery screens
     */
    private class SwipeGalleryView {

        // for double tap zoom
        private float mCurrentScale = 1.0f;

		/**
		 * When mIsDragSticky is set, a pan of a zoomed page is locked to one axis, vertical if
		 * mIsDragVertical; the lock breaks once the finger strays STICK_DELTA pixels off that
		 * axis.
		 */
		private boolean mIsDragSticky = false;
		private boolean mIsDragVertical = false;
		private static final int STICK_DELTA = 100;

        /**
         * Last finger position applied to the pan; scroll events are turned into deltas against
         * it.
         */
        private PointF mLast = new PointF();

        // image views and their parent container
        private SwipeGalleryScaledImageView mScaledImageView;
        /**
         * The adapter's page view; it is offered back as the reusable view on the next recycle.
         */
        private View mExternalView;
        private FrameLayout mLayoutParent;
        private FrameLayout mLayoutInvalid;
        /**
         * Container holding this slot's page, video, zoom crop and note views; scrolling it
         * positions the whole slot.
         */
        private FrameLayout mLayoutInternal;

        // the current view number being processed
        private int mViewNumber;

        // transformation matrices
        private Matrix mMatrix = new Matrix();
        /**
         * mMatrix maps the page at the current zoom and pan, mMatrixScaled positions the rendered
         * crop image, and the Saved copies hold both at the start of a pinch or pan so each move
         * is applied to that start state.
         */
        private Matrix mMatrixSaved = new Matrix();
        private Matrix mMatrixSavedScaled = new Matrix();
        private Matrix mMatrixScaled = new Matrix();
        /**
         * Cached values of mMatrix, read elsewhere for the pan offset passed to the reader view;
         * refreshed after each change.
         */
        private float[] mMatrixValues = new float[9];

        // ui sizes
        private int mHeight;
        /**
         * Displayed page size at the current zoom, set by resetImagePosition.
         */
        private int mWidth;
        /**
         * System touch slop; a single-finger move must exceed it before a pan starts.
         */
        private final int mDragDelta;

        /**
         * Most negative allowed translation (viewport size minus page size), set by
         * resetImagePosition.
         */
        private float mMaxX;
        private float mMaxY;

		/**
		 * Smallest finger spacing at which a pinch may start.
		 */
		private final int mZoomSlop = 10;

        // mode
        private SWIPE_MODE mMode = SWIPE_MODE.MODE_NONE;

        // scroll
        private GestureDetector mScrollGestureDetector;
        /**
         * Scroller for pan flings of a zoomed page, with linear interpolation.
         */
        private Scroller mScroller;
        private ScaledImageFlingRunnable mScaledFlingRunnable;

        // zoom
        private float mOldDist = 1f;
        private PointF mPointMid = new PointF();
        private PointF mPointStart = new PointF();
        /**
         * Zoom level when the pinch began.
         */
        private float mSavedScale;
        private ArrayList<Note> mNoteIcons; //Holds NoteIcon objects from retrieving the current SwipeGalleryView
        /**
         * Video views placed on this slot's page.
         */
        private ArrayList<ReaderVideoViewInterface> mVideoView;

		/**
		 * Baseline event for telling a pinch (fingers moving apart or together) from a two-finger
		 * swipe.
		 */
		private MotionEvent mPrevTwoFingerEvent= null;

		/**
		 * The container is attached to the gallery on the UI thread and is the only child the slot
		 * adds to the gallery.
		 */
		public SwipeGalleryView(int view, FrameLayout anchor) {
            mDragDelta = ViewConfiguration.get(ReaderApplication.getActivity()).getScaledTouchSlop();

            mScrollGestureDetector = new GestureDetector(new ImageScrollGestureListener());

            mScroller = new Scroller(ReaderApplication.getActivity().getApplicationContext(), new LinearInterpolator());
            mScaledFlingRunnable = new ScaledImageFlingRunnable();

            mViewNumber = view;
            mLayoutParent = anchor;

            mLayoutInvalid = new FrameLayout(ReaderApplication.getActivity());
            mLayoutInvalid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            mLayoutInternal = new FrameLayout(ReaderApplication.getActivity());
            mLayoutInternal.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            ReaderApplication.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    mLayoutParent.addView(mLayoutInternal);
                }
            });
        }

        /**
         * Horizontal scroll of the container; 0 when the slot sits in place.
         */
        public int getCurrentOffset() {
            return mLayoutInternal.getScrollX();
        }

        /**
         * Anything above 1 counts as zoomed, including a fit-width scale above 1.
         */
        public boolean isScaled() {
        	return mCurrentScale > 1.0f;
        }

        public void recycleView(int position) {
            recycleView(position, false);
        }

        /**
         * Replaces this slot's content with the page at position: old views leave on the UI
         * thread, a new view comes from the adapter, PDF zoom state is prepared, and, when a
         * current location exists, the views are added or the page edge is recorded.
         */
        public void recycleView(final int position, boolean reset) {

        	if (mExternalView != null) {
                ReaderApplication.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        mLayoutInternal.removeView(mExternalView);
                        if (mIsPDF) {
                            mLayoutInternal.removeView(mScaledImageView);
                        }
                    }

                });
            }

            SwipeManager.getInstance().releaseImagePage(mPositionCurrent);

            if(mVideoView != null) {
                final ArrayList<ReaderVideoViewInterface> slowVideoRemovalList = mVideoView;
				ReaderApplication.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						// avoid using mVideoView directly on the UI thread
						// as mVideoView could be cleared out before this is
						// run
						for (int i = 0; i < slowVideoRemovalList.size(); i++) {
                            ReaderVideoViewInterface rview = slowVideoRemovalList
                                .get(i);
							mLayoutInternal.removeView((View) rview);
                            ((View)rview).setVisibility(View.GONE);
						}
						SwipeManager.getInstance().releaseVideoPage(
							mPositionCurrent);
						slowVideoRemovalList.clear();
					}
				});
			}

            removeAllNoteIcons();

            //set external view in frame layout
            if (mAdapter != null) {
                // The previous page view is offered to the adapter for reuse.
                mExternalView = mAdapter.getView(position, mExternalView, mLayoutInternal);
            }

            //set embedded external view with scaled image frame layout
            if(mIsPDF) {
                // The crop view is created once per slot and kept across recycles until resetView
                // drops it.
                if(mScaledImageView == null)  {
	                mScaledImageView = new SwipeGalleryScaledImageView(ReaderApplication.getActivity().getApplicationContext());
	                mScaledImageView.setScaleType(ImageView.ScaleType.MATRIX);
					mScaledImageView.setScrollbarFadingEnabled(false);
                }

                // Adapter views are cast to SwipeViewItem here and in the zoom code, so a PDF
                // adapter must supply that type.
                BitWrapper bitmapWrapper = ((SwipeViewItem)mExternalView).getBitWrapper();

                // Zoom is reset when the slot moves to another page or on a forced reset; a reload
                // of the same page keeps its zoom.
                if( ((mPositionCurrent != position) ||
                    (reset == true)) &&
                    (bitmapWrapper != null)){
					// We're in a different spot than before. should reset.
					resetImageSize();
                }

                if(bitmapWrapper != null && bitmapWrapper.getNaturalSize() != null) {
                    // Content size is the natural page size fitted inside the viewport. Example: a
                    // 1000x1500 page in a 600x800 viewport gives ratio min(0.6, 0.533) = 0.533 and
                    // content 533x800.
                    float ratio = getRatio(bitmapWrapper);
                    int contentWidth = Math.round(bitmapWrapper.getNaturalSize().x * ratio);
                    int contentHeight = Math.round(bitmapWrapper.getNaturalSize().y * ratio);
                    mScaledImageView.setContentSize(contentWidth, contentHeight);
                    mScaledImageView.setScrollableImageMatrix(mMatrix);
                }

            }

            // Without a current location nothing below runs, so no views are added and the reload
            // flag stays set.
            if(SwipeManager.getInstance().getCurrentLocation() != null) {

                // Move the native renderer to the requested page
                String location = SwipeManager.getInstance().getCurrentLocation();
                // Steps the native renderer one page toward position; note icons are gathered
                // after this step and before it returns to the saved location.
                if(mPositionCurrent > position) {
                    AdobeNativeInterface.getPreviousPage();
                } else if(mPositionCurrent < position) {
                    AdobeNativeInterface.getNextPage();
                }

                // The slot's zoom is passed on to the renderer before the note icons are gathered.
                if(isScaled()) {
                     AdobeNativeInterface.setScale(mCurrentScale, mWidth, mHeight);
                }
                retrieveAllNoteIcons();

                if(location != null) {
                    AdobeNativeInterface.goToLocation(location);
                }

                // Video views are looked up by position.
                mVideoView = SwipeManager.getInstance().getVideoViews(position, false);

                // A page image exists for position: views are stacked on the UI thread as page,
                // videos, zoom crop, then note icons unless the page is zoomed.
                if(SwipeManager.getInstance().mIsImageAttached) {
                    ReaderApplication.getActivity().runOnUiThread(new Runnable() {
                        public void run() {

                            try {
                                if(mExternalView != null) {
                                    // A height of -1 is MATCH_PARENT.
                                    mLayoutInternal.addView(mExternalView, mLayoutInternal.getChildCount(),
                                            new RelativeLayout.LayoutParams(Reader.getInstance().getViewportWidth(), -1));

                                    //Draw videos on pages.
                                    if(mVideoView != null) {
                                         for(int i=0;i<mVideoView.size();i++){
                                            ReaderVideoViewInterface rview = mVideoView.get(i);
                                            ((View)rview).setVisibility(View.VISIBLE);
 
                                            // The video view places its poster and surface at the video's page position itself.
                                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
                
                                            ((View)rview).setLayoutParams(lp);
                                            mLayoutInternal.addView((View)rview, mLayoutInternal.getChildCount());      

                                        }
                                    }

                                    if (mIsPDF && mScaledImageView!=null) {
                                       mLayoutInternal.addView(mScaledImageView, mLayoutInternal.getChildCount(),
                                            new RelativeLayout.LayoutParams(Reader.getInstance().getViewportWidth(), -1));
                                    }

                                    // On a zoomed page the notes are shown after the crop is
                                    // rendered, by the touch or zoom code.
                                    if(!isScaled()) {
                                        showAllNoteIcons();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // image for "position" not loaded. Edge has reached.
                    // move position by one and let function sitting in the queue figure that out.
                    if (position < 0) {
                        // Example: no image at position -3 makes -2 the first page; no image at 7
                        // makes 6 the last, so taps, flings and drag snaps stop there.
                        mPositionFirst = position + 1;
                    } else {
                        mPositionLast = position - 1;
                    }
                }

                if(location != null) {
                    AdobeNativeInterface.goToLocation(location);
                }

                if (mIsReloadView == true) mIsReloadView = false;
                // The activity is told to refresh its page data after each load with a location.
                ReaderApplication.getActivity().sendMessage(BookHandler.SET_PAGE_DATA_CMD, 0, 0, null);
            }  // if (SwipeManager.getInstance().getCurrentLocation() != null)
        }

        /**
         * Posted to the UI thread because callers include the tap monitor thread.
         */
        public void requestFocus() {
            ReaderApplication.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    mLayoutInternal.requestFocus();
                }
             });
        }

        /**
         * Returns to the starting zoom (1, or the fit-width scale), then re-clamps so the page is
         * centred or kept inside the viewport.
         */
        public void resetImageSize() {
            setScale(getInitialScale());
            resetImagePosition();
        }

        /**
         * Returns the slot to an empty, unzoomed state. View removal runs on the UI thread and
         * decrements the page manager's stale-view count under its lock for each removed page
         * view, notifying that lock at zero so a waiting thread can continue.
         */
        public void resetView() {
            mMode = SWIPE_MODE.MODE_NONE;
            mMatrix = new Matrix();
            mMatrixSaved = new Matrix();
            mMatrixScaled = new Matrix();
            mMatrixSavedScaled = new Matrix();

            mMatrixValues = new float[9];
            mCurrentScale = 1.0f;

            if (mExternalView != null) {
                ReaderApplication.getActivity().runOnUiThread(new Runnable() {
                	public void run() {
                        if (mIsPDF) {
                            mLayoutInternal.removeView(mScaledImageView);
                            mScaledImageView = null;
                        }
                        mLayoutInternal.removeView(mExternalView);
                        mExternalView = null;

                        synchronized(SwipeManager.getInstance().mUnInitProgressLock) {
                            SwipeManager.getInstance().mNumStaleGalleryViews--;
                            if(SwipeManager.getInstance().mNumStaleGalleryViews == 0) {
                               SwipeManager.getInstance().mUnInitProgressLock.notify();
                            }
                        }
                    }
                });
            }

            // The null check is repeated inside because recycleView may replace the list before
            // the runnable runs.
            if(mVideoView != null) {
                ReaderApplication.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if(mVideoView != null) {
                            for(int i=0;i<mVideoView.size();i++){
                                ReaderVideoViewInterface rview = mVideoView.get(i);
                                mLayoutInternal.removeView((View)rview);
                                rview.cleanupVideoView();
                            }
                            mVideoView.clear();
                            mVideoView = null;
                        }
                    }
                });
            }
            removeAllNoteIcons();
        }

        /**
         * Both matrices are applied together on the UI thread: the page matrix to the page view
         * and the scroll bar maths, the crop matrix to the crop image. Callers pass copies, since
         * the runnable runs later.
         */
        public void setImageMatrix(final Matrix aMatrix, final Matrix localMatrix) {

            ReaderApplication.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (mExternalView != null) {
                        ((SwipeViewItem)mExternalView).setImageMatrix(aMatrix);
                        mScaledImageView.setImageMatrix(localMatrix);
                        mScaledImageView.setScrollableImageMatrix(aMatrix);
                    }
                }
            });

        }

        /**
         * Posted to the UI thread for callers on other threads; setScrollFlingOffset is the direct
         * form for code already on the UI thread.
         */
        public void setOffset(final int x, final int y, final int currentViewNumber) {
            ReaderApplication.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    mLayoutInternal.scrollTo(x + getViewOffset(mViewNumber, currentViewNumber), y);
                    mLayoutInternal.invalidate();
                }
            });
        }

        public void setScrollFlingOffset(int x, int y, int currentViewNumber) {
        	mLayoutInternal.scrollTo(x + getViewOffset(mViewNumber, currentViewNumber), y);
        	mLayoutInternal.invalidate();
        }

		/**
		 * Double-tap zoom target: in fit-width mode it toggles between the fit scale and 4;
		 * otherwise between 1 and 4, where any level other than exactly 4 goes to 4. Example: at
		 * 2.5 without fit width the target is 4. The mode makes pdfOnTouchEvent ignore touches
		 * until ZoomTask finishes.
		 */
		public void toggleZoom(final float x, final float y) {
            mMode = SWIPE_MODE.MODE_ZOOM_ANIMATION;

            float zoomLevel = 1.0f;

            if (Reader.getInstance().isFitWidth()) {
                zoomLevel = getInitialScale();
                zoomLevel = zoomLevel == mCurrentScale ? 4.0f : zoomLevel;
            } else {
                zoomLevel = (mCurrentScale == 4.0f ? 1.0f : 4.0f);
            }

            ZoomTask task = new ZoomTask(mCurrentScale, zoomLevel, x, y, this);
            task.execute();
        }

        private void enableDisableFlingAndScroll() {
			enableDisableFlingAndScroll(0,0);
        }

        /**
         * A mostly vertical move blocks both turns. Otherwise a page narrower than the viewport
         * allows both, a page within 10 px of its left edge (x translation -10 to 0) allows only
         * previous, within 10 px of its right edge only next, else neither. Example: viewport 600
         * and page 1200 wide allow only next for translations -600 to -590. The no-argument form
         * passes zeros and so skips the vertical check.
         */
        private void enableDisableFlingAndScroll(float distanceX, float distanceY) {
        	// do we care if this was a mostly vertical gesture
        	if (Math.abs(distanceX) < Math.abs(distanceY)) {
        		// disable fling and scroll as this is most likely a chapter up/down scroll
        		mIsPrevFlingOk = mIsNextFlingOk = false;
        	} else {
		        // get values from image offset
        		float currentOffsetX = mMatrixValues[Matrix.MTRANS_X];

		        // if picture fits current screen
		        if ((Reader.getInstance().getViewportWidth() - mWidth) >= 0) {
		            mIsPrevFlingOk = mIsNextFlingOk = true;
		        } else {
		            // the picture is at left screen edge. we can go prev only
		            if (currentOffsetX >= -10 && currentOffsetX <= 0) {
		                mIsPrevFlingOk = true;
		                mIsNextFlingOk = false;
		            }
		            // the picture is at right screen edge. we can go next only
		            else if (currentOffsetX >= Reader.getInstance().getViewportWidth() - mWidth &&
						currentOffsetX <= Reader.getInstance().getViewportWidth() - mWidth + 10) {
		                mIsPrevFlingOk = false;
		                mIsNextFlingOk = true;
		            } else {
		                // does not work anywhere
		                mIsPrevFlingOk = mIsNextFlingOk = false;
		            }
		        }
        	}
        }

        /**
         * Extra scale that makes the page fill the viewport width less 5 px, applied only when the
         * base fit from getRatio is limited by height. Example: a 500x1000 page in 600x800 gives
         * ratioX 1.19 and ratioY 0.8, so scale 1.4875, and 0.8 x 1.4875 x 500 = 595 px wide. A
         * page limited by width keeps 1.
         */
        private float getFitToWidthScale() {
            float scale = 1;
            BitWrapper bmpWrapper = ((SwipeViewItem)mExternalView).getBitWrapper();
            if(bmpWrapper != null && bmpWrapper.getNaturalSize() != null){
                float ratioX = (Reader.getInstance().getViewportWidth() - 5.0f) / bmpWrapper.getNaturalSize().x;
                float ratioY = Reader.getInstance().getViewportHeight() / bmpWrapper.getNaturalSize().y;
                if(ratioY < ratioX){
                    scale = ratioX/ratioY;
                }
            }
            return scale;

        }


        private float getInitialScale() {
            // In fit width mode the initial scale fits the page width.
            float scale = 1.0f;
            if(Reader.getInstance().isFitWidth()) {
                scale = getFitToWidthScale();
            }
            return scale;
        }

		/**
		 * Negative overflow of the page past the viewport; the translation may range from this
		 * value up to 0. Example: a page 1200 wide in 600 gives -600. A smaller page gives a
		 * positive value and is centred by normalizeOffset instead.
		 */
		private PointF getMaxOffset(Point size) {
			PointF maxOffset = new PointF();
			maxOffset.x = -(size.x - Reader.getInstance().getViewportWidth());
			maxOffset.y = -(size.y - Reader.getInstance().getViewportHeight());
			return maxOffset;
		}

		/**
		 * Base fit ratio: the smaller of the width and height ratios, so the whole page fits when
		 * unzoomed.
		 */
		private float getRatio(BitWrapper bmpWrapper) {
		    float bitmapSpacingX = Reader.getInstance().getViewportWidth() / bmpWrapper.getNaturalSize().x;
		    float bitmapSpacingY = Reader.getInstance().getViewportHeight() / bmpWrapper.getNaturalSize().y;

		    return  bitmapSpacingY < bitmapSpacingX ? bitmapSpacingY : bitmapSpacingX;
		}

		/**
		 * Displayed size is natural size times fit ratio times zoom, rounded.
		 */
		private Point getSize(BitWrapper bmpWrapper, float scale) {
			Point size = new Point();
			PointF n = bmpWrapper.getNaturalSize();

		    float ratio = getRatio(bmpWrapper);
		    size.x = Math.round(n.x * ratio * scale);
		    size.y = Math.round(n.y * ratio * scale);

			return size;
		}
        
        /**
         * Returns the renderer to unzoomed viewport size, then frees the crop bitmap and clears
         * the image on the UI thread.
         */
        private void hideScaledImage() {

            AdobeNativeInterface.setScale(1.00, Reader.getInstance().getViewportWidth(), Reader.getInstance().getViewportHeight());

        	ReaderApplication.getActivity().runOnUiThread(new Runnable() {
                public void run() {

                    // recycle the image used for zooming
                    Drawable imageDraw = mScaledImageView.getDrawable();
                    if(imageDraw != null && imageDraw instanceof BitmapDrawable) {
                        Bitmap image = ((BitmapDrawable)imageDraw).getBitmap();
                        if(image != null) {
                            image.recycle();
                        }
                    }
                    mScaledImageView.setImageBitmap(null);
            	}
            });
        }

		/**
		 * Renders only the visible part of the zoomed page. A positive translation means a dark
		 * margin on that side: the crop view is shifted by it and rendering starts at 0; a
		 * negative translation becomes the render origin. Example: a page 1200 wide at x
		 * translation -300 renders columns 300 to 900 into a 600-wide bitmap.
		 */
		private void loadScaledImage() {

			int width = Math.min(Reader.getInstance().getViewportWidth(), mWidth);
			int height = Math.min(Reader.getInstance().getViewportHeight(), mHeight);

			int x = Math.round(mMatrixValues[Matrix.MTRANS_X]);
			int y = Math.round(mMatrixValues[Matrix.MTRANS_Y]);

			int scaledImageViewX = 0;
			int scaledImageViewY = 0;

            if(x > 0) { //dark area on left
                scaledImageViewX = x;
                x = 0;
            } else { // show partial scaled view tied to full viewport
				x = -x;
			}

            if(y > 0) { //dark area on top
				scaledImageViewY = y;
				y = 0;
            } else { // show partial scaled view tied to full viewport
                y = -y;
            }

            AdobeNativeInterface.setScale(mCurrentScale, mWidth, mHeight);
            // A new bitmap per call; the one it replaces is recycled on the UI thread.
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			AdobeNativeInterface.renderAreaToBitmap(x, y, width, height, bmp);

			// The crop matrix keeps only the margin shift, dropping any pinch scaling applied to
			// it during the move.
			mMatrixScaled.reset();
			mMatrixScaled.postTranslate(scaledImageViewX, scaledImageViewY);

			final Bitmap scaled = bmp;
			ReaderApplication.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					if (mScaledImageView != null) {
						// recycle previous image, if any
						Drawable oldImageDraw = mScaledImageView.getDrawable();
						if (oldImageDraw != null
								&& oldImageDraw instanceof BitmapDrawable) {
							Bitmap oldImage = ((BitmapDrawable) oldImageDraw)
									.getBitmap();
							if (oldImage != null) {
								oldImage.recycle();
							}
						}
						mScaledImageView.setImageBitmap(scaled);
						mScaledImageView.setImageMatrix(mMatrixScaled);
					}
				}
			});
		}

		/**
		 * Returns the delta that keeps offset legal; callers pass the negative max offset as
		 * minOffset and 0 as maxOffset. A page smaller than the viewport is centred whatever the
		 * delta. Example: page 1200 in 600, offset -550, delta -100 gives -650, below -600, so the
		 * delta becomes -50.
		 */
		private float normalizeOffset(float sizeValue, float viewportSize, float deltaValue, float offsetValue, float minOffset, float maxOffset) {

            float resultedDelta = deltaValue;

            // The image is smaller than the screen. Center it
            if (sizeValue < viewportSize) {
                float resultedOffset = (viewportSize - sizeValue) / 2;
                float offset = resultedOffset - offsetValue;
                resultedDelta = offset;
            }

			// The image is to the right to not meet the minimum
			// Drag it to the minimum.
			else if ((offsetValue + deltaValue) > maxOffset) {
				resultedDelta = (maxOffset - offsetValue);
			}

			// The image is to the left to not meet the maximum
			// Drag it to the maximum
			else if ((offsetValue + deltaValue) < minOffset) {
				resultedDelta = (minOffset - offsetValue);
			}

            return resultedDelta;
		}

		/**
		 * Handles zoom and pan for this slot's page; returns false during a zoom animation and for
		 * actions not handled below.
		 */
		private boolean pdfOnTouchEvent(MotionEvent event) {

            boolean processed = true;
            if(mMode == SWIPE_MODE.MODE_ZOOM_ANIMATION) return false;

			// The pan detector sees every event, but its listener acts only in DRAG mode.
			mScrollGestureDetector.onTouchEvent(event);

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN: {
                        if(mMode == SWIPE_MODE.MODE_NONE) {
                            // The pinch baseline is taken only when no mode is active, so a second
                            // finger during a pan keeps the old baseline.
                            mOldDist = TouchHelper.getSpacing(event);
                        }
                        mPrevTwoFingerEvent = MotionEvent.obtain(event);
                        break;
                    }
                case MotionEvent.ACTION_DOWN:  {
                        mPointStart.set(event.getX(), event.getY());
                        break;
                    }
                case MotionEvent.ACTION_UP: {
                    // A pinch that changed the zoom is re-clamped on release.
                    if (mMode == SWIPE_MODE.MODE_ZOOM && mSavedScale != mCurrentScale) {
                            resetImagePosition();
                    }

                    // After a pan or pinch on a zoomed page the crop is re-rendered and notes
                    // reshown, unless a page turn is pending.
                    if(isScaled()) {
                            if(mMode == SWIPE_MODE.MODE_DRAG || mMode == SWIPE_MODE.MODE_ZOOM){
                                if(!mIsSingleTapAnimation){
                                    loadScaledImage();
                                    retrieveAndShowAllNoteIcons();
                                }
                            }
                    }
                    // A pinch back down to 1 drops the crop.
                    if(!isScaled() && mMode == SWIPE_MODE.MODE_ZOOM){
                            hideScaledImage();
                            retrieveAndShowAllNoteIcons();
                    }

                    if(Book.getInstance().isPDF()) {
                            enableDisableFlingAndScroll();
                    }
                    // A running pan fling keeps its mode so ScaledImageFlingRunnable carries on.
                    if (mMode != SWIPE_MODE.MODE_DRAG_ANIMATION) {
                            mMode = SWIPE_MODE.MODE_NONE;
                    }

                    // cleanup 2 finger touch start after lifting off.
                    mTwoFingerTouchStart = null;

                    break;
                }

				case MotionEvent.ACTION_MOVE: {

                // Pan and pinch apply only in PDF galleries.
                if(mIsPDF) {
                   float dx = event.getX() - mPointStart.x;
                    float dy = event.getY() - mPointStart.y;

                    if (mMode == SWIPE_MODE.MODE_NONE) {
                            // Two fingers: if their x moves since the baseline have opposite
                            // signs, or either is zero, a pinch starts from the saved matrices and
                            // midpoint; same-sign moves, a two-finger swipe, just advance the
                            // baseline so a later spread can still start a pinch.
                            if (event.getPointerCount() == 2) {
                                if (mOldDist > mZoomSlop) {
									   float f0x = event.getX(0)
											- mPrevTwoFingerEvent.getX(0);
									   float f1x = event.getX(1)
											- mPrevTwoFingerEvent.getX(1);
										  if (f0x * f1x <= 0) {

												// fingers move in opposite directions, start zooming
												mMatrixSaved.set(mMatrix);
												mMatrixSavedScaled.set(mMatrixScaled);
												mSavedScale = mCurrentScale;
												mPointMid = TouchHelper.getMiddlePoint(event);
												mMode = SWIPE_MODE.MODE_ZOOM;
												removeAllNoteIcons();
										   } else {
												// fingers move in the same direction,
												// keep recording the event
												mPrevTwoFingerEvent = MotionEvent.obtain(event);
										   }
                                }

                            } else if(isScaled()) {
                            		// One finger on a zoomed page: a move beyond touch slop either
                            		// leaves the gesture to page swiping, when it heads toward an
                            		// allowed turn, or starts a pan.
                            		float spacing = TouchHelper.getSpacing(dx, dy);
                                	if (spacing > mDragDelta) {
                                		// save current position of image & last known moving location
                                		mMatrixSaved.set(mMatrix);
                                		mMatrixSavedScaled.set(mMatrixScaled);
                                		mLast.set(event.getX(), event.getY());

										// saw a significant move and enable the move if any
										mPointStart.set(event.getX(), event.getY());
										enableDisableFlingAndScroll(dx, dy);

										// Example: dx of -40 on a page at its right edge, where
										// only next is allowed, leaves the mode NONE so the
										// gallery scroll takes over.
										if(dx < 0 && mIsNextFlingOk) {
											// if we're at the end of the image, and want to go forward
											// don't allow drag operation
											mMode = SWIPE_MODE.MODE_NONE;
										} else if(dx > 0 && mIsPrevFlingOk) {
											// cover case of going backward
											// if we're at the beginning of the image, and want to go backward
											// don't allow drag operation
											mMode = SWIPE_MODE.MODE_NONE;
										} else {
											// we're the middle of an image, indicate there are no valid fling operation
											// therefore drag is ok
											removeAllNoteIcons();

											// Sine of the move angle from horizontal: below 0.5
											// (30 degrees) or above sin 60 (about 0.866) the pan
											// locks to one axis. Example: dx 100, dy 20 gives
											// 0.196, a horizontal lock; dx 60, dy 60 gives 0.707,
											// no lock.
											double sinGesture = Math.abs(dy)
											/ TouchHelper.getSpacing(dx, dy);

											mIsDragSticky = sinGesture < 0.5
											|| sinGesture > Math.sin(Math.PI / 3.0);
											mIsDragVertical = sinGesture > 0.5;
											mMode = SWIPE_MODE.MODE_DRAG;
										}
                                	}
                            } // is zoomable or zoomed
                    }

                    if (mMode == SWIPE_MODE.MODE_ZOOM
                            && event.getPointerCount() > 1) { 
								// Fingers closer than 10 px give unstable ratios and are skipped.
								float newDist = TouchHelper.getSpacing(event);
								if (newDist > 10f) {

									// Scale relative to the pinch start. Example: start zoom 4 and
									// spacing going from 100 to 300 gives 12, above 8, so scale
									// becomes 8 divided by the saved matrix's x scale (2 if that
									// is 4) and the zoom lands at 8.
									float scale = newDist / mOldDist;

									float[] matrixValues = new float[9];
									mMatrix.getValues(matrixValues);

									float min = 1.0f; 
									float max = 8.0f;
									float currentScale = mSavedScale * scale;

									// Lets make sure that our max scale is
									// within reason.
									if (currentScale > max) {
										// what is the current value
										mMatrixSaved.getValues(matrixValues); 
										// determine scale delta between MAX
										// and current
										scale = max / matrixValues[0]; 
									}
									// make sure we aren't shrinking smaller
									// than 1
									else if (currentScale < min) {
										// what is the current value
										mMatrixSaved.getValues(matrixValues);
										// determine scale delta between 1 and
										// current
										scale = min / matrixValues[0]; 
									}

									// update the current scale
									mCurrentScale = mSavedScale * scale;

									// apply scales
									mMatrix.set(mMatrixSaved);
									// Both matrices scale about the pinch midpoint from the saved
									// state, so each move applies the whole ratio once rather than
									// compounding.
									mMatrix.postScale(scale, scale, mPointMid.x,mPointMid.y);
									mMatrixScaled.set(mMatrixSavedScaled);
									mMatrixScaled.postScale(scale, scale,mPointMid.x, mPointMid.y);
								}

                                    mMatrix.getValues(mMatrixValues);
                                }

                                // Re-clamps and pushes the matrices to the UI.
                                if (mMode == SWIPE_MODE.MODE_DRAG || mMode == SWIPE_MODE.MODE_ZOOM) {
                                        // Perform the transformation
                                        resetImagePosition();                        
                                }
                            }  // if(mIsPDF)
                            break;
				}
                		default: {
                    processed = false;
                	}
            }
            return processed;
        }

        /**
         * Applies a pan delta to both matrices after clamping it with the bounds from the last
         * resetImagePosition.
         */
        private void postTranslate(float deltaX, float deltaY) {

			BitWrapper bmpWrapper = ((SwipeViewItem) mExternalView).getBitWrapper();
			PointF naturalSize = bmpWrapper.getNaturalSize();
			if (naturalSize != null) {
				Point currentSize = getSize(bmpWrapper, mCurrentScale);

				mMatrix.getValues(mMatrixValues);
				float currentX = mMatrixValues[Matrix.MTRANS_X];
				float currentY = mMatrixValues[Matrix.MTRANS_Y];

				float resultedDeltaX = normalizeOffset(
				        currentSize.x, Reader.getInstance().getViewportWidth(),
						deltaX, currentX, mMaxX, 0);

				float resultedDeltaY = normalizeOffset(
				        currentSize.y, Reader.getInstance().getViewportHeight(),
						deltaY, currentY, mMaxY, 0);


				mMatrix.postTranslate(resultedDeltaX, resultedDeltaY);
				mMatrixScaled.postTranslate(resultedDeltaX, resultedDeltaY);
			}

		}

        private void reloadNoteIcons() {
        	removeAllNoteIcons();
        	retrieveAndShowAllNoteIcons();
        }

        private void removeAllNoteIcons() {

            ReaderApplication.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					if (mNoteIcons != null) {
						int size = mNoteIcons.size();

						for (int i = 0; i < size; i++) {
							Note noteView = mNoteIcons.get(i);
							mLayoutInternal.removeView(noteView);
							noteView.setVisibility(View.GONE);
						}
						mNoteIcons.clear();
						mNoteIcons = null;

					}
				}
			});

        }

        /**
         * Keeps a zoomed image within the confines of the view.
         */
        private void resetImagePosition() {

            // Re-clamps the current translation with a zero delta, centring the page or pulling it
            // back inside the viewport, records the displayed size and bounds, then hands copies
            // of both matrices to the UI thread.
            if (mExternalView != null) {
				BitWrapper bmpWrapper = ((SwipeViewItem) mExternalView).getBitWrapper();
				PointF naturalSize = bmpWrapper.getNaturalSize();
				if (naturalSize != null) {
					mMatrix.getValues(mMatrixValues);
					float currentX = mMatrixValues[Matrix.MTRANS_X];
					float currentY = mMatrixValues[Matrix.MTRANS_Y];
					Point currentSize = getSize(bmpWrapper, mCurrentScale);
					mWidth = currentSize.x;
					mHeight = currentSize.y;

					PointF maxOffset = getMaxOffset(currentSize);

					mMaxX = maxOffset.x;
					mMaxY = maxOffset.y;

					float resultedDeltaX = normalizeOffset(
							currentSize.x, Reader.getInstance().getViewportWidth(), 0,
							currentX, mMaxX, 0);

					float resultedDeltaY = normalizeOffset(
							currentSize.y, Reader.getInstance().getViewportHeight(), 0,
							currentY, mMaxY, 0);

					mMatrix.postTranslate(resultedDeltaX, resultedDeltaY);
					// Cached values are refreshed before the copy is made.
					mMatrix.getValues(mMatrixValues);
					mMatrixScaled.postTranslate(resultedDeltaX, resultedDeltaY);

					Matrix aMatrix = new Matrix();
					aMatrix.setValues(mMatrixValues);

					float[] mvValues = new float[9];
					mMatrixScaled.getValues(mvValues);

					Matrix localMatrix = new Matrix();
					localMatrix.setValues(mvValues);

					setImageMatrix(aMatrix, localMatrix);
				}
            }
        }

        /**
         * Retrieve all note indicators for this page when highlights are shown.
         */
        private void retrieveAllNoteIcons() {
            // With highlights hidden the existing list is left as it is.
            if (UGCTasks.getInstance().isShowHighlights())
                mNoteIcons = SwipeManager.getInstance().getAllNoteIcons();
        }

        /**
         * Retrieve and show all notes.
         */
        private void retrieveAndShowAllNoteIcons() {
            retrieveAllNoteIcons();
        	showAllNoteIcons();
        }

        /**
         * Set the provided scale value to the current scale value.
         *
         * @param scale
         */
		private void setScale(float scale) {
        	// Clamps to 1..8 and rebuilds the page matrix as a pure scale about the top-left
        	// corner, dropping any pan and crop shift.
        	scale = scale < 1.0f ? 1.0f : scale;
        	mCurrentScale = scale > 8.0f ? 8.0f : scale;

	        // save the image's location
	        mMatrix.reset();
	        mMatrixScaled.reset();
	        mMatrix.postScale(mCurrentScale, mCurrentScale);
            
	        // Save this in case this isn't the first time through
	        // and we reset
	        mMatrixSaved.reset();
	
	        mMode = SWIPE_MODE.MODE_NONE;			
		}

        /**
         * Display all note indicators on this page.
         */
        private void showAllNoteIcons() {

            ReaderApplication.getActivity().runOnUiThread(new Runnable() {
                public void run() {

                    if (mNoteIcons != null) {
                        int size = mNoteIcons.size();

                        for (int i = 0; i < size; i++) {
                            Note noteView = mNoteIcons.get(i);
                            noteView.setVisibility(View.VISIBLE);
                            LayoutParams lpn = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            // Notes follow the page's vertical pan. Example: a note y offset of
                            // 200 with translation -50 gets a 150 px top margin.
                            lpn.setMargins(0, noteView.getYOffset() + Math.round(mMatrixValues[Matrix.MTRANS_Y]), 0, 0);
                            lpn.gravity = Gravity.RIGHT; //Align notes to the right

                            //If the book is not a PDF, the screen is wider than 600px and the note's 
                            //proposed left side margin starts less than 512px, then align the note icon to the left
                            if( (!Book.getInstance().isPDF()) && noteView.getXOffset() < 512 && 
                               Reader.getInstance().getViewportWidth() > 600 ) {
                               lpn.gravity = Gravity.LEFT;
                            }    

                            mLayoutInternal.addView(noteView, lpn);
                        }
                    }
                }
			});
        }


        /**
         * Pan handling for a zoomed page; both callbacks act only in DRAG mode.
         */
        private class ImageScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onFling(MotionEvent if1, MotionEvent if2, float velocityX, float velocityY) {
                boolean processed = false;
                // Pan fling bounds run from the max offset (negative) to 0 on each axis; a locked
                // axis gets zero velocity, and the runnable takes its first step at once.
                if (mMode == SWIPE_MODE.MODE_DRAG) {
                    int maxX = 0;
                    int maxY = 0;

					int minX;
					int minY;

                    BitWrapper bmpWrapper = ((SwipeViewItem) mExternalView).getBitWrapper();
					mMatrix.getValues(mMatrixValues);
					int startX = (int) mMatrixValues[Matrix.MTRANS_X];
					int startY = (int) mMatrixValues[Matrix.MTRANS_Y];

					Point size = getSize(bmpWrapper, mCurrentScale);

					// the image can move between its max offset and zero
					PointF maxOffset = getMaxOffset(size);
					minX = (int) maxOffset.x;
					minY = (int) maxOffset.y;

                    // DRAG_ANIMATION keeps the fling runnable going; a single tap clears it and so
                    // ends the fling.
                    mMode = SWIPE_MODE.MODE_DRAG_ANIMATION;

					// if is sticky and was moving vertically, set x fling speed
					// to 0
					velocityX = ((mIsDragSticky && mIsDragVertical) ? 0 : velocityX);
					// if is sticky and was moving horizontally, set y fling
					// speed to 0
					velocityY = ((mIsDragSticky && !mIsDragVertical) ? 0 : velocityY);

					mScaledFlingRunnable.reset();
					mScroller.fling(startX, startY, (int) velocityX, (int) velocityY,
							minX, maxX, minY, maxY);

					mScaledFlingRunnable.run();
					processed = true;
                }
                return processed;
            }

            @Override
            public boolean onScroll(MotionEvent if1, MotionEvent if2, float distanceX, float distanceY) {
                boolean processed = false;
                if (mMode == SWIPE_MODE.MODE_DRAG) {

					float currentX = if2.getX();
					float currentY = if2.getY();

					// The lock holds until the finger strays STICK_DELTA (100) px off the locked
					// axis from the pan start. Example: a vertical lock begun at x 200 breaks when
					// the finger reaches x 300.
					if (mIsDragSticky) {
						if (mIsDragVertical) {
							mIsDragSticky = Math.abs(mPointStart.x - if2.getX()) < STICK_DELTA;
						} else {
							mIsDragSticky = Math.abs(mPointStart.y - if2.getY()) < STICK_DELTA;
						}
					}

					float dx = (mIsDragSticky && mIsDragVertical ? 0
							: currentX - mLast.x);
					float dy = (mIsDragSticky && !mIsDragVertical ? 0
							: currentY - mLast.y);

					// On a locked axis the last position is not advanced, so when the lock breaks
					// the travel built up on that axis is applied at once.
					if (!(dx == 0 && dy == 0)) {
						mLast.x = mIsDragSticky && mIsDragVertical ? mLast.x
								: currentX;
						mLast.y = mIsDragSticky && !mIsDragVertical ? mLast.y
								: currentY;
						postTranslate(dx, dy);

						mMatrix.getValues(mMatrixValues);

						resetImagePosition();
						processed = true;
					}
                }
                return processed;
            }
        }

        /**
         * Steps a pan fling. MAX_VALUE in oldX and oldY means not started: the first run records
         * the scroller start, later runs apply the change since the previous run and post again.
         * When the scroller ends or the mode leaves DRAG_ANIMATION it stops, renders the crop for
         * the new position if it had started, and resets the markers.
         */
        private class ScaledImageFlingRunnable implements Runnable {
			public int oldX = Integer.MAX_VALUE;
			public int oldY = Integer.MAX_VALUE;

            public void reset() {
            	oldX = oldY = Integer.MAX_VALUE;
            }

			public void run() {
				if (mScroller.computeScrollOffset()
						&& mMode == SWIPE_MODE.MODE_DRAG_ANIMATION) {
					// x/y of the image
					if (oldX != Integer.MAX_VALUE && oldY != Integer.MAX_VALUE) {
						// what is the delta between current and old
						postTranslate(-oldX + mScroller.getCurrX(), -oldY	+ mScroller.getCurrY());
						mMatrix.getValues(mMatrixValues);

						// reset old points
						oldX = mScroller.getCurrX();
						oldY = mScroller.getCurrY();

					    resetImagePosition();

						// post is the gallery view's, so each step runs on the UI thread.
						post(this);
					} else {
						// in the case the scroller wasn't initialized
						oldX = mScroller.getStartX();
						oldY = mScroller.getStartY();
						post(this);
					}
				} else {
					mScroller.forceFinished(true);
					// load up an appropriate bitmap for current position
					if(oldX != Integer.MAX_VALUE || oldY != Integer.MAX_VALUE) {
						loadScaledImage();
						mMode = SWIPE_MODE.MODE_NONE;
					}
					oldX = oldY = Integer.MAX_VALUE;
				}
			}
        }

        /**
         * Animates a double-tap zoom on a background thread in 26 steps (i from 0 to 25) 20 ms
         * apart, with decelerating progress. Each step sets the scale for that progress and moves
         * the image so the point at the screen centre travels toward the tapped point; at progress
         * 1 the tapped point, at the new scale, sits at the centre before clamping.
         */
        private class ZoomTask extends AsyncTask<Void, Float, Void> {

        	// animation duration 
		    private final int    mAnimationDuration = 500;		// milliseconds
		    private final float  mStepsCount = 50 * (mAnimationDuration / 1000f);
		    
			private float mFromScale;
			private float mToScale;
			private float mCenterX;
			private float mCenterY;
			private SwipeGalleryView mView;
			private Interpolator mInterpolator = new DecelerateInterpolator();

			public ZoomTask(float fromScale, float toScale, float centerX,
					float centerY, SwipeGalleryView view) {
				mFromScale = fromScale;
				mToScale = toScale;
				mView = view;
				mCenterX = centerX;
				mCenterY = centerY;
			}

			/**
			 * On the UI thread: renders or drops the crop for the final zoom, reshows notes,
			 * recomputes turn permissions and clears the animation mode.
			 */
			@Override
			public void onPostExecute(Void v) {
				if (mView.isScaled()) {
					mView.loadScaledImage();
				} else {
                    mView.hideScaledImage();   
				}
								
				mView.retrieveAndShowAllNoteIcons();
				mView.enableDisableFlingAndScroll();
				mView.mMode = SWIPE_MODE.MODE_NONE;
			}
			
			@Override
			protected Void doInBackground(Void... params) {

				mView.removeAllNoteIcons();
				mView.mMatrix.getValues(mView.mMatrixValues);
				float[] mvValues = new float[9];
				mView.mMatrixScaled.getValues(mvValues);

				// delay between micro zooms
				long delay = (long) (mAnimationDuration / mStepsCount);

				// scale difference to cover
				float scaleDiff = mToScale - mFromScale;

				// tap point given delta from image corner
				float currentTapX = mCenterX - mView.mMatrixValues[Matrix.MTRANS_X];
				float currentTapY = mCenterY - mView.mMatrixValues[Matrix.MTRANS_Y];

				// tap point back to image corner relative with current scaling
                float currentTapXScaledDelta = currentTapX * mToScale / mFromScale - currentTapX;
                float currentTapYScaledDelta = currentTapY * mToScale / mFromScale - currentTapY;

				// get center of screen given delta from image corner
				float viewCenterX = (float) (Reader.getInstance().getViewportWidth() / 2) -
				                    (mView.mMatrixValues[Matrix.MTRANS_X]);
                float viewCenterY = (float) (Reader.getInstance().getViewportHeight() / 2) -
                                    (mView.mMatrixValues[Matrix.MTRANS_Y]);

				// calculate the difference between where we are now and where the view is
				float deltaToTapX = viewCenterX - currentTapX;
				float deltaToTapY = viewCenterY - currentTapY;


				// while we haven't reached the zoom level
				for (float i = 0; i <= mStepsCount; i++) {

					// save the old matrix values
					mView.mMatrixScaled.getValues(mvValues);
					mView.mMatrix.getValues(mView.mMatrixValues);

					// get current progress normalized
					float interpolated = mInterpolator.getInterpolation(i / mStepsCount);
					float goalScale = mFromScale + (scaleDiff * interpolated);

					// get current scale
					float scaleChangeMainView = goalScale / mView.mMatrixValues[0];
					float scaleChangeScaledView = goalScale / (mFromScale * mvValues[0]);

					// update the member matrix
					mView.mCurrentScale = goalScale;
					mView.mMatrix.postScale(scaleChangeMainView, scaleChangeMainView);
					mView.mMatrixScaled.postScale(scaleChangeScaledView, scaleChangeScaledView);

					// get new offsets
					mView.mMatrixScaled.getValues(mvValues);
					mView.mMatrix.getValues(mView.mMatrixValues);

					// translate position
					float currentZoomScaledTapX = viewCenterX - deltaToTapX * interpolated +
					                              currentTapXScaledDelta * interpolated;
					float currentZoomScaledTapY = viewCenterY - deltaToTapY * interpolated +
					                              currentTapYScaledDelta * interpolated;


					// this is the current point we're looking at
					float currentScaledTapX = (float) (Reader.getInstance().getViewportWidth() / 2) -
					                          mView.mMatrixValues[Matrix.MTRANS_X];
	                float currentScaledTapY = (float) (Reader.getInstance().getViewportHeight() / 2) -
	                                          mView.mMatrixValues[Matrix.MTRANS_Y];

					// Moves the image so the point under the screen centre becomes this step's
					// interpolated target.
					mView.mMatrix.postTranslate(-currentZoomScaledTapX + currentScaledTapX,
							                    -currentZoomScaledTapY + currentScaledTapY);
					mView.mMatrixScaled.postTranslate(-currentZoomScaledTapX + currentScaledTapX,
                                                      -currentZoomScaledTapY + currentScaledTapY);

                    //Fit the image if it dragged out of view.
					mView.resetImagePosition();				
					
					try {
						Thread.sleep(delay);
					} catch (Exception e)  {
						// do nothing
					}
				}
				return null;
			}
        }
    }
    
    
    /**
     * Holds the targets of the current slot slide; SwipeGalleryRunnable drives the motion.
     */
    private class SwipeGalleryAnimation extends Animation {
        private boolean mIsAnimationInProgress;
        private int mRelativeViewNumber;
        private int mInitialOffset;
        private int mTargetOffset;
        private int mTargetDistance;

        public SwipeGalleryAnimation() {
            mIsAnimationInProgress = false;
            mRelativeViewNumber = 0;

            mInitialOffset = 0;
            mTargetOffset = 0;
            mTargetDistance = 0;
        }

        /**
         * Places one slot during the slide, skipping the slot on the far side that is due for
         * reload and doing nothing when the distance is 0; called on the UI thread from the slide
         * runnable.
         */
        public void applyUIThreadFlingTransformation(double interpolatedTime, int currentOffset,
                int currentViewNumber) {
            if (((mTargetDistance > 0) && (currentViewNumber != getNextViewNumber(mRelativeViewNumber)))
                    || ((mTargetDistance < 0) && (currentViewNumber != getPrevViewNumber(mRelativeViewNumber)))) {
                mViews[currentViewNumber].setScrollFlingOffset( currentOffset, 0,
                        mRelativeViewNumber);
            	}
        }

        /**
         * Final placement: every slot at its resting offset around the current slot, fling
         * velocity cleared, and mIsPaused cleared so the next gesture pauses video again.
         */
        public void postFlingTransformation() {
			// force all three views to the "correct" location
			mViews[0].setOffset(mTargetOffset, 0, mRelativeViewNumber);
			mViews[1].setOffset(mTargetOffset, 0, mRelativeViewNumber);
			mViews[2].setOffset(mTargetOffset, 0, mRelativeViewNumber);

			// we should not be moving
			mSwipeGalleryRunnable.mFlingVelocity = 0;
			mIsPaused = false;
			mIsAnimationInProgress = false;

        }

        /**
         * The target is always offset 0 for the new current slot, so the distance is minus its
         * present scroll. Example: advancing from rest, the new slot sits at -620 and must travel
         * 620. If the current slot changes while a slide in the same direction is running, all
         * slots are first forced to that slide's end.
         */
        public void prepareAnimation(int relativeViewNumber) {
            if (mRelativeViewNumber != relativeViewNumber) {

                if (mIsAnimationInProgress && mTapHandler.mAnimationComplete) {
                    int moveDirection = relativeViewNumber == getPrevViewNumber(mRelativeViewNumber) ? 1
                            : -1;
                    int existingDirection = mTargetDistance < 0 ? 1 : -1;

                    if (moveDirection == existingDirection) {
                    	// force all three views to the "correct" location
                    	mViews[0].setOffset(mTargetOffset, 0, mRelativeViewNumber);
                    	mViews[1].setOffset(mTargetOffset, 0, mRelativeViewNumber);
                    	mViews[2].setOffset(mTargetOffset, 0, mRelativeViewNumber);  

                    }
                }

                mRelativeViewNumber = relativeViewNumber;
            }

            mInitialOffset = mViews[mRelativeViewNumber].getCurrentOffset();
            mTargetOffset = getViewOffset(mRelativeViewNumber, mRelativeViewNumber);
            mTargetDistance = mTargetOffset - mInitialOffset;

            setDuration(sCurrentDelta);
            setInterpolator(mInterpolater);

            mIsAnimationInProgress = true;
            mSwipeGalleryRunnable.startUsingDistance(mTargetDistance);
        }
    }

    /**
     * Slides the slots on the UI thread, one scroller step per posted run, until the slot reaches
     * rest; then it places all slots and sends ON_ANIMATION_END_CMD to the tap handler.
     */
    private class SwipeGalleryRunnable implements Runnable {
        /**
         * Set when the scroller travel reaches the initial offset, or when scrollIntoSlots ends
         * the slide.
         */
        public boolean mStopFling;
        /**
         * Fling velocity stored by onFling, positive toward the turn; nonzero shortens the slide
         * and turns off position snapping.
         */
        public int mFlingVelocity;
        private SwipeScroller mScroller;

        public SwipeGalleryRunnable() {
            mScroller = new SwipeScroller(getContext());
        }

        public void run() {
            mStopFling = false;

            SwipeScroller scroller = mScroller;
            boolean more = scroller.computeScrollOffset();
            int position = scroller.getCurrX();

            trackMotionScroll(position);

            if (more && !mStopFling) {
                post(this);
            } else if (!mStopFling) {
                endFling(true);
            } else {
                mAnimation.postFlingTransformation();
                sendMessage(ON_ANIMATION_END_CMD);
            }
        }

        public void startUsingDistance(int distance) {
            if (distance == 0) {
                return;
            }
            // Page turns make the distance positive: advancing from -620 gives 620, and going back
            // from 620 gives -620 x -1 x 1 = 620.
            if (mFlingDirection != 0) distance = distance * -1 * mFlingDirection;

            // Any pending step is removed before the new slide begins.
            startCommon();

            if (mGalleryWidth == 0) return;

            int duration = 0;
            // sCurrentDelta times distance over width in thousandths, divided by 1000 below: with
            // 500 ms, distance 620 and width 600, 500 x 1033 = 516500, so 516 ms. A fling divides
            // by 1.25 (413 ms); a snap-back with no direction takes three times as long.
            duration = sCurrentDelta * ((Math.abs(distance) * 1000 / mGalleryWidth));

            if (mSwipeGalleryRunnable.mFlingVelocity != 0) {
                duration = (int) (duration / 1.25f);
            } else if (mFlingDirection == 0) {
                duration *= 3;
            }

            mScroller.startScroll(0, 0, distance, 0, duration / 1000);
            post(this);
        }

        private void endFling(boolean scrollToChild) {
            mScroller.forceFinished(true);

            if (scrollToChild)  scrollIntoSlots();

        }

        /**
         * If the animation holder still records a distance the slide is started again with it;
         * otherwise the slide ends and the tap handler is told.
         */
        private void scrollIntoSlots() {
        	if (mAnimation.mTargetDistance  != 0){
        		startUsingDistance(mAnimation.mTargetDistance);
        	} else {
        	    mStopFling = true;
                mAnimation.postFlingTransformation();
                sendMessage(ON_ANIMATION_END_CMD);
        	}
        }

        private void startCommon() {
            removeCallbacks(this);
        }

        /**
         * Scroller x is the travel so far; the slide stops once it reaches the size of the initial
         * offset. For page turns it is applied against the direction so the offset shrinks toward
         * 0. Example: advancing from -620 with travel 200 gives -420.
         */
        private void trackMotionScroll(int newX) {
            if (Math.abs(newX) >= Math.abs(mAnimation.mInitialOffset)) {
                mStopFling = true;
                return;
            }

            int offset;
            if (mFlingDirection != 0) {
                offset = mAnimation.mInitialOffset + newX * -1 * mFlingDirection;
            } else {
                offset = mAnimation.mInitialOffset + newX;
            }

            for (int i = 0; i < 3; i++)
                mAnimation.applyUIThreadFlingTransformation(0, offset, i);
        }
    }

    /**
     * Runs navigation commands on its own looper and owns the queue and flag that serialize page
     * turns. mAnimationComplete, guarded by mAnimationCompleteLock, is false from the moment a
     * turn is claimed until onAnimationEnd; mTapQueue holds pending turns keyed by request time, 2
     * for next and 0 for previous.
     */
    private final class SwipeGalleryTapHandler extends Handler {

        private Object mAnimationCompleteLock = new Object();
        private boolean mAnimationComplete;
        /**
         * Key order makes firstKey the oldest request; two requests in the same millisecond share
         * a key, so the later one replaces the earlier.
         */
        private TreeMap<Long, Integer> mTapQueue;

        public SwipeGalleryTapHandler(Looper looper) {
            super(looper);

            mAnimationComplete = true;
            mTapQueue = new TreeMap<Long, Integer>();

            // Starts the monitor thread from the constructor, so mIsActive must already be true.
            monitorSingleTapRequest();
        }

        public void cleanTapHandler() {
            synchronized (mTapQueue) {
                while (mTapQueue.size() > 0) {
                    Long k = mTapQueue.firstKey();
                    mTapQueue.remove(k);
                }
                mTapQueue.notify();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Only the last of several queued identical messages is handled.
            if (hasMessages(msg.what)) return;
            try {
                // Each turn command rechecks the edge: at the known first or last page the flag is
                // released instead; otherwise the turn is queued, recorded as the last navigation
                // command, reported to add-ons, and the monitor thread is woken.
                switch (msg.what) {
                    case GOTO_NEXT_PAGE_BY_TAP_CMD:
                        synchronized (mTapQueue) {
                            if (mPositionCurrent != mPositionLast) {
                                ReaderApplication.getActivity().getHandler()
                                        .setLastNavigationCommand(GOTO_NEXT_PAGE_BY_TAP_CMD);
                                mTapQueue.put(System.currentTimeMillis(), 2);
                                mIsSingleTapAnimation = true;
                                mTapQueue.notify();

                                AddOnManager.getInstance().onTapNextPage();
                            } else {
                                releaseAnimationLock();
                            }
                        }
                        break;
                    case GOTO_PREV_PAGE_BY_TAP_CMD:
                        synchronized (mTapQueue) {
                            if (mPositionCurrent != mPositionFirst) {
                                ReaderApplication.getActivity().getHandler()
                                        .setLastNavigationCommand(GOTO_PREV_PAGE_BY_TAP_CMD);
                                mTapQueue.put(System.currentTimeMillis(), 0);
                                mIsSingleTapAnimation = true;
                                mTapQueue.notify();

                                AddOnManager.getInstance().onTapPreviousPage();
                            } else {
                                releaseAnimationLock();
                            }
                        }
                        break;
                    case GOTO_NEXT_PAGE_BY_FLING_CMD:
                        synchronized (mTapQueue) {
                            if (mPositionCurrent != mPositionLast) {
                                ReaderApplication.getActivity().getHandler()
                                        .setLastNavigationCommand(GOTO_NEXT_PAGE_BY_FLING_CMD);
                                mTapQueue.put(System.currentTimeMillis(), 2);
                                mIsSingleTapAnimation = true;
                                mTapQueue.notify();

                                AddOnManager.getInstance().onFlingNextPage();
                            } else {
                                releaseAnimationLock();
                            }
                        }
                        break;
                    case GOTO_PREV_PAGE_BY_FLING_CMD:
                        synchronized (mTapQueue) {
                            if (mPositionCurrent != mPositionFirst) {
                                ReaderApplication.getActivity().getHandler()
                                        .setLastNavigationCommand(GOTO_PREV_PAGE_BY_FLING_CMD);
                                mTapQueue.put(System.currentTimeMillis(), 0);
                                mIsSingleTapAnimation = true;
                                mTapQueue.notify();

                                AddOnManager.getInstance().onFlingPreviousPage();
                            } else {
                                releaseAnimationLock();
                            }
                        }
                        break;
                    case ON_ANIMATION_END_CMD:
                        onAnimationEnd();
                        break;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        /**
         * Background loop, one turn at a time: with entries queued it waits until no slide is
         * running, takes the oldest entry, rechecks the edge, claims the flag and calls moveNext
         * or movePrevious to start the slide. With an empty queue it clears mIsSingleTapAnimation
         * and sleeps until woken. The loop ends when mIsActive is false at the top of an
         * iteration.
         */
        public void monitorSingleTapRequest() {
            new Thread(new Runnable() {
                public void run() {
                    while (mIsActive) {
                        boolean tapRequestSent = false;
                        synchronized (mTapQueue) {
                            if (mTapQueue.size() > 0) tapRequestSent = true;
                        }

                        if (tapRequestSent) {
                            synchronized (mAnimationCompleteLock) {
                                if (!mAnimationComplete) {
                                    try {
                                        mAnimationCompleteLock.wait();
                                        // After waking it goes back and rechecks the queue from
                                        // the start.
                                        continue;
                                    } catch (InterruptedException ex) {
                                    }
                                }
                            }

                            Integer t = null;
                            synchronized (mTapQueue) {
                                if (mTapQueue.size() > 0) {
                                    Long key = mTapQueue.firstKey();
                                    t = mTapQueue.remove(key);
                                } else {
                                    tapRequestSent = false;
                                }
                            }

                            if (t != null && t == 2 /* moveNext() */) {
                                if (mPositionCurrent != mPositionLast) {
                                    synchronized (mAnimationCompleteLock) {
                                        mAnimationComplete = false;
                                    }
                                    moveNext();
                                } else {
                                    releaseAnimationLock();
                                }
                            } else if (t != null && t == 0 /* movePrevious() */) {
                                if (mPositionCurrent != mPositionFirst) {
                                    synchronized (mAnimationCompleteLock) {
                                        mAnimationComplete = false;
                                    }
                                    movePrevious();
                                } else {
                                    releaseAnimationLock();
                                }
                            }
                        }
                        if (!tapRequestSent) {
                            synchronized (mTapQueue) {
                                try {
                                    // Cleared just before sleeping, so pass-through of taps and
                                    // flings resumes only once every queued turn has been taken.
                                    mIsSingleTapAnimation = false;
                                    mTapQueue.wait();
                                } catch (InterruptedException ex) {
                                }
                            }
                        }
                    }
                }
            }).start();
        }

        /**
         * Runs on the handler thread when a slide ends: reloads the far slot with the page
         * recorded by processGesture, redraws a zoomed PDF page's crop and notes, then sets the
         * flag and wakes the monitor thread for the next queued turn. mIsSingleTapAnimation stays
         * set while turns remain queued.
         */
        public void onAnimationEnd() {
            synchronized (mTapQueue) {
                if (mTapQueue.size() <= 0)
                    mIsSingleTapAnimation = false;
            }
            if (mIsFetchAsyncCache) {
                mViews[mReloadAsyncView].recycleView(mReloadAsyncPosition);

                if (mIsPDF) {
                    if (mViews[mCurrentViewNumber].isScaled()) {
                        mViews[mCurrentViewNumber].loadScaledImage();
                        mViews[mCurrentViewNumber].reloadNoteIcons();
                    }
                }

                mIsFetchAsyncCache = false;
            }
            synchronized (mAnimationCompleteLock) {
                mAnimationComplete = true;
                try {
                    mAnimationCompleteLock.notify();
                } catch (Exception e) {
                }
            }
        }

        /**
         * Frees the flag only when no turn is queued, and does not wake the monitor thread.
         */
        public void releaseAnimationLock() {
            synchronized (mTapQueue) {
                if (mTapQueue.size() == 0)
                    mAnimationComplete = true;
            }
        }
    }

    /**
     * Gesture detection
     */
    private class SwipeGalleryGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * Middle three fifths only: zooms a PDF page when no zoom, pan fling or page turn is
         * running, otherwise hands the double tap to the reader view; double taps in the outer
         * fifths are left unhandled.
         */
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            boolean processed = false;

            if (!Reader.getInstance().isHandleUserGestures() ||
                event.getRawX() <= Reader.getInstance().getViewportWidth() * 1 / 5 || 	// Ignore left
                event.getRawX() >= Reader.getInstance().getViewportWidth() * 4 / 5 ) {	// Ignore right
            } else {
                SWIPE_MODE mode = getMode();
                if (mode != SWIPE_MODE.MODE_ZOOM_ANIMATION &&
                    mode != SWIPE_MODE.MODE_DRAG_ANIMATION &&
                    mTapHandler.mAnimationComplete == true &&
                    mIsPDF == true) {
                        ReaderApplication.getReaderMainViewIface().clearAllHighlightSelection();
                        mViews[mCurrentViewNumber].toggleZoom(event.getX(), event.getY());
                        processed = true;
                } else {
                    processed = ReaderApplication.getReaderMainViewIface().onDoubleTap(event);
                }
            }
            return processed;
        }

        /**
         * Turns a page on a horizontal fling: vertical drift at most 300 px, more than 10 px
         * travel and absolute velocity above 1. Rightward travel goes to the previous page,
         * leftward to the next. Once a turn is sent, mIsSingleTapAnimation makes the lock block
         * below consume the fling; otherwise an idle gallery passes it to the reader view for
         * panning.
         */
        @Override
        public boolean onFling(MotionEvent if1, MotionEvent if2, float velocityX, float velocityY) {
            boolean processed = false;
            if (!Reader.getInstance().isHandleUserGestures() ||
                    if1 == null || if2 == null ||
                    // Ignore 2 fingers fling event on zoom-in mode
                    (getMode() == SWIPE_MODE.MODE_ZOOM) ||
                    (if2.getPointerCount() > 1)) {
            }	else {

                if(!mIsPaused) {
                    SwipeManager.getInstance().pauseVideo();
                    mIsPaused = true;
                }

                if((ReaderApplication.getReaderMainViewIface().isHighlightMode() == false) && (Math.abs(if1.getY() - if2.getY()) <= SWIPE_MAX_OFF_PATH)) {
                    // Normal transition - to previous page
                    // When velocityX > 0f - you fling from left to right side
                    if (if2.getX() - if1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        if(mPositionCurrent != mPositionFirst) {
                            mSwipeGalleryRunnable.mFlingVelocity = (int) velocityX;
                            // If panning to the left, dont roll
                            if(mViews[mCurrentViewNumber].getCurrentOffset() < 0 && velocityX < 0)
                                return true;
                            if(mIsPrevFlingOk) {
                                mIsSingleTapAnimation = true;
                                mSwipeGalleryRunnable.mFlingVelocity = (int) velocityX;
                                sendMessage(GOTO_PREV_PAGE_BY_FLING_CMD);

                                // reset edge detection vars for next fling detection.
                                mIsNextFlingOk = true;
                                mIsPrevFlingOk = true;
                            }
                        }
                    }
                    // Normal transition - to next page
                    // When velocityX < 0f - you fling from right to the left side
                    else if (if1.getX() - if2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        if(mPositionCurrent != mPositionLast) {
                            mSwipeGalleryRunnable.mFlingVelocity = (int) -velocityX;
                            // If panning to the right, dont roll
                            if(mViews[mCurrentViewNumber].getCurrentOffset() > 0 && velocityX > 0)
                                return true;
                            if(mIsNextFlingOk) {
                                mIsSingleTapAnimation = true;
                                mSwipeGalleryRunnable.mFlingVelocity = (int) -velocityX;
                                sendMessage(GOTO_NEXT_PAGE_BY_FLING_CMD);

                                // reset edge detection vars for next fling detection.
                                mIsNextFlingOk = true;
                                mIsPrevFlingOk = true;
                            }
                        }
                    }
                }

                synchronized (mTapHandler.mAnimationCompleteLock) {
                    // Panning
                    if (mTapHandler.mAnimationComplete && !mIsSingleTapAnimation && !mIsTouched && !mIsDrag) {
                        processed = ReaderApplication.getReaderMainViewIface()
                                .onFling(if1, if2, velocityX, velocityY);
                    } else {
                        // a page transition is in progress, consume the fling
                        processed = true;
                    }
                }

            } // End else-if~
            return processed;
                
        }

        /**
         * Ignored while panning or zooming and while a page turn is running; outside highlight
         * mode the current slot is first snapped back on the UI thread.
         */
        @Override
        public void onLongPress(final MotionEvent event) {
            if (!Reader.getInstance().isHandleUserGestures() ||
                    (getMode() != SWIPE_MODE.MODE_NONE && getMode() != SWIPE_MODE.MODE_SCROLL)) {
            } else {
                synchronized(mTapHandler.mAnimationCompleteLock) {
                    if(!mTapHandler.mAnimationComplete && mIsSingleTapAnimation)
                        return;
                }

                if (!ReaderApplication.getReaderMainViewIface().isHighlightMode()) {
                    ReaderApplication.getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            mFlingDirection = 0;
                            processGesture();
                        }
                     });
                }

                synchronized(mTapHandler.mAnimationCompleteLock) {
                    // The matrix values are read on the UI thread, after processGesture() above.
                    if(mTapHandler.mAnimationComplete && !mIsSingleTapAnimation && !mIsTouched && !mIsDrag) {
                        ReaderApplication.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                    float[] matrixValues = mViews[mCurrentViewNumber].mMatrixValues;
                                    ReaderApplication.getReaderMainViewIface().onLongPress(event,
                                            new PointF(matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y]));
                            }
                        });
                    }
                }
            }
        }

        /**
         * Drags the three slots with the finger when gestures, sliding and at least one turn
         * direction are allowed, the move is single-finger and mostly horizontal, and no page turn
         * is running.
         */
        @Override
        public boolean onScroll(MotionEvent if1, MotionEvent if2, float distanceX, float distanceY) {
            boolean processed = false;
            if (!Reader.getInstance().isHandleUserGestures() || !sIsSliding ||
                    !(mIsNextFlingOk || mIsPrevFlingOk) ||
                    if1 == null || if2 == null || if2.getPointerCount() > 1 ||
                    Math.abs(if1.getX() - if2.getX()) < Math.abs(if1.getY() - if2.getY()) ||
                    (getMode() != SWIPE_MODE.MODE_NONE && getMode() != SWIPE_MODE.MODE_SCROLL) ) {
            } else {
                synchronized (mTapHandler.mAnimationCompleteLock) {
                    if (!mTapHandler.mAnimationComplete) return processed;
                }

                if(!mIsPaused) {
                        SwipeManager.getInstance().pauseVideo(); 
                        mIsPaused = true;
                }

                AddOnManager.getInstance().onScroll();

                if (if2.getAction() == MotionEvent.ACTION_MOVE &&
                    !ReaderApplication.getReaderMainViewIface().isHighlightMode()) {

                    // The first move of a drag records its start time and offset; later moves are
                    // measured from them.
                    if (!mIsSingleTapAnimation && !mIsDrag) {
                        mIsTouched = true;
                        mIsDrag = true;
                        mFlingDirection = 0;
                        mScrollTimestamp = System.currentTimeMillis();
                        mCurrentOffset = mViews[mCurrentViewNumber].getCurrentOffset();
                    }

                    // Drag speed cap of one gallery width per sCurrentDelta. Example: width 600
                    // and 500 ms give 1200 px/s, so 250 ms into the drag the slot can lead at most
                    // 300 px from its start, however far the finger has gone.
                    float velocity = mGalleryWidth / (sCurrentDelta / 1000.0f);
                    float fraction = (System.currentTimeMillis() - mScrollTimestamp) / 1000.0f;
                    float distance = velocity * fraction;

                    // A positive delta means the finger moved left, toward the next page.
                    float delta = if1.getX() - if2.getX();
                    if (delta < -1.0f * distance) delta = distance * -1.0f;
                    if (delta > distance) delta = distance;

                    // already roll to next view
                    if(delta <= 0 && !mIsPrevFlingOk) {
                        // A blocked direction ends this step without moving the slots.
                        return processed;
                    } else if(delta >= 0 && !mIsNextFlingOk){
                        return processed;
                    }

                    mViews[mCurrentViewNumber].mMode = SWIPE_MODE.MODE_SCROLL;
                    int offset = Math.round(mCurrentOffset + delta);

                    // Clamped to one width either way, so a drag reveals at most one whole
                    // neighbouring page.
                    if(offset >= mGalleryWidth) offset = mGalleryWidth;
                    if(offset <= (mGalleryWidth * -1)) offset = mGalleryWidth * -1;

                    for (int i = 0; i < 3; i++)
                        mViews[i].setScrollFlingOffset(offset, 0, mCurrentViewNumber);
                    processed = true;
                }
            }
            return processed;
        }

        /**
         * In minimal-tools mode any tap hides the tools. A tap during a pan fling clears the mode,
         * which ends ScaledImageFlingRunnable on its next step.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
           boolean processed = false;

           // Hide tools on min-tool mode
           if(Reader.getInstance().getReadingMode() == Reader.ReadingMode.MIN_TOOLS) {
                AddOnManager.getInstance().onHide();
                processed = true;
           } else {
                // Ignore taps when we are dragging the zoomed image
                if(!Reader.getInstance().isHandleUserGestures() ||
                    (getMode() == SWIPE_MODE.MODE_DRAG)) {
                    // do nothing
                } else {
                    if(getMode() == SWIPE_MODE.MODE_DRAG_ANIMATION) {
                        mViews[mCurrentViewNumber].mMode = SWIPE_MODE.MODE_NONE;
                        processed = true;
                    } else {
                        synchronized(mTapHandler.mAnimationCompleteLock) {
                            // The tap is passed on only when no page animation is running,
                            // otherwise it is handled as a page turn tap.
                            ReaderApplication.getActivity().runOnUiThread(new Runnable() {
                                public void run() {

                                    if(mTapHandler.mAnimationComplete && !mIsSingleTapAnimation && !mIsTouched && !mIsDrag) {
                                            float[] matrixValues = mViews[mCurrentViewNumber].mMatrixValues;
                                            ReaderApplication.getReaderMainViewIface().onSingleTapUp(event,
                                                    new PointF(matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y]));
                                    } else
                                        processOnSingleTapUp(event);
                                }
                            });
                            processed = true;
                        } 
                    }
                }
            }
            return processed;
        }
    }

    /**
     * Display only a part of the scaled image, in the case
     * of zooming.
     */
    private static class SwipeGalleryScaledImageView extends ImageView {
        /**
         * The crop view's scroll bars track the whole zoomed page rather than the crop: offsets
         * and sizes come from the page matrix through setScrollableImageMatrix.
         */
        private float mCurrentOffsetX;
        private float mCurrentOffsetY;
        private float mScaledHeight;
        private float mScaledWidth;
        private int mContentHeight;
        private int mContentWidth;

        /**
         * Class constructor.
         * @param context context
         */
        public SwipeGalleryScaledImageView(Context context) {
            super(context);

            // Starting at 1 keeps the scroll bar maths from dividing by zero before the first
            // matrix arrives.
            mContentHeight = 1;
            mContentWidth = 1;
            mCurrentOffsetX = 1.0f;
            mCurrentOffsetY = 1.0f;
            mScaledHeight = 1.0f;
            mScaledWidth = 1.0f;

            setHorizontalScrollBarEnabled(true);
            setVerticalScrollBarEnabled(true);

            TypedArray a = context.obtainStyledAttributes(R.styleable.Scroll);
            if(a != null) {
                initializeScrollbars(a);
                a.recycle();
                setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
            }
        }

        /**
         * Set width and height of the scaled image.
         * @param width px
         * @param height px
         */
        public void setContentSize(int width, int height) {
            mContentWidth = width;
            mContentHeight = height;

            ReaderApplication.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    SwipeGalleryScaledImageView.this.awakenScrollBars(Integer.MAX_VALUE);
                }
            });
        }

        /**
         * Sets the matrix, used to position the scaled image.
         * @param matrix matrix
         */
        public void setScrollableImageMatrix(Matrix matrix) {
            // Offset is the absolute translation and scaled size is content times matrix scale.
            // Example: content 533 wide at scale 2 gives 1066, and translation -300 gives offset
            // 300.
            float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);
            mCurrentOffsetX = Math.abs(matrixValues[2]);
            mCurrentOffsetY = Math.abs(matrixValues[5]);
            mScaledWidth = mContentWidth * Math.abs(matrixValues[0]);
            mScaledHeight = mContentHeight * Math.abs(matrixValues[4]);

            ReaderApplication.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    SwipeGalleryScaledImageView.this.awakenScrollBars(Integer.MAX_VALUE);
                }
            });
        }

        @Override
        protected int computeHorizontalScrollExtent() {
            // Bar length is the visible fraction of the page; the default range is the view width,
            // so a 600 px view over a scaled width of 1066 gets about 56 percent of it.
            return Math.round(computeHorizontalScrollRange() * getWidth() / mScaledWidth);
        }

        @Override
        protected int computeHorizontalScrollOffset() {
            // Example: offset 300 of a scaled width of 1066 places the bar about 28 percent along.
            return Math.round(computeHorizontalScrollRange() * mCurrentOffsetX / mScaledWidth);
        }

        @Override
        protected int computeVerticalScrollExtent() {
            return Math.round(computeVerticalScrollRange() * getHeight() / mScaledHeight);
        }

        @Override
        protected int computeVerticalScrollOffset() {
            return Math.round(computeVerticalScrollRange() * mCurrentOffsetY / mScaledHeight);
        }
    }
}
