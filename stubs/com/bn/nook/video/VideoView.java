// Stand-in for the device's video library view (com.bn.nook.video): the platform VideoView with
// the position getter the reader uses.
package com.bn.nook.video;

import android.content.Context;
import android.util.AttributeSet;

public class VideoView extends android.widget.VideoView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentPostionForReader() {
        return getCurrentPosition();
    }
}
