package com.bn.nook.reader.common.model;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.bn.nook.reader.common.addons.AddOnManager;
import com.bn.nook.reader.common.interfaces.ErrorDialogInterface;
import com.bn.nook.reader.common.swipe.SwipeManager;
import com.bn.nook.reader.common.ugc.UGCLRP;
import com.bn.nook.reader.common.ugc.UGCTasks;
import com.bn.nook.reader.common.util.Constants;
import com.bn.nook.reader.commonui.CommonUIConstantsIface;

/**
 * The main reader singleton.
 */
public class Reader {

  /** This is the instance of the singleton Reader. */
  private static Reader sInstance;

  /** This is the ui constants interface instance. */
  private static CommonUIConstantsIface sCommonUIConstants = TextSettings.getInstance()
      .getUIConstants();

  /** This is the log tag for logging. */
  private static final String TAG = Reader.class.getSimpleName();

  /** This is the current readng height. */
  private int mCurrentReadingHeight = sCommonUIConstants.getMaxY();

  /** This is the current reading width. */
  private int mCurrentReadingWidth = sCommonUIConstants.getMaxX();

  /** This is a flag to check if part of the system is enabled. */
  private boolean mIsEnabled = true;

  ////
  // This is a flag to check if this is the
  // first time this instance of Reader is
  // being accessed.
  ////
  private boolean mIsFirstTime = true;

  /** This is the orientation flag. */
  private int mOrientation;

  /**
   * Creates a Reader instance and this is private
   * since this is a singleton class.
   */
  private Reader() {
  }

  /** This is the error dialog class. */
  private ErrorDialogInterface mDialoger;

  /** This is a flag to check for dirty. */
  private boolean mIsDirty;

  /** This is a flag to check for if this is a tethered device. */
  private boolean mIsTethered;

  /** This is a flag to check for book open. */
  private boolean mIsBookOpen;

  /** This is a flag for fit width. */
  private boolean mIsFitWidth = false;

  /** This is the flag to indicate if the reader is paused */
  private boolean mIsReaderPaused = true;

  /** This is the reading mode. */
  private ReadingMode mReadingMode = ReadingMode.PURE_READING;

  /** This is a flag to check if the CNP is refreshed. */
  private boolean mIsCNPRefreshed;

  /** This is a flag to check if the CNP bookmarks are refreshed. */
  private boolean mIsCNPRefreshedForBookmarks;

  /** This is a flag to check if the CNP annotations are refreshed. */
  private boolean mIsCNPRefreshedForAnnotations;

  /** This is a flag to check if the CNP chapters are refreshed. */
  private boolean mIsCNPRefreshedForChapters;

  /** This is a flag to check if the thumbnail service is running. */
  private boolean mIsThumbnailServiceRunning;

  /** This is a flag to check if the reader has content. */
  private boolean mHasContent;

  /**
   * Gets the single instance of Reader.
   *
   * @return single instance of Reader
   */
  public static Reader getInstance() {
    // This lazy creation has no locking, so the single instance holds only if it is first reached
    // from one thread.
    if (sInstance == null) {
      sInstance = new Reader();
    }
    return sInstance;
  }

  /**
   * Shows an error dialog, taking it from the activity on first use and reusing it afterwards.
   */
  public void dialogShowForError(String s, boolean flag) {
    if (mDialoger == null) {
      // This needs the activity to be set through ReaderApplication.init first.
      mDialoger = ReaderApplication.getActivity().getErrorDialog();
    }
    mDialoger.dialogShowForError(s, flag);
  }

  /**
   * Gets the current orientation.
   *
   * @return the current orientation
   */
  public int getOrientation() {
    return mOrientation;
  }

  /**
   * Gets the current reading mode.
   *
   * @return the current reading mode
   */
  public ReadingMode getReadingMode() {
    return mReadingMode;
  }

  /**
   * Gets the current viewport height.
   *
   * @return the current viewport height
   */
  public int getViewportHeight() {
    return mCurrentReadingHeight;
  }

  /**
   * Gets the current viewport width.
   *
   * @return the current viewport width
   */
  public int getViewportWidth() {
    return mCurrentReadingWidth;
  }

