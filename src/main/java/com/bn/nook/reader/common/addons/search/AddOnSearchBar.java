/*
 * Provides an in-book search bar: an EditText that starts a text search through the native layer,
 * a dropdown list of matches fetched in batches of fifteen, and prev/next buttons that step
 * through matches by highlighting them and turning pages. Searches run on ReaderFindTask, an
 * AsyncTask whose action string picks one of three jobs: a first batch fetch, a further batch
 * fetch, or a single follow-up step. ReaderCancelTask stops native processing. The tasks, the
 * adapter and the button handlers share mSearchStatus, mFindResultsIndex, mIsShowMoreButton,
 * searchCancelled and the selected result held by mFindResultsView. Each fetch takes its resume
 * position in onPreExecute, and the bar's top margin moves for the keyboard and to keep the
 * highlighted match in view.
 */
package com.bn.nook.reader.common.addons.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bn.nook.platform.PlatformIface;
import com.bn.nook.reader.common.R;
import com.bn.nook.reader.common.addons.AddOnManager;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.ugc.UGCLRP;
import com.bn.nook.reader.common.util.BookHandler;
import com.bn.nook.util.Usage;
import com.bravo.util.AdobeNativeInterface;

public class AddOnSearchBar extends RelativeLayout implements View.OnClickListener {
	/**
	 * Number of matches asked for per block fetch; a fetch that returns exactly this many adds the
	 * trailing "more" row, since more may follow.
	 */
	private static final int FIND_BATCH_SIZE = 15;
	/**
	 * Context length passed to each native match query.
	 */
	private static final int FIND_CONTEXT_SIZE = 20;
	/**
	 * Color passed to highlightSelection when marking the current match.
	 */
	private static final int FIND_TEXT_HIGHLIGHT_COLOR = 0xffeb2a;

	/**
	 * Sentinel for mFindResultsIndex meaning no match is selected; also passed as the adapter's
	 * text view resource id.
	 */
	private static final int INVALID = -1;
	/**
	 * Status values held in mSearchStatus; cancel-in-progress is set only by ReaderCancelTask, and
	 * a running block fetch that sees it returns without posting rows.
	 */
	private static final int SEARCH_CANCEL_IN_PROGRESS = 2;
	protected static final int SEARCH_IN_PROGRESS = 1;
	protected static final int SEARCH_NOT_ACTIVE = 0;
	
	/**
	 * Delay before the bar drops back once the keyboard closes; this and the animation times below
	 * are shorter when PlatformIface.ACCLAIM is set.
	 */
	private static final int KEYBOARD_CLOSE_TIME = PlatformIface.ACCLAIM? 200 : 300;
	private static final int SEARCH_ANIMATION_OPEN_TIME = PlatformIface.ACCLAIM? 150 : 300;
	private static final int SEARCH_ANIMATION_CLOSE_TIME = PlatformIface.ACCLAIM? 150 : 300;
	
	/**
	 * Width in pixels at the right edge of the search box that acts as the clear control on touch.
	 */
	private static int SEARCH_CLOSE_MARGIN = 50;
	/**
	 * Gap that must fit between the bottom of a match and the bar for the bar to stay in place;
	 * the bump is the gap left above a match when the bar floats up.
	 */
	private static int SEARCH_FLOAT_MARGIN = 30;
	private static int SEARCH_FLOAT_BUMP = 30;

	/**
	 * Value in boundingCoord[5] that marks the second rectangle as absent, so it is skipped.
	 */
	private static double INVALID_COORDINATE = -1.0;
	private static String TAG = AddOnSearchBar.class.getSimpleName();	
	
	/**
	 * Cleared when a find task starts; if it is still set when a find task ends or is cancelled,
	 * it is cleared and UGCLRP.getInstance().setLRPOnPause() is called.
	 */
	protected boolean lrpSyncPending;

	private FindArrayAdapter mFindResultsAdapter;
	/**
	 * Adapter index of the highlighted match, or -1 when none; each follow-up step moves it by
	 * one.
	 */
	private int mFindResultsIndex;
	private AddOnSearchFindResultsView mFindResultsView;
	/**
	 * True while the inline spinner takes the clear icon's place; the text watcher and
	 * touch-to-clear leave the icon alone while it is set.
	 */
	private boolean mIsSpinnerMode;
	/**
	 * Subtracted from mSearchUiTop when the box is touched, so the bar rises above the keyboard.
	 */
	protected int mKeyboardHeight;
	/**
	 * Button of the most recently bound "more" row; it stays null until such a row is drawn, and
	 * the spinner helpers check for that.
	 */
	private Button mMoreButton;
	private ProgressBar mProgress;
	private ProgressBar mProgressBar;
	private ReaderCancelTask mReaderCancelTask;
	private ReaderFindTask mReaderFindTask;
	/**
	 * Screen y of the bar, used by repositionSearchBar to decide whether a match would be covered;
	 * a value of 0 turns repositioning off after a step.
	 */
	protected int mSearchBarTop;
	private Drawable mSearchBoxLeftDrawable;
	private Drawable mSearchBoxRightDrawable;
	private View mSearchCloseView;
	private View mSearchNextView;
	private View mSearchPrevView;
	private ViewGroup mSearchResult;
	private View mSearchResultView;
	protected int mSearchStatus;
	/**
	 * Resting top margin; setSearchBarLocation subtracts its offset from this value.
	 */
	protected int mSearchUiTop;
	protected EditText searchBox;
	/**
	 * Wanted next/prev states; they reach the views only when updateNextPrevButtons runs.
	 */
	private boolean mIsNextButtonEnabled = true;
	private boolean mIsPrevButtonEnabled = true;
	/**
	 * True while another batch may exist; it controls whether a trailing "more" row is added and
	 * whether it is counted.
	 */
	private boolean mIsShowMoreButton = true;
	/**
	 * Set on cancel and cleared when a find task starts; rows posted from a block fetch are
	 * dropped while it is set.
	 */
	private boolean searchCancelled = false;
	/**
	 * True while repositionSearchBar has lifted the bar above its resting place.
	 */
	private boolean searchBarShifted = false;
	/**
	 * Range of the last selected match, handed to repositionSearchBar after the find task ends.
	 */
	private String searchSelectionStartPos = null;
	private String searchSelectionEndPos = null;

