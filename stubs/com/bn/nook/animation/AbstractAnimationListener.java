// Stand-in for the device's animation helper library (com.bn.nook.animation): a listener whose
// callbacks do nothing until a subclass overrides them.
package com.bn.nook.animation;

import android.view.animation.Animation;

public abstract class AbstractAnimationListener implements Animation.AnimationListener {

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
