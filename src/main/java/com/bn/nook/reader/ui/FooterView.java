/*
 * Bottom drawer for page navigation: a seek bar and a thumbnail gallery that track each other, a
 * page label, a go-to-page panel, and a Back button fed by a stack of saved reading locations.
 * Page jumps are sent to the activity as page-number or location messages, and opening or closing
 * is reported to an optional handler. Dragging the seek bar moves the gallery only after 100 ms
 * without further change, and a counter of these pending selections keeps the gallery from writing
 * back into the seek bar. Widgets use zero-based indices, while the label and initPage/onPage take
 * one-based pages. Views are looked up in onFinishInflate, so the drawer must be inflated from
 * XML.
 */
package com.bn.nook.reader.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bn.nook.reader.activities.ReaderActivity;
import com.bn.nook.reader.common.addons.AddOnManager;
import com.bn.nook.reader.common.addons.scrub.GotoPageIface;
import com.bn.nook.reader.common.addons.scrub.GotoPageView;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.util.BookHandler;
import com.bravo.util.AdobeNativeInterface;
import com.lorvoro.videoui.R;

import java.util.ArrayList;
import java.util.Stack;

public class FooterView extends LinearLayout implements View.OnClickListener,
        GotoPageIface, View.OnTouchListener {
    /**
     * Message codes; the open and close ones are sent as empty messages to mHandler.
     */
    public static final int CONTROL_BUTTON_CLICKED_CMD = 6000;

    public static final int ON_FOOTER_CLOSED_CMD = 60001;

    public static final int ON_FOOTER_OPENED_CMD = 60002;

    private SeekBar mSeekBar;

    private ScrubberGallery mScrubberGallery;

    private Button mGotoPageButton;

    private Button mBackButton;

    private Animation mSlideIn;

    private Animation mSlideOut;

    private Handler mHandler;

    private int mScrubberProgressAnimation; // pending gallery selections started from the seek bar

    /**
     * True only while the user drags the seek bar; it gates the debounced gallery update and stops
     * the gallery from moving the bar back.
     */
    private boolean mIsScrubberProgressTrackingTouch;

    private TextView mPageInfo;

    private ReaderActivity mContext;

    private GotoPageView mGotoPageView;

    /**
     * Saved reading locations, newest on top, consumed by the Back button.
     */
    private Stack<String> mHistory;

    private View mToolBar;

    private View mScruberPanel;

    public FooterView(final Context context) {
        super(context);
        mScrubberProgressAnimation = 0;
    }

    public FooterView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mScrubberProgressAnimation = 0;
    }

    /**
     * Pushes a copy of the location and enables Back. Locations are saved before each drag or
     * thumbnail jump, so after jumping from A to B and then to C the stack holds A then B, and
     * Back returns to B first.
     */
    public void addHistory(final String loc) {
        mHistory.push(new String(loc));
        if (!mBackButton.isEnabled()) {
            mBackButton.setEnabled(true);
        }
    }

    /**
     * The close notification is sent at once, but the view stays visible until the slide-out ends,
     * so isOpened is still true during the animation.
     */
    public void animateClose() {
        startAnimation(mSlideOut);
        onDrawerClosed();
    }

    public void animateOpen() {
        setVisibility(View.VISIBLE);
        startAnimation(mSlideIn);
        onDrawerOpened();
    }

    public void clearHistory() {
        mHistory.clear();
        mBackButton.setEnabled(false);
    }

    /**
     * Closes without animation; listeners get the same notification as animateClose.
     */
    public void close() {
        setVisibility(View.GONE);
        onDrawerClosed();
    }

    public int getCurPageIndex() {
        return mScrubberGallery.getSelectedItemPosition();
    }

    public void hide() {
        animateClose();
    }

    public void hideButton(final int cmd) {
    }

    /**
     * Does nothing unless the go-to-page panel is on screen; when it hides the panel, the soft
     * keyboard is dismissed too.
     */
    public void hideChapterView() {
        if ((mGotoPageView != null) && mGotoPageView.isShown()) {
            mGotoPageView.setVisibility(View.GONE);
            InputMethodManager mgr = ((InputMethodManager) ReaderApplication
                    .getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
            mgr.hideSoftInputFromWindow(mGotoPageView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void hidePreview() {
        mScrubberGallery.setVisibility(View.INVISIBLE);
        mScruberPanel.setVisibility(View.INVISIBLE);
        mSeekBar.setVisibility(View.INVISIBLE);
        // The option toolbar takes the place of the hidden preview; showPreview does not hide it
        // again.
        mToolBar.setVisibility(View.VISIBLE);

    }

    /**
     * Page is one-based: the gallery and the seek bar get page - 1. Runs on the UI thread, so it
     * can be called from any thread.
     */
    public void initPage(final int page) {
        ReaderApplication.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mScrubberGallery.setSelection(page - 1, true);
                // Clearing the flag lets gallery selections update the seek bar again.
                mIsScrubberProgressTrackingTouch = false;
                mScrubberGallery.postInvalidate();
                mSeekBar.setProgress(page - 1);
                updatePageInfo(page);
            }
        });
    }

    public boolean isOpened() {
        return getVisibility() == View.VISIBLE;
    }

    public void loadPages(final ArrayList<ThumbPage> pages) {
        mScrubberGallery.setAdapter(new TocAdapter(mContext, pages));
        // Max is the last index, so progress matches gallery positions: 300 thumbnails give a
        // range of 0 to 299.
        mSeekBar.setMax(pages.size() - 1);

        // A fresh page list resets navigation: the label comes from the book's current page, the
        // history is emptied, Back is disabled, and the go-to-page panel is created once and
        // hidden.
        updatePageInfo(Book.getInstance().getCurrentPage());
        mBackButton.setEnabled(false); // initially disabled
        mHistory.clear();

        if (mGotoPageView == null) {
            mGotoPageView = new GotoPageView(mContext);
            mGotoPageView.setChapterView(this);
        }
        mGotoPageView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(final View v) {
        String tmp;
        final int id = v.getId();

        switch (id) {
        case R.id.back_button:
            // Pops the newest location and asks the activity to jump there; Back is disabled once
            // the stack is empty.
            if (mHistory.size() > 0) {
                tmp = mHistory.pop();
                ReaderApplication.getActivity().sendMessage(BookHandler.GOTO_PAGE_FROM_LOCATION_CMD, 0, 0, tmp);
                if (mHistory.size() == 0) {
                    mBackButton.setEnabled(false);
                }
            }
            break;
           
        case R.id.goto_page_button:
            // Same lazy creation as in loadPages.
            if (mGotoPageView == null) {
                mGotoPageView = new GotoPageView(mContext);
                mGotoPageView.setChapterView(this);
            }
            mGotoPageView.showGotoPageView();
            break;
            
        default:
            break;
        }
    }

    /**
     * One-based page: page 42 selects index 41 in the bar and the gallery and shows 42 in the
     * label.
     */
    public void onPage(final int page) {
        mSeekBar.setProgress(page - 1);
        mScrubberGallery.setSelection(page - 1, true);
        updatePageInfo(page);
    }

    /**
     * Consuming every touch that reaches the footer keeps it from passing on to the views behind
     * it.
     */
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // capture the touch event for the chapter view
        return true;
    }

    public void open() {
        setVisibility(View.VISIBLE);
        onDrawerOpened();
    }

    public void resetButtons() {
        resetButtons(-1);
    }

    public void resetButtons(final int cmd) {
    }

    public void setHandler(final Handler handler) {
        mHandler = handler;
    }

    public void showButton(final int cmd) {
    }

    public void showPreview() {
        mScrubberGallery.setVisibility(View.VISIBLE);
        mScruberPanel.setVisibility(View.VISIBLE);
        mSeekBar.setVisibility(View.VISIBLE);

    }

    /**
     * Takes a zero-based index. It cancels any pending debounced selection and clears both the
     * counter and the drag flag before moving the widgets, so no stale update follows.
     */
    public void syncNavigationPreview(final int index) {
        mUIHandler.removeMessages(1);
        mScrubberProgressAnimation = 0;
        mIsScrubberProgressTrackingTouch = false;
        mScrubberGallery.setSelection(index, false);
        mSeekBar.setProgress(index);
    }

    /**
     * Only done for PDFs or EPUBs with thumbnails. The seek bar is detached first, since a view
     * can have only one parent, then inserted at index 0 of the landscape container or index 1 of
     * the portrait one.
     */
    public void updateViewsOnOrientationChange(final int orient) {
    	if (Book.getInstance().isPDF() || ReaderApplication.isThumbsForEPUB()) {
            ReaderApplication.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Change SeekBar Layout
                    if (mSeekBar != null) {
                        // First Remove SeekBar from parent layout of Seekbar.
                        ViewGroup vParent = (ViewGroup) mSeekBar.getParent();
                        if (vParent != null) {
                            vParent.removeView(mSeekBar);
                        }
                        if (orient == Configuration.ORIENTATION_LANDSCAPE) {
                            // Add seekbar in landscape layout.
                            LinearLayout parentLayout = (LinearLayout) ReaderApplication.getActivity().findViewById(R.id.seek_parent_landscape);
                            parentLayout.addView(mSeekBar,0);
                        } else {
                            // Add seekbar in portrait layout.
                            LinearLayout parentLayout = (LinearLayout) ReaderApplication.getActivity().findViewById(R.id.seek_parent_portrait);
                            parentLayout.addView(mSeekBar,1);
                        }
                    }
                }
            });
        }
    }

    private void init() {
        // Starts hidden; open or animateOpen shows it.
        setVisibility(View.GONE);
        // Precondition: the hosting context is a ReaderActivity, otherwise this cast throws.
        mContext = (ReaderActivity) getContext();
        mHistory = new Stack<String>();

        mToolBar = findViewById(R.id.option_panel);
        mPageInfo = (TextView) findViewById(R.id.page_info);
        mScruberPanel = findViewById(R.id.seek_parent_portrait);

        // Swallows touches on the scrubber panel so they do not reach what lies behind it.
        mScruberPanel.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return true;
            }
        });
        
        mSeekBar = (SeekBar) findViewById(R.id.scrubber_progress);
        mSeekBar.setProgress(0);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar,
                    final int progress, final boolean fromUser) {
                // Only user drags schedule a gallery move. Each change cancels the pending one, so
                // the gallery follows only after the bar has been still for 100 ms.
                if (mIsScrubberProgressTrackingTouch) {
                    mUIHandler.removeMessages(1);
                    mUIHandler.sendEmptyMessageDelayed(1, 100L);
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                // History is saved once per drag, at its start, not on each progress change.
                mIsScrubberProgressTrackingTouch = true;
                // save the location for back button
                addHistory(AdobeNativeInterface.getCurrentLocation());
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // seekTo page user clicked
                final int page = mSeekBar.getProgress();
                mScrubberGallery.setSelection(page, true);
                mIsScrubberProgressTrackingTouch = false;
                mScrubberGallery.postInvalidate();

                ReaderApplication.getActivity().sendMessage(
                        BookHandler.GOTO_PAGE_FROM_PAGENUM_CMD, page, 0, null);

                updatePageInfo(page + 1);
            }
        });

        mScrubberGallery = (ScrubberGallery) findViewById(R.id.preview);
        mScrubberGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,
                    final View view, final int position, final long id) {
                if (mHandler != null) {
                }
                // save the location for back button
                addHistory(AdobeNativeInterface.getCurrentLocation());
                // The drag flag is false here, so this does not schedule a debounced gallery move.
                mSeekBar.setProgress(position);
                ReaderApplication.getActivity().sendMessage(
                        BookHandler.GOTO_PAGE_FROM_PAGENUM_CMD, position, 0, null);
                updatePageInfo(position + 1);
                // Hides any add-on that is showing after the jump.
                AddOnManager.getInstance().onHide();
            }
        });

        mScrubberGallery
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(final AdapterView<?> parent,
                            final View view, final int position, final long id) {
                        // The seek bar follows the gallery only for selections the user made in
                        // the gallery; each selection set off by the debounce handler uses up one
                        // count instead.
                        if ((mScrubberProgressAnimation == 0)
                                && !mIsScrubberProgressTrackingTouch) {
                            mSeekBar.setProgress(position);
                        }
                        if (mScrubberProgressAnimation > 0) {
                            mScrubberProgressAnimation--;
                        }
                    }

                    @Override
                    public void onNothingSelected(final AdapterView<?> parent) {
                    }
                });

        mSlideIn = AnimationUtils.loadAnimation(getContext(),
                R.anim.my_slide_down_in);
        // Visibility is set to VISIBLE before slide-in starts, so the animation can run. Slide-out
        // sets GONE only when it ends.
        mSlideIn.setAnimationListener(new BaseAnimationListener() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                setVisibility(View.VISIBLE);
            }
        });
        mSlideOut = AnimationUtils.loadAnimation(getContext(),
                R.anim.my_slide_down_out);
        mSlideOut.setAnimationListener(new BaseAnimationListener() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                setVisibility(View.GONE);
            }
        });
        mScrubberGallery.setVisibility(View.VISIBLE);
              
        mGotoPageButton = (Button) findViewById(R.id.goto_page_button);
        mGotoPageButton.setOnClickListener(this);

        mBackButton = (Button) findViewById(R.id.back_button);
        mBackButton.setOnClickListener(this);
        // The footer itself handles clicks and touches, so taps on its background are consumed.
        setOnClickListener(this);
        setOnTouchListener(this);
        
    }

    private void onDrawerClosed() {
        resetButtons();
        if (mHandler != null) {
            mHandler.sendEmptyMessage(ON_FOOTER_CLOSED_CMD);
        }
    }

    private void onDrawerOpened() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(ON_FOOTER_OPENED_CMD);
        }
    }

    private void updatePageInfo(final int currPage) {
        // For example, page 42 of a 300-page book reads "42 of 300".
        mPageInfo.setText(currPage + " of "
                + Book.getInstance().getTotalPageCount());
    }

    @Override
    protected void onFinishInflate() {
        // Children exist only after inflation finishes, so the lookups in init must run here
        // rather than in a constructor.
        super.onFinishInflate();
        init();
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the view. Message 1 is the debounced seek-bar move: raising the counter before
     * setSelection marks the coming gallery selection as one that must not write back into the
     * seek bar.
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            mScrubberProgressAnimation++;
            mScrubberGallery.setSelection(mSeekBar.getProgress(), true);
        }
    };

}
