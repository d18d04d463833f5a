package com.bn.nook.reader.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bn.nook.reader.common.model.ReaderApplication;

/**
 * This receiver receives the read position and forwards it to the reader activity.
 */
public class ReceiverForLRP extends BroadcastReceiver {
    
    private static final String TAG = ReceiverForLRP.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        
        // getExtras() returns null for an intent with no extras, so this line throws in that case;
        // only a missing string value is handled.
        String cfi = intent.getExtras().getString("com.bn.intent.extra.getreadposition.value");
        if (null != cfi) {
            // 56 is the message code the activity handler reads as a read position; the value goes
            // in obj.
            ReaderApplication.getActivity().sendMessage(56 ,0, 0, cfi);
        }
    }
}
