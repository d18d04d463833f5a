/*
 * Runs the reader's status overlay: title, publisher, page counter, bookmark toggle, back-link and
 * buy labels, and the sliding options panel. onCreate must run before the other callbacks, because
 * it fetches every view and both animations from TheFactory and attaches the listeners that the
 * rest of the class relies on. The reading mode kept by Reader is the state everything turns on.
 * toggleUI picks a slide direction from that mode, and the animation listeners then set the mode
 * to MIN_TOOLS when a slide-up starts or to PURE_READING when a slide-down ends. Many view changes
 * are posted through the activity's runOnUiThread, and a UIHandler message hides the back label
 * five seconds after it appears.
 */
package com.bn.nook.reader.common.addons.descriptor;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bn.nook.reader.activities.TheFactory;
import com.bn.nook.reader.common.R;
import com.bn.nook.reader.common.addons.AddOnInterface;
import com.bn.nook.reader.common.addons.AddOnManager;
import com.bn.nook.reader.common.credchecker.CredChecker;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.model.TextSettings;
import com.bn.nook.reader.common.model.UserPreferences;
import com.bn.nook.reader.common.ugc.UGCTasks;
import com.bn.nook.reader.common.util.Constants;
import com.bn.nook.reader.common.util.Helper;
import com.bn.nook.reader.commonui.CommonUIConstantsIface;
import com.bn.nook.reader.ui.FooterView;
import com.bn.nook.reader.ui.ReaderMainView;
import com.bn.nook.util.LaunchUtils;
import com.bravo.util.AdobeNativeInterface;

public class AddOnDescriptor implements AddOnInterface {
    /**
     * Created once when the class loads and shared by all instances; onRefresh uses it to look up
     * the typeface for the user's font style.
     */
    private static final CommonUIConstantsIface mUIConstants = TextSettings
            .getInstance().getUIConstants();
    /**
     * The listeners attached in initSlideAnimations carry the mode changes, so toggleUI only has
     * to start one of these.
     */
    private Animation mAniSlideUp, mAniSlideDown;
    /**
     * Created in onCreate, so onLink needs onCreate to have run first.
     */
    private UIHandler mUIHandler;
    private TextView mCurrentPage;
    private TextView mPublisher;
    private TextView mTitle;
    private TextView mBackText, mBuyText;
    private FooterView mFooterView;
    private LinearLayout mOptionPanel;
    private ImageView mBookmarkImg;
    /**
     * Time of the last accepted bookmark tap, in milliseconds; it starts at 0, so the first tap
     * always passes the 500 ms check.
     */
    private long lastClickTime;
    /**
     * onColorChange picks this arrow's drawable, and onPage sets its bottom padding to 1 or 30.
     */
    private ImageView mPageArrowIndicator;

    /**
     * The manager argument is not used; all setup happens in onCreate.
     */
    public AddOnDescriptor(AddOnManager addOnmanager) {

    }

