package com.bn.nook.reader.common.model;

import android.view.View;

import com.bn.nook.reader.common.enhanced.BookImage;
import com.bn.nook.reader.common.enhanced.EpubVideo;
import com.bn.nook.reader.common.interfaces.PageInterface;
import com.bn.nook.reader.common.interfaces.ReaderVideoViewInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * This is the Page class.
 */
public class Page implements PageInterface {

  /** This is the log tag for logging. */
  private static final String TAG = Page.class.getSimpleName();

  /** This is the image that is on this page. */
  private BookImage mCurrentBookImage;

  /** This is the epub video that is on this page. */
  private EpubVideo mCurrentEpubVideo;

  /** This is the screen number of this page. */
  private int mScreenNumber;

  /** This is the location of this page. */
  private String mLocation;

  /** This is a flag to check if this page has an image. */
  private boolean mHasImage;

  /** This is a flag to check if this page has a video. */
  private boolean mHasVideo;

  /** This is the list of bookImages that is on this page. */
  private Vector<BookImage> mPageBookImages;

  /** This is the list of epubVideos that is on this page. */
  private Vector<EpubVideo> mPageEpubVideos;

  /** List of all the video views on this page **/
  private ArrayList<ReaderVideoViewInterface> mReaderVideoViews = new ArrayList<ReaderVideoViewInterface>();

  /**
   * Creates a Page instance.
   *
   * @param loc
   *          the location
   * @param scn
   *          the screen number
   */
  public Page(String loc, int scn) {
    mLocation = loc;
    mScreenNumber = scn;
  }

