/*
 * Holds one user annotation, which is a highlight, a note or both, spanning a start and an end
 * location, along with its page number, colour, timestamp and index. The constructor fills in
 * values the caller leaves out. A null highlighted text is fetched from Helper for the location
 * range, and a blank page number is worked out from the native page position of the start
 * location. The other methods are plain accessors, except setHighlightText, which caps text at 100
 * characters, and equals, which identifies an annotation by its start, end and timestamp.
 */
package com.bn.nook.reader.common.ugc;

import com.bn.nook.reader.common.util.Helper;
import com.bravo.util.AdobeNativeInterface;

/**************************************************************************************
* Class that encapsulates the annotation
*
*
**************************************************************************************/
public class UGCAnnotation
{
    private static final String TAG = UGCAnnotation.class.getSimpleName();
    
    private boolean mHasNote;
    private boolean mIsHighlighted;
    private String mNote;
    private String mColor;
    /**
     * Last-updated time kept as the caller's string; it is one of the three values equals
     * compares.
     */
    private String mTimeStamp;
    private String mStartLocation;
    private String mEndLocation;
    private String mPageNumber;
    private int mIndex;
    private String mHighlightText;

    public UGCAnnotation(String startLocation, String endLocation, String note, String highlightedText, String pageNumber, String lastUpdated, boolean hasNote, boolean isHighlighted, String color, int index)
    {
        
        mStartLocation = startLocation;
        mEndLocation = endLocation;
        mNote = note;
        setHighlightText(highlightedText);
        mPageNumber = pageNumber;
        mTimeStamp = lastUpdated;
        mHasNote = hasNote;
        mIsHighlighted = isHighlighted;
        mColor = color;
        mIndex = index;
        
        mHighlightText = highlightedText;
        // Falls back to the text between the two locations when the caller passed none.
        if (mHighlightText==null)
        {
        	mHighlightText = Helper.getHighlightedText(mStartLocation, mEndLocation);
        }

        // Null, empty and single-space page numbers all count as missing. The native position is
        // zero-based, so position 4 becomes "5". If the native call throws, the page number keeps
        // the caller's value.
        if (mPageNumber==null || mPageNumber.equalsIgnoreCase(" ") || mPageNumber.equalsIgnoreCase(""))
        {
            try
            {
                mPageNumber = Integer.toString((int) AdobeNativeInterface.getPagePosition(mStartLocation) + 1);
            }
            catch (Exception e)
            {
            }
        }
    }
    
    public String getStartLocation()
    {
        return mStartLocation;
    }
    
    public String getEndLocation()
    {
        return mEndLocation;
    }
    
    public String getNote()
    {
        return mNote;
    }
    
    public String getHighlightText()
    {
    	return mHighlightText;
    }
    
    public String getPageNumber()
    {
        return mPageNumber;
    }
    
    public String getTimestamp()
    {
        return mTimeStamp;
    }
    
    
    public boolean hasNote()
    {
        return mHasNote;
    }
    
    public boolean isHighlighted()
    {
        return mIsHighlighted;
    }
    
    public String getColor()
    {
        return mColor;
    }
    
    public int getIndex()
    {
        return mIndex;
    }
    
    public void setTimeStamp(String lastUpdated)
    {
        mTimeStamp = lastUpdated;
    }
    
    public void setNote(String note)
    {
        mNote = note;
    }
    
    public void setHasNote(boolean hasNote)
    {
        mHasNote = hasNote;
    }
    public void setHighlight(boolean isHighlighted)
    {
        mIsHighlighted = isHighlighted;
    }
    
    public void setHighlightText(String highlightText)
    {
    	// Null passes through unchanged; a 250-character string keeps only characters 0 to 99.
    	if (null != highlightText && highlightText.length() > 100)
    	{
    		mHighlightText = highlightText.substring(0, 100);
    	}
    	else
    	{
    		mHighlightText = highlightText;
    	}
    }
    
    public void setColor(String color)
    {
        mColor = color;
    }
    
    public void setIndex(int index)
    {
        mIndex = index;
    }
    
    @Override
    public boolean equals(Object object)
    {
        if (this == object) return true;
        
        if (!(object instanceof UGCAnnotation)) return false;
        
        // Note, colour, page and index are ignored, so two annotations over the same range saved
        // at the same timestamp compare equal even when their notes differ.
        return mStartLocation.equals(((UGCAnnotation)object).getStartLocation())
               && mEndLocation.equals(((UGCAnnotation)object).getEndLocation()) 
               && mTimeStamp.equals(((UGCAnnotation)object).getTimestamp());
    }
    
    @Override
    public String toString()
    {
        return " [UGCAnnotation] [PageNumber : ] " + mPageNumber + " [hasNote] " + hasNote() + " [startLocation] " + mStartLocation;
    }

}