    /**
     * Posted to the UI thread so it can be called both from UIHandler and from the page-turn
     * callbacks.
     */
    public void hideBackText() {
        ReaderApplication.getActivity().runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                mBackText.setVisibility(View.GONE);
                
            }
        });
        
    }
    /**
     * Uses INVISIBLE rather than GONE, so the title keeps its place in the layout.
     */
    public void hideTitle() {
        ReaderApplication.getActivity().runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                mTitle.setVisibility(View.INVISIBLE);
                
            }
        });
   
    }
    /**
     * Always reports false, whatever the panel is showing.
     */
    @Override
    public boolean isShown() {
        return false;
    }

    @Override
    public void onClick(boolean fromBackKey) {

    }

    @Override
    public void onClose() {

    }

    /**
     * The index is ignored; only the PDF flag decides. PDFs get opaque white text and the white
     * tap button, and other books get opaque black text and the tool arrow.
     */
    @Override
    public void onColorChange(int index) {
        int color;
        if (Book.getInstance().isPDF()) {
            color = 0xFFFFFFFF;
            mPageArrowIndicator.setImageResource(R.drawable.white_tap_btn_normal);
        } else {
            color = 0xFF000000;
            mPageArrowIndicator.setImageResource(R.drawable.r_tool_arrow);
        }
        mTitle.setTextColor(color);
        mCurrentPage.setTextColor(color);
        mPublisher.setTextColor(color);
    }

    /**
     * Every view field and both animations are fetched here; initSlideAnimations comes last
     * because it needs the two animations and the option panel.
     */
    @Override
    public void onCreate() {
        mUIHandler = new UIHandler();
        mAniSlideDown = TheFactory.getInstance().getSlideOut();
        mAniSlideUp = TheFactory.getInstance().getSlideIn();

        mOptionPanel = TheFactory.getInstance().getOptionsPanel();
        mFooterView = TheFactory.getInstance().getFooter();

        mPageArrowIndicator = TheFactory.getInstance().getPageArrowIndicator();
        mBackText = TheFactory.getInstance().getBackText();
        mBuyText = TheFactory.getInstance().getBuyText();
        mTitle = TheFactory.getInstance().getTitle();
        mPublisher = TheFactory.getInstance().getPublisher();
        mCurrentPage = TheFactory.getInstance().getCurrentPageInfo();
        mBookmarkImg = TheFactory.getInstance().getBookmark();
        mBookmarkImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ignore repeated taps within 500 ms
                if (System.currentTimeMillis() - lastClickTime >= 500)
                {
                    lastClickTime = System.currentTimeMillis();
                    // Leaving the search bar first hides the add-ons and returns to pure reading
                    // before the bookmark changes.
                    if (Reader.getInstance().getReadingMode() == Reader.ReadingMode.SEARCH_BAR) {
                        AddOnManager.getInstance().onHide();
                        Reader.getInstance().setReadingMode(Reader.ReadingMode.PURE_READING);
                    }
                    Reader.getInstance().setDirty(true);

                    ReaderMainView.getInstance().clearAllHighlightSelection();

                    // Works as a toggle: if the current page is already bookmarked, the bookmark
                    // is removed; otherwise one is added. Both use the current location reported
                    // by AdobeNativeInterface.
                    if (Helper.isCurrentPageBookmarked(UGCTasks.getInstance()
                            .getBookmarks(), Book.getInstance().getCurrentPage())) {
                        UGCTasks.getInstance().bookmarkRemove(
                                Book.getInstance(), AdobeNativeInterface.getCurrentLocation());
                    } else {
                        UGCTasks.getInstance().bookmarkAdd(Book.getInstance(),
                                AdobeNativeInterface.getCurrentLocation());
                    }
                }
            }
        });

        initSlideAnimations();
    }

    @Override
    public void onDisable() {

    }

    @Override
    public void onEnable() {

    }

    /**
     * Flings only hide the title and back label; unlike taps, they never toggle the panel.
     */
    @Override
    public void onFlingNextPage() {
       hideTitle();
       hideBackText();
    }

    @Override
    public void onFlingPreviousPage() {
       hideTitle();
       hideBackText();
    }

    /**
     * The panel is toggled only while it is on screen, so calling this when it is already hidden
     * does not start a slide-up.
     */
    @Override
    public void onHide() {
         mTitle.setVisibility(View.INVISIBLE);
        if (mOptionPanel.isShown()) {
        	toggleUI();
        	}
    }

    @Override
    public void onLink() {
        // Product types 2 and 3 never get a back label or its click handler.
        if (Book.getInstance().getProductType() != 2
                && Book.getInstance().getProductType() != 3) {
            mBackText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the label clears any highlight selection, hides the label, then
                    // sends message code 2 with zero arguments to the activity.
                    ReaderMainView.getInstance().clearAllHighlightSelection();
                    hideBackText();
                    ReaderApplication.getActivity().sendMessage(
                            2, 0, 0, null);
                }
            });

            ReaderApplication.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // The back label is shown only when the buy label is not on screen. Removing
                    // the pending close message before posting a new one restarts the timer: links
                    // at 0 and 3000 ms hide the label at 8000 ms, not at 5000.
                    if (!mBuyText.isShown()) {
                        mBackText.setVisibility(View.VISIBLE);
                        mUIHandler.removeMessages(UIHandler.CLOSE_BACK_TEXT_CMD);
                        mUIHandler
                                .sendEmptyMessageDelayed(UIHandler.CLOSE_BACK_TEXT_CMD, 5000);
                    }

                }
            });
        }
    }

    @Override
    public void onNewBook() {
        ReaderApplication.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Any Throwable is caught and printed, so it does not escape the posted runnable,
                // but the calls after the failing one are skipped.
                try {
                    mCurrentPage.setText("");
                    mTitle.setText("");
                    mPublisher.setText("");
                    ReaderMainView.getInstance().hideLookupView();
                    CredChecker.getInstance().onHide();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        
    }
    
    @Override
    public void onPage(int page) {
        // For types 2 and 3 the page counter is hidden and the arrow sits almost flush at the
        // bottom. PDFs in landscape also hide the counter, but keep the arrow padding.
        if (Book.getInstance().getProductType() == 2
                || Book.getInstance().getProductType() == 3) {
            mCurrentPage.setVisibility(View.GONE);
            mPageArrowIndicator.setPadding(0, 0, 0, 1);
        } else {

            if (Book.getInstance().isPDF()
                    && Reader.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                mCurrentPage.setVisibility(View.GONE);
            } else {
                mCurrentPage.setVisibility(View.VISIBLE);
                mPublisher.setVisibility(View.GONE);
                // Example: page 12 of a 300-page book shows "12 of 300", and the publisher line is
                // hidden to make room.
                mCurrentPage
                        .setText(String.valueOf(page) + " of " + Book.getInstance().getTotalPageCount());
                mPageArrowIndicator.setPadding(0, 0, 0, 30);
            }
        }
        // Runs on every page change, because the bookmark icon state depends on the current page.
        updateBookmark();
    }

    @Override
    public void onRefresh(Constants.REFRESH type) {
        // Only STATUS_BAR refreshes act; every other type is ignored.
        if (type == Constants.REFRESH.STATUS_BAR) {
            updateBookmark();
            ReaderApplication.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        String ff = UserPreferences.getInstance().getFontStyle();
                        // The returned typeface is not used.
                        mUIConstants.getTypeface(ff);

                        // Types 2 and 3 swap the fields: the title view shows the publisher name
                        // with 8 px left padding, and the publisher view shows the book title.
                        // Other books show the title with 50 px padding and the page counter
                        // instead.
                        if ((Book.getInstance().getProductType() == 2)
                                || (Book.getInstance().getProductType() == 3)) {
                            mTitle.setPadding(8, 0, 0, 0);
                            mTitle.setText(Book.getInstance().getPublisherName());
                            mPublisher.setText(Book.getInstance().getTitle());
                            mPublisher.setVisibility(View.VISIBLE);
                            mCurrentPage.setVisibility(View.GONE);
                        } else {
                            mTitle.setText(Book.getInstance().getTitle());
                            mPublisher.setVisibility(View.GONE);
                            mCurrentPage.setVisibility(View.VISIBLE);
                            mTitle.setPadding(50, 0, 0, 0);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // When Helper.setBuyButton says so, the buy label is shown and tapping it
                    // hides the label and opens the details screen for this product ID.
                    if (Helper.setBuyButton(Book.getInstance())) {
                        if (mBuyText != null) {
                            mBuyText.setVisibility(View.VISIBLE);
                            TheFactory.getInstance().setBuyLable(mBuyText);
                            mBuyText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideBuyText();
                                    LaunchUtils.launchDetailsActivity(ReaderApplication.getActivity(), Book.getInstance().getProductID(), 0,0);
                                }
                            });
                        }
                    } else {
                        hideBuyText();
                    }
                }
            });
        }
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onResume() {
        TheFactory.getInstance().setBookmarkImageOnResume(mBookmarkImg);
        mTitle.setVisibility(View.VISIBLE);
        // In any mode other than PURE_READING the panel is toggled, and toggleUI picks the slide
        // direction from that mode.
        if (Reader.getInstance().getReadingMode() != Reader.ReadingMode.PURE_READING) {
            toggleUI();
        }
    }

    @Override
    public void onScroll() {
        // Scrolling closes the tools only in MIN_TOOLS mode; PDFs close them only in portrait.
        if (Reader.getInstance().getReadingMode() == Reader.ReadingMode.MIN_TOOLS) {
            if (Book.getInstance().isPDF()) {
                if (Reader.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    toggleUI();
                }
            } else {
                toggleUI();
            }
        }
    }

    @Override
    public void onShow() {
        updateBookmark();
        // Landscape PDFs remove the title from the layout; everything else shows it before the
        // panel toggles.
        if (Reader.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE
                && Book.getInstance().isPDF()) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
        }
        toggleUI();
    }

    @Override
    public void onSingleTapUp() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onTapNextPage() {
       hideTitle();
       hideBackText();
        // A page tap while the tools are up slides them away.
        if (Reader.getInstance().getReadingMode() == Reader.ReadingMode.MIN_TOOLS) {
            toggleUI();
        }
    }

    @Override
    public void onTapPreviousPage() {
       hideTitle();
       hideBackText();
        if (Reader.getInstance().getReadingMode() == Reader.ReadingMode.MIN_TOOLS) {
            toggleUI();
        }
    }

    /**
     * The orientation argument is ignored; only the current mode decides whether to toggle.
     */
    @Override
    public void onUpdate(int orientation) {
        if (Reader.getInstance().getReadingMode() == Reader.ReadingMode.MIN_TOOLS) {
            toggleUI();
        }
    }

    /**
     * The Handler is built with no Looper argument, so it runs on the looper of the thread that
     * constructs it in onCreate. Only CLOSE_BACK_TEXT_CMD is handled, and other codes are ignored.
     */
    public class UIHandler extends Handler {

        public static final int CLOSE_BACK_TEXT_CMD = 102;

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLOSE_BACK_TEXT_CMD:
                    hideBackText();
                    break;
            }
        }
    }

    public void updateBookmark() {
        ReaderApplication.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Three icon states: selected when the page has a bookmark, empty in pure reading,
                // or the navigation style while the tools are up. The icon is made visible in
                // every case.
                if (Helper.isCurrentPageBookmarked(UGCTasks.getInstance().getBookmarks(),
                        Book.getInstance().getCurrentPage())) {
                   TheFactory.getInstance().setBookmarkSelected(mBookmarkImg);
                } else {
                    if (Reader.getInstance().getReadingMode() == Reader.ReadingMode.PURE_READING) {
                        TheFactory.getInstance().setBookmarkEmpty(mBookmarkImg);
                    } else {
                        TheFactory.getInstance().setBookmarkNav(mBookmarkImg);
                    }
                }

                mBookmarkImg.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The null check skips the post entirely when the factory gave no buy label.
     */
    private void hideBuyText() {
        if (mBuyText != null) {
            ReaderApplication.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    mBuyText.setVisibility(View.GONE);
                }
            });
        }
    }

    private void initSlideAnimations() {
        // At the end of the slide-down the panel is removed and add-ons are hidden. In SEARCH_BAR
        // mode the mode is left as is and the searcher's onClick(true) takes over; otherwise the
        // mode returns to PURE_READING, the icon refreshes, and onClose is sent.
        mAniSlideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                mOptionPanel.setVisibility(View.GONE);
                AddOnManager.getInstance().onHide();
                if (Reader.getInstance().getReadingMode() == Reader.ReadingMode.SEARCH_BAR) {
                    AddOnManager.getInstance().getAddOnSearcher().onClick(true);
                } else {
                    if (Reader.getInstance().getReadingMode() == Reader.ReadingMode.SEARCH_BAR) {
                        AddOnManager.getInstance().hideSearchBar();
                    }

                    Reader.getInstance().setReadingMode(Reader.ReadingMode.PURE_READING);
                    updateBookmark();
                    AddOnManager.getInstance().onClose();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        mAniSlideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // The panel is made visible at the start of the slide-up so the animation can be seen.
            // The mode becomes MIN_TOOLS here, so the next toggleUI slides the panel down.
            @Override
            public void onAnimationStart(Animation animation) {
                mOptionPanel.setVisibility(View.VISIBLE);
                mOptionPanel.bringToFront();
                AddOnManager.getInstance().getAddOnScrubber().onShow();
                Reader.getInstance().setReadingMode(Reader.ReadingMode.MIN_TOOLS);
                updateBookmark();
                // The footer's page strip is set up only for PDFs, or when EPUB thumbnails are
                // enabled.
                if (Book.getInstance().isPDF() || ReaderApplication.isThumbsForEPUB()) {
                    mFooterView.initPage(Book.getInstance().getCurrentPage());
                }
            }
        });
    }

    private void toggleUI() {
        // MIN_TOOLS and SEARCH_BAR both slide the panel down. Any other mode shows it, raises it
        // above its siblings, slides it up and shows the footer.
        if (Reader.getInstance().getReadingMode() == Reader.ReadingMode.MIN_TOOLS) {
            mOptionPanel.startAnimation(mAniSlideDown);
        } else if (Reader.getInstance().getReadingMode() == Reader.ReadingMode.SEARCH_BAR) {
            mOptionPanel.startAnimation(mAniSlideDown);
        } else {
            mOptionPanel.setVisibility(View.VISIBLE);
            mOptionPanel.bringToFront();
            mOptionPanel.startAnimation(mAniSlideUp);
            mFooterView.setVisibility(View.VISIBLE);
        }
    }
}
