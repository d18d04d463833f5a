package com.bn.nook.reader.common.hustler;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.bn.nook.reader.common.enhanced.BookImage;
import com.bn.nook.reader.common.enhanced.EpubVideo;
import com.bn.nook.reader.common.model.BitWrapper;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Page;
import com.bn.nook.reader.common.model.Reader;
import com.bravo.util.AdobeNativeInterface;
import com.bravo.util.AdobeVideoInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Central state-keeper for page images, page videos and the screen location
 * cache.
 */
public class Hustler implements AdobeVideoInterface {
	/**
	 * Tag for logging
	 */
	private static final String TAG = Hustler.class.getSimpleName();

	/**
	 * {@link Hustler} instance that will be returned when calling static
	 * getInstance() method
	 */
	private static Hustler sInstance;

	/**
	 * Value for maximum number of items that can be in the cache
	 */
	private static final int MAX_CACHED_ITEMS_COUNT = 3;

	/**
	 * Indicates whether or not all locations associated with screens have been
	 * fetched and cached
	 */
	private boolean mIsLoaded;

	/**
	 * Number of attempts to fetch all locations associated with screens
	 * fetched and cached
	 */
	private int mLoadAttempt;

	/**
	 * Indicates whether or not the material being loaded is PDF
	 */
	private boolean mIsPDF;

	/**
	 * {@link ArrayList} of {@link Page}s that contain information for
	 * rendering images
	 */
	private ArrayList<Page> mPagesImage;

	/**
	 * {@link ArrayList} of {@link Page}s that contain information for
	 * rendering videos
	 */
	private ArrayList<Page> mPagesVideo;

	/**
	 * {@link String} path for poster image to use when rendering the next
	 * video
	 */
	private String mPosterImagePath;

	/**
	 * Base location from which all offsets are measured
	 */
	private String mLocationBase;

	/**
	 * Current location in the book
	 */
	private String mLocationCurrent;

	/**
	 * Most recent location fetched and cached
	 */
	private String mLocationLastLoaded;

	/**
	 * Map for storing locations
	 */
	private HashMap<Integer, String> mLocationCache;

	/**
	 * Current screen number
	 */
	private int mScreenNumberCurrent;

	/**
	 * Last screen number attempted to fetch and cache
	 */
	private int mScreenNumberLastAttempted;

	/**
	 * Last successful screen number fetched and cached
	 */
	private int mScreenNumberLastLoaded;

	/**
	 * Default constructor
	 */
	private Hustler() {
	}

	/**
	 * Retrieves the sole {@link Hustler} instance
	 * 
	 * @return sole {@link Hustler} instance
	 */
	public static Hustler getInstance() {
		// The lazy creation is not synchronized, so two threads calling this at the same time for
		// the first time could each build a separate instance.
		if (null == sInstance) {
			sInstance = new Hustler();
		}
		return sInstance;
	}

	/**
	 * Called by AdobeNativeInterface when it detects that the last chapter
	 * start has been reached
	 * 
	 * @param lastChapterStart the position of the book where the last chapter
	 * starts
	 */
	@Override
	public void endOfTextChapterReached(final double lastChapterStart) {
		Book.getInstance().setLastChapterStart(lastChapterStart);
	}

	/**
	 * Retrieves current location
	 * 
	 * @return current location
	 */
	public String getCurrentLocation() {
		return mLocationCurrent;
	}

	/**
	 * Renders the current page into the given wrapper and updates the cached
	 * locations
	 * 
	 * @param bitWrapper {@link BitWrapper} to load the page into
	 */
	public void getCurrentPage(BitWrapper bitWrapper) {
		// A null base and a zero offset leave processPageLoad rendering wherever the native reader
		// already stands; screen numbers are not moved.
		bitWrapper.setParameters(null, 0, mScreenNumberCurrent);
		processPageLoad(bitWrapper);

		// Only a rendered bitmap updates the last-loaded anchor, so a failed render keeps the
		// previous anchor for later offsets.
		if (null != bitWrapper.getBitmap()) {
			mLocationLastLoaded = bitWrapper.getLocation();
			mScreenNumberLastLoaded = bitWrapper.getScreenNumber();
		}

		postBitmapFetch(bitWrapper, mScreenNumberCurrent);
	}

