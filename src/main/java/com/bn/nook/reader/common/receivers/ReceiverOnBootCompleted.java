/*
 * Loads the native pdfhost library on a new thread when the boot broadcast arrives, so onReceive
 * returns at once.
 */
package com.bn.nook.reader.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

public class ReceiverOnBootCompleted extends BroadcastReceiver {
    private static final String TAG = ReceiverOnBootCompleted.class.getSimpleName(); 

    @Override
    public void onReceive(Context ctx, Intent intent) {
      
        // The library load below runs on its own new thread, at background priority.
       
        Context c = ctx;
            
        Thread t = new Thread() {
            public void run() {
                // Set inside run, so only the new thread drops to background priority, not the
                // receiver's thread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try 
                {
                    System.loadLibrary("pdfhost");
                    String path = c.getFilesDir().getPath();
                    if (null != path) 
                    {
                        int len = path.length();
                    }
                }
                catch(Exception e)
                {
                  
                }
                
            }
        } ;
        // The thread is not kept or joined; its failures are swallowed by the catch above.
        t.start();
    }
}
