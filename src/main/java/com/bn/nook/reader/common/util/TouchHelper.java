package com.bn.nook.reader.common.util;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * This is the helper for two-finger touches: the spacing and the middle point of the pointers.
 */
public class TouchHelper {

  /**
   * Reads pointer indices 0 and 1 only, so the event must hold at least two pointers; further
   * pointers are ignored.
   */
  public static float getSpacing(MotionEvent event) {
    return getSpacing(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
  }

  /**
   * Euclidean distance: dx 3 and dy 4 give 5.
   */
  public static float getSpacing(float dx, float dy) {
    return (float) Math.sqrt(dx * dx + dy * dy);
  }

  /**
   * Pointers at (0, 0) and (10, 4) give (5, 2).
   */
  public static PointF getMiddlePoint(MotionEvent event) {
    return new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
  }
}
