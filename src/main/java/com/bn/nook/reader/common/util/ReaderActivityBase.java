/*
 * Abstract tab activity that owns the reader's background message thread and its storage-mount
 * event receiver. onCreate creates the receiver. onResumeFromUnmount starts the ReaderLooper, and
 * sendMessage then posts work to its BookHandler, so sendMessage needs the looper to exist first.
 * initCacheDone finishes an orientation change by updating the UI on the main thread, and
 * onDestroy quits the thread and drops the references.
 */
package com.bn.nook.reader.common.util;

import android.app.TabActivity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Process;

import com.bn.nook.reader.common.addons.AddOnManager;
import com.bn.nook.reader.common.controller.Loader;
import com.bn.nook.reader.common.interfaces.ErrorDialogInterface;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.receivers.ReceiverForUMSEvents;

public abstract class ReaderActivityBase extends TabActivity {

	private static final String TAG = ReaderActivityBase.class.getSimpleName();
	/**
	 * A cached copy of the looper's handler, refreshed on every sendMessage call.
	 */
	protected BookHandler mBookHandler;
	/**
	 * initCacheDone acts only while this is true and clears it first.
	 */
	public boolean mIsOrientationChangeInProgress;
	protected ReaderLooper mReaderLooper;
	protected ReceiverForUMSEvents mReceiverForUMSEvents;
	private ErrorDialogInterface mErrorDialogIface;

	public abstract void OCheck();
	
	public abstract void setViewport(int orientation);

	public abstract void updateUIForOrientationChange(int newOrientation);

	public ErrorDialogInterface getErrorDialog() {
		return mErrorDialogIface;
	}

	public BookHandler getHandler() {
		return mBookHandler;
	}

    public Object getUMSLock() {
        return mReceiverForUMSEvents.umsLock;
    }

	public void initCacheDone() {

		if (mIsOrientationChangeInProgress) {
			mIsOrientationChangeInProgress = false;

			// The orientation is read on the calling thread before the UI work is posted.
			final int orientation = getResources().getConfiguration().orientation;
			Reader.getInstance().setOrientation(orientation);

			ReaderApplication.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The UI is updated in this order: the subclass first, then the add-ons, then
					// the main reader view.
					updateUIForOrientationChange(orientation);
					AddOnManager.getInstance().onUpdate(orientation);
					ReaderApplication.getReaderMainViewIface().onUpdate(orientation);
				}
			});
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	public void onResumeFromUnmount() {
		super.onStart();
		// The priority is raised for the thread whose id equals the process id, which is the
		// process's main thread.
		Process.setThreadPriority(Process.myPid(), Process.THREAD_PRIORITY_MORE_FAVORABLE);
		// The looper is created and started only once. Later resumes reuse it.
		if (mReaderLooper == null) {
			mReaderLooper = new ReaderLooper();
			mReaderLooper.start();
		}
		Loader.getInstance().onResumeFromUnmount();
	}	

	public void sendMessage(int whata, final int aarg1, final int aarg2, final Object o) {
		if ((mBookHandler = mReaderLooper.getBookHandler()) != null) {
			// Pending messages with the same what code are dropped first, so only the newest
			// request of each kind stays queued. If there is no handler, nothing is sent.
			mBookHandler.removeMessages(whata);
			mBookHandler.sendMessage(mBookHandler.obtainMessage(whata, aarg1, aarg2, o));
		}
	}

	public void setErrorDialogInterface(ErrorDialogInterface errDialog) {
		mErrorDialogIface = errDialog;
	}
	
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		mReceiverForUMSEvents = new ReceiverForUMSEvents(getBaseContext());	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The looper thread is stopped and the references are dropped here.
		if (mReaderLooper != null) {
			mReaderLooper.quit();
		}
		mReaderLooper = null;
		mBookHandler = null;
		// The receiver is unregistered and nulled, so a repeat call skips this step.
		if(mReceiverForUMSEvents != null) {
			mReceiverForUMSEvents.onUmsUnregister();
			mReceiverForUMSEvents = null;
		}
	}
}
