package com.bn.nook.reader.common.model;

import android.content.Context;
import android.widget.ImageView;

/**
 * This is the note icon shown on a page beside an annotation that has a note.
 */
public class Note extends ImageView {

  /** This is the horizontal offset of the icon on the page. */
  private int mXOffset;

  /** This is the vertical offset of the icon on the page. */
  private int mYOffset;

  /**
   * Both offsets are 0 until their setters are called; Note itself only stores them.
   */
  public Note(Context context) {
    super(context);
  }

  public int getXOffset() {
    return mXOffset;
  }

  public void setXOffset(int xOffset) {
    mXOffset = xOffset;
  }

  public int getYOffset() {
    return mYOffset;
  }

  public void setYOffset(int yOffset) {
    mYOffset = yOffset;
  }
}
