/*
 * Keeps a small map of rendered page bitmaps, keyed by gallery position, for the swipe gallery. A
 * background loader thread fills it by asking Hustler for the previous, current or next page.
 * SwipeViewItem.attachView queues a request in mBitmapLoading and waits on mBitmapCache; the
 * loader takes the request, fetches the page, stores it in mBitmapCache and notifies the waiter.
 * initCache must run before views are requested, since it sets the bitmap size, starts the loader
 * and installs the gallery adapter; resetCache and unInitCachePartially tear this down so it can
 * be rebuilt. Video views, note icons and the PDF scale for the current screen are prepared here
 * as well.
 */
package com.bn.nook.reader.common.swipe;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bn.nook.reader.common.controller.Loader;
import com.bn.nook.reader.common.enhanced.EpubVideo;
import com.bn.nook.reader.common.hustler.Hustler;
import com.bn.nook.reader.common.interfaces.ReaderVideoViewInterface;
import com.bn.nook.reader.common.model.BitWrapper;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Note;
import com.bn.nook.reader.common.model.Page;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.ugc.UGCAnnotation;
import com.bn.nook.reader.common.ugc.UGCTasks;
import com.bn.nook.reader.common.util.BookHandler;
import com.bn.nook.util.Usage;
import com.bravo.util.AdobeNativeInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

// Caches the page bitmaps shown by the swipe gallery and fetches them through Hustler
// Creates the video views of the current screen
public class SwipeManager {
	private static final String TAG = SwipeManager.class.getSimpleName();

	/**
	 * Lazily created single instance; SwipeViewItem reaches the shared maps and position through
	 * it.
	 */
	private static SwipeManager sInstance = null;
	/**
	 * Ready bitmaps keyed by gallery position; its monitor guards the map and is the one
	 * attachView waits on for a fetched page.
	 */
	protected HashMap<Integer, BitWrapper> mBitmapCache = new HashMap<Integer, BitWrapper>();
	/**
	 * Pending fetch requests keyed by position; its monitor is what the loader thread waits on
	 * while the map is empty.
	 */
	protected HashMap<Integer, BitWrapper> mBitmapLoading = new HashMap<Integer, BitWrapper>();
	private Vector<BitWrapper> mBitmapRecycler = new Vector<BitWrapper>(); // bitmaps waiting to be recycled AFTER display
	/**
	 * Monitor that unInitCachePartially blocks on while mNumStaleGalleryViews is non-zero.
	 */
	protected Object mUnInitProgressLock = new Object();
	private boolean mIsAdaptorSet = false;
	private boolean mIsSpinner = false;
	/**
	 * Counts views the adapter built fresh since the last initCache; reaching
	 * MAX_CACHED_ITEMS_COUNT marks the initial load as done.
	 */
	protected int mNumberOfReadyViews = 0;
	protected int mNumStaleGalleryViews=0;
	private Page mPausedPage = null;
	/**
	 * Pixel size of every bitmap SwipeViewItem allocates for a fetch; set by initCache.
	 */
	protected static int VIEW_WIDTH = 0;
	protected static int VIEW_HEIGHT = 0;

	private static final int MAX_CACHED_ITEMS_COUNT = 3; // how many bitmap wrappers count in memory max.
	/**
	 * Index of the screen the gallery shows; getView moves it one step per neighbour request, and
	 * cache eviction keeps only entries within one of it.
	 */
	protected int mCurrentPosition = 0;					 // denotes the location
	protected boolean mIsImageAttached = true;
	private SwipeGallery mSwipeGallery;
	protected int mCurrentVideoPosition;

	public static SwipeManager getInstance() {
		if (sInstance == null) {
			sInstance = new SwipeManager();
		}
		return sInstance;
	}

	private SwipeManager() {
	}

	public void clearPausedPage() {
		mPausedPage = null;
	}

	public String getCurrentLocation(){
	    return Hustler.getInstance().getCurrentLocation();
	}
	
