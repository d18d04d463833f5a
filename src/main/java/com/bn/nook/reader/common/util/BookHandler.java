/*
 * Runs every reader command that changes the page position or the text layout. Commands arrive as
 * queued messages on one looper thread. Each message code chosen by a caller's `what` selects a
 * case that drives the native engine, saves user preferences and resets or rebuilds the swipe page
 * cache. Most location jumps and layout changes end in goToPageFromLocation. That method moves the
 * engine and, after a layout change, saves book settings and re-reads the total page count. Static
 * counters gather tap, swipe and publisher-setting events until reportDataAnalytics logs them and
 * sets them back to zero.
 */
package com.bn.nook.reader.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bn.nook.db.Annotations;
import com.bn.nook.reader.common.addons.AddOnManager;
import com.bn.nook.reader.common.controller.Loader;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Opener;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.model.TextSettings;
import com.bn.nook.reader.common.model.Texter;
import com.bn.nook.reader.common.model.UserPreferences;
import com.bn.nook.reader.common.ris.RIS;
import com.bn.nook.reader.common.swipe.SwipeManager;
import com.bn.nook.reader.common.ugc.UGCLRP;
import com.bn.nook.reader.common.ugc.UGCTasks;
import com.bn.nook.reader.commonui.CommonUIConstantsIface;
import com.bn.nook.util.Usage;
import com.bravo.util.AdobeNativeInterface;

public class BookHandler extends Handler {
    private static final String TAG = BookHandler.class.getSimpleName();

    /**
     * Message codes a caller puts in Message.what; handleMessage switches on them, so the values
     * within this class must stay distinct from each other.
     */
    public static final int GOTO_CHAPTER_FROM_INDEX_CMD = 1;
    public static final int GOTO_LAUNCH_PAGE_CMD = 2;
    public static final int GOTO_LINK_CMD = 3;
    public static final int GOTO_NEXT_CHAPTER_CMD = 4;
    public static final int GOTO_PAGE_FROM_LOCATION_CMD = 5;
    public static final int GOTO_PAGE_FROM_LOCATION_FOR_ANNOTATION_CMD = 6;
    public static final int GOTO_PAGE_FROM_LOCATION_FOR_BOOKMARK_CMD = 7;
    public static final int GOTO_PAGE_FROM_LOCATION_FOR_LINK_CMD = 8;
    public static final int GOTO_PAGE_FROM_PAGENUM_CMD = 9;
    public static final int GOTO_PAGE_ON_OPEN_FOR_FIRST_TIME_CMD = 10;
    public static final int GOTO_PREV_CHAPTER_CMD = 11;
    public static final int GOTO_URL_LINK_CMD = 12;
    public static final int GOTO_PAGE_FROM_LOCATION_FOR_O_CHANGE_CMD = 13;

    /**
     * Both flags are true, so the negated form passed to goToPageFromLocation is false; for
     * example `!BOOK_REOPENED` tells the cache the book was not reopened.
     */
    private static final boolean BOOK_REOPENED = true;
    private static final boolean BOOK_OPENED_FOR_FIRST_TIME = true;

    /**
     * PAGE_REFORMAT_CMD is also passed as the arg of goToPageFromLocation to mark a layout change,
     * which triggers the local settings save and the page recount.
     */
    public static final int PAGE_REFORMAT_CMD = 54;
    public static final int REMOVE_ALL_ANNOTATIONS_CMD = 55;
    public static final int OTHER_LRP_CHECK_CMD = 56;

    public static final int OPEN_BOOK_FOR_FIRST_TIME_CMD = 52;
    public static final int REFRESH_PAGE_CMD = 53;
    public static final int CLOSE_BOOK_IN_STORE_CMD = 51;

    public static final int SET_PAGE_DATA_CMD = 31;
    public static final int SET_FONT_SIZE = 32;
    public static final int SET_BG_COLOR = 33;
    public static final int SET_FONT_FAMILY = 34;
    public static final int SET_LINE_SPACING = 35;
    public static final int SET_LINE_MARGINS = 36;

    public static final int SET_PUBLISHER_SETTINGS_ON_CMD = 37;
    public static final int SET_PUBLISHER_SETTINGS_OFF_CMD = 38;

