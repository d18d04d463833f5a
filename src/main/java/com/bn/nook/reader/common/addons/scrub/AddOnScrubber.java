package com.bn.nook.reader.common.addons.scrub;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bn.nook.reader.activities.TheFactory;
import com.bn.nook.reader.common.R;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.util.BookHandler;
import com.bn.nook.util.Usage;
import com.bravo.util.AdobeNativeInterface;

import java.util.Stack;
import java.util.Vector;

public class AddOnScrubber extends RelativeLayout implements View.OnClickListener,GotoPageIface{
    private static final String TAG =AddOnScrubber.class.getSimpleName();
    private Context mContext;
	private int mPageCount;
	private TextView currentPageView;
	private LinearLayout mTagLayoutView;
	private LinearLayout mTagView;
	private SeekBar mSeekBar;
	// string array of chapter names as passed to initScrubber
	private String[] mChapterNames;
	// double array of chapter starting pages... set on-demand.
	private double[] mChapterStartingNumbers;
	// vector of indices of chapters that start at 'top level'.  top level is most leftward indent level in the TOC.
	// this is used to suppress display of chapters that are indented below the most leftward level.
	private Vector<Integer> mTopLevelChapters = new Vector<Integer>();
	private TextView mCurrentChapterView;
	private TextView mPageInfo;

	private OnPageChangedListener mOnPageChangedListener;

	private LinearLayout mRootLayout;
	private Button mBackButton;
	private Button mGotoPageButton;
	private GotoPageView mGotoPageView;
	// history stack of locations where we jumped from, to allow us get back to the jump-off point.  empty history implies we are at the jump-off point.
	private Stack<String> mHistory;

	private Animation mAniSlideDown;
	private Animation mAniSlideUp;
	
	private Animation mAniSlideDownBubble;
	private Animation mAniSlideUpBubble;
	
	// number of pages left in the current chapter
	private int mPagesLeftInChapter;
	// name of the current chapter
	private TextView mChapterInfo;
	// shadow shown together with mChapterInfo
	private ImageView mShadowChapterInfo;
	// view indicating the number of pages left in this chapter
	private TextView mPagesLeftView;
	// pointer view indicating the page the tag view represents
	private ImageView mPointerView;
	
	// lower limit of the tag scroll x position, depends on orientation.
	private static int sPointerOffset;

    // minimum number of chapters to display.  if we're less than this, try showing second level.
    private static final int MIN_CHAPTERS = 12;
	// the number of spaces at the beginning of a chapter title string indicating that it's a second (or greater) level title
	// ... normally the first level title has zero leading spaces, the second has 4, etc.
	private static final int SPACES_PER_CHAP_LEVEL = 4;

	private ImageView mShadowEndLayout;
    
    
    public interface OnPageChangedListener{
    	public void onPageChanged(int pageIndex);
    }

