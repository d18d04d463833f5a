/*
 * Drives the reader's page-navigation widgets: a chapter scrubber for ordinary EPUBs and a
 * thumbnail footer for PDFs and for EPUBs with thumbnails enabled. onCreate takes both views from
 * TheFactory and must run before the other callbacks, since they dereference those views. Page,
 * tap and fling callbacks move the footer to the book's current page, and onRefresh rebuilds
 * chapter names and thumbnail lists. A scrubber page change disables the Reader and asks the
 * activity's book handler to go to that page.
 */
package com.bn.nook.reader.common.addons.scrub;

import android.view.View;

import com.bn.nook.reader.activities.TheFactory;
import com.bn.nook.reader.common.addons.AddOnInterface;
import com.bn.nook.reader.common.addons.AddOnManager;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.util.BookHandler;
import com.bn.nook.reader.common.util.Constants;
import com.bn.nook.reader.ui.FooterView;
import com.bn.nook.reader.ui.ThumbPage;

import java.util.ArrayList;

public class AddOnScrub implements AddOnInterface {
	private static final String TAG = AddOnScrub.class.getSimpleName();
	
	private AddOnScrubber		mScrubber;
	private FooterView mFooterView;
	private ArrayList<ThumbPage> mThumbPages;

	
	/**
	 * The manager argument is not stored; the views come from TheFactory in onCreate instead.
	 */
	public AddOnScrub(AddOnManager addonManager) {
		
	}

	@Override
	public boolean isShown() {
		return false;
	}

	@Override
	public void onClick(boolean bool) {
	}

	@Override
	public void onClose() {
		mScrubber.hideChapterView();
		
	}

	@Override
	public void onColorChange(int color) {
		
	}

	@Override
	public void onCreate() {
		mScrubber = (AddOnScrubber) TheFactory.getInstance().getScrubber();
		mFooterView = TheFactory.getInstance().getFooter();

		mScrubber.setOnPageChangedListener(new AddOnScrubber.OnPageChangedListener() {
			@Override
			public void onPageChanged(int newPage) {
				Reader.getInstance().onDisable();
				// Sends newPage minus one, so scrubber page 5 becomes argument 4, after the Reader
				// has been disabled.
				ReaderApplication.getActivity().sendMessage(BookHandler.GOTO_PAGE_FROM_PAGENUM_CMD,newPage-1,0,null);
			}
		});
	}

	@Override
	public void onDisable() {
	}

	@Override
	public void onEnable() {
		
	}

	@Override
	public void onFlingNextPage() {
		// Thumbnail view for PDFs, and for EPUBs when thumbnails are enabled
        if (Book.getInstance().isPDF()) {
                mFooterView.initPage(Book.getInstance().getCurrentPage());
        } else if (ReaderApplication.isThumbsForEPUB()) {
                // Like the other page callbacks, an EPUB fling forward positions the footer by page.
                mFooterView.initPage(Book.getInstance().getCurrentPage());
        }
		
	}

	@Override
	public void onFlingPreviousPage() {
		// Thumbnail view for PDFs, and for EPUBs when thumbnails are enabled
        if (Book.getInstance().isPDF() || ReaderApplication.isThumbsForEPUB()) {
                mFooterView.initPage(Book.getInstance().getCurrentPage());
        }
	}

	@Override
	public void onHide() {
		mFooterView.hideChapterView();
		
	}

	@Override
	public void onLink() {
		
	}

	@Override
	public void onNewBook() {
		mScrubber.deInitScrubber();
	}

	@Override
	public void onPage(int page) {
		// Both views track the page, whichever of them is currently visible.
		mScrubber.onPage(page);
		mFooterView.onPage(page);
		
	}

	@Override
	public void onRefresh(final Constants.REFRESH refresh) {
		// Posted to the UI thread, where Android requires view changes to happen; the parameter is
		// final so that the Runnable can read it.
		ReaderApplication.getActivity().runOnUiThread(new Runnable() {				
			@Override
			public void run() {
				// Chapter names are rebuilt only for CHAPTERS_VIEW refreshes, while thumbnails are
				// reloaded on any refresh for a PDF or a thumbnail EPUB.
				if (refresh == Constants.REFRESH.CHAPTERS_VIEW) {
					mScrubber.initScrubber(Book.getInstance().getChapterNames(),
									Book.getInstance().getCurrentPage());
				}
				if (Book.getInstance().isPDF()
						|| ReaderApplication.isThumbsForEPUB()) {
					refreshScrubberPages();
				}
			}
		});
	}

