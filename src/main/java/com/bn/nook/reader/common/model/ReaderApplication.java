package com.bn.nook.reader.common.model;

import android.view.View;

import com.bn.nook.app.EncoreApplication;
import com.bn.nook.reader.common.interfaces.CredCheckerUIInterface;
import com.bn.nook.reader.common.interfaces.ReaderMainViewInterface;
import com.bn.nook.reader.common.util.Helper;
import com.bn.nook.reader.common.util.ReaderActivityBase;

/**
 * This is the base Reader application instance.
 */
public class ReaderApplication extends EncoreApplication {

  /** The main activity for the reader. */
  private static ReaderActivityBase sReaderActivity;

  /** The credentials checker interface for the UI. */
  private static CredCheckerUIInterface sCredCheckerIface;

  /** The reader Main view interface. */
  private static ReaderMainViewInterface sReaderMainViewInterface;

  /** The swipe gallery view for the reader. */
  private static View sSwipeGalleryView;

  /**
   * Gets the activity.
   *
   * @return the activity
   */
  public static ReaderActivityBase getActivity() {
    // Returns null until init has been called.
    return sReaderActivity;
  }

  /**
   * Returns the credentials checker UI interface for access.
   *
   * @return the cred checker interface
   */
  public static CredCheckerUIInterface getCredCheckerInterface() {
    return sCredCheckerIface;
  }

  /**
   * This is used to get the reader mainview interface.
   *
   * @return the reader main view iface
   */
  public static ReaderMainViewInterface getReaderMainViewIface() {
    // Returns null until setReaderMainViewIface is called; Page and Reader call it without a
    // check.
    return ReaderApplication.sReaderMainViewInterface;
  }

  /**
   * This is used to get the swipe gallery view.
   *
   * @return the swipe gallery view
   */
  public static View getSwipeGalleryView() {
    return sSwipeGalleryView;
  }

  /**
   * Initializes the application.
   *
   * @param ctx
   *          the application instance of the reader activity
   */
  public static void init(ReaderActivityBase ctx) {
    // The activity has to be stored before Helper.animationCheck runs, in case that check uses it.
    sReaderActivity = ctx;
    Helper.animationCheck();
  }

  /**
   * Indicates if thumbnails will be generated for ePub files.
   *
   * @return true, if is thumbnails for ePub
   */
  public static boolean isThumbsForEPUB() {
    // Always false, so thumbnail intents are sent only for PDFs.
    return false;
  }

  /**
   * This is used to set the credentials checker UI interface.
   *
   * @param credCheckIface
   *          the cred checker interface to set
   */
  public static void setCredCheckerInterface(CredCheckerUIInterface credCheckIface) {
    sCredCheckerIface = credCheckIface;
  }

  /**
   * This is used to set the reader main view iface.
   *
   * @param rmvi
   *          the reader main view interface to set
   */
  public static void setReaderMainViewIface(ReaderMainViewInterface rmvi) {
    sReaderMainViewInterface = rmvi;
  }

  /**
   * This is used to set the swipe gallery view.
   *
   * @param v
   *          the swipe gallery view to set
   */
  public static void setSwipeGalleryView(View v) {
    sSwipeGalleryView = v;
  }
}
