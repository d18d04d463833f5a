/*
 * Closes the open book through Opener whenever this broadcast arrives, ignoring the intent's
 * contents.
 */
package com.bn.nook.reader.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bn.nook.reader.common.model.Opener;

public class ReceiverToCloseBook extends BroadcastReceiver {

    private static final String TAG = ReceiverToCloseBook.class.getSimpleName();
    
    @Override
    public void onReceive(Context ctx, Intent intent) {
        Opener.closeBook();
    }
}