    public AddOnScrubber(final Context context,AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public AddOnScrubber(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public AddOnScrubber(final Context context) {
        super(context);
        mContext = context;
        init();
    }

	// add a location to the history stack and enable the 'back' button.
	public void addHistory(String loc)
	{
		mHistory.push(new String(loc));
		if ( mBackButton.isEnabled() == false )
			mBackButton.setEnabled(true);
	}
    
	// clear the history stack and disable the 'back' button.
	public void clearHistory()
	{
		mHistory.clear();
		mBackButton.setEnabled(false);
	}
	
	public void deInitScrubber(){
	    mChapterNames = null;
	    mChapterStartingNumbers = null;
	    mTopLevelChapters.clear();
	    mPageCount = 0;	    
	}

	// hide the chapter pop-up view (sheet with goto page &
	// forward/back buttons)
	public void hideChapterView() {
		if (mGotoPageView != null && mGotoPageView.isShown()) {
			mGotoPageView.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) ReaderApplication
					.getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mGotoPageView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		this.setVisibility(View.GONE);
	}
    
	public void initScrubber(String[] chapterNames, int page) {
		// only do this once per book.  it's inited to '0' when book is
        // deinit()ed.
		if ( mPageCount > 0 ) {
			return;
		} 
			
		mChapterNames = chapterNames;
		mPageCount = Book.getInstance().getTotalPageCount();
        
		// First pass keeps only unindented titles; if that yields fewer than MIN_CHAPTERS, the
		// second pass rebuilds the vector to also include titles indented one level.
		int topLevels = extractTopLevelChapterIndices( mChapterNames, 1 );
		if ( topLevels > 0 && mTopLevelChapters.size() < MIN_CHAPTERS)
			extractTopLevelChapterIndices( mChapterNames, 2 );

		// Seek bar progress is 0-based, so a 300-page book gives progress 0..299.
		mSeekBar.setMax(mPageCount - 1);
		mSeekBar.setProgress(page - 1);
		updateTag(mSeekBar.getProgress());
		
		mHistory.clear();
		mBackButton.setEnabled(false);
		
		mPageInfo.setText(String.valueOf(page)+ " of "+ mPageCount);
		mChapterInfo.setText("");
		mPagesLeftView.setText("");

		if ( mChapterNames != null ) {
			// Starting pages are filled lazily by getChapterNameFromPageNumber; -1 marks 'not
			// fetched yet' because real positions are never negative.
			mChapterStartingNumbers = new double[mChapterNames.length];
			for (int i=0; i<mChapterStartingNumbers.length; i++) {
				mChapterStartingNumbers[i] = -1;
			}
		}
	}
	
	public boolean isChapterViewShown() {
		return (this.isShown() || (mGotoPageView != null && mGotoPageView.isShown()));
	}
	
	@Override
	public void onClick(View v) {

		switch(v.getId()){
		case R.id.back_button:
			// Each back press pops one entry, so repeated jumps unwind in reverse order.
			if(mHistory.size() > 0){
				String dest = mHistory.pop();
				// go to the popped location
				ReaderApplication.getActivity().sendMessage(BookHandler.GOTO_PAGE_FROM_LOCATION_CMD,0,0, dest);
				
				// disable 'back' button once the history stack is empty
				if ( mHistory.size() == 0 )
					mBackButton.setEnabled(false);
			}
			break;
			
		case R.id.goto_page_button:
			// Created lazily on first use; the GotoPageView adds itself to the reader main view
			// when it is constructed.
			if(mGotoPageView == null){
				mGotoPageView = new GotoPageView(mContext);
				mGotoPageView.setChapterView(this);
			}
			mGotoPageView.showGotoPageView();
			break;
		}
	}
	
	/**
	 * Fill the vector mTopLevelChapters with the indices of the chapter names that are within the given number of indent levels.
	 * @param ar - string array containing chapter names.
	 * @param levels - the number of indent levels to include
	 * @return count of vector, or -1 if chapter array null
	 */
	private int extractTopLevelChapterIndices( String[] ar, int levels ) {
		mTopLevelChapters.clear();

		if (ar == null) {
			return -1;
		}
		
		final int c = ar.length;
		for (int i = 0; i < c; i++) {
			String line = ar[i];
			
			// the threshold (strlen of chapter name) below which we consider an entry *not* a child chapter (and so we allow no-space-heading TOCs to work).
			final int l = line.length();
			// An entry is kept when it is four characters or shorter, when it does not start with a
			// space, or when the character at index (levels-1)*4 is not a space. With levels 1,
			// "    Sub" (four leading spaces) is dropped and "Intro" is kept; with levels 2 it is kept too.
			if ( l <= SPACES_PER_CHAP_LEVEL || line.charAt(0) != ' ' || l >= ((levels-1)*SPACES_PER_CHAP_LEVEL + 1) && line.charAt(SPACES_PER_CHAP_LEVEL*(levels-1)) != ' ' ) {
				mTopLevelChapters.add(i);
			}
		}

		return mTopLevelChapters.size();
	}
	
	/**
	 * Given a pagenumber from a scrub event or pop-up choice (0 based), return the name of the top-level chapter containing it.
	 * @param pageNum - the 0-based page number of the selected destination.
	 * @return the chapter name, or "" if the page is before the first chapter
	 */
	private String getChapterNameFromPageNumber(int pageNum) {
		// detect if we are before the start of the first chapter
		// if so, return 'null chapter'
		if ( pageNum + 1 < AdobeNativeInterface.getChapterPagePositionFromIndex(0) )
			return "";
		
		final int len = mTopLevelChapters.size(); 
		if ( len == 0 )
			return "";
		int chapIdx = 0, nextChapIdx = 0;
		double chapPage, nextChapPage;
		
		// Only consecutive top-level pairs are checked, so a page beyond the last pair falls
		// through to the last chapter below.
		for (int i = 0; i < len-1; i++)
		{
			chapIdx = mTopLevelChapters.elementAt(i);
			nextChapIdx = mTopLevelChapters.elementAt(i+1);

			// get chapter page fresh from source if we don't have it yet...
			if (mChapterStartingNumbers[chapIdx] < 0) {
				chapPage = AdobeNativeInterface.getChapterPagePositionFromIndex(chapIdx);
				mChapterStartingNumbers[chapIdx] = chapPage;
			} else {
				chapPage = mChapterStartingNumbers[chapIdx];
			}
			
			// get next chapter page fresh from source if we don't have it yet.
			if (mChapterStartingNumbers[nextChapIdx] < 0) {
				nextChapPage = AdobeNativeInterface.getChapterPagePositionFromIndex(nextChapIdx);
				mChapterStartingNumbers[nextChapIdx] = nextChapPage;
			} else {
				nextChapPage = mChapterStartingNumbers[nextChapIdx];
			}
			
             // implies destination is in chapIdx, which is what we want to return
			if ( pageNum + 1 >= chapPage && pageNum + 1 < nextChapPage  ) {
				// just as soon as we find it, update the book's current chapter index... 
				// the pages after this one (nextChapPage is one-based), as for the last chapter below
				mPagesLeftInChapter = (int)nextChapPage - pageNum - 2;
				Book.getInstance().setCurrentChapterIndex(chapIdx);
                return mChapterNames[chapIdx];
			}
		}
		
		// if still not found, then it is in the last chapter in the book...
        // there's really not a next chapter (or next chapter page) in this case, so we need to use the page count to calculate pages left
		Book.getInstance().setCurrentChapterIndex(mTopLevelChapters.elementAt(len-1));
		// Example: 300 pages and pageNum 289 gives 10 pages left.
		mPagesLeftInChapter = mPageCount - 1 - pageNum;
		return mChapterNames[mTopLevelChapters.elementAt(len-1).intValue()];
		
	}
	
	private void init() {
		inflate(getContext(), R.layout.scrubber, this);
		
	    mHistory = new Stack<String>();
		
        mAniSlideDown = TheFactory.getInstance().getSlideOut();
        mAniSlideDownBubble = TheFactory.getInstance().getSlideOut();
        mAniSlideDownBubble.setDuration(250);

        mAniSlideUp = TheFactory.getInstance().getSlideIn();
        mAniSlideUpBubble = TheFactory.getInstance().getSlideIn();
        mAniSlideUpBubble.setDuration(250);
        
        initAnimations();

		mTagLayoutView = (LinearLayout) findViewById(R.id.tag_layout);
		mTagView = (LinearLayout) findViewById(R.id.tag);
		mCurrentChapterView = (TextView) findViewById(R.id.current_chapter);
		currentPageView = (TextView) findViewById(R.id.current_page);
		mSeekBar = (SeekBar) findViewById(R.id.seek);
		
		mTagLayoutView.setVisibility(View.INVISIBLE);
		
		mPointerView = (ImageView) findViewById(R.id.chapter_pointer);
		mPointerView.setVisibility(View.INVISIBLE);
		
		mRootLayout = (LinearLayout) findViewById(R.id.end_layout);
		mRootLayout.setOnClickListener(this);
		
		mBackButton = (Button)findViewById(R.id.back_button);
		mBackButton.setOnClickListener(this);
		
		
		mGotoPageButton = (Button)findViewById(R.id.goto_page_button);
		mGotoPageButton.setOnClickListener(this);
		
		mPageInfo = (TextView)findViewById(R.id.page_info);
		mChapterInfo = (TextView)findViewById(R.id.chapter_info);
		mShadowChapterInfo = (ImageView) findViewById(R.id.shadow_chapter_info);
		mPagesLeftView = (TextView)findViewById(R.id.pages_left_in_chapter);
		
		mShadowEndLayout = (ImageView) findViewById(R.id.shadow_end_layout);
		mShadowEndLayout.setVisibility(View.GONE);
		
		
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Programmatic setProgress calls also land here, so updates are gated on gestures
				// being enabled and the bar being visible.
				if (Reader.getInstance().isHandleUserGestures() && mSeekBar.isShown()){
					updateScrubber(progress);
				}
			} 
			
			public void onStartTrackingTouch(SeekBar seekBar) {
				// The location is recorded before the drag, so 'back' returns to where scrubbing
				// started.
				addHistory(AdobeNativeInterface.getCurrentLocation());
				mTagLayoutView.startAnimation(mAniSlideUpBubble);
			}
			
			public void onStopTrackingTouch(SeekBar seekBar) {
				Reader.getInstance().onDisable();
				Usage.log(ReaderApplication.getActivity(), Usage.Reader__page_seeker_moved);
				if ( mOnPageChangedListener != null) {
					// Listeners receive a 1-based page, while the seek bar itself is 0-based.
					mOnPageChangedListener.onPageChanged(seekBar.getProgress()+1);
				}

				mPageInfo.setText(String.valueOf(seekBar.getProgress() + 1) + " of "+ mPageCount);
				mTagLayoutView.startAnimation(mAniSlideDownBubble);

			}

		});
		
