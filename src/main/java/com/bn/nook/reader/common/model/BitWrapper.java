/*
 * Pairs a page Bitmap with its natural size, page number and page type, plus a location, base
 * location, offset and screen number set later by setLoaded and setParameters. recycle frees the
 * bitmap and drops the reference, and cleanup also drops the natural size, so after either call
 * getBitmap returns null.
 */
package com.bn.nook.reader.common.model;

import android.graphics.Bitmap;
import android.graphics.PointF;

public class BitWrapper
{
    private String          mBaseLocation;
    private Bitmap          mBitmap;
    private String          mLocation;
    private PointF          mNaturalSize;
    private int             mOffsetFromBase;
    private int             mPage;
    private int             mPageType;
    private int             mScreenNumber;

    public BitWrapper(Bitmap bmp, PointF naturalSize, int page, int pageType)
    {
        mBitmap = bmp;
        mNaturalSize = naturalSize;
        mPage = page;
        mPageType = pageType;
    }

    public void cleanup()
    {
        mNaturalSize = null;
        recycle();
    }

    public String getBaseLocation()
    {
        return mBaseLocation;
    }

    public Bitmap getBitmap()
    {
        return mBitmap;
    }

    public String getLocation()
    {
        return mLocation;
    }

    public PointF getNaturalSize()
    {
        return mNaturalSize;
    }

    public int getOffsetFromBase()
    {
        return mOffsetFromBase;
    }

    public int getPage()
    {
        return mPage;
    }

    public int getPageType()
    {
        return mPageType;
    }

    public int getScreenNumber()
    {
        return mScreenNumber;
    }

    /**
     * A second call does nothing, since the reference is already null after the first.
     */
    public void recycle()
    {
        if (mBitmap != null)
        {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    public void setBitmap(Bitmap bitmap)
    {
        mBitmap = bitmap;
    }

    /**
     * Location and natural size are set in either case; with loaded false the bitmap is recycled
     * but, unlike recycle, the reference is kept, so getBitmap still returns the recycled Bitmap.
     */
    public void setLoaded(boolean loaded, String loc, PointF naturalSize)
    {
        mLocation = loc;
        setNaturalSize(naturalSize);

        if (!loaded && mBitmap != null)
        {
            mBitmap.recycle();
        }
    }

    public void setNaturalSize(PointF naturalSize)
    {
        mNaturalSize = naturalSize;
    }

    public void setPage(int page)
    {
        mPage = page;
    }

    public void setPageType(int pageType)
    {
        mPageType = pageType;
    }

    /**
     * The nextScreenNumber argument becomes the value getScreenNumber returns.
     */
    public void setParameters(String baseLoc, int offset, int nextScreenNumber)
    {
        mBaseLocation = baseLoc;
        mOffsetFromBase = offset;
        mScreenNumber = nextScreenNumber;
    }

    @Override
    public String toString()
    {
        // Before setParameters and setLoaded run this reads, for example, " Page 3 type 0 baseLoc
        // null offsetFromBase 0 screenNumber 0 location null".
        return " Page " + mPage + " type " + mPageType
                + " baseLoc " + mBaseLocation + " offsetFromBase " + mOffsetFromBase + " screenNumber " + mScreenNumber
                + " location " + mLocation;
    }

}