  /**
   * Checks if the book is open.
   *
   * @return true, if the book is open
   */
  public boolean isBookOpen() {
    return mIsBookOpen;
  }

  /**
   * Checks if the content is dirty.
   *
   * @return true, if the content is dirty
   */
  public boolean isDirty() {
    return mIsDirty;
  }

  /**
   * Returns true if parts of the system are enabled or not.
   *
   * @return true, if parts of the system are enabled or not
   */
  public boolean isEnabled() {
    return mIsEnabled;
  }

  /** This is a flag to check if this is first time Reader was viewed. */
  public boolean isFirstTime() {
    return mIsFirstTime;
  }

  /**
   * Checks if it is fit width.
   *
   * @return true, if it is fit width
   */
  public boolean isFitWidth() {
    return mIsFitWidth;
  }

  /**
   * This is the flag used to tell if the user is allowed to do gestures.
   *
   * @return true, if the user is allowed to do gestures.
   */
  public boolean isHandleUserGestures() {
    // Gestures are allowed only when the reader is enabled and a book is open.
    return mIsEnabled && mIsBookOpen;
  }

  public boolean isHasContent() {
    return mHasContent;
  }

  /**
   * Checks if reader is in Pasue status. 
   * 
   * @return true, if reader is Paused
   */
  public boolean isReaderPaused() {
    return mIsReaderPaused;
  }

  /**
   * This is a flag to check if the device is tethered.
   *
   * @return true, if the device is tethered
   */
  public boolean isTethered() {
    // This is not the stored flag: it is true whenever storage is not ready, even if
    // setTethered(false) was called.
    return !iSDeviceMediaMountedAndReady();
  }

  /**
   * Add-ons are told only when the enabled state changes, so repeated calls do nothing.
   */
  public void onDisable() {
    if (isEnabled()) {
      AddOnManager.getInstance().onDisable();
      mIsEnabled = false;
    }
  }

  public void onEnable() {
    if (!isEnabled()) {
      AddOnManager.getInstance().onEnable();
      mIsEnabled = true;
      // The activity check runs only when the reader changes from disabled to enabled.
      ReaderApplication.getActivity().OCheck();
    }
  }

  /**
   * Resetting the first-time flag makes the next openContent apply renderer setup and font size
   * again.
   */
  public void onInit() {
    mReadingMode = ReadingMode.PURE_READING;
    mIsDirty = false;
    mIsFirstTime = true;
  }

  /**
   * All three refresh flags are cleared so the thumbnail service can start again once the new
   * book's data is loaded.
   */
  public void onNewBook() {
    mIsCNPRefreshed = false;
    mIsCNPRefreshedForAnnotations = false;
    mIsCNPRefreshedForBookmarks = false;
    mIsCNPRefreshedForChapters = false;
    mHasContent = false;
    mIsDirty = false;
    mIsFitWidth = false;
    cancelThumbnailService();
  }

  public void onPage(int pn) {

    // Re-enable the disabled elements once enough views are ready.
    if (SwipeManager.getInstance().getNumberOfReadyViews() > 2) {
      onEnable();
    }

    Book.getInstance().onPage(pn);
    AddOnManager.getInstance().onPage(pn);
    UGCTasks.getInstance().onPage(pn);
    UGCLRP.getInstance().kickOffLRP();
    ReaderApplication.getReaderMainViewIface().onPage(pn);
  }

  /**
   * This pauses your reader.
   */
  public void onPause() {
    if (mDialoger != null) {
      mDialoger.dialogDismissAlerts();
    }
    // Resuming does not clear this flag; it has to be cleared with setReaderPaused.
    Reader.getInstance().setReaderPaused(true);
  }
    
  /**
   * This resumes your reader.
   */
  public void onResume() {
    mReadingMode = ReadingMode.PURE_READING;
    mIsDirty = false;
  }

  /**
   * This pauses the thumbnail service.
   */
  public void pauseThumbnailService() {
    // The thumbnail service is used only for PDFs, since isThumbsForEPUB always returns false.
    if (Book.getInstance().isPDF() || ReaderApplication.isThumbsForEPUB()) {
      Context context = ReaderApplication.getActivity();
      Intent i = new Intent();
      i.setAction("com.bn.nook.intent.action.pause.thumbnailservice");
      i.setClassName("com.bn.nook.thumbnailservice",
          "com.bn.nook.thumbnailservice.ThumbnailService");
      context.startService(i);
    }
  }