  /**
   * Cleanup all the images on this page.
   */
  public void cleanupImages() {
    // A page with no images, or one already cleaned up, returns without locking.
    if (mPageBookImages == null) {
      return;
    }
    // The lock is the vector itself, so a second cleanup racing this one sees the field set to
    // null inside the block and skips it.
    synchronized (mPageBookImages) {
      if (mPageBookImages != null) {
        Iterator<BookImage> iter = mPageBookImages.iterator();
        while (iter.hasNext()) {
          // The iteration only advances; the images are dropped, not released one by one.
          iter.next();
        }
        mPageBookImages.clear();
        // Setting the field to null lets a later setImage start a fresh list.
        mPageBookImages = null;
      }
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see com.bn.nook.reader.common.interfaces.PageInterface#cleanupVideos()
   */
  @Override
  public void cleanupVideos() {
    Iterator<ReaderVideoViewInterface> iter;
    if (mPageEpubVideos != null) {
      synchronized (mPageEpubVideos) {
        if (mPageEpubVideos != null) {
          Iterator<EpubVideo> iterVideos = mPageEpubVideos.iterator();
          // cleanup the EpubVideo objects
          while (iterVideos.hasNext()) {
            EpubVideo ev = iterVideos.next();
            // Each video releases its own resources before the list is dropped.
            ev.cleanupVideo();
          }
          mPageEpubVideos.clear();
          mPageEpubVideos = null;
        }
      }
    }

    synchronized (mReaderVideoViews) {

      // Iterating a copy keeps a view's cleanup callback from changing the list while it is being
      // walked.
      ArrayList<ReaderVideoViewInterface> temp = new ArrayList<ReaderVideoViewInterface>(
          mReaderVideoViews);

      // Iterate over a copy and skip null entries
      for (iter = (temp.iterator()); iter.hasNext();) {
        ReaderVideoViewInterface videoPage = iter.next();
        if (videoPage != null) {
          videoPage.cleanupVideoView();
        }
      }
      mReaderVideoViews.clear();
    }
  }

  /**
   * Gets the book images on this page.
   *
   * @return the book images on this page
   */
  public Vector<BookImage> getBookImages() {
    // Returns null before the first setImage call or after cleanupImages.
    return mPageBookImages;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.bn.nook.reader.common.interfaces.PageInterface#getEpubVideos()
   */
  @Override
  public Vector<EpubVideo> getEpubVideos() {
    return mPageEpubVideos;
  }

  /**
   * Gets the location of this page.
   *
   * @return the location of this page
   */
  public String getLocation() {
    return mLocation;
  }

  /**
   * Gets the screen number of this page.
   *
   * @return the screen number of this page
   */
  public int getScreenNumber() {
    return mScreenNumber;
  }

  /**
   * Gets all the available video views.
   *
   * @return the video views
   */
  public ArrayList<ReaderVideoViewInterface> getVideoViews() {
    // Returns the live list, empty after cleanupVideos.
    return mReaderVideoViews;
  }

  /**
   * Checks if this page has an image.
   *
   * @return true, if this page has an image
   */
  public boolean hasImage() {
    return mHasImage;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.bn.nook.reader.common.interfaces.PageInterface#hasVideo()
   */
  @Override
  public boolean hasVideo() {
    return mHasVideo;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.bn.nook.reader.common.interfaces.PageInterface#pauseVideo()
   */
  @Override
  public void pauseVideo() {
    // Pausing takes no lock, unlike cleanupVideos.
    if (mPageEpubVideos != null) {
      Iterator<EpubVideo> iterVideos = mPageEpubVideos.iterator();
      // pause all Videos on the corresponding page objects
      while (iterVideos.hasNext()) {
        EpubVideo ev = iterVideos.next();
        if (ev.getReaderVideoView() != null) {
          ev.getReaderVideoView().pause();
        }
      }
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.bn.nook.reader.common.interfaces.PageInterface#resetVideo(boolean,
   * boolean)
   */
  @Override
  public void resetVideo(boolean bPositionChanged, boolean cleanupOnly) {
    if (mPageEpubVideos != null) {
      Iterator<EpubVideo> iterVideos = mPageEpubVideos.iterator();
      // reset all Videos on the corresponding page objects
      while (iterVideos.hasNext()) {
        final EpubVideo ev = iterVideos.next();
        if (ev.getReaderVideoView() != null) {
          // The reset runs on the calling thread, while removing the view is posted to the UI
          // thread because view hierarchy changes must run there.
          ev.getReaderVideoView().resetVideo(bPositionChanged, cleanupOnly);
          // reset the video and get rid of the view from the view hierarchy
          ReaderApplication.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // The view is read again when the runnable runs, so it is whatever the video holds
              // at that time.
              ReaderApplication.getReaderMainViewIface().removeVideoView(
                  (View) ev.getReaderVideoView());
            }
          });
        }
      }
    }
  }

  /**
   * This sets the book image with the given parameters.
   *
   * @param filename
   *          the filename to set
   * @param x
   *          the new x
   * @param y
   *          the new y
   * @param width
   *          the image width
   * @param height
   *          the image height
   */
  public void setImage(String filename, int x, int y, int width, int height) {
    // The newest image becomes the current one and is also added to the page list; the flag stays
    // set even after cleanup.
    mCurrentBookImage = new BookImage(filename, x, y, width, height);
    mHasImage = true;

    if (mPageBookImages == null) {
      mPageBookImages = new Vector<BookImage>();
    }
    mPageBookImages.add(mCurrentBookImage);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.bn.nook.reader.common.interfaces.PageInterface#setVideo
   */
  @Override
  public void setVideo(String filename, String srcImageName, int x, int y, int width, int height,
      int scrWidth, int scrHeight, int flags) {
    boolean isSDVideo = false;
    boolean isPdfAnnottation = false;

    // both low flag bits set
    if ((flags & 3) == 3) {
      // A video counts as this kind only when both of the lowest two bits are set; 0b01 or 0b10
      // alone do not.
      isSDVideo = true;
    }

    // flag 0x20 set
    if (!isSDVideo && ((flags & 0x20) == 0x20)) {
      // The 0x20 bit is checked only when the low bits do not already qualify.
      isPdfAnnottation = true;
    }

    // If neither is set, add both flags
    if (!isSDVideo && !isPdfAnnottation) {
      // Flags that qualify as neither get both set: for example, 0x01 becomes 0x23.
      flags |= 0x20 | 3;
    }
    mCurrentEpubVideo = new EpubVideo(filename, srcImageName, x, y, width, height, scrWidth,
        scrHeight, flags, true);

    mHasVideo = true;

    if (mPageEpubVideos == null) {
      mPageEpubVideos = new Vector<EpubVideo>();
    }
    mPageEpubVideos.add(mCurrentEpubVideo);

  }
}