    /**
     * Loaded once, when the class loads, from the TextSettings singleton; it maps the UI index in
     * msg.arg1 to a font size, font family, line spacing or margin set.
     */
    private static final CommonUIConstantsIface sCommonUIConstants = TextSettings.getInstance()
            .getUIConstants();

    /**
     * Static, so every BookHandler instance adds to the same counts; setLastNavigationCommand
     * raises them and reportDataAnalytics clears them.
     */
    private static int NEXT_PAGE_BY_FLING_COUNT = 0;
    private static int NEXT_PAGE_BY_TAP_COUNT = 0;

    private static int PREV_PAGE_BY_FLING_COUNT = 0;
    private static int PREV_PAGE_BY_TAP_COUNT = 0;

    private static int PUBLISHER_SETTINGS_ON_COUNT = 0;
    private static int PUBLISHER_SETTINGS_OFF_COUNT = 0;

    /**
     * Holds -1 until the first navigation command is recorded.
     */
    private int mLastNavCommand = -1;
    private boolean mReadyToLaunchEOBE;

    /**
     * Sends one usage event per counter, each with the value "count__productID", so 5 next-page
     * taps give "5__" followed by the product ID. All six counters are then zeroed, so each report
     * covers only the events since the previous report.
     */
    public static void reportDataAnalytics() {

        Usage.log(ReaderApplication.getActivity(), Usage.Reader__next_page_tap, Integer
                .toString(NEXT_PAGE_BY_TAP_COUNT)
                + "__"
                + Book.getInstance().getProductID());
        Usage.log(ReaderApplication.getActivity(), Usage.Reader__next_page_swipe, Integer
                .toString(NEXT_PAGE_BY_FLING_COUNT)
                + "__"
                + Book.getInstance().getProductID());

        Usage.log(ReaderApplication.getActivity(), Usage.Reader__prev_page_tap, Integer
                .toString(PREV_PAGE_BY_TAP_COUNT)
                + "__"
                + Book.getInstance().getProductID());
        Usage.log(ReaderApplication.getActivity(), Usage.Reader__prev_page_swipe, Integer
                .toString(PREV_PAGE_BY_FLING_COUNT)
                + "__"
                + Book.getInstance().getProductID());

        Usage.log(ReaderApplication.getActivity(), Usage.Reader__publisher_settings_off, Integer
                .toString(PUBLISHER_SETTINGS_OFF_COUNT)
                + "__"
                + Book.getInstance().getProductID());

        Usage.log(ReaderApplication.getActivity(), Usage.Reader__publisher_settings_on, Integer
                .toString(PUBLISHER_SETTINGS_ON_COUNT)
                + "__"
                + Book.getInstance().getProductID());

        // The counters are reset only after all six have been logged, so no count is lost between
        // reading and clearing.
        NEXT_PAGE_BY_TAP_COUNT = 0;
        NEXT_PAGE_BY_FLING_COUNT = 0;
        PREV_PAGE_BY_TAP_COUNT = 0;
        PREV_PAGE_BY_FLING_COUNT = 0;
        PUBLISHER_SETTINGS_ON_COUNT = 0;
        PUBLISHER_SETTINGS_OFF_COUNT = 0;
    }

    /**************************************************************************
     *** Constructor
     **************************************************************************/
    public BookHandler(Looper looper) {
        // The looper decides which thread runs handleMessage, and so the thread on which every
        // engine call below is made.
        super(looper);
    }