	@Override
	public void onRemove() {
		mScrubber.setVisibility(View.GONE);
		
	}

	@Override
	public void onResume() {
		// Unlike onUpdate, this method reads the orientation from the activity's current
		// configuration instead of receiving it.
		int orientation = ReaderApplication.getActivity().getResources().getConfiguration().orientation;
		mScrubber.updateViewsOnOrientationChange(orientation);
		mFooterView.updateViewsOnOrientationChange(orientation);		
	}

	@Override
	public void onScroll() {
		
	}

	@Override
	public void onShow() {
		// Exactly one of the two views is visible: the footer for PDFs and thumbnail EPUBs, and
		// the scrubber otherwise.
		if (Book.getInstance().isPDF()) {
			mFooterView.setVisibility(View.VISIBLE);
			mScrubber.setVisibility(View.GONE);
		} else if (ReaderApplication.isThumbsForEPUB()) {
			mScrubber.setVisibility(View.GONE);
			mFooterView.setVisibility(View.VISIBLE);
		} else {
			mScrubber.setVisibility(View.VISIBLE);
			mFooterView.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onSingleTapUp() {
		
	}

	@Override
	public void onStop() {
		// Stopping hides only the scrubber; the footer keeps its visibility.
		mScrubber.setVisibility(View.GONE);
		
	}

	@Override
	public void onTapNextPage() {
		// Thumbnail view for PDFs, and for EPUBs when thumbnails are enabled
        if(Book.getInstance().isPDF()	|| ReaderApplication.isThumbsForEPUB()) 
        	mFooterView.initPage(Book.getInstance().getCurrentPage());
	}

	@Override
	public void onTapPreviousPage() {
		// Thumbnail view for PDFs, and for EPUBs when thumbnails are enabled
        if(Book.getInstance().isPDF()	|| ReaderApplication.isThumbsForEPUB()) 
        	mFooterView.initPage(Book.getInstance().getCurrentPage());
	}

	@Override
	public void onUpdate(int orientation) {
		mScrubber.updateViewsOnOrientationChange(orientation);
		mFooterView.updateViewsOnOrientationChange(orientation);
	} 
	
	public FooterView getFooter(){
		return mFooterView;
	}
	
	public AddOnScrubber getScrubber(){
		return mScrubber;
	}
	
	public void refreshScrubberPages() {
        // Only PDFs, and EPUBs with thumbnails enabled, get thumbnail pages
        if (Book.getInstance().isPDF()) {
        	// The footer is loaded with one thumbnail per page and then positioned on the current
        	// page.
        	mFooterView.loadPages(getPages(Book.getInstance().getTotalPageCount())); 
        	mFooterView.initPage(Book.getInstance().getCurrentPage());
        } else if(ReaderApplication.isThumbsForEPUB()) {
        	mFooterView.loadPages(getPages(Book.getInstance().getTotalPageCount())); 
        	mFooterView.initPage(Book.getInstance().getCurrentPage());
        }
	}
	
	private ArrayList<ThumbPage> getPages(int pageCount) {
		String file = Book.getInstance().getFile();
		// Takes the name between the last slash and the last dot: /sdcard/books/Novel.pdf gives
		// Novel, the folder /data/books/Novel/ and the thumbnails Novel_0.png, Novel_1.png and so
		// on. A path with no dot after its last slash makes the end index smaller than the start,
		// and substring throws.
		String fileName = file.substring(file.lastIndexOf("/") + 1,
				file.lastIndexOf("."));
		String path = "/data/books/" + fileName + "/";
		// One list is kept, cleared and refilled on every call, and returned as the same instance;
		// a page count of zero returns it empty.
		if (mThumbPages == null) {
				mThumbPages = new ArrayList<ThumbPage>();
		}
		mThumbPages.clear();
		for (int i = 0; i < pageCount; i++) {
			ThumbPage page = new ThumbPage();
			page.setThumbnail(path + fileName + "_" + i + ".png");
			mThumbPages.add(page);
		}
		return mThumbPages;
	}	

}