		setOnClickListener(this);
		
		// The offset is static, so all instances share the value from the orientation most
		// recently seen.
		if ( this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
			sPointerOffset = -280;
		else
			sPointerOffset = -700;

	}
	
	private void initAnimations(){
		mAniSlideDown.setAnimationListener(new Animation.AnimationListener(){
			
			public void onAnimationStart(Animation animation) {
				mShadowChapterInfo.setVisibility(View.GONE);
			}
			
			public void onAnimationRepeat(Animation animation) {
			}
			
			public void onAnimationEnd(Animation animation) {
				mTagLayoutView.setVisibility(View.VISIBLE);
				mPointerView.setVisibility(View.VISIBLE);
				mShadowEndLayout.setVisibility(View.VISIBLE);
				mChapterInfo .setVisibility(View.GONE);
				mPagesLeftView.setVisibility(View.GONE);
			}
		});
		
		mAniSlideUp.setAnimationListener(new Animation.AnimationListener(){
			
			public void onAnimationStart(Animation animation) {
			}
			
			public void onAnimationRepeat(Animation animation) {
			}
			
			public void onAnimationEnd(Animation animation) {
				mChapterInfo .setVisibility(View.VISIBLE);
				mPagesLeftView.setVisibility(View.VISIBLE);
				mShadowChapterInfo.setVisibility(View.VISIBLE);
				mShadowEndLayout.setVisibility(View.GONE);

			}
		});
		
		mAniSlideDownBubble.setAnimationListener(new Animation.AnimationListener(){
			
			public void onAnimationStart(Animation animation) {
				mPointerView.setVisibility(View.INVISIBLE);
			}
			
			public void onAnimationRepeat(Animation animation) {
			}
			
			public void onAnimationEnd(Animation animation) {
				mTagLayoutView.setVisibility(View.INVISIBLE);
			}
		});
		
		mAniSlideUpBubble.setAnimationListener(new Animation.AnimationListener(){
			
			public void onAnimationStart(Animation animation) {
				mTagLayoutView.setVisibility(View.VISIBLE);
				
			}
			
			public void onAnimationRepeat(Animation animation) {
			}
			
			public void onAnimationEnd(Animation animation) {
				mPointerView.setVisibility(View.VISIBLE);
			}
		});

	}
	
