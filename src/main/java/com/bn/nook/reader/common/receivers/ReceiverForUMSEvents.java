package com.bn.nook.reader.common.receivers;

import android.content.Context;
import android.os.Environment;

import com.bn.nook.platform.PlatformIface;
import com.bn.nook.platform.PlatformStorageEventListenerProxy;
import com.bn.nook.reader.common.controller.Loader;
import com.bn.nook.reader.common.model.Opener;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.ugc.UGCLRP;
import com.bn.nook.reader.common.util.ReaderActivityBase;

/**
 * Receiver class involved in Tethered Mode USB. Receives storage events from
 * the platform and closes the open book when USB mass storage is connected.
 */
public class ReceiverForUMSEvents 
{
    private static String TAG = ReceiverForUMSEvents.class.getSimpleName();
    /**
     * Public so other code can serialize with the close-book sequence in onUmsConnected.
     */
    public Object umsLock = new Object();
    
    private PlatformIface piFace = PlatformIface.getImpl();
    
    private Context mContext;
    private StorageNotification mStorageNotification;

    /**
     * Registers with the platform at once; onUmsUnregister must be called to undo it, and the
     * object cannot be used afterwards.
     */
    public ReceiverForUMSEvents(Context cxt) 
    {
        mContext = cxt;
        mStorageNotification = new StorageNotification();
        piFace.registerStorageEventListener(mContext, mStorageNotification);
    }

    /**
     * Explicit unregistration of the receiver.
     */
    public void onUmsUnregister() {
        // Unregister before clearing the fields, because the call needs the same context and
        // listener that were registered.
        piFace.unregisterStorageEventListener(mContext, mStorageNotification);
        mStorageNotification = null;
        mContext = null;
        piFace = null;
    }

    /**
     * Listener for Platform Storage events.
     */
    private class StorageNotification implements PlatformStorageEventListenerProxy 
    {
        
        public StorageNotification() 
        {
        }

        /**
         * This is overriding method.
         * 
         * @param label
         *            Label
         * @param oldState
         *            Old State of the Storage
         * @param newState
         *            New State of the Storage
         *
         * @see PlatformStorageEventListenerProxy#onStorageStateChanged(java.lang.String,
         *      java.lang.String, java.lang.String) .
         */
        public void onStorageStateChanged(String label, String oldState, String newState)
        {
            // Every branch is empty, so storage mount state changes have no effect here; only USB
            // connection changes act.
            if (newState.equals(Environment.MEDIA_UNMOUNTED))
            {
               
            }
            else if (newState.equals(Environment.MEDIA_MOUNTED))
            {
   
            }
            else 
            {
                
            }
        }

        /**
         * This is overriding method.
         * 
         * @param connected
         *            Connected or not.
         * @see PlatformStorageEventListenerProxy
         */
        public void onUsbMassStorageConnectionChanged(boolean connected) {
            // Tethered state is set, and the read position saved, before the close sequence, which
            // checks isTethered again under the lock.
            Reader.getInstance().setTethered(connected);
            UGCLRP.getInstance().setLRPOnPause();
            
            if (connected)
                onUmsConnected();
            else
                onUmsDisconnected();
        }
    }

    /**
     * Pauses the reader and closes the book on usb connect events.
     */
    private void onUmsConnected() {
        synchronized (umsLock) 
        {
            // Rechecked under umsLock so a disconnect that arrives first leaves the book open.
            if(Reader.getInstance().isTethered()) 
           {
                Reader.getInstance().setReaderPaused(true);
                // Order matters: the loader stops before the book is closed, and the last product
                // ID is cleared after it so the same book is not reopened.
                Loader.getInstance().onStop(false);
                Opener.closeBook();
                Loader.getInstance().setLastProductID(null);
           }    
        }
    }

    /**
     * Resumes the reader on usb disconnect events, as after a remount.
     */
    private void onUmsDisconnected() 
    {
        final ReaderActivityBase activity = ReaderApplication.getActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.onResumeFromUnmount();
            }
        });
    }
}