    protected Animation mSearchBarSlideIn = null;
    protected Animation mSearchBarSlideOut = null;
    protected Animation mSearchBarFloatUp = null;
    protected Animation mSearchBarFloatDown = null;    
	private boolean keyBoardVisible = false;
	
	private Context mContext;
	/**
	 * Filled by the native getBoundingBox call; slots 1 and 3 give the vertical bounds of the
	 * first rectangle, slots 5 and 7 those of the optional second.
	 */
	private double[] boundingCoord;

	/**
	 * init runs before boundingCoord is allocated; init itself never reads it.
	 */
	protected AddOnSearchBar(Context context) {
		super(context);
		this.mContext = context;
		init();
		boundingCoord = new double[8];		
	}
	
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		InputMethodManager instance = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(instance.isActive(searchBox) && event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
			setSearchBarLocation(0, KEYBOARD_CLOSE_TIME);
		}
		return super.dispatchKeyEventPreIme(event);
	}

	/**
	 * Routes the bar's buttons. Prev and next are ignored unless the last find task exists, has
	 * finished and the reader is enabled, so steps never overlap and no step can run before
	 * startSearch has run a search.
	 */
	public void onClick(View view) {
		int id = view.getId();
		String searchText = searchBox.getText().toString().trim();		
		switch(id) {
			// Showing the list disables prev and next; hiding it restores their stored states.
			case R.id.search_btn_result:
				if(isFindResultsVisible()) {
					hideFindResults();
					updateNextPrevButtons();
				} else {					
					showFindResults();
					disableNextPrevButtons();
				}
			break;
			
			case R.id.search_field:
				hideFindResults();
				break;
			case R.id.search_btn_prev:
				if(mReaderFindTask == null || mReaderFindTask.getStatus() != AsyncTask.Status.FINISHED || !Reader.getInstance().isEnabled()) {
					return;
				}
				mReaderFindTask = new ReaderFindTask();
				mReaderFindTask.execute(new String[] { "follow-up", "prev", searchText });
			break;
			
			case R.id.search_btn_next:
				if(mReaderFindTask == null || mReaderFindTask.getStatus() != AsyncTask.Status.FINISHED || !Reader.getInstance().isEnabled()) {				
					return;
				}
				mReaderFindTask = new ReaderFindTask();
				mReaderFindTask.execute(new String[] { "follow-up", "next", searchText });
			break;
			case R.id.search_btn_close:
				// The cancel leads to onCancelled, which clears the highlight and re-enables the
				// reader.
				if(mReaderFindTask != null) {
					mReaderFindTask.cancel(true);
				}
				AddOnManager.getInstance().hideSearchBar();
				break;
		}
	}
		
	public void clearSearchText(){		
		searchBox.setText("");
	}

	/**
	 * Fills the box with the given term and runs the same path as the keyboard search action.
	 */
	public void searchBook(String searchterm) {
		searchBox.setText(searchterm);
		startSearch();
	}

	/**
	 * Drops the adapter's last entry, which is the "more" row when one was added, then adds one
	 * row per match and a new "more" row only for a full batch. Example: 15 matches with
	 * mIsShowMoreButton true give 15 rows plus one blank entry; 9 matches give 9 rows.
	 */
	private void addFindResultAdapter(int numMatches, String[] findContext, int[] findPagePos, String[] findChapterName, String[] findStart, String[] findEnd) {
		removeMoreButton();		
		showFindResults();
		for (int i = 0; i < numMatches; i++) {
			AddOnSearchFindResultsView.FindResult findEntry = new AddOnSearchFindResultsView.FindResult(findContext[i], findPagePos[i],
					findChapterName[i], findStart[i], findEnd[i]);
			mFindResultsAdapter.add(findEntry);
		}
		if (FIND_BATCH_SIZE == numMatches && mIsShowMoreButton) {
			// The "more" row is a FindResult with null text and positions; getItemViewType finds
			// it by position, not by content.
			AddOnSearchFindResultsView.FindResult moreEntry = new AddOnSearchFindResultsView.FindResult(null, 0, null, null, null);
			mFindResultsAdapter.add(moreEntry);
		}
	}

	/**
	 * Used when a next step runs past the loaded list: adds the one fetched match and, while more
	 * may exist, adds the "more" row again after it so that it stays last.
	 */
	private void appendToFindResultAdapter(String findContext, int findPagePos, String findChapterName, String findStart, String findEnd) {
		removeMoreButton();
		AddOnSearchFindResultsView.FindResult findEntry = new AddOnSearchFindResultsView.FindResult(findContext, findPagePos, findChapterName,
				findStart, findEnd);
		mFindResultsAdapter.add(findEntry);
		if (mIsShowMoreButton) {
			AddOnSearchFindResultsView.FindResult moreEntry = new AddOnSearchFindResultsView.FindResult(null, 0, null, null, null);
			mFindResultsAdapter.add(moreEntry);
		}
	}

	/**
	 * Removes the native highlight and refreshes the page, forgets the selected result, resets the
	 * index to -1 and marks both step buttons enabled; the views change only when
	 * updateNextPrevButtons runs.
	 */
	private void clearFindResultsContext() {
       	if(mFindResultsView.mSelectedResult.isCurrentHighlightIndexValid()) {
       		AdobeNativeInterface.removeHighlight(mFindResultsView.mSelectedResult.getCurrentHighLightIndex());
       		ReaderApplication.getActivity().sendMessage(BookHandler.REFRESH_PAGE_CMD, 0, 0, null);
       	}
       	mFindResultsView.mSelectedResult.invalidateCurrentSearchResult();
		mFindResultsIndex = -1;
		enablePrevButtonState();
		enableNextButtonState();
    }

	private void disableFindResultsButton() {
		mSearchResultView.setOnClickListener(null);		
		((ImageView) mSearchResultView).setImageResource(R.drawable.r_find_list_disabled);
	}

	private void disableNextButton() {
		mSearchNextView.setOnClickListener(null);
		((ImageView) mSearchNextView).setImageResource(R.drawable.r_find_next_disabled);
	}

	private void disableNextButtonState() {
		mIsNextButtonEnabled = false;
	}

	private void disableNextPrevButtons() {
		disableNextButton();
		disablePrevButton();
	}

	/**
	 * The image change is posted to the UI thread through the activity, so it may land after the
	 * listener has been removed; the enable methods below work the same way.
	 */
	private void disablePrevButton() {
		mSearchPrevView.setOnClickListener(null);
		ReaderApplication.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				((ImageView) mSearchPrevView).setImageResource(R.drawable.r_find_prev_disabled);
			}
		});		
	}

	private void disablePrevButtonState() {
		mIsPrevButtonEnabled = false;
	}

	private void enableFindResultsButton() {
		mSearchResultView.setOnClickListener(this);
		ReaderApplication.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				((ImageView) mSearchResultView).setImageResource(R.drawable.r_find_list);
			}
		});		
	}

	private void enableNextButton() {
		mSearchNextView.setOnClickListener(this);
		ReaderApplication.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				((ImageView) mSearchNextView).setImageResource(R.drawable.find_btn_search_next);
			}
		});		
	}

	private void enablePrevButton() {
		mSearchPrevView.setOnClickListener(this);
		ReaderApplication.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				((ImageView) mSearchPrevView).setImageResource(R.drawable.find_btn_search_prev);
			}
		});
	}
	
	/**
	 * Restores the search box after a search: hides the inline spinner, drops the right padding
	 * kept for it and brings back both icons. If a "more" row has been drawn, its progress bar
	 * gives way to the button again.
	 */
	protected void hideProgressSpinner(boolean enableResultsButton) {
		mProgress.setVisibility(8);
		int leftPad = searchBox.getPaddingLeft();
		searchBox.setPadding(leftPad, 0, 0, 0);
		searchBox.setCompoundDrawablesWithIntrinsicBounds(mSearchBoxLeftDrawable, null, mSearchBoxRightDrawable, null);
		mIsSpinnerMode = false;
		if(enableResultsButton) {
			enableFindResultsButton();
		}
		if (mMoreButton != null) {
			mProgressBar.setVisibility(8);
			mMoreButton.setVisibility(0);
			mMoreButton.setEnabled(true);
		}
	}
	
	/**
	 * Inflates the layout into this view, wires the box and the buttons, and loads the four bar
	 * animations; the constructor calls it once.
	 */
	private void init() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
	    LayoutInflater li = (LayoutInflater) getContext().getSystemService(infService);
	    li.inflate(R.layout.search_bar, this, true);

	    mSearchStatus = SEARCH_NOT_ACTIVE;
	    mFindResultsIndex = -1;
	    setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

	    searchBox = (EditText) findViewById(R.id.search_field);
	    mProgress = (ProgressBar) findViewById(R.id.search_progress);
	    mSearchBoxLeftDrawable = mContext.getResources().getDrawable(R.drawable.find_search);
	    mSearchBoxRightDrawable = mContext.getResources().getDrawable(R.drawable.find_button_search_text_close);
	    // One adapter lasts for the bar's whole life; on orientation change the results view is
	    // rebuilt around it.
	    mFindResultsAdapter = new FindArrayAdapter(mContext, R.layout.find_result_listitem, INVALID);
	    mFindResultsView = new AddOnSearchFindResultsView(mContext, this, mFindResultsAdapter);
	    mSearchResult = (ViewGroup) findViewById(R.id.search_result);
	    
	    // Added at index 0 of the result container, so the list is drawn before the container's
	    // other children.
	    if (mFindResultsView.getParent() == null) {
			mSearchResult.addView(mFindResultsView, 0);
		}
	    
	    hideFindResults();
	    // Shows the right-hand clear icon only while the box has text, unless the spinner holds
	    // that slot.
	    searchBox.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!mIsSpinnerMode) {
					if (s.toString().length() != 0) {
						searchBox.setCompoundDrawablesWithIntrinsicBounds(mSearchBoxLeftDrawable, null, mSearchBoxRightDrawable, null);
					} else {
						searchBox.setCompoundDrawablesWithIntrinsicBounds(mSearchBoxLeftDrawable, null, null, null);
					}
				}
			}
		});
	    
	    // The search action key starts a search; returning false lets default handling go on.
	    searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView textField, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					startSearch();
				}
				return false;
			}
		});
	    
	    searchBox.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Key code -3 schedules the bar back down; the return value tells whether that
				// could be scheduled.
				if(keyCode == -3) {
		   			return setSearchBarLocation(0, KEYBOARD_CLOSE_TIME); 
		   		}
				return false;
			}
		});
	    
	    // A press within SEARCH_CLOSE_MARGIN of the right edge, with no spinner showing, clears
	    // the text, the list and the highlight; for example, a 400 px box clears on a press at x
	    // above 350. Each press then cancels any search and lifts the bar by mKeyboardHeight. If
	    // the keyboard was not up, it also slides the bar, focuses the box and forces the keyboard
	    // open. Every touch event hides the step buttons and the list, and returning false keeps
	    // normal editing.
	    searchBox.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int width = searchBox.getMeasuredWidth();
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					if(event.getX() > width - SEARCH_CLOSE_MARGIN && !mIsSpinnerMode) {
						searchBox.setText("");
						mFindResultsAdapter.clear();
						mIsShowMoreButton = true;
						if(mFindResultsView.mSelectedResult.isCurrentHighlightIndexValid()) {
			        		AdobeNativeInterface.removeHighlight(mFindResultsView.mSelectedResult.getCurrentHighLightIndex());
			        		ReaderApplication.getActivity().sendMessage(BookHandler.REFRESH_PAGE_CMD, 0, 0, null);
			        	}
			        	mFindResultsView.mSelectedResult.invalidateCurrentSearchResult();
					}
					cancelSearch();
					boolean isKeyboardUp = isKeyBoardVisible();
					setSearchBarLocation(mKeyboardHeight, 0);
					if(!isKeyboardUp) {
						startAnimation(mSearchBarSlideOut);
						searchBox.requestFocus();
						InputMethodManager instant = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						instant.showSoftInput(searchBox, InputMethodManager.SHOW_FORCED);
					}
				}
				hideSearchButtons();
				hideFindResults();
				return false;
			}
		});
	    
	    mSearchResultView = findViewById(R.id.search_btn_result);
	    mSearchCloseView = findViewById(R.id.search_btn_close);
	    mSearchPrevView = findViewById(R.id.search_btn_prev);
	    mSearchNextView = findViewById(R.id.search_btn_next);
	    
	    mSearchResultView.setOnClickListener(this);
	    mSearchCloseView.setOnClickListener(this);
	    mSearchPrevView.setOnClickListener(this);
	    mSearchNextView.setOnClickListener(this);
	    // The animations load with the activity as their context.
	    mSearchBarSlideOut = AnimationUtils.loadAnimation(ReaderApplication.getActivity(), R.anim.search_bar_slide_out);
	    mSearchBarSlideIn = AnimationUtils.loadAnimation(ReaderApplication.getActivity(), R.anim.search_bar_slide_in);
	    mSearchBarFloatUp = AnimationUtils.loadAnimation(ReaderApplication.getActivity(), R.anim.search_bar_float_up);
	    mSearchBarFloatDown = AnimationUtils.loadAnimation(ReaderApplication.getActivity(), R.anim.search_bar_float_down);
	    initSearchBarAnimations();
	}

	 /**
	  * Only the slide-out listener does anything: it makes the bar visible when the animation
	  * ends. Slide-in gets the close duration.
	  */
	 private void initSearchBarAnimations() {
		 	mSearchBarSlideIn.setDuration(SEARCH_ANIMATION_CLOSE_TIME);
	        mSearchBarSlideIn.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
	        
	        mSearchBarSlideOut.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {					
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					setVisibility(0);
				}
			});
	        
	        mSearchBarFloatUp.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {					
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					
				}
			});
	        
	        mSearchBarFloatDown.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {					
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					
				}
			});
	 }
	
	private boolean isFindResultsVisible() {
		boolean ret = false;
		if(mFindResultsView.getVisibility() == VISIBLE) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Removes the last entry, whatever kind it is; an empty adapter is left as it is.
	 */
	private void removeMoreButton() {
		if (mFindResultsAdapter.getCount() > 0) {
			mFindResultsAdapter.remove(mFindResultsAdapter.getItem(mFindResultsAdapter.getCount() - 1));
		}
	}

	/**
	 * setSearchBarLocation also sets this flag: a nonzero offset marks the keyboard visible.
	 */
	protected void setKeyBoardVisible(boolean isVisible) {
		keyBoardVisible = isVisible;
	}

	private boolean isKeyBoardVisible(){
		return keyBoardVisible;
	}
	
	/**
	 * Posts a margin change to the view's handler after delay ms, setting topMargin to
	 * mSearchUiTop minus offset; for example, 600 and 250 give 350. The keyboard flag is set at
	 * once, from whether offset is nonzero. With no handler, as before the view is attached, it
	 * returns false and changes nothing, the flag included.
	 */
	private boolean setSearchBarLocation(final int offset, long delay) {
		Handler handler = getHandler();
		if(handler == null) {
			return false;
		}
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				LayoutParams lp = (LayoutParams)getLayoutParams();
	   			lp.topMargin = mSearchUiTop - offset;
	   			setLayoutParams(lp);
	   			requestLayout();
			}
		}, delay);
		if(offset != 0) {
			setKeyBoardVisible(true);
		} else {
			setKeyBoardVisible(false);
		}
		return true;
	}
	

	/**
	 * Before showing the list, closes the keyboard if it is marked visible and schedules the bar
	 * back to rest.
	 */
	private void showFindResults() {
		if(isKeyBoardVisible()) {
	   		InputMethodManager instant = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			instant.hideSoftInputFromWindow(this.getWindowToken(), 0);
			setSearchBarLocation(0, KEYBOARD_CLOSE_TIME); 
	   	}
		
		mFindResultsView.setVisibility(VISIBLE);
	}

	/**
	 * The inline spinner shows only while the list is hidden; it takes 55 px of right padding and
	 * removes the clear icon. A drawn "more" row swaps its button for its progress bar either way.
	 */
	private void showProgressSpinner() {
		if (!isFindResultsVisible()) {
			mProgress.setVisibility(VISIBLE);
			int leftPad = searchBox.getPaddingLeft();
			searchBox.setPadding(leftPad, 0, 55, 0);
			searchBox.setCompoundDrawablesWithIntrinsicBounds(mSearchBoxLeftDrawable, null, null, null);
			mIsSpinnerMode = true;
		}

		if (mMoreButton != null) {
			mProgressBar.setVisibility(VISIBLE);
			mMoreButton.setVisibility(GONE);
			mMoreButton.setEnabled(false);
		}
	}

	/**
	 * Trims the query and always schedules the bar down. A nonempty query clears the list and the
	 * selection, shows the step buttons disabled, cancels any running find task and starts a
	 * first-block-fetch in the next direction. A box holding only spaces shows a toast; an empty
	 * box returns false with no message.
	 */
	private boolean startSearch() {
		String searchText = searchBox.getText().toString().trim();		
		setSearchBarLocation(0, KEYBOARD_CLOSE_TIME);
		if (searchText.length() != 0) {
			mFindResultsAdapter.clear();
			mIsShowMoreButton = true;
			mFindResultsView.mSelectedResult.invalidateCurrentSearchResult();
			showSearchButtons();
			if(mReaderFindTask != null) {
				mReaderFindTask.cancel(true);
			}

			mReaderFindTask = new ReaderFindTask();
			mReaderFindTask.execute(new String[] { "first-block-fetch", "next", searchText });
			// The log entry uses the untrimmed box text.
			Usage.log(ReaderApplication.getActivity(), Usage.Reader__search_initiated, ";" + Book.getInstance().getProductID() + ";" + searchBox.getText().toString());

			return true;
		} else {
			if (searchBox.getText().toString().length() != 0) {
				Toast.makeText(getContext(), "Please enter some text to search.", Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	}
	
	/**
	 * Clears the selected match if there is one. Then, only while a search or cancel is marked
	 * active, it cancels both tasks and starts a new ReaderCancelTask to stop the native work.
	 */
	protected void cancelSearch() {
		if ( mFindResultsIndex != INVALID ) {
	       	clearFindResultsContext();
		}

		if ( mSearchStatus != SEARCH_NOT_ACTIVE ) {
			if(mReaderFindTask != null) {
				mReaderFindTask.cancel(true);
			}
			if(mReaderCancelTask != null) {
				mReaderCancelTask.cancel(true);
			}			
			mReaderCancelTask = new ReaderCancelTask();
			mReaderCancelTask.execute();
		}		
	}

	/**
	 * Moves the bar off the match. The top and bottom are the ordered y values of the first
	 * rectangle, widened by the second when it is present. The bar stays, or returns to rest with
	 * a float-down, when both the match top and its bottom plus SEARCH_FLOAT_MARGIN are above
	 * mSearchBarTop. Otherwise it floats up to SEARCH_FLOAT_BUMP above the match top. Example:
	 * mSearchBarTop 700 and a match from 650 to 690 give 720, which is not below 700, so the
	 * margin becomes 650 minus the height minus 30.
	 */
	protected void repositionSearchBar(String startpos, String endpos) {
		AdobeNativeInterface.getBoundingBox(boundingCoord, startpos, endpos);
		int topBound = (int) ((boundingCoord[1] < boundingCoord[3]) ? boundingCoord[1] : boundingCoord[3]);
		int bottomBound = (int) ((boundingCoord[1] < boundingCoord[3]) ? boundingCoord[3] : boundingCoord[1]);
		if (boundingCoord[5] != INVALID_COORDINATE) {
			int topBoundNext = (int) ((boundingCoord[5] < boundingCoord[7]) ? boundingCoord[5] : boundingCoord[7]);
			int bottomBoundNext = (int) ((boundingCoord[5] < boundingCoord[7]) ? boundingCoord[7] : boundingCoord[5]);
			if (topBound > topBoundNext)
				topBound = topBoundNext;
			if (bottomBound < bottomBoundNext)
				bottomBound = bottomBoundNext;
		}
		if ((topBound < mSearchBarTop) && ((bottomBound + SEARCH_FLOAT_MARGIN) < mSearchBarTop)) {
			// The bar is reset only when it was shifted, so a bar already at rest is left
			// untouched.
			if (searchBarShifted) {
				LayoutParams lp = (LayoutParams) getLayoutParams();
				lp.topMargin = mSearchUiTop;
				setLayoutParams(lp);
				searchBarShifted = false;
				this.startAnimation(mSearchBarFloatDown);
			}
		} else {
			LayoutParams lp = (LayoutParams) getLayoutParams();
			lp.topMargin = topBound - this.getMeasuredHeight() - SEARCH_FLOAT_BUMP;
			setLayoutParams(lp);
			requestLayout();
			searchBarShifted = true;
			this.startAnimation(mSearchBarFloatUp);
		}
	}

	protected void enableNextButtonState() {
		mIsNextButtonEnabled = true;
	}

	protected void enablePrevButtonState() {
		mIsPrevButtonEnabled = true;
	}
	
	protected void hideFindResults() {
		mFindResultsView.setVisibility(INVISIBLE);
	}

	protected void hideSearchButtons() {
		mSearchPrevView.setVisibility(View.GONE);
		mSearchNextView.setVisibility(View.GONE);
		hideFindResults();	
		disableFindResultsButton();		
	}	

	/**
	 * Type 1 is the adapter's "more" row; the answer depends on the current count and on
	 * mIsShowMoreButton.
	 */
	protected boolean isFindAdapterViewOfTypeMore(int index) {
		boolean ret = false;
		if (mFindResultsAdapter.getItemViewType(index) == 1) {
			ret = true;
		}
		return ret;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	protected void setFindResultsIndex(int index) {
		mFindResultsIndex = index;
	}

	/**
	 * The buttons are shown with disabled images; only a successful follow-up step enables them.
	 */
	protected void showSearchButtons() {
		mSearchPrevView.setVisibility(View.VISIBLE);
		mSearchNextView.setVisibility(View.VISIBLE);
		disableNextPrevButtons();		
	}
	
	protected void updateFindResultsAdapter() {
		mFindResultsAdapter.notifyDataSetChanged();
	}

	/**
	 * Applies the stored flags to the views, so the flag setters have no visible effect until this
	 * runs.
	 */
	protected void updateNextPrevButtons() {
		if(mIsNextButtonEnabled) {
			enableNextButton();
		} else {
			disableNextButton();
		}
		
		if(mIsPrevButtonEnabled) {
			enablePrevButton();
		}
		else {
			disablePrevButton();
		}
	}
	
	/**
	 * Hides the bar and rebuilds the results view, hidden, at index 0 of the container; it keeps
	 * the same adapter and its rows.
	 */
	protected void updateViewsOnOrientationChange(final int orient) {
		AddOnManager.getInstance().hideSearchBar();
		if (mFindResultsView.getParent() != null) {
			mSearchResult.removeView(mFindResultsView);
		}
		mFindResultsView = new AddOnSearchFindResultsView(mContext, this, mFindResultsAdapter);
		if (mFindResultsView.getParent() == null) {
			mSearchResult.addView(mFindResultsView, 0);
			mFindResultsView.setVisibility(INVISIBLE);
		}
	}
			
	/**
	 * Every row uses one item layout that holds both a result section and a "more" section;
	 * getView shows one and hides the other.
	 */
	private class FindArrayAdapter extends ArrayAdapter<AddOnSearchFindResultsView.FindResult> {
		private static final int VIEW_TYPE_MORE_NEXT = 1;
		private static final int VIEW_TYPE_RESULT = 0;
		private ViewGroup mMoreListEntry;
		private ViewGroup mResultListEntry;
		private LayoutInflater mInflater;

		public FindArrayAdapter(Context context, int resource, int textViewResourceId) {
			super(context, resource, textViewResourceId);
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Treats the last position as the "more" row only while mIsShowMoreButton is set and the
		 * list has at least FIND_BATCH_SIZE entries. Example: with 16 entries, position 15 is type
		 * 1; with 14 entries, every row is a result.
		 */
		public int getItemViewType(int position) {
			int resultType = VIEW_TYPE_RESULT;
			int numResults = mFindResultsAdapter.getCount();
			if (mIsShowMoreButton && numResults >= FIND_BATCH_SIZE) {
				if (position >= numResults - 1) {					
					resultType = VIEW_TYPE_MORE_NEXT;
				}
			}
			return resultType;
		}

		/**
		 * Reuses convertView but finds both sections again on each call, since a recycled row may
		 * have shown the other kind.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			int viewType = getItemViewType(position);			
			String searchText = searchBox.getText().toString().trim();

			if (view == null) {
				view = mInflater.inflate(R.layout.find_result_listitem, parent, false);
			}

			mResultListEntry = (ViewGroup) view.findViewById(R.id.find_result_item);
			mMoreListEntry = (ViewGroup) view.findViewById(R.id.find_more_item);

			switch (viewType) {
			case VIEW_TYPE_RESULT:
				mResultListEntry.setVisibility(View.VISIBLE);
				mMoreListEntry.setVisibility(View.GONE);
				AddOnSearchFindResultsView.FindResult FindArrayItem = getItem(position);
				TextView itemHeader = ((TextView) view.findViewById(R.id.listitem_header));
				if (FindArrayItem.chapterName != null && FindArrayItem.chapterName.length() != 0) {
					// pageNumber is zero-based; both kinds of entry show it one-based.
					itemHeader.setText(FindArrayItem.chapterName + ", p." + Integer.toString(FindArrayItem.pageNumber+1));
				} else {
					itemHeader.setText("Page : " + Integer.toString(FindArrayItem.pageNumber+1));
				}
				TextView searchResultText = ((TextView) view.findViewById(R.id.listitem_text));
				if(FindArrayItem.findText != null) {
					// Bolds the first case-insensitive match of the trimmed query in the context
					// text; if it is not found, no span is set. Example: "Sea" in "the sea was
					// calm" is found at 4, so 4 to 7 is bolded.
					SpannableStringBuilder str = new SpannableStringBuilder(FindArrayItem.findText);
					StyleSpan markedSpan = new StyleSpan(Typeface.BOLD);
					int matchIndex = FindArrayItem.findText.toLowerCase().indexOf(searchText.toLowerCase());
					if(matchIndex >= 0) {
						str.setSpan(markedSpan, matchIndex, matchIndex + searchText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					}
					searchResultText.setText(str);
				}				
				break;
				
			case VIEW_TYPE_MORE_NEXT:
				mResultListEntry.setVisibility(View.GONE);
				mMoreListEntry.setVisibility(View.VISIBLE);
				// Each bind of the "more" row replaces mMoreButton and mProgressBar, which the
				// spinner helpers then drive.
				mMoreButton = (Button) view.findViewById(R.id.find_more_button);
				mProgressBar = (ProgressBar) view.findViewById(R.id.find_more_progress);
				mProgressBar.setVisibility(View.GONE);
				mMoreButton.setVisibility(View.VISIBLE);
				mMoreButton.setEnabled(true);
				
				view.setBackgroundColor(Color.TRANSPARENT);
				// Cancels any find task and fetches the next batch, using the query captured when
				// the row was bound.
				mMoreButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(mReaderFindTask != null) {
							mReaderFindTask.cancel(true);
						}
						mReaderFindTask = new ReaderFindTask();
						mReaderFindTask.execute(new String[] { "follow-up-block-fetch", "next", searchText });
					}
				});
				break;
			}

			return view;
		}
	}
	
	/**
	 * Stops native find processing off the UI thread and drops the highlight, then hides the list
	 * and the spinner. The status stays at cancel-in-progress until onPostExecute.
	 */
	private class ReaderCancelTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... voids) {
		    if( Reader.getInstance().isBookOpen() ) {
		    	AdobeNativeInterface.cancelProcessing();
		    	AdobeNativeInterface.resetFindText();
		    	if(mFindResultsView.mSelectedResult.isCurrentHighlightIndexValid() ) {
		    		AdobeNativeInterface.removeHighlight(mFindResultsView.mSelectedResult.getCurrentHighLightIndex());
		    	}
		    	ReaderApplication.getActivity().sendMessage(BookHandler.REFRESH_PAGE_CMD, 0, 0, null);
		    }
		    return true;
		}
		
		@Override
		protected void onPostExecute(Boolean param) {
			hideFindResults();
			// The status goes back to not-active only when a handler exists.
			Handler handler = getHandler();
			if(handler != null) {
				handler.post(new Runnable() {
					public void run() {
						hideProgressSpinner(false);
					}
				});		
				mSearchStatus = SEARCH_NOT_ACTIVE;
			}
		}
		
		@Override
		protected void onPreExecute() {
			searchCancelled = true;
			mSearchStatus = SEARCH_CANCEL_IN_PROGRESS;
		}
	}
	
	/**
	 * Runs one search action, with action, direction and query as its parameters. Block fetches
	 * fill the fixed arrays and post rows; follow-up steps move the highlight by one match.
	 * onPostExecute reads fields set in doInBackground, and each instance runs only once, as
	 * AsyncTask requires.
	 */
	private class ReaderFindTask extends AsyncTask<String, Void, Boolean> {
		int batchSize = FIND_BATCH_SIZE;
		int contextSize = FIND_CONTEXT_SIZE;
		String dir = null;
		String[] findChapterName = new String[batchSize];
		String[] findContext = new String[batchSize];
		String[] findEnd = new String[batchSize];
		int[] findPagePos = new int[batchSize];
		String[] findStart = new String[batchSize];
		/**
		 * Taken when the task is built on the UI thread; background code posts its UI work through
		 * it.
		 */
		Handler handler = getHandler();
		String action = null;
		int numMatches;
		boolean ret = true;
		/**
		 * Resume location for the native query, read from the selected result in onPreExecute.
		 */
		String rmsdkEndLocation; 
		String searchKey = null;
		int highlightIndex;
		
		/**
		 * Cleared when a step has already sent a go-to-page command, so onPostExecute skips the
		 * separate refresh.
		 */
		boolean updatePage = true;
		boolean repositionBar = false;
		
		@Override
		protected Boolean doInBackground(String... params) {
			
		    action = params[0].trim();
		    dir = params[1].trim();
		    searchKey = params[2];		    
		    // The current highlight is read first, so a step can remove it before making the next
		    // one.
		    highlightIndex = mFindResultsView.mSelectedResult.getCurrentHighLightIndex();
		    
		    // Only a first fetch calls resetFindText before querying.
		    if (action.trim().equals("first-block-fetch")) {
		    	AdobeNativeInterface.resetFindText();
		    }
		    
		    if (action.trim().equals("first-block-fetch") || action.trim().equals("follow-up-block-fetch")) {
				if (dir.equals("next")) {
				    // Only the next direction queries; rmsdkEndLocation is passed as the resume
				    // location, and up to batchSize matches fill the arrays.
				    numMatches = AdobeNativeInterface.getMatchesForText(searchKey, rmsdkEndLocation, null, batchSize, contextSize, findContext, findStart, findEnd, findPagePos);
				} 				
				if(numMatches > 0) {				
					// The last match's end is stored before the cancel check, so the next fetch
					// gets it as its resume point even when this batch is dropped.
					mFindResultsView.mSelectedResult.setLastFetchedResultEndPos(findEnd[numMatches-1]);
				}
				
				if(mSearchStatus == SEARCH_CANCEL_IN_PROGRESS) {
					return true;
				}
				
				// No matches ends paging: the flag is cleared and the trailing row is removed on
				// the UI thread, and the false result leads to a toast.
				if (numMatches == 0) {
					mIsShowMoreButton = false;
					handler.post(new Runnable() {
						public void run() {
							removeMoreButton();
						}
					});
					return false;
				}  
				
				// A short batch also ends paging, so no "more" row is added.
				if (numMatches < FIND_BATCH_SIZE) {
					mIsShowMoreButton = false;
				}

				String[] ChapterNames = Book.getInstance().getChapterNames();
				int NumChapters = ChapterNames.length;
				for (int i = 0; i < numMatches; i++) {
					// The chapter table holds one-based first pages, so the zero-based page is
					// shifted by one.
					if (NumChapters > 0) {
						findChapterName[i] = ChapterNames[ Book.getInstance().getUnCachedChapterIndex(findPagePos[i]+1) ];
					}
					else {
						findChapterName[i] = null;
					}
				}
				
				// Posted rows are skipped if a cancel arrives before the post runs.
				handler.post(new Runnable() {
					public void run() {
						if(!searchCancelled) {
							addFindResultAdapter(numMatches, findContext, findPagePos, findChapterName, findStart, findEnd);
						}
					}
				});				
			} else { 				
			    // A next step uses a loaded row when one follows the current index; otherwise it
			    // asks the native layer for one more match.
			    if(dir.equals("next")) {
			    	double screenEndPos = AdobeNativeInterface.getPagePosition(AdobeNativeInterface.getScreenEnd());
			    	int nextIndex = mFindResultsIndex + 1;
			    	int numAdapterRows ;
			    	// The "more" row is left out of the count when present. Example: 15 results
			    	// plus the "more" row make 16 entries, so 15 rows; from index 14, nextIndex 15
			    	// is not below that, so one match is fetched.
			    	if(mIsShowMoreButton) {
			    		numAdapterRows =  mFindResultsAdapter.getCount() - 1; // Do not include the extra item used for fetch +15 results		    		
			    	} else {
			    		numAdapterRows = mFindResultsAdapter.getCount();
			    	}
					if (numAdapterRows > nextIndex) {
				    	AddOnSearchFindResultsView.FindResult nextRes = mFindResultsAdapter.getItem(nextIndex);
				    	String nextStartLoc = nextRes.startPos;
				    	String nextEndLoc = nextRes.endPos;
				    	if(mFindResultsView.mSelectedResult.isCurrentHighlightIndexValid()) {
				    		AdobeNativeInterface.removeHighlight(highlightIndex);

				    	}
				    	highlightIndex = AdobeNativeInterface.highlightSelection(nextStartLoc, nextEndLoc, FIND_TEXT_HIGHLIGHT_COLOR);
				    	mFindResultsView.mSelectedResult.setCurrentSearchResult(highlightIndex, nextStartLoc, nextEndLoc);
				    	// Jumps to the match when it starts past the screen end, and always on the
				    	// first step.
				    	if(AdobeNativeInterface.getPagePosition(nextStartLoc) > screenEndPos || nextIndex == 0) {
				    		ReaderApplication.getActivity().sendMessage(BookHandler.GOTO_PAGE_FROM_LOCATION_CMD,0,0,nextStartLoc);		
				    		updatePage = false;
				    	}
				    	mFindResultsIndex++;		    					    		
				    	searchSelectionStartPos = nextStartLoc;
				    	searchSelectionEndPos = nextEndLoc;
				    	repositionBar = true;
				    	ret = true;
					} else {
						// One-element arrays receive a single match from the native query, again
						// starting from rmsdkEndLocation.
						String[] contextOne = new String[1];
						final String[] startLoc = new String[1];
						final String[] endLoc = new String[1]; 
						final int[] pageNum = new int[1];
						final String[] findNextChapterName = new String[1];
						int numMatches = AdobeNativeInterface.getMatchesForText(searchKey, rmsdkEndLocation, null, 1, contextSize, contextOne, startLoc, endLoc, pageNum);
						
						if(numMatches > 0) {
							String[] ChapterNames = Book.getInstance().getChapterNames();
							if (ChapterNames.length > 0) {
								findNextChapterName[0] = ChapterNames[ Book.getInstance().getUnCachedChapterIndex(pageNum[0]+1) ];
							}
				
							handler.post(new Runnable() {
								public void run() {
									appendToFindResultAdapter(contextOne[0], pageNum[0], findNextChapterName[0], startLoc[0], endLoc[0]);
								}
							});
							
							if(mFindResultsView.mSelectedResult.isCurrentHighlightIndexValid()) {
								AdobeNativeInterface.removeHighlight(highlightIndex);
							}
							highlightIndex = AdobeNativeInterface.highlightSelection(startLoc[0], endLoc[0], FIND_TEXT_HIGHLIGHT_COLOR);
				        	mFindResultsView.mSelectedResult.setCurrentSearchResult(highlightIndex, startLoc[0],endLoc[0]);
				        	// The new end becomes the resume point for the next fetch.
				        	mFindResultsView.mSelectedResult.setLastFetchedResultEndPos(endLoc[0]);
				        	if(AdobeNativeInterface.getPagePosition(startLoc[0]) > screenEndPos) {
				        		ReaderApplication.getActivity().sendMessage(BookHandler.GOTO_PAGE_FROM_LOCATION_CMD,0,0,startLoc[0]);
				        		updatePage = false;
				        	}
				        	mFindResultsIndex++;
				        	searchSelectionStartPos = startLoc[0];
					    	searchSelectionEndPos = endLoc[0];
					    	repositionBar = true;
					    	ret = true;
						}else {					        
				        	ret = false;
				        }
					}
			    } else {
			    	// A prev step moves only to an earlier loaded row; from index 0 or -1 it
			    	// returns false, and onPostExecute then disables prev.
			    	double screenStartPos = AdobeNativeInterface.getPagePosition(AdobeNativeInterface.getScreenStart());
			    	int prevIndex = mFindResultsIndex - 1;
			    	if(prevIndex >= 0 ) {
			    		AddOnSearchFindResultsView.FindResult prevRes = mFindResultsAdapter.getItem(prevIndex);
				    	String prevStartLoc = prevRes.startPos;
				    	String prevEndLoc = prevRes.endPos;
				    	if(mFindResultsView.mSelectedResult.isCurrentHighlightIndexValid()) {
				    		AdobeNativeInterface.removeHighlight(highlightIndex);
				    	}
				    	highlightIndex = AdobeNativeInterface.highlightSelection(prevStartLoc, prevEndLoc, FIND_TEXT_HIGHLIGHT_COLOR);
				    	mFindResultsView.mSelectedResult.setCurrentSearchResult(highlightIndex, prevStartLoc, prevEndLoc);
				    	// Jumps when the match begins before the screen start.
				    	if(AdobeNativeInterface.getPagePosition(prevStartLoc) < screenStartPos) {
				    		ReaderApplication.getActivity().sendMessage(BookHandler.GOTO_PAGE_FROM_LOCATION_CMD,0,0,prevStartLoc);
				    		updatePage = false;
				    	}	    					    		
				    	mFindResultsIndex--;
				    	
				    	searchSelectionStartPos = prevStartLoc;
				    	searchSelectionEndPos = prevEndLoc;				    
				    	repositionBar = true;
				    	ret = true;
			    	} else {
					    ret = false;
					}
			    }
		    }
			return ret;
		}

		@Override
		protected void onCancelled() {
			searchCancelled = true;
			clearFindResultsContext();
			mSearchStatus = SEARCH_NOT_ACTIVE;
			if ( lrpSyncPending ) {
			   lrpSyncPending = false;
			   UGCLRP.getInstance().setLRPOnPause();
			}
			Reader.getInstance().onEnable();
		}
		
		@Override
		protected void onPostExecute(Boolean param) {
			if(param) {
				ReaderApplication.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						mFindResultsAdapter.notifyDataSetChanged();
					}
				});
				if(updatePage) {
					ReaderApplication.getActivity().sendMessage(BookHandler.REFRESH_PAGE_CMD, 0, 0, null);
				}
				
				if(repositionBar && !Book.getInstance().isPDF()) {
					if(mSearchBarTop != 0) {
						handler.post(new Runnable() {
							public void run() {
								repositionSearchBar(searchSelectionStartPos, searchSelectionEndPos);
							}
						});
					}
				}
				
				if(action.trim().equals("follow-up")) {
					enableNextButtonState();
					enablePrevButtonState();
					updateNextPrevButtons();
				}
				Reader.getInstance().onEnable();
			} else {
				if (action.equals("first-block-fetch")) {
					Toast.makeText(getContext(), "No match found for - " + searchKey, Toast.LENGTH_SHORT).show();	
				} else {
					Toast.makeText(getContext(), "There are no more matches in this document for - " + searchKey, Toast.LENGTH_SHORT).show();					
					if (action.equals("follow-up")) {						
						if(dir.equals("next")) {
							enablePrevButtonState();
							disableNextButtonState();
						} else {
							disablePrevButtonState();
							enableNextButtonState();
						}
						updateNextPrevButtons();
					}
				}
				Reader.getInstance().onEnable();
			}

			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						boolean hasResults = (numMatches != 0)? true:false;
						hideProgressSpinner(hasResults);
					}
				});
				mSearchStatus = SEARCH_NOT_ACTIVE;
				if (lrpSyncPending) {
					lrpSyncPending = false;
					UGCLRP.getInstance().setLRPOnPause();
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			searchCancelled = false;
			mSearchStatus = SEARCH_IN_PROGRESS;
			lrpSyncPending = false;
			Reader.getInstance().onDisable();
			showProgressSpinner();
			disableNextPrevButtons();
			rmsdkEndLocation = mFindResultsView.mSelectedResult.getLastFetchedResultEndPos();
		}
	}
}
