/*
 * Background HandlerThread with a favoured priority that lazily builds one BookHandler bound to
 * its own looper.
 */
package com.bn.nook.reader.common.util;

import android.os.HandlerThread;
import android.os.Process;

public class ReaderLooper extends HandlerThread {

	private static final String TAG = ReaderLooper.class.getSimpleName();
	private BookHandler mBookHandler;
	private Object mSyncObject = new Object();

	public ReaderLooper() {
		super("Reader-Looper", Process.THREAD_PRIORITY_MORE_FAVORABLE);
	}

	/**
	 * getLooper() returns null until the thread is started, so call this only after start().
	 */
	public BookHandler getBookHandler() {
		if (mBookHandler == null) {
			synchronized (mSyncObject) {
				if (mBookHandler == null) {
					mBookHandler = new BookHandler(getLooper());
				}
			}
		}
		return mBookHandler;
	}
}
