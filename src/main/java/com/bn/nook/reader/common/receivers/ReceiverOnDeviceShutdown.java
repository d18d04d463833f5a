/*
 * Saves the last read position through UGCLRP on the shutdown broadcast, but only when a book is
 * open; any Exception is swallowed so shutdown handling never throws.
 */
package com.bn.nook.reader.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.ugc.UGCLRP;

/**
 * Receiver on device shutdown. Saves the last read position if a book is open.
 */
public class ReceiverOnDeviceShutdown extends BroadcastReceiver 
{

    private static final String TAG = ReceiverOnDeviceShutdown.class.getSimpleName();
    
    @Override
    public void onReceive(Context ctx, Intent intent) 
    {
        try 
        {
            if (Reader.getInstance().isBookOpen()) 
            {
                UGCLRP.getInstance().setLRPOnPause();
            }
            
        }catch(Exception e)
        {
          
        }
    }
}