  /**
   * This resumes the thumbnail service.
   */
  public void resumeThumbnailService() {
    if (Book.getInstance().isPDF() || ReaderApplication.isThumbsForEPUB()) {
      Intent i = new Intent();
      i.setAction("com.bn.nook.intent.action.resume.thumbnailservice");
      i.setClassName("com.bn.nook.thumbnailservice",
          "com.bn.nook.thumbnailservice.ThumbnailService");
      // The service is given the book file so it resumes on the current book.
      i.putExtra("book_uri", Book.getInstance().getFile());
      ReaderApplication.getActivity().startService(i);
    }
  }

  /**
   * This sets the annotations in memory.
   *
   * @param inMemory
   *          the flag
   */
  public void setAnnotationsInMemory(boolean inMemory) {
    if (inMemory) {
      AddOnManager.getInstance().onRefresh(Constants.REFRESH.ANNOTATIONS_VIEW);
    } else {
      // Clearing a part's flag also clears the overall flag, so the thumbnail check runs again
      // when that part is reloaded.
      mIsCNPRefreshedForAnnotations = false;
      mIsCNPRefreshed = false;
    }
  }

  /**
   * This sets the bookmarks in memory.
   *
   * @param inMemory
   *          the flag
   */
  public void setBookmarksInMemory(boolean inMemory) {
    if (inMemory) {
      AddOnManager.getInstance().onRefresh(Constants.REFRESH.BOOKMARKS_VIEW);
      // Bookmarks also refresh the status bar.
      AddOnManager.getInstance().onRefresh(Constants.REFRESH.STATUS_BAR);
    } else {
      mIsCNPRefreshedForBookmarks = false;
      mIsCNPRefreshed = false;
    }
  }

  /**
   * This sets the chapters in memory.
   *
   * @param inMemory
   *          the flag
   */
  public void setChaptersInMemory(boolean inMemory) {
    if (inMemory) {
      AddOnManager.getInstance().onRefresh(Constants.REFRESH.CHAPTERS_VIEW);
    } else {
      mIsCNPRefreshedForChapters = false;
      mIsCNPRefreshed = false;
    }
  }

  /**
   * This sets your cnp refreshed for annotations.
   */
  public void setCNPRefreshedForAnnotations() {
    mIsCNPRefreshedForAnnotations = true;
    checkIfCNPRefreshed();
  }

  /**
   * This sets your cnp refreshed for bookmarks.
   */
  public void setCNPRefreshedForBookmarks() {
    mIsCNPRefreshedForBookmarks = true;
    checkIfCNPRefreshed();
  }

  /**
   * This sets your cnp refreshed for chapters.
   */
  public void setCNPRefreshedForChapters() {
    mIsCNPRefreshedForChapters = true;
    checkIfCNPRefreshed();
  }

  /**
   * This sets the dirty flag for reader.
   *
   * @param isDirty
   *          is dirty flag
   */
  public void setDirty(boolean isDirty) {
    mIsDirty = isDirty;
  }

  /**
   * This is the first time flag for reader.
   *
   * @param time
   *          first time flag
   */
  public void setFirstTime(boolean isFirstTime) {
    mIsFirstTime = isFirstTime;
  }

  /**
   * Sets the fit width flag.
   *
   * @param mode
   *          fit width flag
   */
  public void setFitWidth(boolean mode) {
    mIsFitWidth = mode;
  }

  public void setHasContent(boolean hasContent) {
    mHasContent = hasContent;
  }

  /**
   * Sets the orientation flag.
   *
   * @param o
   *          the new orientation flag
   */
  public void setOrientation(int o) {
    mOrientation = o;
  }

  /**
   * Sets the reader paused flag.
   * @param pauseState is the new paused state
   */
  public void setReaderPaused(boolean pauseState) {
    mIsReaderPaused = pauseState;
  }

  /**
   * Sets the current reading mode.
   *
   * @param readmode
   *          the current reading mode
   */
  public void setReadingMode(ReadingMode readmode) {
    mReadingMode = readmode;
  }

