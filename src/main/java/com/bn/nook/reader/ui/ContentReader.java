/*
 * Process-wide holder of the open book's content loader. Its single eagerly created instance hands
 * out entries by path only while both a loader and a file name are set; otherwise get returns null
 * and getSize returns 0.
 */
package com.bn.nook.reader.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * The book loader
 * 
 */

public class ContentReader {
    private static ContentReader sInstance = new ContentReader();
    private IContentLoader mContentLoader;
    private String mFileName;

    /**
     * @return the sInstance
     */
    public static ContentReader getInstance() {
        return sInstance;
    }

    private ContentReader() {
    }

    public void close() {
        // Clearing the name alone already makes get and getSize fall back.
        mFileName = null;
        if (mContentLoader != null) {
            mContentLoader.close();
            mContentLoader = null;
        }
    }

    public InputStream get(final String path) throws IOException {
        return (mContentLoader != null) && (mFileName != null) ? mContentLoader
                .get(path) : null;
    }

    public String getFileName() {
        return mFileName;
    }

    public long getSize(final String path) throws IOException {
        return (mContentLoader != null) && (mFileName != null) ? mContentLoader
                .getSize(path) : 0;
    }
}
