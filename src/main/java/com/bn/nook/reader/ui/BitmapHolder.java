package com.bn.nook.reader.ui;

import android.graphics.Bitmap;

/**
 * Pairs a rendered bitmap with its page number; both are stored as given, with no checks.
 */
public class BitmapHolder {
    private Bitmap mBitmap;

    private int mPage;

    /**
     * @return the mBitmap
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * @return the mPage
     */
    public int getPage() {
        return mPage;
    }

    /**
     * @param bmp the bitmap to set
     */
    public void setBitmap(final Bitmap bmp) {
        mBitmap = bmp;
    }

    /**
     * @param mPage the mPage to set
     */
    public void setPage(final int mPage) {
        this.mPage = mPage;
    }
}