  /**
   * The tethered flag setter.
   *
   * @param tempTethered
   *          tethered flag
   */
  public void setTethered(boolean tempTethered) {
    mIsTethered = tempTethered;
  }

  /**
   * This sets the viewport size.
   *
   * @param width
   *          the new viewport width
   * @param height
   *          the new viewport height
   */
  public void setViewportSize(int width, int height) {
    mCurrentReadingWidth = width;
    mCurrentReadingHeight = height;
  }

  /**
   * This cancels the thumbnail service.
   */
  private void cancelThumbnailService() {
    // The flag is cleared even when no intent is sent, so a later launch is allowed.
    mIsThumbnailServiceRunning = false;
    if (Book.getInstance().isPDF() || ReaderApplication.isThumbsForEPUB()) {
      Context context = ReaderApplication.getActivity();
      Intent i = new Intent();
      i.setAction("com.bn.nook.intent.action.cancel.thumbnailservice");
      i.setClassName("com.bn.nook.thumbnailservice",
          "com.bn.nook.thumbnailservice.ThumbnailService");
      context.startService(i);
    }
  }

  /**
   * This checks if you have refreshed the CNP.
   */
  private void checkIfCNPRefreshed() {
    if (!mIsCNPRefreshed) {
      // The service starts only once all three parts are refreshed; each setter calls this, so the
      // last one of the three triggers it.
      if (mIsCNPRefreshedForAnnotations && mIsCNPRefreshedForBookmarks
          && mIsCNPRefreshedForChapters) {

        // This repeats the outer check and is always true here.
        if (!mIsCNPRefreshed) {
          // Launch the thumbnail service once the CNP has been loaded
          kickOffThumbnailService();
        }
        mIsCNPRefreshed = true;
      }
    }
  }

  /**
   * This checks if a tethered device is ready.
   *
   * @return true, if it is ready
   */
  private boolean iSDeviceMediaMountedAndReady() {
    // Ready means not tethered, and one of the listed external states, a null book path, or a
    // path under "/mnt/media/". The external state is read again for each
    // comparison.
    return !mIsTethered
        && (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)
            || Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_NOFS)
            || Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_UNMOUNTABLE)
            || Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_BAD_REMOVAL)
            || Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_REMOVED)
            || Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED_READ_ONLY)
            || Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) || Book
            .getInstance().getPath() == null
            || Book.getInstance().getPath().trim().startsWith("/mnt/media/"));
  }

  /**
   * This starts the thumbnail service.
   */
  private void kickOffThumbnailService() {
    if (!mIsThumbnailServiceRunning) {
      if (Book.getInstance().isPDF() || ReaderApplication.isThumbsForEPUB()) {
        String filenameURI = Book.getInstance().getFile();
        Intent i = new Intent();
        i.setAction("com.bn.nook.intent.action.launch.thumbnailservice");
        i.setClassName("com.bn.nook.thumbnailservice",
            "com.bn.nook.thumbnailservice.ThumbnailService");
        i.putExtra("book_uri", filenameURI);
        ReaderApplication.getActivity().startService(i);
        // The running flag stops a second launch until cancelThumbnailService clears it.
        mIsThumbnailServiceRunning = true;
      }
    }
  }

  /**
   * Sets the book open flag.
   *
   * @param isBookOpen
   *          is book open flag
   */
  protected void setBookOpen(boolean isBookOpen) {
    // This is protected so that Opener, in the same package, changes the open state.
    mIsBookOpen = isBookOpen;
  }

  /**
   * Enum of the reading modes available.
   */
  public enum ReadingMode {

    /** The PURE_READING mode must be set by default whenever you close a book. */
    PURE_READING,

    /**
     * This mode should be selected when your user uses the search bar. Just
     * like any other tool, set this when the user enters this mode, and set the
     * mode back to PURE_READING when you are done.
     */
    SEARCH_BAR,

    /**
     * This mode should be seletec when the user uses the normal tool bars. The
     * included to tool is icons for magnify and annotate modes. Just like any
     * other tool, set this when the user enters this mode, and set the mode
     * back to PURE_READING when you are done.
     */
    MIN_TOOLS
  }
}