    /**************************************************************************
     *** Methods
     **************************************************************************/
    @Override
    public void handleMessage(Message msg) {
        // A message is dropped while another message with the same code is still queued, so only
        // the last of a burst takes effect. For example, three quick SET_FONT_SIZE messages apply
        // only the third size.
        if (!hasMessages(msg.what)) {
            switch (msg.what) {
                case GOTO_PAGE_FROM_LOCATION_CMD: {
                    BookHandler.this.setLastNavigationCommand(GOTO_PAGE_FROM_LOCATION_CMD);
                    String location = (String)msg.obj;
                    this.goToPageFromLocation(location, 0, false, false);
                    break;
                }

                case GOTO_PREV_CHAPTER_CMD: {
                    // The chapter is worked out from the current page; at index 0 there is no
                    // earlier chapter and the command does nothing.
                    int chapterIndex = Book.getInstance().getChapterIndex(
                            Book.getInstance().getCurrentPage());
                    if (chapterIndex != 0) {
                        BookHandler.this.setLastNavigationCommand(GOTO_PREV_CHAPTER_CMD);
                        Reader.getInstance().setDirty(true);
                        ReaderApplication.getReaderMainViewIface().showSpinner(true);
                        // Each chapter jump marks the reader dirty and shows the spinner before
                        // moving the engine, then resets the swipe cache with the current viewport
                        // so that no cached page from the old position is shown.
                        AdobeNativeInterface.goToChapterIndex(chapterIndex - 1);
                        SwipeManager.getInstance().resetCache(false, false,
                                Reader.getInstance().getViewportWidth(),
                                Reader.getInstance().getViewportHeight(),
                                Book.getInstance().isPDF());
                    }
                    break;
                }

                case GOTO_NEXT_CHAPTER_CMD: {
                    int chapterIndex = Book.getInstance().getChapterIndex(
                            Book.getInstance().getCurrentPage());
                    // With 12 chapters the last index is 11, so a next-chapter command there is
                    // ignored.
                    if (chapterIndex != Book.getInstance().getMaxNumChapters() - 1) {
                        BookHandler.this.setLastNavigationCommand(GOTO_NEXT_CHAPTER_CMD);
                        Reader.getInstance().setDirty(true);
                        ReaderApplication.getReaderMainViewIface().showSpinner(true);
                        AdobeNativeInterface.goToChapterIndex(chapterIndex + 1);
                        SwipeManager.getInstance().resetCache(false, false,
                                Reader.getInstance().getViewportWidth(),
                                Reader.getInstance().getViewportHeight(),
                                Book.getInstance().isPDF());
                    }
                    break;
                }

                case GOTO_CHAPTER_FROM_INDEX_CMD: {
                    BookHandler.this.setLastNavigationCommand(GOTO_CHAPTER_FROM_INDEX_CMD);
                    Reader.getInstance().setDirty(true);
                    ReaderApplication.getReaderMainViewIface().showSpinner(true);
                    // msg.arg1 is passed to the engine as a chapter index without a range check
                    // here.
                    AdobeNativeInterface.goToChapterIndex(msg.arg1);
                    SwipeManager.getInstance().resetCache(false, false,
                            Reader.getInstance().getViewportWidth(),
                            Reader.getInstance().getViewportHeight(), Book.getInstance().isPDF());
                    break;
                }

                // The last read position comes from the sync database; goToPageFromLocation opens
                // the beginning if it is null, and this case runs initCache instead of resetCache.
                case GOTO_PAGE_ON_OPEN_FOR_FIRST_TIME_CMD: {
                    if (Reader.getInstance().isBookOpen()) {
                        BookHandler.this.setLastNavigationCommand(GOTO_PAGE_ON_OPEN_FOR_FIRST_TIME_CMD);
                        goToPageFromLocation(UGCLRP.getInstance().getLRPFromSyncDB(), 0,
                                BOOK_OPENED_FOR_FIRST_TIME, !BOOK_REOPENED);
                    }
                    break;
                }
                case OTHER_LRP_CHECK_CMD: {
                    // msg.obj must be a String; it is handed to the last-read confirmation dialog.
                    UGCLRP.getInstance().dialogShowForLastReadConfirmation((String)msg.obj);
                    break;
                }

                case REFRESH_PAGE_CMD: {
                    SwipeManager.getInstance().refreshPage();
                    break;
                }

                case GOTO_PAGE_FROM_LOCATION_FOR_ANNOTATION_CMD: {
                    BookHandler.this.setLastNavigationCommand(GOTO_PAGE_FROM_LOCATION_FOR_ANNOTATION_CMD);
                    String location = (String)msg.obj;
                    this.goToPageFromLocation(location, 0, !BOOK_OPENED_FOR_FIRST_TIME,
                            !BOOK_REOPENED);
                    break;
                }

                case GOTO_PAGE_FROM_LOCATION_FOR_LINK_CMD: {
                    BookHandler.this.setLastNavigationCommand(GOTO_PAGE_FROM_LOCATION_FOR_LINK_CMD);
                    String location = (String)msg.obj;
                    this.goToPageFromLocation(location, 0, !BOOK_OPENED_FOR_FIRST_TIME,
                            !BOOK_REOPENED);
                    break;
                }

                case GOTO_URL_LINK_CMD: {
                    BookHandler.this.setLastNavigationCommand(GOTO_URL_LINK_CMD);
                    Reader.getInstance().setDirty(true);
                    // A URL link opens in a browser and leaves the engine position where it was;
                    // only the dirty flag and the last command are updated.
                    Helper.launchBrowser((String)msg.obj);
                    break;
                }

                case GOTO_LINK_CMD: {
                    BookHandler.this.setLastNavigationCommand(GOTO_LINK_CMD);
                    Reader.getInstance().setDirty(true);
                    ReaderApplication.getReaderMainViewIface().showSpinner(true);
                    // The current location is stored before the link is followed so that
                    // GOTO_LAUNCH_PAGE_CMD can return to it.
                    Book.getInstance().setPrevLocation(AdobeNativeInterface.getCurrentLocation());
                    AdobeNativeInterface.selectLink(msg.arg1);
                    SwipeManager.getInstance().resetCache(false, false,
                            Reader.getInstance().getViewportWidth(),
                            Reader.getInstance().getViewportHeight(), Book.getInstance().isPDF());
                    AddOnManager.getInstance().onLink();
                    break;
                }

                case GOTO_LAUNCH_PAGE_CMD: {
                    BookHandler.this.setLastNavigationCommand(GOTO_LAUNCH_PAGE_CMD);
                    Reader.getInstance().setDirty(true);
                    ReaderApplication.getReaderMainViewIface().showSpinner(true);
                    // Returns to the location saved by GOTO_LINK_CMD and then clears it to null,
                    // so one saved location serves one return trip.
                    AdobeNativeInterface.goToLocation(Book.getInstance().getPrevLocation());
                    Book.getInstance().setPrevLocation(null);
                    SwipeManager.getInstance().resetCache(false, false,
                            Reader.getInstance().getViewportWidth(),
                            Reader.getInstance().getViewportHeight(), Book.getInstance().isPDF());
                    break;
                }

                case GOTO_PAGE_FROM_LOCATION_FOR_O_CHANGE_CMD: {
                    String location = (String)msg.obj;
                    // The turned viewport reaches the engine before the pages are counted again.
                    AdobeNativeInterface.setViewportSize(Reader.getInstance().getViewportWidth(),
                            Reader.getInstance().getViewportHeight());
                    // This case does not record a last navigation command; it reflows at the
                    // captured location and recounts pages.
                    this.goToPageFromLocation(location, PAGE_REFORMAT_CMD, !BOOK_OPENED_FOR_FIRST_TIME,
                            !BOOK_REOPENED);
                    break;
                }

                case GOTO_PAGE_FROM_LOCATION_FOR_BOOKMARK_CMD: {
                    BookHandler.this.setLastNavigationCommand(GOTO_PAGE_FROM_LOCATION_FOR_BOOKMARK_CMD);
                    String location = (String)msg.obj;
                    this.goToPageFromLocation(location, 0, !BOOK_OPENED_FOR_FIRST_TIME,
                            !BOOK_REOPENED);
                    break;
                }

                case GOTO_PAGE_FROM_PAGENUM_CMD: {
                    BookHandler.this.setLastNavigationCommand(GOTO_PAGE_FROM_PAGENUM_CMD);
                    goToPageFromPageNumber(msg.arg1);
                    break;
                }

                case SET_PAGE_DATA_CMD: {
                    // The engine position is zero-based, so position 0 reports page 1.
                    int pageNum = (int)AdobeNativeInterface.getCurrentPagePosition() + 1;
                    Reader.getInstance().onPage(pageNum);
                    break;
                }

                case SET_FONT_SIZE: {
                    if (Reader.getInstance().isEnabled()) {
                        Usage.log(ReaderApplication.getActivity(), Usage.Reader__font_size_change,
                                Integer.toString(msg.arg1));

                        double fontSize = sCommonUIConstants.getFontSize(msg.arg1);

                        // The first location on screen is read before the font change so that the
                        // reflowed book reopens at the same text rather than at the same page
                        // number.
                        String locationF = AdobeNativeInterface.getScreenStart();
                        
                        // Font size changes without closing and reopening the book, unlike the
                        // background, family and spacing cases, so the cache reset below is told
                        // the book was not reopened.
                        AdobeNativeInterface.setFontSize(fontSize);
                        // product type 3: newspaper
                        if (Book.getInstance().getProductType() == 3) {
                            AdobeNativeInterface.setIsNewspaper(true);
                        }
                        
                        UserPreferences.getInstance().setFontSize(fontSize);
                        
                        goToPageFromLocation(locationF, PAGE_REFORMAT_CMD,
                                !BOOK_OPENED_FOR_FIRST_TIME, !BOOK_REOPENED);
                    }
                    break;
                }

                case SET_BG_COLOR: {
                    if (Reader.getInstance().isEnabled()) {
                        // usage log
                        Usage.log(ReaderApplication.getActivity(),
                                Usage.Reader__background_color_change, Integer.toString(msg.arg1));

                        // For the background color, family and spacing changes the book is closed,
                        // the engine setting is applied and the book is opened again; the later
                        // cache reset is then told the book was reopened.
                        String locationBG = AdobeNativeInterface.getScreenStart();
                        Opener.closeBook();
                        AdobeNativeInterface.setBackgroundColor(msg.arg1);
                        Opener.openBook();

                        UserPreferences.getInstance().setBGColor(msg.arg1);

                        goToPageFromLocation(locationBG, PAGE_REFORMAT_CMD,
                                !BOOK_OPENED_FOR_FIRST_TIME, BOOK_REOPENED);
                    }
                    break;
                }

                case SET_FONT_FAMILY: {
                    if (Reader.getInstance().isEnabled()) {
                        Usage.log(ReaderApplication.getActivity(), Usage.Reader__font_type_change,
                                Integer.toString(msg.arg1));

                        String newFontStyle = sCommonUIConstants.getFontFamily(msg.arg1);

                        String locationFamily = AdobeNativeInterface.getScreenStart();

                        Opener.closeBook();
                        AdobeNativeInterface.setFontStyleSheet(newFontStyle);
                        Opener.openBook();

                        UserPreferences.getInstance().setFontStyle(newFontStyle);

                        BookHandler.this.goToPageFromLocation(locationFamily, PAGE_REFORMAT_CMD,
                                !BOOK_OPENED_FOR_FIRST_TIME, BOOK_REOPENED);

                        // Book info is refreshed after the font family reflow; the argument false
                        // is passed as given.
                        Loader.getInstance().setBookInfo(false);
                    }
                    break;
                }

                case SET_LINE_SPACING: {
                    if (Reader.getInstance().isEnabled()) {
                        Usage.log(ReaderApplication.getActivity(),
                                Usage.Reader__line_spacing_change, Integer.toString(msg.arg1));

                        int newLineSpacing = sCommonUIConstants.getLineSpacing(msg.arg1);

                        String locationLineSpacing = AdobeNativeInterface.getScreenStart();

                        Opener.closeBook();
                        AdobeNativeInterface.setLineHeight(newLineSpacing);
                        Opener.openBook();

                        UserPreferences.getInstance().setLineSpacing(newLineSpacing);

                        goToPageFromLocation(locationLineSpacing, PAGE_REFORMAT_CMD,
                                !BOOK_OPENED_FOR_FIRST_TIME, BOOK_REOPENED);
                    }
                    break;
                }

                case SET_LINE_MARGINS: {
                    if (Reader.getInstance().isEnabled()) {
                        Usage.log(ReaderApplication.getActivity(),
                                Usage.Reader__line_margins_change, Integer.toString(msg.arg1));
                        // The default margin set is the fallback. A margin size of 1, 2 or 3
                        // replaces it; any other positive size still sends the default set to the
                        // engine. A size of 0 or less leaves the engine margins unchanged but is
                        // still saved as the preference.
                        int[] margins = sCommonUIConstants.getMargins(sCommonUIConstants.getDefaultMarginSize());
                        int newMarginSize = sCommonUIConstants.getMarginSize(msg.arg1);

                        String locationMargin = AdobeNativeInterface.getScreenStart();

                        if (newMarginSize > 0) {
                            switch (newMarginSize) {
                                case 1:
                                    margins = sCommonUIConstants.getMargins(1);
                                    break;
                                case 2:
                                    margins = sCommonUIConstants.getMargins(2);
                                    break;
                                case 3:
                                    margins = sCommonUIConstants.getMargins(3);
                                    break;
                            }
                            // The margin array must hold at least four values; the first four are
                            // sent in order.
                            AdobeNativeInterface.setMargins(margins[0], margins[1], margins[2],
                                    margins[3]);
                        }

                        // product types 3 and 2 are periodicals
                        if ((Book.getInstance().getProductType() == 3)
                                || (Book.getInstance().getProductType() == 2)) {
                            // Periodicals keep their margin size apart from the one used for other
                            // books.
                            UserPreferences.getInstance().setCurrentPeriodicalMarginSize(
                                    newMarginSize);
                        } else {
                            UserPreferences.getInstance().setMarginSize(newMarginSize);
                        }

                        goToPageFromLocation(locationMargin, PAGE_REFORMAT_CMD,
                                !BOOK_OPENED_FOR_FIRST_TIME, !BOOK_REOPENED);
                    }
                    break;
                }

                case SET_PUBLISHER_SETTINGS_ON_CMD: {
                    if (Reader.getInstance().isEnabled()) {
                        // The counters go up only when the reader is enabled, so ignored commands
                        // are not reported.
                        PUBLISHER_SETTINGS_ON_COUNT++;

                        // The preference is written before the book settings are restored and the
                        // page is reflowed.
                        UserPreferences.getInstance().setPublisherDefaultSettings(true);

                        String l = AdobeNativeInterface.getScreenStart();
                        Opener.restoreBookSettings();
                        this.goToPageFromLocation(l, PAGE_REFORMAT_CMD,
                                !BOOK_OPENED_FOR_FIRST_TIME, BOOK_REOPENED);
                    }
                    break;
                }

                case SET_PUBLISHER_SETTINGS_OFF_CMD: {
                    if (Reader.getInstance().isEnabled()) {
                        PUBLISHER_SETTINGS_OFF_COUNT++;
                        // msg.obj must be a Texter; it is passed with the current book to update
                        // the preferences.
                        UserPreferences.getInstance().updateOnPublisherSettingsOff(
                                Book.getInstance(), (Texter)msg.obj);

                        String ld = AdobeNativeInterface.getScreenStart();
                        Opener.restoreBookSettings();
                        this.goToPageFromLocation(ld, PAGE_REFORMAT_CMD,
                                !BOOK_OPENED_FOR_FIRST_TIME, BOOK_REOPENED);
                    }
                    break;
                }

                case REMOVE_ALL_ANNOTATIONS_CMD: {
                    Reader.getInstance().setDirty(true);

                    // This case captures the current location, not the screen start used by the
                    // layout cases.
                    String lo = AdobeNativeInterface.getCurrentLocation();
                    // Annotations are cleared in memory and every stored row for this product ID
                    // is deleted, then the book is closed and reopened so that the cleared state
                    // is loaded before the jump.
                    UGCTasks.getInstance().getAnnotations().removeAllElements();
                    ReaderApplication.getActivity().getContentResolver()
                            .delete(Annotations.CONTENT_URI_CLIENT, "ean=?",
                                    new String[] {
                                        Book.getInstance().getProductID()
                                    });
                    Opener.closeBook();
                    Opener.openBook();
                    goToPageFromLocation(lo, PAGE_REFORMAT_CMD, !BOOK_OPENED_FOR_FIRST_TIME,
                            BOOK_REOPENED);

                    // Add-ons are told to refresh the annotations view only after the book has
                    // been reopened and repositioned.
                    AddOnManager.getInstance().onRefresh(Constants.REFRESH.ANNOTATIONS_VIEW);

                    break;
                }

                case OPEN_BOOK_FOR_FIRST_TIME_CMD: {
                    // Any book still open is closed and logged as closed before the loader opens
                    // the new one.
                    if (Reader.getInstance().isBookOpen()) {
                        Opener.closeBook();
                        Usage.log(ReaderApplication.getActivity(), Usage.Reader__product_closed,
                                Book.getInstance().getProductID());
                    }
                    Loader.getInstance().onBookOpenForFirstTime();
                    break;
                }

                case CLOSE_BOOK_IN_STORE_CMD: {
                    // msg.obj must be a non-null String, since equalsIgnoreCase is called on it.
                    // The book closes only when that ID matches the current product ID, ignoring
                    // case, and the book is an in-store copy. The session timeout is reported
                    // first, then the book is closed and the activity finished.
                    if (((String)msg.obj).equalsIgnoreCase(Book.getInstance().getProductID())) {
                        if (Book.getInstance().getBookDNA() == Constants.BookDNA.INSTORE_BOOK) {
                            RIS.getInstance().onSessionTimeOut((String)msg.obj);
                            Opener.closeBook();
                            ReaderApplication.getActivity().finish();
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    public boolean readyToLaunchEOBE() {
        return mReadyToLaunchEOBE;
    }

    /**
     * Handler cases record their own codes 1 to 13, which match no gesture code. Only the gesture
     * codes 200 to 203, passed in by other callers, raise the analytics counters.
     */
    public void setLastNavigationCommand(int lastNavCommand) {
        mLastNavCommand = lastNavCommand;

        if (mLastNavCommand != 200 && mLastNavCommand == 202) {
        }

        // gesture codes: 200/201 fling next/prev, 202/203 tap next/prev
        if (mLastNavCommand == 200) {
            NEXT_PAGE_BY_FLING_COUNT++;
        } else if (mLastNavCommand == 201) {
            PREV_PAGE_BY_FLING_COUNT++;
        } else if (mLastNavCommand == 202) {
            NEXT_PAGE_BY_TAP_COUNT++;
        } else if (mLastNavCommand == 203) {
            PREV_PAGE_BY_TAP_COUNT++;
        }
    }

    /**
     * A null location falls back to the start of the book. A first-time open builds the cache with
     * initCache and skips the settings save. Every other call resets the cache with the given
     * reopened flag. When arg equals PAGE_REFORMAT_CMD, book settings are saved and the total page
     * count is read again from the engine after the reflow; other callers pass 0.
     */
    private void goToPageFromLocation(String pageLocation, int arg, boolean goToPageOnOpenForFirstTime, boolean wasBookReopened) {
        ReaderApplication.getReaderMainViewIface().showSpinner(true);
        Reader.getInstance().setDirty(true);

        if (pageLocation == null) {
            AdobeNativeInterface.goToLocation(AdobeNativeInterface.getBeginning());
        } else {
            AdobeNativeInterface.goToLocation(pageLocation);
        }

        if (goToPageOnOpenForFirstTime) {
            SwipeManager.getInstance().initCache(true, false,
                    Reader.getInstance().getViewportWidth(),
                    Reader.getInstance().getViewportHeight(), Book.getInstance().isPDF());
        } else {
            SwipeManager.getInstance().resetCache(goToPageOnOpenForFirstTime, wasBookReopened,
                    Reader.getInstance().getViewportWidth(),
                    Reader.getInstance().getViewportHeight(), Book.getInstance().isPDF());

            if (arg == PAGE_REFORMAT_CMD) {
                UserPreferences.getInstance().saveBookSettingsLocally();
                // The page count is read only after goToLocation and the cache reset, so it
                // reflects the new layout.
                Book.getInstance().setTotalPageCount(AdobeNativeInterface.getNumPages());
            }
        }
    }

    private void goToPageFromPageNumber(int pageNumber) {
        ReaderApplication.getReaderMainViewIface().showSpinner(true);
        Reader.getInstance().setDirty(true);

        // The number is passed to the engine exactly as received, with no conversion from the
        // one-based page number used in SET_PAGE_DATA_CMD.
        AdobeNativeInterface.goToPage(pageNumber);

        Log.v(TAG, " [READER]                                               [goToPageFromPageNumber] "
                                    + pageNumber);
        SwipeManager.getInstance().resetCache(false, false,
                    Reader.getInstance().getViewportWidth(),
                    Reader.getInstance().getViewportHeight(), Book.getInstance().isPDF());
    }
}