	private void updateScrubber(int progress) {
		updateTag(progress);
		mSeekBar.setProgress(progress);
		currentPageView.setText("p. " + String.valueOf((progress + 1)));
		
		if ( mChapterNames != null ) {
			try
        	{
				// Any exception from the chapter lookup, such as an empty chapter vector or an
				// index past the cached array, is swallowed so that dragging keeps working.
				String chapterName = getChapterNameFromPageNumber(progress);
				
				if ( chapterName != null ) {
					mCurrentChapterView.setText(chapterName.trim());

			        // Chapter and pages-left labels change only while the drag bubble is hidden,
			        // so they still describe the page left behind during a drag.
			        if ( !mTagLayoutView.isShown()) 
			        {
			        	mChapterInfo.setText(chapterName.trim()+" ");
			        	mPagesLeftView.setText(mPagesLeftInChapter + " pages left in this chapter");
			        }
					mPageInfo.setText(String.valueOf((progress + 1)) + " of "+ mPageCount);
				}
				else
					mCurrentChapterView.setText("");
        	}
        	catch ( Exception ex )
        	{
        	}
		}
	}

	/**
	 * Move the tag (popup feedback) view as the user drags the scrubber.
	 * @param progress - the current 'coordinate' of the scrubber, from 0 to mMax-1 (or 'maxpages')
	 */
	private void updateTag(int progress) {
		// Pixels per page. With a 600 px bar and max 299, each page moves about 2 px.
		float ratio = (float) mSeekBar.getWidth() / mSeekBar.getMax();
		int xPos;
		// taglayout has gotta be as wide as the scrubber to not have to deal with muddled-up placement given the tag is variable-width.
		// so we scroll it to put it where it should be.
		xPos = (int) -(progress * ratio)
				+ (mTagView.getWidth() / 2);
		
		// constrain to the left edge
		if ( xPos > 1)
			xPos = 1;
		
		if ( xPos < sPointerOffset)
			xPos = sPointerOffset;
		
		if ( this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			xPos-=60;
		}
		
		
		mTagLayoutView.scrollTo(xPos, 0);
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPointerView.getLayoutParams();
		
		// The pointer is placed by left margin rather than by scrolling, and is kept at least 20
		// px from the left.
		xPos = (int) (progress * ratio)-10;
		if ( xPos > 550)
			xPos -=30;
		
		// constrain to the left edge
		if ( xPos < 20)
			xPos = 20;
		
		lp.leftMargin = xPos;
		
		if ( this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			lp.leftMargin+=100;
		}
		
		
		mPointerView.setLayoutParams(lp);
		
	}  	
	

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        currentPageView.setText(String.valueOf(mSeekBar.getProgress() + 1));
        if (mChapterNames != null) {
            mCurrentChapterView.setText(getChapterNameFromPageNumber(mSeekBar.getProgress()));
        }
    }

    /**
     * Converts a 1-based page to the 0-based seek bar progress.
     */
    protected void onPage(int page) {
        updateScrubber(page - 1);
    }

    protected void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
        mOnPageChangedListener = onPageChangedListener;
    }
    
	// update the pointer offset for the new orientation and move the seek bar into the layout for that orientation.
	// this touches the view hierarchy, so it runs on the UI thread.
	protected void updateViewsOnOrientationChange(final int orient) {
		if ( orient == Configuration.ORIENTATION_PORTRAIT )
			sPointerOffset = -280;
		else
			sPointerOffset = -700;
		
		
		// The seek bar is only moved between layouts when EPUB thumbnails are off.
		if ( ReaderApplication.isThumbsForEPUB() == false )
			ReaderApplication.getActivity().runOnUiThread(new Runnable() {	                
				public void run() {
			// It is possible we are getting this call 
			// before mSeekBar is actually created.
			// In which case do nothing.
		            if (mSeekBar != null){		
		                // A view can have only one parent, so the bar must be detached before it
		                // is added to the other orientation's layout.
		                ViewGroup vParent = (ViewGroup)mSeekBar.getParent();
		                if (vParent != null){
		                    // The seek bar is in a view group somewhere, remove it. 
		                    // It will get re added to proper place in the view hierarchy below.
		                    vParent.removeView(mSeekBar);
		                }
		                if (orient == Configuration.ORIENTATION_LANDSCAPE){
		                    LinearLayout l = (LinearLayout)ReaderApplication.getActivity().findViewById(R.id.seek_parent_landscape1);
		                    // Always place at index 0 in layout.
		                    l.addView(mSeekBar, 0);
		                }
		                else{
		                    LinearLayout l = (LinearLayout)ReaderApplication.getActivity().findViewById(R.id.end_layout);
		                    // Always place at index 0 in layout.
		                    l.addView(mSeekBar, 0);
		                } 
					}
				}
			});
		
	}
}