	/**
	 * Returns the current screen number. It is the responsibility of the holder
	 * of this parameter to refer to it before issuing a set.
	 * 
	 * @return the current screen number
	 */
	public int getCurrentScreenNumber() {
		return mScreenNumberCurrent;
	}

	/**
	 * This function will return the ImagePage associated with the screen
	 * number supplied if it exists or null if it does not.
	 * 
	 * @param screenNumber the screen number to use for searching image pages
	 * @return the ImagePage associated with the screen number passed in if it
	 * exists, otherwise return null
	 */
	public Page getImagePage(final int screenNumber) {
		Page retval = null;

		synchronized (mPagesImage) {
			for (Page imageWrap : mPagesImage) {
				if (imageWrap.getScreenNumber() == screenNumber) {
					retval = imageWrap;
				}
			}
		}

		return retval;
	}

	/**
	 * 
	 * Retrieves location associated with screen number parameter
	 * 
	 * @param position position to use as a map key to look up
	 * corresponding associated location
	 * @return location associated with position parameter
	 */
	public String getLocation(final int position) {
		synchronized (mLocationCache) {
			final String loc = mLocationCache.get(position);

			return loc;
		}
	}

	/**
	 * Renders the next page into the given wrapper and updates the cached
	 * locations
	 * 
	 * @param bitWrapper {@link BitWrapper} to load the page into
	 */
	public void getNextPage(BitWrapper bitWrapper) {

		// Until loading is marked done (after three fetches), the current screen stays put, and
		// this call only prefetches the screen after it.
		if (mIsLoaded) {
			mScreenNumberCurrent++;
		}
		final int nextScreenNumber = mScreenNumberCurrent + 1;

		final String baseLoc = (null != mLocationLastLoaded) ? mLocationLastLoaded
			: mLocationBase;
		// The offset is counted from the last loaded screen when one exists, otherwise from screen
		// 0 at the base location. For example, with the last loaded screen at 4 and the current
		// screen at 5, the next screen is 6 and the offset is 2 forward pages.
		final int offset = nextScreenNumber
			- ((null != mLocationLastLoaded) ? mScreenNumberLastLoaded : 0);
		bitWrapper.setParameters(baseLoc, offset, nextScreenNumber);
		processPageLoad(bitWrapper);

		if ((null != bitWrapper.getBitmap()) && (null != bitWrapper.getLocation())) {
			mLocationLastLoaded = bitWrapper.getLocation();
			mScreenNumberLastLoaded = bitWrapper.getScreenNumber();
		}

		// This uses the screen computed after any increment, so it equals nextScreenNumber.
		postBitmapFetch(bitWrapper, mScreenNumberCurrent + 1);
	}

	/**
	 * Renders the previous page into the given wrapper and updates the cached
	 * locations
	 * 
	 * @param bitWrapper {@link BitWrapper} to load the page into
	 */
	public void getPrevPage(BitWrapper bitWrapper) {

		if (mIsLoaded) {
			mScreenNumberCurrent--;
		}
		final int prevScreenNumber = mScreenNumberCurrent - 1;

		final String baseLoc = (null != mLocationLastLoaded) ? mLocationLastLoaded
			: mLocationBase;
		// The sign is the reverse of getNextPage, so the count of backward pages is positive. For
		// example, with the last loaded screen at 4 and the current screen at 3, the previous
		// screen is 2 and the offset is 2.
		final int offset = ((null != mLocationLastLoaded) ? mScreenNumberLastLoaded : 0)
			- prevScreenNumber;
		bitWrapper.setParameters(baseLoc, offset, prevScreenNumber);
		processPageLoad(bitWrapper);

		if ((null != bitWrapper.getBitmap()) && (null != bitWrapper.getLocation())) {
			mLocationLastLoaded = bitWrapper.getLocation();
			mScreenNumberLastLoaded = bitWrapper.getScreenNumber();
		}

		postBitmapFetch(bitWrapper, mScreenNumberCurrent - 1);
	}

