/*
 * Keeps one shared object that, once init runs, listens for changes to the annotation, bookmark
 * and last-reading-point content providers. The constructor only builds the three observers. init
 * registers them with the current reader activity's ContentResolver, so it must be called after
 * that activity is available. Each observer's onChange only calls the base ContentObserver, so a
 * change is received but starts no further work here.
 */
package com.bn.nook.reader.common.ugc;

import android.database.ContentObserver;

import com.bn.nook.db.Annotations;
import com.bn.nook.db.Bookmarks;
import com.bn.nook.db.LastReadingPoint;
import com.bn.nook.reader.common.model.ReaderApplication;

/********************************************************************************
 * 
 * Class which observes the UGC data content providers
 *
 ********************************************************************************/
public class UGCContentObserver
{
    
    private AnnotationsContentObserver mAnnotationsContentObserver;
    private BookmarksContentObserver mBookmarksContentObserver;
    private LRPContentObserver mLRPContentObserver;
    private static UGCContentObserver sInstance;
    private static final String TAG = UGCContentObserver.class.getSimpleName(); 
    
    /**
     * Creates the shared instance lazily on the first call and returns the same object afterwards;
     * the public constructor still allows separate instances.
     */
    public static UGCContentObserver getInstance()
    {
        if (null == sInstance)
        {
            sInstance = new UGCContentObserver();
        }
        
        return sInstance;
    }
    
    public UGCContentObserver()
    {
        mAnnotationsContentObserver = new AnnotationsContentObserver();
        mBookmarksContentObserver = new BookmarksContentObserver();
        mLRPContentObserver = new LRPContentObserver();
    }
    
    public void init()
    {
        // Passing true also reports changes to URIs beneath each content URI, not only to the URI
        // itself.
        ReaderApplication.getActivity().getContentResolver().registerContentObserver(Annotations.CONTENT_URI, true, mAnnotationsContentObserver);
        ReaderApplication.getActivity().getContentResolver().registerContentObserver(Bookmarks.CONTENT_URI, true, mBookmarksContentObserver);
        ReaderApplication.getActivity().getContentResolver().registerContentObserver(LastReadingPoint.CONTENT_URI, true, mLRPContentObserver);
    }
    
    private class AnnotationsContentObserver extends ContentObserver 
    {
        public AnnotationsContentObserver() 
        {
            // A null Handler means onChange is not posted to any particular thread's looper.
            super(null);
        }
        
        @Override
        public void onChange(boolean selfChange) 
        {
            super.onChange(selfChange);
        }
    }
    
    private class BookmarksContentObserver extends ContentObserver 
    {
        public BookmarksContentObserver() 
        {
            super(null);
        }
        
        @Override
        public void onChange(boolean selfChange) 
        {
            super.onChange(selfChange);
        }
        
    }
    
    private class LRPContentObserver extends ContentObserver 
    {
        public LRPContentObserver() 
        {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) 
        {
            super.onChange(selfChange);
        }
        
    }
}
