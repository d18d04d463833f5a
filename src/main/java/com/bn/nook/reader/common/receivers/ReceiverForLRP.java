package com.bn.nook.reader.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.util.BookHandler;

/**
 * This receiver receives the read position and forwards it to the reader activity.
 */
public class ReceiverForLRP extends BroadcastReceiver {
    
    private static final String TAG = ReceiverForLRP.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        
        // An intent without the value, or no open reader, is ignored.
        String cfi = intent.getStringExtra("com.bn.intent.extra.getreadposition.value");
        if (null != cfi && ReaderApplication.getActivity() != null) {
            // 56 is the message code the activity handler reads as a read position; the value goes
            // in obj.
            ReaderApplication.getActivity().sendMessage(BookHandler.OTHER_LRP_CHECK_CMD ,0, 0, cfi);
        }
    }
}
