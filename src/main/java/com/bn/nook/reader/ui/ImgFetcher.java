/*
 * Background task that loads the image or images for one page into a BitmapHolder tagged with the
 * page number. getMessage wraps the holder in a handler message. Page 0 is always joined with its
 * pages in reversed order. Until onRun has created the holder, or when no handler is set,
 * getMessage returns null.
 */
package com.bn.nook.reader.ui;

import android.os.Message;
import android.os.Process;

public class ImgFetcher extends BaseTask {
    public static final int CMD_IMAGE_FETCHED = 201;

    private BitmapHolder mBitmapHolder;

    private int mPageNumber;

    private String mUrl1;

    private String mUrl2;
    
    private boolean mIsLoadScaledImages;
    
    private int mScreenWidth = -1;
    
    private int mScreenHeight = -1;

    /**
     * Screen width and height are only used when isLoadScaledImages is true.
     */
    public ImgFetcher(String baseUrl, String secondUrl, int page, boolean isLoadScaledImages, int screenWidth, int screenHeight) {
        mUrl1 = baseUrl;
        mUrl2 = secondUrl;
        mPageNumber = page;
        mIsLoadScaledImages = isLoadScaledImages;
        
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
    }
    
    public ImgFetcher(String baseUrl, String secondUrl, int page) {
        // Unscaled loading, with -1 marking the screen size as unknown.
        this(baseUrl, secondUrl, page, false, -1, -1);
        
    }

    /**
     * Runs at reduced thread priority so the main thread gets more CPU time.
     */
    @Override
    public void onRun() {

        // Set current thread priority to a lower value
        // to ensure that main thread is smooth
        Process.setThreadPriority(Process.THREAD_PRIORITY_LESS_FAVORABLE);
        mBitmapHolder = new BitmapHolder();
        mBitmapHolder.setPage(mPageNumber);
        if (mIsLoadScaledImages) {
            mBitmapHolder.setBitmap(ImageUtils.loadScaledMultiBitmap(mUrl1, mUrl2, mPageNumber == 0, mScreenWidth, mScreenHeight));
        }
        else {
            mBitmapHolder.setBitmap(ImageUtils.loadMultiBitmap(mUrl1, mUrl2, mPageNumber == 0));
        }
    }

    @Override
    protected Message getMessage(int rc) {
        // arg1 carries CMD_IMAGE_FETCHED and obj the holder, while what is the result code passed
        // in.
        return (mBitmapHolder == null || mHandler == null) ? null : mHandler.obtainMessage(rc,
                CMD_IMAGE_FETCHED, 0, mBitmapHolder);
    }
}
