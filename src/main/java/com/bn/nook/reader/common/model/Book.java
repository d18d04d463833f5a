/*
 * Keeps the state of the one open book as a lazily created shared instance: identity and
 * protection flags, title, file path, page counters and the chapter table. Chapter start pages are
 * not stored but asked of AdobeNativeInterface each time a page is mapped to a chapter. onNewBook
 * clears per-book fields, creates the chapter Vector and takes path and file name from the
 * Loader's URI; loadChapters must follow it, because its background task appends to that Vector,
 * then flags chapters in memory on Reader and asks AddOnManager to refresh the chapters view.
 * setLastChapterEnd briefly moves the native reader and then returns it to where it was.
 */
package com.bn.nook.reader.common.model;

import android.os.AsyncTask;

import com.bn.nook.reader.common.addons.AddOnManager;
import com.bn.nook.reader.common.controller.Loader;
import com.bn.nook.reader.common.util.Constants;
import com.bn.nook.reader.commonui.CNPContentsItemData;
import com.bravo.util.AdobeNativeInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Book {
    
    private final static String                             TAG = Book.class.getSimpleName();
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static Book                                      sInstance;    
    
    /**
     * Set by setOpenStatus and reset to 0 by onNewBook.
     */
    private int                                             mOpenStatus;
    private boolean                                         mIsProtected;
    private boolean                                         mIsEncrypted;
    private int                                             mProductType;
    /**
     * Last page passed to onPage; onNewBook resets it to 0.
     */
    private int                                             mCurrentPage;
    private String                                          mTitle;
    private String                                          mPublisherName;
    private int                                             mTotalPageCount;
    private String                                          mPrevLocation;
    private String                                          mPath;
    private String                                          mFileName;
    private int                                             mMaxNumChapters;
    /**
     * Maps a list position to a chapter index; SetChaptersTask fills it as position j to index j,
     * or as a single 0 when the book reports no chapters.
     */
    private int[]                                           mChapterIndexes;
    /**
     * Chapter names from the native reader; ChapterStructure reads the number of leading spaces in
     * each as its nesting depth.
     */
    private String[]                                        mChapterNames;
    private String                                          mProductID;             
    private boolean                                         mIsShowBuyButton;
    /**
     * Null until onNewBook creates the Vector, which SetChaptersTask then appends to and
     * getChapterList copies.
     */
    private Vector<Chapter>                                 mChapters;
    /**
     * The three values below use -1 for not yet known; setLastChapterEnd fills the end and the
     * following page once per book, and only after setLastChapterStart has given a start.
     */
    private double                                          mLastChapterStart = -1;
    private double                                          mLastChapterEnd = -1;
    private double                                          mPageAfterLastChapter = -1;
    private boolean                                         mIsPDF;
    /**
     * -1 means no cached chapter, so getChapterIndex scans chapter starts instead.
     */
    private int                                             mCurrentChapterIndex = -1;
    
    private boolean                                         mIsSample;
    /**
     * Most recent chapter load; loadChapters cancels it before starting a new one.
     */
    private SetChaptersTask                                 mSetChaptersTask;
    /**
     * Stays LOCKER_BOOK until setID supplies another value; onNewBook does not reset it.
     */
    private Constants.BookDNA                               mBookDNA          = Constants.BookDNA.LOCKER_BOOK;
    private boolean                                         mIsEanValid;
    
    
    public static Book getInstance() {
        if (sInstance == null) {
            sInstance = new Book();
        }
        return sInstance;
    }
    
    /**
     * Private so instances come only from getInstance.
     */
    private Book() {}

    public Constants.BookDNA getBookDNA() {
        return mBookDNA;
    }

    /**
     * Returns the cached index from setCurrentChapterIndex when set; otherwise scans chapter start
     * pages. Example: starts 0, 10, 25 and page 12 gives 1, page 10 gives 1. A page past the last
     * start gives the last chapter; no chapters gives 0.
     */
    public int getChapterIndex(int pageNo) {
        int chapterIndex = Math.max(0, mMaxNumChapters - 1);
        if (mCurrentChapterIndex < 0) {
            for (int i = 0; i < mMaxNumChapters; i++) {
                // The native position is cast to int, so a start of 9.6 compares as page 9.
                int chapterPage = (int)AdobeNativeInterface.getChapterPagePositionFromIndex(i);
                if (pageNo < chapterPage) {
                    if (i > 0) {
                        chapterIndex = i - 1;
                    } else {
                        chapterIndex = 0;
                    }
                    break;
                } else if (pageNo == chapterPage) {
                    chapterIndex = i;
                    break;
                }
            }
        } else {
            chapterIndex = mCurrentChapterIndex;
        }
        return chapterIndex;
    }
    
    /**
     * Same scan as getChapterIndex but always ignores the cached index; a page past the last
     * chapter start belongs to the last chapter.
     */
    public int getUnCachedChapterIndex(int pageNo) {
        int chapterIndex = Math.max(0, mMaxNumChapters - 1);

       
            for (int i = 0; i < mMaxNumChapters; i++) {
                int chapterPage = (int)AdobeNativeInterface.getChapterPagePositionFromIndex(i);
                if (pageNo < chapterPage) {
                    if (i > 0) {
                        chapterIndex = i - 1;
                    } else {
                        chapterIndex = 0;
                    }
                    break;
                } else if (pageNo == chapterPage) {
                    chapterIndex = i;
                    break;
                }
            }
       
        return chapterIndex;
    }
    
    /**
     * Returns 0 when the array is null or the position is out of range, because the exception is
     * swallowed; for example position 5 with three chapters gives 0.
     */
    public int getChapterIndexBasedOnListPosition(int index) {
        int chapterIndex = 0;
        try {
            chapterIndex = mChapterIndexes[index];
        } catch (Exception e) {
            // do nothing
        }
        return chapterIndex;
    }
    
    public ArrayList<CNPContentsItemData> getChapterList() {
        ArrayList<CNPContentsItemData> listItemContent = new ArrayList<CNPContentsItemData>();
        // Iterates over a copy so chapters appended by a running SetChaptersTask do not disturb
        // the loop; the copy throws if onNewBook has not yet created mChapters.
        Iterator<Chapter> iterator = new ArrayList<Chapter>(mChapters).iterator();
        while(iterator.hasNext()) {
            Chapter chap = iterator.next();
            // Each item gets the chapter index, a single space, the chapter name and null.
            listItemContent.add(new CNPContentsItemData(chap.getIndex(), " ", chap.getName(), null));
        }
        return listItemContent;
    }

    public String[] getChapterNames() {
        return mChapterNames;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public String getFile() {
        // mPath already starts with a slash, so URI path /sdcard/books/a.epub gives
        // /sdcard/books/a.epub; before onNewBook both parts are null and the result is null/null.
        return mPath + "/" + mFileName;
    }

    public String getFileName() {
        return mFileName;
    }

    public double getLastChapterEnd() {
        return mLastChapterEnd;
    }

    public double getLastChapterStart() {
        return mLastChapterStart;
    }

    public int getMaxNumChapters() {
        return mMaxNumChapters;
    }

    public int getOpenStatus() {
        return mOpenStatus;
    }

    public double getPageAfterLastChapter() {
        return mPageAfterLastChapter;
    }

    /**
     * Finds the chapter ending at or after pageNo and returns its end minus pageNo. Example:
     * starts 0, 10, 25 and page 12 gives 25 - 12 = 13. Returns 0 past the last start.
     */
    public int getPagesLeftInChapter(int pageNo) {
        int chapterIndex = 0;
        for (chapterIndex = 0; chapterIndex < mMaxNumChapters; chapterIndex++) {
            int chapterPage = (int)AdobeNativeInterface.getChapterPagePositionFromIndex(chapterIndex);
            if (pageNo < chapterPage) {
                return chapterPage - pageNo;
            } else if (pageNo == chapterPage) {
                return chapterPage - pageNo;
            }
        }
        return 0;
    }

    public String getPath() {
        return mPath;
    }

    public String getPrevLocation() {
        return mPrevLocation;
    }

    public String getProductID() {
        return mProductID;
    }

    public int getProductType() {
        return mProductType;
    }

    public String getPublisherName() {
        return mPublisherName;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getTotalPageCount() {
        return mTotalPageCount;
    }

    public boolean isEncrypted() {
        return mIsEncrypted;
    }

    public boolean isPDF() {
        return mIsPDF;
    }

    public boolean isProtected() {
        return mIsProtected;
    }

    public boolean isSample() {
        return mIsSample;
    } 

    public boolean isShowBuyButton() {
        return mIsShowBuyButton;
    }

     public boolean isValidEan() {
         return mIsEanValid;
     }

     public void loadChapters() {
         // A cancelled AsyncTask does not receive onPostExecute, so only the newest task flags
         // chapters in memory and triggers the refresh.
         if (mSetChaptersTask != null) {
             mSetChaptersTask.cancel(true);
             mSetChaptersTask = null;
         } 
         mSetChaptersTask = new SetChaptersTask();
         mSetChaptersTask.execute();
     }

    /**
     * Resets per-book state; must run after the loader has the new URI, because setPathAndFileName
     * reads it. mIsEncrypted, product ID, the buy flag the loader has just read from the intent
     * and the last-chapter start are kept.
     */
    public void onNewBook() {
        mOpenStatus = 0;
        mIsProtected = false;
        mCurrentPage = 0;
        mTitle = null;
        mPublisherName = null;
        mTotalPageCount = 0;
        mPrevLocation = null;
        mFileName = null;
        mPath = null;
        mMaxNumChapters = 0;
        mChapterIndexes = null;
        mChapterNames = null;
        mChapters = null;
        // A fresh, empty Vector; SetChaptersTask appends to it and getChapterList copies it, so it
        // must exist before loadChapters runs.
        mChapters = new Vector<Chapter>();
        mIsPDF = false;
        // mIsPDF was just cleared, so setPathAndFileName sees the previous value as false here and
        // its PDF-to-non-PDF first-time reset does not run on this path.
        setPathAndFileName();
        mCurrentChapterIndex = -1;
        mIsSample = false;
        // Clearing these lets setLastChapterEnd compute them again for the new book.
        mLastChapterEnd = -1;
        mPageAfterLastChapter = -1;
    }

    public void onPage(int currentPage) {

        mCurrentPage = currentPage;
    }

    public void onResume() {
        // Each resume clears the buy-button flag.
        setShowBuyButton(false);
    }

    /**
     * Any value of 0 or more makes getChapterIndex return it for every page; passing -1 returns it
     * to scanning.
     */
    public void setCurrentChapterIndex(int i) {
        mCurrentChapterIndex = i;
    }

    public void setEncrypted(boolean isEncrypted) {
        mIsEncrypted = isEncrypted;
    }
    
    public void setID(String productID, Constants.BookDNA bookDNA) {
        mProductID = productID;
        mBookDNA = bookDNA;
    }
    
    public void setIsSample(boolean mIsSample) {
        this.mIsSample = mIsSample;
    }

    /**
     * Runs once per book: it does nothing once mLastChapterEnd is known or while mLastChapterStart
     * is still -1.
     */
    public void setLastChapterEnd() {
        if(mLastChapterEnd == -1 && mLastChapterStart != -1) {
            // The uncached scan keeps a cached current chapter from standing in for the chapter
            // that holds the start.
            int lastChapterIndex = getUnCachedChapterIndex((int)mLastChapterStart);
            // With no chapters the scan returns 0, which equals mMaxNumChapters, so nothing is
            // computed.
            if( lastChapterIndex < 0 || lastChapterIndex >= mMaxNumChapters) {
                return;
            }
            // Saved before the native reader is moved so it can be restored at the end.
            String currentLoc = AdobeNativeInterface.getCurrentLocation();
            // For the final chapter its last page is the book's end; otherwise the reader jumps to
            // the next chapter and steps back one page, e.g. a start in index 2 of 4 chapters goes
            // to chapter 3 and then the previous page.
            if(lastChapterIndex == mMaxNumChapters - 1) {
                AdobeNativeInterface.goToLocation(AdobeNativeInterface.getEnd()); 
            } else {
                AdobeNativeInterface.goToChapterIndex(lastChapterIndex + 1);
                AdobeNativeInterface.getPreviousPage();
            }
            // Page position of the first screen location on the page reached above.
            mLastChapterEnd = AdobeNativeInterface.getPagePosition(AdobeNativeInterface.getScreenStart());
            // mPageAfterLastChapter is set only when a following page exists; otherwise it stays
            // -1.
            if(AdobeNativeInterface.getNextPage()) {
                mPageAfterLastChapter = AdobeNativeInterface.getPagePosition(AdobeNativeInterface.getScreenStart());
            }
             // Returns the reader to the location saved above, undoing the moves made to measure.
             AdobeNativeInterface.goToLocation(currentLoc);
        }
    }

    /**
     * Gives setLastChapterEnd its start page; while this is -1 that method does nothing.
     */
    public void setLastChapterStart(double lcs) {
        mLastChapterStart = lcs;
        
    }

    public void setOpenStatus(int openStatus) {
        mOpenStatus = openStatus;
    }

    /**
     * The path is every URI segment but the last, each with a leading slash, and the file name is
     * the last segment; e.g. /sdcard/books/a.pdf gives /sdcard/books, a.pdf and PDF mode, while a
     * one-segment URI gives an empty path.
     */
    public void setPathAndFileName() {
        List<String> segments = Loader.getInstance().getUri().getPathSegments();
        String fileName = Loader.getInstance().getUri().getLastPathSegment();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < segments.size() - 1; i++) {
            builder.append("/");
            builder.append(segments.get(i));
        }
        
        mPath = builder.toString();
        
        boolean oldIsPDFVal = mIsPDF;
       
        
        mFileName = fileName;
        // The match is a substring test for .PDF or .pdf only, so x.Pdf is not treated as PDF
        // while a.pdf.epub is.
        if(mFileName != null && (mFileName.contains(".PDF") ||
                mFileName.contains(".pdf"))) {
            mIsPDF = true;
        } else {
            mIsPDF = false;
        }
        // switching from a PDF to a non-PDF book resets the reader's first-time state
        if( oldIsPDFVal && !mIsPDF)
            Reader.getInstance().setFirstTime(true);
        // PDF books set the activity viewport for the current screen orientation.
        if(mIsPDF) {
            ReaderApplication.getActivity().setViewport(ReaderApplication.getActivity().getResources().getConfiguration().orientation);
        }
    }

    public void setPrevLocation(String prevLocation) {
        mPrevLocation = prevLocation;
    }

    public void setProductType(int productType) {
        mProductType = productType;
    }

    public void setProtected(boolean isProtected) {
        mIsProtected = isProtected;
    }

    public void setPublisherName(String mPublisherName) {
        this.mPublisherName = mPublisherName;
    }

    public void setShowBuyButton(boolean showBuyButton) {
        mIsShowBuyButton = showBuyButton;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setTotalPageCount(int mTotalPageCount) {
        this.mTotalPageCount = mTotalPageCount;
    }
    
    public void setValidEan(boolean validEan_) {
        this.mIsEanValid = validEan_;
    }

    // Loads the chapter list from the native reader in the background
    private class SetChaptersTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Runs off the UI thread; Reader's in-memory flag is cleared first and stays false until
         * onPostExecute sets it again.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            Reader.getInstance().setChaptersInMemory(false);
            Book.this.mMaxNumChapters = AdobeNativeInterface.getNumChapters();
    
            // A count of zero or less leads to the single empty placeholder chapter below.
            if (Book.this.mMaxNumChapters > 0) {
                Book.this.mChapterIndexes = new int[Book.this.mMaxNumChapters];
                Book.this.mChapterNames = new String[Book.this.mMaxNumChapters];
                // The native list replaces the array made above, and the loop reads
                // mMaxNumChapters entries from it, so the list must be at least that long.
                Book.this.mChapterNames = AdobeNativeInterface.getChapterList();
                for (int j = 0; j < Book.this.mMaxNumChapters; j++) {
                    Chapter c = new Chapter(j, Book.this.mChapterNames[j]);
                    Book.this.mChapters.add(c);
                    // Positions map to themselves, so getChapterIndexBasedOnListPosition(j)
                    // returns j.
                    Book.this.mChapterIndexes[j] = j;
                    Book.this.mChapterNames[j] = c.getName();
                }
            } else {
                // mMaxNumChapters keeps the native count here, so getChapterList shows one unnamed
                // entry while getMaxNumChapters reports no chapters.
                Book.this.mChapterIndexes = new int[1];
                Book.this.mChapterNames = new String[1];
                Book.this.mChapterNames[0] = "";
                Chapter c = new Chapter(0, Book.this.mChapterNames[0]);
                Book.this.mChapters.add(c);
                Book.this.mChapterIndexes[0] = 0;
                Book.this.mChapterNames[0] = "";
            }
            return 1;
        }
        @Override
        protected void onPostExecute(Integer status)
        {
            // Back on the UI thread: mark chapters loaded and ask add-ons to refresh their
            // chapters view.
            Reader.getInstance().setChaptersInMemory(true);
            AddOnManager.getInstance().onRefresh(Constants.REFRESH.CHAPTERS_VIEW);
        }
    }
}
