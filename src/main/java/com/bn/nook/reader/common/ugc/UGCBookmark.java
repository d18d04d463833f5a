/*
 * Holds a bookmark: its reading point, a text snippet and a page number, kept as the strings given
 * to the constructor, with no setters.
 */
package com.bn.nook.reader.common.ugc;

/********************************************************************************
 * 
 * Class that encapsulates the bookmark
 *
 ********************************************************************************/
public class UGCBookmark
{
    private String mReadPoint;
    private String mSnippet;
    private String mPageNumber;

    public UGCBookmark(String readPoint, String snippet, String pageNumber)
    {
        mReadPoint = readPoint;
        mSnippet = snippet;
        mPageNumber = pageNumber;
        
    }
    
    public String getReadPoint()
    {
        return mReadPoint;
    }
    
    public String getSnippet()
    {
        return mSnippet;
    }
    
    public String getPageNumber()
    {
        return mPageNumber;
    }

    @Override
    public boolean equals(Object object)
    {
        if (this == object) return true;
        
        if (!(object instanceof UGCBookmark)) return false;
        
        // Identity rests on the page number alone, compared case-insensitively, so two bookmarks
        // on page "12" are equal even with different read points or snippets.
        return mPageNumber.equalsIgnoreCase(((UGCBookmark)object).getPageNumber());
    }
    
    @Override
    public String toString()
    {
        return " [UGCBookmark] [PageNumber : ] " + mPageNumber;
    }
    
    
}