	public Page getImagePageWrap() {
		return Hustler.getInstance().getImagePage(mCurrentPosition);
	}
	public Page getImagePageWrap(int num) {
		return Hustler.getInstance().getImagePage(num);
	}

	public int getNumberOfReadyViews() {
		return mNumberOfReadyViews;
	}

	public Page getPausedPage() {
		return mPausedPage;
	}

	public SwipeGallery getSwipeGallery() {
		return mSwipeGallery;
	}

	/**
	 * Uses Hustler's current screen number, while the no-argument getVideoPageWrap uses
	 * mCurrentPosition.
	 */
	public Page getVideoPage() {
		return getVideoPageWrap(Hustler.getInstance().getCurrentScreenNumber());
	}
	
	public Page getVideoPageWrap() {
		return Hustler.getInstance().getVideoPage(mCurrentPosition);
	}
	
	public ArrayList<Page> getVideoPageWraps(){
	    return Hustler.getInstance().getVideoPages();
	}
	
	/**
	 * Order matters: the size is stored before any view can allocate a bitmap, and the loader
	 * thread is started before the adapter is set so that queued requests get served. The adapter
	 * is installed only once per setup; unInitCachePartially clears mIsAdaptorSet so the next call
	 * installs a fresh one.
	 */
	public void initCache(boolean openForFirstTime, boolean wasBookReopened, int width, int height, boolean isPDF) {
        VIEW_WIDTH = width;
        VIEW_HEIGHT = height;
        mNumberOfReadyViews = 0;
        Hustler.getInstance().onInit(isPDF);
        monitorLoads();
        mSwipeGallery = (SwipeGallery) ReaderApplication.getSwipeGalleryView();
        mSwipeGallery.onInit(5, isPDF);
        mIsSpinner = true;
        if (!mIsAdaptorSet) {
            mIsAdaptorSet = true;
            mSwipeGallery.setAdapter(new ArrayAdapter<String>(ReaderApplication.getActivity(), android.R.layout.simple_list_item_1) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    SwipeViewItem returnView;
                    mIsImageAttached = true;
                    // A reused view means the gallery is moving. A position above mCurrentPosition
                    // steps it forward by one, a position below steps it back by one, and an equal
                    // position forces a reload of that cached page. For example, with
                    // mCurrentPosition 4, a request for 5 makes it 5 before attaching.
                    if (convertView != null && convertView instanceof SwipeViewItem) {
                        SwipeViewItem galleryView = (SwipeViewItem) convertView;
                        if (position > mCurrentPosition) {
                            // switch to next screen and attachView
                            mCurrentPosition++;
                            mIsImageAttached = galleryView.attachView(position, false);
                        } else if (position < mCurrentPosition) {
                            // switch to prev screen and attachView
                            mCurrentPosition--;
                            mIsImageAttached = galleryView.attachView(position, false);
                        } else {
                            // attach to current.
                            mIsImageAttached = galleryView.attachView(position, true);
                        }
                        returnView = galleryView;
                    } else {
                        SwipeViewItem gvItem = new SwipeViewItem(ReaderApplication.getActivity(), isPDF);
                        mIsImageAttached = gvItem.attachView(position, false);
                        returnView = gvItem;

                        // The spinner is hidden once, on the first view built after initCache set
                        // mIsSpinner.
                        if (mIsSpinner) {
                            mIsSpinner = false;
                            ReaderApplication.getReaderMainViewIface().showSpinner(false);
                        }

                        // With MAX_CACHED_ITEMS_COUNT at 3, the third freshly built view logs the
                        // load, tells the activity the cache is ready and sets the PDF scale.
                        mNumberOfReadyViews++;
                        if (mNumberOfReadyViews == MAX_CACHED_ITEMS_COUNT) {
                            Usage.log(ReaderApplication.getActivity(),Usage.Reader__text_loaded);
                            // now pages are ready
                            ReaderApplication.getActivity().initCacheDone();
                            setScale();
                        }
                    }
                    return returnView;
                }
            });
        }
        if (openForFirstTime) {
            Loader.getInstance().loadBookOnOpenForFirstTime();
        } else if (wasBookReopened) {
            // highlights the annotations of the current page when the book was reopened
            UGCTasks.getInstance().highlightAnnotations(true);
        }
    }

	public void onPause() {
		if (mSwipeGallery != null) {
			mSwipeGallery.cleanup();
		}
	}

	public boolean processOnSingleTapUp(MotionEvent e) {
		return mSwipeGallery.processOnSingleTapUp(e);
	}

	public void refreshPage() {
		if (mSwipeGallery != null) {
			mSwipeGallery.refreshPage();
		}
	}

	/**
	 * Disables the reader and shows the spinner, then tears down the gallery and cache before
	 * building them again with the new size. If fewer than MAX_CACHED_ITEMS_COUNT views exist when
	 * initCache returns, check asks the activity to go to the current location.
	 */
	public synchronized void resetCache(boolean openForFirstTime, boolean wasBookReopened, int width, int height, boolean isPDF) {
		Reader.getInstance().onDisable();
		ReaderApplication.getReaderMainViewIface().showSpinner(true);
		if (mSwipeGallery != null) {
			mSwipeGallery.cleanup();
		}
		unInitCachePartially();
		initCache(openForFirstTime, wasBookReopened, width, height, isPDF);
		if (mNumberOfReadyViews < MAX_CACHED_ITEMS_COUNT) {
			check();
		}
	}

	public void sendMessageForTesting(int what) {
		mSwipeGallery.sendMessage(what);
	}
	/**
	 * Page types stored in BitWrapper, which fetchPage dispatches on; SwipeViewItem writes the
	 * same values as the literals 0, 1 and 2.
	 */
	private static final int CUR = 1;
	private static final int NXT = 2;
	private static final int PRV = 0;

	public void setCurrentVideoPosition(int playedTimePos) {
		mCurrentVideoPosition = playedTimePos;
	}

	/**
	 * Recycles every cached and pending bitmap right away and resets the gallery views. Unlike
	 * unInitCachePartially, it does not wait for stale views, reset mCurrentPosition or clear
	 * mIsAdaptorSet.
	 */
	public void unInitCache() {
		Reader.getInstance().onDisable();
		synchronized (mBitmapCache) {
			for (Iterator<BitWrapper> iter = mBitmapCache.values().iterator(); iter.hasNext();) {
				BitWrapper oldBitmapWrapper =  iter.next();
				if (oldBitmapWrapper != null) {
					try {
						oldBitmapWrapper.recycle();
					} catch (Exception e) {
					}
				}
			}
			mBitmapCache.clear();
		}
		synchronized (mBitmapLoading) {
			for (Iterator<BitWrapper> iter = mBitmapLoading.values().iterator(); iter.hasNext();) {
				BitWrapper oldBitmapHolder = iter.next();
				try {
					oldBitmapHolder.recycle();
				} catch (Exception e) {
				}
			}
			mBitmapLoading.clear();
		}
		if (mSwipeGallery != null) {
			mSwipeGallery.resetViews();
			mSwipeGallery = null;
		}
	}

	// use this only for cache invalidation
	public void unInitCachePartially() {
		// Cached wrappers are queued for later recycling rather than recycled now, so bitmaps
		// still on display survive; the maps are then emptied.
		Reader.getInstance().onDisable();
		addToRecycleQueue();
		clearCacheStorage();

		if (mSwipeGallery != null) {
			// Arms the stale count before resetViews, then blocks on mUnInitProgressLock until
			// notified, unless the count already reads zero. The gallery reference is dropped only
			// after that.
			mNumStaleGalleryViews=MAX_CACHED_ITEMS_COUNT;
			mSwipeGallery.resetViews();
			synchronized (mUnInitProgressLock) {
				try {
					if (getInstance().mNumStaleGalleryViews  != 0) {
						mUnInitProgressLock.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mSwipeGallery = null;
		}
		// The position restarts at 0 and mIsAdaptorSet is cleared so that initCache installs a new
		// adapter.
		mCurrentPosition = 0;
		mIsAdaptorSet = false;
	}

	/**
	 * First recycles whatever an earlier call queued, then queues the current cache contents, so
	 * each batch of bitmaps is recycled one invalidation later. The cache map itself is left for
	 * clearCacheStorage to empty.
	 */
	private void addToRecycleQueue() {
		synchronized (mBitmapCache) {
			delayedRecycle();
			for (Iterator<BitWrapper> iter = mBitmapCache.values().iterator(); iter.hasNext();) {
				BitWrapper oldBitmap =  iter.next();
				if (oldBitmap != null) {
					try {
						mBitmapRecycler.add(oldBitmap);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Used by resetCache to send the reader back to the native current location when the initial
	 * views are not yet all built.
	 */
	private void check() {
		ReaderApplication.getActivity().sendMessage(BookHandler.GOTO_PAGE_FROM_LOCATION_CMD, 1, 0, com.bravo.util.AdobeNativeInterface.getCurrentLocation());
	}

	/**
	 * Each notify wakes one waiter before the maps are emptied: an attachView blocked on
	 * mBitmapCache, or the idle loader on mBitmapLoading.
	 */
	private void clearCacheStorage() {
		synchronized (mBitmapCache) {
			mBitmapCache.notify();
			mBitmapCache.clear();

		}
		synchronized (mBitmapLoading) {
			mBitmapLoading.notify();
			mBitmapLoading.clear();
		}
	}

	/**
	 * The play flags are tested as bits 0x20 and 4 to choose controls and looping. A stored resume
	 * position is applied to this view only and then reset to 0, so videos created later are not
	 * given it.
	 */
	private ReaderVideoViewInterface createReaderVideo(EpubVideo video) {
		boolean showCtrl = (video.getPlayFlags() & 0x20) == 0x20 ? true : false;
		boolean looping = (video.getPlayFlags() & 4) == 4 ? true : false;
		ReaderVideoViewInterface rView = ReaderApplication.getReaderMainViewIface().createReaderVideoView(ReaderApplication.getActivity(), video,
				false, showCtrl, looping);
		if (mCurrentVideoPosition > 0) {
			rView.setCurrentPosition(mCurrentVideoPosition);
			mCurrentVideoPosition = 0;
		}
		video.setReaderVideoView(rView);
		return rView;
	}

	/**
	 * Recycle failures are swallowed so that one bad wrapper does not stop the rest; the queue is
	 * emptied either way.
	 */
	private void delayedRecycle() {
		synchronized (mBitmapRecycler) {
			for (Iterator<BitWrapper> iter = mBitmapRecycler.iterator(); iter.hasNext();) {
				BitWrapper oldBitmap =  iter.next();
				if (oldBitmap != null) {
					try {
						oldBitmap.recycle();
					} catch (Exception e) {
					}
				}
			}
			mBitmapRecycler.clear();
		}
	}

	/**
	 * Runs on the loader thread. The wrapper's type picks the Hustler call, and any value other
	 * than 0 or 2 fetches the current page. The result is stored only if the book is still open.
	 */
	private void fetchPage(BitWrapper bmpH) {
		if (bmpH.getPageType() == NXT) {
			Hustler.getInstance().getNextPage(bmpH);
		} else if (bmpH.getPageType() == PRV) {
			Hustler.getInstance().getPrevPage(bmpH);
		} else {
			Hustler.getInstance().getCurrentPage(bmpH);
		}

		// the book may have been closed in the meantime
		if (Reader.getInstance().isBookOpen()) {
		    fetchPagePostAddToQueue(bmpH);
		}
	}

	/**
	 * Relabels the wrapper as CUR before storing it, then wakes one thread waiting on
	 * mBitmapCache, such as attachView.
	 */
	private void fetchPagePostAddToQueue(BitWrapper bmpH) {
		bmpH.setPageType(CUR);
		fetchPagePostAddToQueuePostStore(bmpH);
		synchronized (mBitmapCache) {
			mBitmapCache.notify();
		}
	}

	/**
	 * An older wrapper at the same position is recycled before being replaced. After the put,
	 * entries more than one away from mCurrentPosition are recycled and removed from both maps;
	 * for example, with mCurrentPosition 5 only keys 4, 5 and 6 remain, and keys 3 and 7 go.
	 * Victims are collected first because removing keys while iterating the key set would throw
	 * ConcurrentModificationException.
	 */
	private void fetchPagePostAddToQueuePostStore(BitWrapper bh) {
		if (bh != null) {
			synchronized (mBitmapLoading) {
				mBitmapLoading.remove(bh.getPage());
			}
			synchronized (mBitmapCache) {
				BitWrapper oldBitmapWrapper = mBitmapCache.get(bh.getPage());
				if (oldBitmapWrapper != null) {
					try {
						oldBitmapWrapper.recycle();
					} catch (Exception e) {
					}
				}
				mBitmapCache.put(bh.getPage(), bh);
				ArrayList<Integer> items2Delete = new ArrayList<Integer>();
				Iterator<Integer> itr = mBitmapCache.keySet().iterator();
				int curPage = mCurrentPosition;
				while (itr.hasNext()) {
					int pos = itr.next().intValue();
					// remove all pages except the current one and its two neighbours
					if (pos < curPage-1 || pos > curPage+1) {
						items2Delete.add(pos);
					}
				}
				for (int i = 0; i < items2Delete.size(); i++) {
					Integer pos = items2Delete.get(i);
					BitWrapper delBitmapWrapper = mBitmapCache.get(pos);
					if (delBitmapWrapper != null) {
						try {
							delBitmapWrapper.recycle();
						} catch (Exception e) {
						}
					}
					mBitmapLoading.remove(pos);
					mBitmapCache.remove(pos);
				}
				items2Delete.clear();
			}
		}
	}

	private Page getVideoPageWrap(int num){
	    return Hustler.getInstance().getVideoPage(num);
	}
	private Thread mLoaderThread = null;
	// constantly monitor for cache loads( fetches )
	private void monitorLoads() {
		// Only one loader thread is kept; a call made while it is alive returns at once.
		if (mLoaderThread != null && mLoaderThread.isAlive()) {
			return;
		}
		mLoaderThread = new Thread(new Runnable() {
			public void run() {
				BitWrapper bmpH = null;
				// The thread never exits. It takes any one pending request, removes it and fetches
				// it while still holding the mBitmapLoading monitor, so new requests block until
				// that fetch finishes. With nothing pending, it waits for a notify from
				// attachView.
				while (true) {
					synchronized (mBitmapLoading) {
						if (mBitmapLoading.size() > 0) {
							bmpH = mBitmapLoading.values().iterator().next(); // one of the current request from the queue
							mBitmapLoading.remove(bmpH.getPage());
							fetchPage(bmpH);
						} else {
							try {
								mBitmapLoading.wait();
							} catch (InterruptedException e) {
							}
						}
					}
				}
			}
		});
		mLoaderThread.start();
	}

	/**
	 * For PDF books, fits the page's natural size inside the viewport using the smaller of the two
	 * ratios. For example, a 600x800 viewport and a 612x792 natural size give ratios 0.980 and
	 * 1.010, so 0.980 is used and the scaled size is 600x776.
	 */
	private void setScale() {
		if(Book.getInstance().isPDF()){
			double [] naturalSizeArray = AdobeNativeInterface.getNaturalSize(); 
			PointF naturalSize = new PointF((float)naturalSizeArray[0],(float)naturalSizeArray[1]);
			float widthRatio = (float)Reader.getInstance().getViewportWidth() / naturalSize.x;
			float heightRatio = (float)Reader.getInstance().getViewportHeight() / naturalSize.y;
			float ratio = widthRatio;
			if (heightRatio < ratio) {
	            ratio = heightRatio;
			}
			int currWidth = Math.round(ratio * naturalSize.x);
			int currHeight = Math.round(ratio * naturalSize.y);
			AdobeNativeInterface.setScale(ratio,currWidth, currHeight);
		}
	}
    /**
     * Rebuilds UGCTasks' page annotation list from annotations whose page number is within one of
     * the current page, taken as the native position plus one; at page 10, pages 9 to 11 qualify.
     * Returns null when none qualify. Otherwise it returns note icons for annotations that have a
     * note and start between the screen's start and end positions, which can be an empty list. A
     * non-numeric page number throws NumberFormatException.
     */
    protected ArrayList<Note> getAllNoteIcons(){
    	ArrayList<Note> notesView = null;
    	int currentPage = (int)AdobeNativeInterface.getCurrentPagePosition()+1;	
    	notesView = new ArrayList<Note>();
		UGCTasks.getInstance().getPageAnnotations().removeAllElements();
		for(final UGCAnnotation uGCAnnotation : UGCTasks.getInstance().getAnnotations()){
			int annotationPageNum = Integer.parseInt(uGCAnnotation.getPageNumber());
			int diff = annotationPageNum-currentPage;
			if(diff ==0 ||diff == 1||diff == -1)
			UGCTasks.getInstance().getPageAnnotations().add(uGCAnnotation);
		}
		if(UGCTasks.getInstance().getPageAnnotations().size() == 0){
			return null;
		}else{
			double start = AdobeNativeInterface.getPagePosition(AdobeNativeInterface.getScreenStart()),end = AdobeNativeInterface.getPagePosition(AdobeNativeInterface.getScreenEnd());
			for(final UGCAnnotation uGCAnnotation : UGCTasks.getInstance().getPageAnnotations()){
				if(uGCAnnotation.hasNote()){
					double pagePosition = AdobeNativeInterface.getPagePosition(uGCAnnotation.getStartLocation());
					if(Double.compare(start,pagePosition) <= 0 && Double.compare(end,pagePosition) >= 0){
						Note noteIcon = ReaderApplication.getReaderMainViewIface().getNoteIcon(uGCAnnotation);
						if(noteIcon != null)
						notesView.add(noteIcon);
					}
				}
			}
			return notesView;
		}
	
    }
    /**
     * Without reload, a view is created for each EpubVideo and appended to the page's list, so
     * repeated calls add more views; with reload, the existing list is reused. Returns null if the
     * page is missing or has no views.
     */
    protected ArrayList<ReaderVideoViewInterface> getVideoViews(int num, boolean reload) {
        ArrayList<ReaderVideoViewInterface> list = null;
        Page page = getInstance().getVideoPageWrap(num);
        if (page != null) {
            if (!reload) {
                Vector<EpubVideo> ev = page.getEpubVideos();
                if (ev != null && ev.size() > 0) {
                    for(EpubVideo v : ev){
                        ReaderVideoViewInterface rview = createReaderVideo(v);
                        if (rview != null) {
                            synchronized (page.getVideoViews()) {
                                page.getVideoViews().add(rview);
                            }
                        }
                    }
                }
            }
            if (page.getVideoViews().size() == 0) {
                list = null;
            } else {
                list = page.getVideoViews();
            }
        }
        return list;
    }

	/**
	 * mPausedPage is recorded whenever the current screen's page has a video vector, even if no
	 * video has a view yet.
	 */
	protected void pauseVideo() {
		// pause the videos of the current screen
		Page page = getVideoPage();
		if (page != null) {
			Vector<EpubVideo> ev = page.getEpubVideos();
			if(ev!=null){
			    mPausedPage = page;
			    for(EpubVideo evp : ev){
			        if (evp.getReaderVideoView() != null) {
	                    evp.getReaderVideoView().pauseVideoPostImage();
			        }
			    }
			}
		}
	}

	protected void releaseImagePage(int position){
	    Hustler.getInstance().releaseImagePage(position);
	}
	
	protected void releaseVideoPage(int position){
	    Hustler.getInstance().releaseVideoPage(position);
	}

}