	/**
	 * This function will return the VideoPage associated with the screen
	 * number retrieved using the screen number or null if it does not exist
	 * 
	 * @param screenNumber the screen number to use for searching video pages
	 * @return {@link Page} associated with screen number or null if such a
	 * page does no exist
	 */
	public Page getVideoPage(final int screenNumber) {
		// This list is null between onReset and the next onInit, so the check keeps lookups from
		// failing while no book is open.
		if (null != mPagesVideo) {
			synchronized (mPagesVideo) {
				for (Page videoWrap : mPagesVideo) {
					if (videoWrap.getScreenNumber() == screenNumber) {
						return videoWrap;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Retrieves {@link ArrayList} holding {@link Page}s that contain video
	 * components
	 * 
	 * @return {@link ArrayList} holding {@link Page}s that contain video
	 * components
	 */
	public ArrayList<Page> getVideoPages() {
		return mPagesVideo;
	}

	/**
	 * Call this function when preparing to use this class.
	 * 
	 * @param isPDF {@link boolean} indicating whether or not the book to be
	 * loaded is a PDF
	 */
	public void onInit(final boolean isPDF) {

		// reset for new book loading
		onReset();

		mIsPDF = isPDF;
		// onReset leaves every collection null, so these must be created before the native
		// callbacks that fill them are registered.
		mPagesVideo = new ArrayList<Page>();
		mPagesImage = new ArrayList<Page>();
		mLocationCache = new HashMap<Integer, String>();

		// Once registered, the native layer can call setImage and setVideo, which need the lists
		// above to exist.
		AdobeNativeInterface.setVideoInterface(Hustler.this);

		mLocationBase = (mIsPDF ? AdobeNativeInterface.getScreenStart()
			: AdobeNativeInterface.getCurrentLocation());

		// Screen 0 (the current screen after a reset) is mapped to the base location, so the
		// location cache is never empty after init.
		mLocationCache.put(mScreenNumberCurrent, mLocationBase);
	}

	/**
	 * Releases all the image pages besides those tied to the pages whose screen
	 * number is within one of the screen number given.
	 * 
	 * @param center the page number of the page that should not be deallocated
	 * along with pages on either side
	 */
	public void releaseImagePage(final int center) {
		synchronized (mPagesImage) {
			final Iterator<Page> i = mPagesImage.iterator();
			while (i.hasNext()) {
				final Page imagePage = i.next();
				// Pages at screens center-1 through center+1 are kept. Everything else is removed
				// from the list before its images are released.
				if (!((imagePage.getScreenNumber() >= (center - 1)) && (imagePage.getScreenNumber() <= (center + 1)))) {
					i.remove();
					imagePage.cleanupImages();
				}
			}
		}
	}

	/**
	 * Releases all the video pages besides those tied to the pages whose screen
	 * number is within one of the screen number given.
	 * 
	 * @param center the page number of the page that should not be deallocated
	 * along with pages on either side
	 */
	public void releaseVideoPage(final int center) {
		synchronized (mPagesVideo) {
			final Iterator<Page> i = mPagesVideo.iterator();
			while (i.hasNext()) {
				final Page videoPage = i.next();
				if (!((videoPage.getScreenNumber() >= (center - 1)) && (videoPage.getScreenNumber() <= (center + 1)))) {
					i.remove();
					videoPage.cleanupVideos();
				}
			}
		}
	}

	/**
	 * Registers an image on the page at the current location, unless an
	 * identical image is already registered there.
	 * 
	 * @param imagePath the path of the image
	 * @param x the horizontal position of the image
	 * @param y the vertical position of the image
	 * @param width the width of the image
	 * @param height the height of the image
	 */
	@Override
	public void setImage(final String imagePath,
		final int x, final int y, final int width, final int height) {
		// Images are grouped by the native reader's position at the moment of the callback, so
		// this must be called while the page being rendered is positioned.
		final String imageLocation = mIsPDF ? AdobeNativeInterface.getScreenStart()
			: AdobeNativeInterface.getCurrentLocation();

		Page imagePage = getImagePage(imageLocation);

		if (null == imagePage) {
			// A new page is tagged with the screen number processPageLoad is currently rendering,
			// not with the current screen.
			imagePage = new Page(imageLocation, mScreenNumberLastAttempted);

			// If onInit has not run, the new page is neither stored nor given the image.
			if (null != mPagesImage) {
				synchronized (mPagesImage) {
					mPagesImage.add(imagePage);
				}
				imagePage.setImage(imagePath, x, y, width, height);
			}
		} else {
			final Vector<BookImage> bi = imagePage.getBookImages();
			if ((null != bi) && (0 < bi.size())) {
				for (BookImage bookImage : bi) {
					// An identical image already on this page is ignored, so repeated renders of a
					// screen do not duplicate images.
					if (bookImage.isEqual(x, y, width, height, imagePath)) {
						return;
					}
				}
			}
			imagePage.setImage(imagePath, x, y, width, height);
		}
	}

	/**
	 * Stores the poster image path to use for the next video that is set.
	 * 
	 * @param posterImagePath the path for the image to use as a poster image
	 */
	@Override
	public void setPosterImage(final String posterImagePath) {
		mPosterImagePath = posterImagePath;
	}

	/**
	 * Registers a video on the page at the current location, unless an
	 * identical video is already registered there. A pending poster image path
	 * is consumed by this call.
	 * 
	 * @param videoPath the path for the video being loaded
	 * @param x the horizontal position of the video
	 * @param y the vertical position of the video
	 * @param width the width of the video
	 * @param height the height of the video
	 * @param posterWidth the width of the poster
	 * @param posterHeight the height of the poster
	 * @param playFlags flags indicating the state of the video once it gains
	 * focus
	 */
	@Override
	public void setVideo(final String videoPath, final int x,
		final int y, final int width, final int height, final int posterWidth,
		final int posterHeight, final int playFlags) {
		final String videoLocation = mIsPDF ? AdobeNativeInterface.getScreenStart()
			: AdobeNativeInterface.getCurrentLocation();

		Page videoPage = getVideoPage(videoLocation);

		if (null == videoPage) {
			videoPage = new Page(videoLocation, mScreenNumberLastAttempted);

			synchronized (mPagesVideo) {
				mPagesVideo.add(videoPage);
			}
			// The pending poster path goes to exactly one video and is then cleared, so a later
			// video without its own poster gets null.
			String copiedPosterImagePath = null;
			if (null != mPosterImagePath) {
				copiedPosterImagePath = new String(mPosterImagePath);
				mPosterImagePath = null;
			}
			videoPage.setVideo(videoPath, copiedPosterImagePath, x, y, width, height,
				posterWidth, posterHeight, playFlags);
		} else {
			final Vector<EpubVideo> ev = videoPage.getEpubVideos();
			if ((null != ev) && (0 < ev.size())) {
				for (EpubVideo epubVideo : ev) {
					// As with images, a duplicate video returns before the poster is consumed, so
					// the pending poster stays for the next video.
					if (epubVideo.isEqual(x, y, width, height, videoPath)) {
						return;
					}
				}
			}
			String copiedPosterImagePath = null;
			if (null != mPosterImagePath) {
				copiedPosterImagePath = new String(mPosterImagePath);
				mPosterImagePath = null;
			}
			videoPage.setVideo(videoPath, copiedPosterImagePath, x, y, width, height,
				posterWidth, posterHeight, playFlags);
		}
	}

	/**
	 * Retrieves {@link Page} with which the location string parameter is
	 * associated
	 * 
	 * @param location the location of the page
	 * @return {@link Page} associated with location parameter
	 */
	private Page getImagePage(final String location) {
		if (null != mPagesImage) {
			synchronized (mPagesImage) {
				for (Page imageWrap : mPagesImage) {
					// A page whose location is null would throw here; location strings are
					// compared by value.
					if (imageWrap.getLocation().equals(location)) {
						return imageWrap;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Retrieves {@link Page} with which the location string parameter is
	 * associated
	 * 
	 * @param location the location of the page
	 * @return {@link Page} associated with location parameter
	 */
	private Page getVideoPage(final String location) {
		synchronized (mPagesVideo) {
			for (Page videoWrap : mPagesVideo) {
				if (videoWrap.getLocation().equals(location)) {
					return videoWrap;
				}
			}
		}

		return null;
	}

	/**
	 * This function will clean up all the data in this class preparing
	 * (overwriting) it for new data
	 */
	private void onReset() {
		// Erase and release all Page's Videos
		if (null != mPagesVideo) {
			synchronized (mPagesVideo) {
				for (Page videoPage : mPagesVideo) {
					videoPage.cleanupVideos();
				}
				mPagesVideo.clear();
				// The lists are dropped rather than reused; onInit creates fresh ones.
				mPagesVideo = null;
			}
		}
		// Erase and release all Page's Images
		if (null != mPagesImage) {
			synchronized (mPagesImage) {
				for (Page imagePage : mPagesImage) {
					imagePage.cleanupImages();
				}
				mPagesImage.clear();
				mPagesImage = null;
			}
		}

		// Erase and release all Page Location information
		if (null != mLocationCache) {
			synchronized (mLocationCache) {
				mLocationCache.clear();
			}
		}

		// reset all
		mIsLoaded = false;
		mIsPDF = false;
		mLoadAttempt = 0;
		mLocationBase = null;
		mLocationCache = null;
		mLocationCurrent = null;
		mLocationLastLoaded = null;
		mPagesImage = null;
		mPagesVideo = null;
		mPosterImagePath = null;
		mScreenNumberCurrent = 0;
		mScreenNumberLastAttempted = 0;
		mScreenNumberLastLoaded = 0;
	}

	/**
	 * Executed by get methods to cache necessary values
	 * 
	 * @param bitWrapper {@link BitWrapper} containing the values for location
	 * and requested page number
	 * @param ScreenNum {@link int} indicating the screen number that was
	 * rendered
	 */
	private void postBitmapFetch(final BitWrapper bitWrapper,
		final int ScreenNum) {
		if ((null != bitWrapper.getBitmap()) && (null != mLocationCache)) {
			// The location from the rendered wrapper is stored under the requested screen number
			// before the cache is trimmed around the current screen.
			mLocationCache.put(ScreenNum, bitWrapper.getLocation());

			final String location = getLocation(mScreenNumberCurrent);
			if (null != location) {
				// Because prefetching moves the native reader away, it is returned to the current
				// screen's location after each fetch.
				AdobeNativeInterface.goToLocation(location);
				mLocationCurrent = location;

				// Items to Delete Array
				final ArrayList<Integer> items2Delete = new ArrayList<Integer>();

				// The keys to remove are gathered first, because removing from the map while
				// iterating its key set would throw ConcurrentModificationException.
				final Iterator<Integer> itr = mLocationCache.keySet().iterator();

				// don't delete the page we're on, nor the pages on either side
				int curPage = mScreenNumberCurrent;
				while (itr.hasNext()) {
					final int pos = itr.next();
					if (pos >= (curPage - 1) && (pos <= (curPage + 1))) {
						continue;
					}

					items2Delete.add(pos);
				}

				for (int i = 0; i < items2Delete.size(); i++) {
					final Integer pos = items2Delete.get(i);

					mLocationCache.remove(pos);
				}
			}
		}

		if (!mIsLoaded) {
			++mLoadAttempt;
			// Loading counts as done after the third fetch, whether or not any of them succeeded.
			if (mLoadAttempt > 2) {
				mIsLoaded = true;
			}
		}
	}

	/**
	 * Executed by get methods to load page
	 * 
	 * @param bitWrapper {@link BitWrapper} containing the values for offset and
	 * requested page number
	 */
	private void processPageLoad(BitWrapper bitWrapper) {
		boolean doesExist = true;

		final String baseLocation = bitWrapper.getBaseLocation();
		mScreenNumberLastAttempted = bitWrapper.getScreenNumber();

		final int offset = bitWrapper.getOffsetFromBase();

		switch (bitWrapper.getPageType()) {
			case 1: // current page
				if (mIsPDF) {
					AdobeNativeInterface.getScreenStart();
					break;
				}
				AdobeNativeInterface.getCurrentLocation();
				break;

			case 2: // next page
				AdobeNativeInterface.goToLocation(baseLocation);
				// A failed step still lets the loop finish its count, but the wrapper stays marked
				// as not loaded and nothing is rendered.
				for (int i = 0; i < offset; i++) {
					if (!AdobeNativeInterface.getNextPage()) {
						bitWrapper.setLoaded(false, null, null);
						doesExist = false;
					}
				}
				break;

			case 0: // previous page
				AdobeNativeInterface.goToLocation(baseLocation);
				for (int i = 0; i < offset; i++) {
					if (!AdobeNativeInterface.getPreviousPage()) {
						bitWrapper.setLoaded(false, null, null);
						doesExist = false;
					}
				}
				break;

			default:
				break;
		}

		if (doesExist) {
			final String loc = mIsPDF ? AdobeNativeInterface.getScreenStart()
				: AdobeNativeInterface.getCurrentLocation();

			// get the screen dimension to set the display dimensions
			EpubVideo.sCurrentVideoFile = null;

			PointF naturalSize = null;
			try {
				int currWidth = 0;
				int currHeight = 0;
				float ratio = 1.0f;

				if (mIsPDF) {
					final double[] naturalSizeArray = AdobeNativeInterface.getNaturalSize();
					naturalSize = new PointF((float) naturalSizeArray[0], (float) naturalSizeArray[1]);
					// For a PDF, the page is scaled by the smaller of the two viewport ratios, so
					// it fits without distortion. For example, a 600x800 page in a 1200x1200
					// viewport uses ratio 1.5 and becomes 900x1200.
					final float widthRatio = Reader.getInstance().getViewportWidth() / naturalSize.x;
					final float heightRatio = Reader.getInstance().getViewportHeight() / naturalSize.y;
					ratio = (heightRatio < widthRatio) ? heightRatio : widthRatio;

					currWidth = Math.round(naturalSize.x * ratio);
					currHeight = Math.round(naturalSize.y * ratio);
				} else {
					currWidth = Reader.getInstance().getViewportWidth();
					currHeight = Reader.getInstance().getViewportHeight();
					naturalSize = new PointF(currWidth, currHeight);
					AdobeNativeInterface.setViewportSize(currWidth, currHeight);
				}

				AdobeNativeInterface.setScale(ratio, currWidth, currHeight);

				// The old bitmap is recycled before it is replaced, so its memory is freed before
				// the new full-size ARGB_8888 bitmap is allocated.
				bitWrapper.recycle();
				bitWrapper.setBitmap(Bitmap.createBitmap(currWidth, currHeight,
					Bitmap.Config.ARGB_8888));
				AdobeNativeInterface.renderToBitmap(bitWrapper.getBitmap());
				// Any exception in the sizing or rendering is swallowed, leaving the wrapper in
				// whatever state it reached.
				bitWrapper.setLoaded(true, loc, naturalSize);
			} catch (final Exception e) {
			}
		} else {
			bitWrapper.setLoaded(false, null, null);
		}
	}
}
