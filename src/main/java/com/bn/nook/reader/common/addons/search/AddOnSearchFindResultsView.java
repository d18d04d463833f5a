/*
 * Shows the list of search matches and acts on a tapped match. It inflates find_result_layout into
 * itself, binds the supplied adapter, and blocks touches on the results header. A tap on a real
 * result row removes the previous highlight, highlights the chosen range through
 * AdobeNativeInterface, then either jumps to the match or refreshes the page, and finally updates
 * the search bar's buttons and position. CurrentSearchResult holds the live highlight handle and
 * the range of the chosen match between taps. Only the AddOnSearchBar constructor sets mSearchBar,
 * which the tap handler uses.
 */
package com.bn.nook.reader.common.addons.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bn.nook.reader.common.R;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.util.BookHandler;
import com.bn.nook.reader.commonui.ReaderCommonUIConstants;
import com.bn.nook.reader.ui.ReaderMainView;
import com.bravo.util.AdobeNativeInterface;

/**
 * Custom view that contains search results after a user initiates a search.
 */
public class AddOnSearchFindResultsView extends RelativeLayout {

	private static final String TAG = AddOnSearchFindResultsView.class.getSimpleName();

	private ListAdapter mFindList;

	private View mFindResultsView;

	private ListView mListView;

	private View mSearchHeader;
	private Context mContext;
	/** The currently selected search results. This gets modified based on new hilights  */
	protected CurrentSearchResult mSelectedResult;

	private AddOnSearchBar mSearchBar;


	/**
	 * Leaves mSearchBar null; only the other constructor supplies it.
	 */
	protected AddOnSearchFindResultsView(Context context, AttributeSet attrs, ListAdapter theFindAdapter) {
		super(context, attrs);
		mContext = context;
		mFindList = theFindAdapter;
		mSelectedResult = new CurrentSearchResult();
		onInit();
	}

	protected AddOnSearchFindResultsView(Context context, AddOnSearchBar searchbar, ListAdapter theFindAdapter) {
		super(context);
		mContext = context;
		mFindList = theFindAdapter;
		mSearchBar = searchbar;
		mSelectedResult = new CurrentSearchResult();
		onInit();
	}


	private void onInit() {

		// With this view passed as root, inflate attaches the layout's children to this view and
		// returns this view, so mFindResultsView refers to the whole results view.
		mFindResultsView = View.inflate(getContext(), R.layout.find_result_layout, this);
		LayoutParams searchResultsLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mFindResultsView.setLayoutParams(searchResultsLayoutParams);

		mSearchHeader = findViewById(R.id.find_results);
		mSearchHeader.setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Consume all touches on the results header
				return true;
			}
		});
			
		mListView = (ListView) findViewById(R.id.list);
		mListView.setAdapter(mFindList);
		// Puts a divider one pixel high between the result rows.
		mListView.setDividerHeight(1);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) 
			{
				// Recomputes the bar's top with the same formula AddOnSearch.onClick uses, and
				// does so even for "More" rows.
				mSearchBar.mSearchBarTop = ReaderMainView.getInstance().getDisplayMetrics().heightPixels
					- ReaderCommonUIConstants.getInstance().getStatusbarHeight()- 
					mSearchBar.findViewById(R.id.search_bar).getMeasuredHeight();

				// "More" rows are not results. Tapping one does nothing beyond the step above.
				if (!mSearchBar.isFindAdapterViewOfTypeMore(pos)) 
				{
					// Turns the reader off while it navigates to the match; only the on-screen
					// branch below turns it back on here.
					Reader.getInstance().onDisable();
					mSearchBar.setFindResultsIndex(pos);
					FindResult clickedItem = (FindResult) parent.getAdapter().getItem(pos);
					
					mSelectedResult.setCurrentResultStartPos(clickedItem.startPos);
					mSelectedResult.setCurrentResultEndPos(clickedItem.endPos);
					
					// An index of -1 means nothing is highlighted; otherwise the old highlight is
					// removed so only one match is marked.
					int lastHlt = mSelectedResult.getCurrentHighLightIndex(); 
					if (lastHlt != -1)
						AdobeNativeInterface.removeHighlight(lastHlt);
					// Highlights the match's start-to-end range with a fixed value and stores the
					// returned handle for the next tap to remove.
					lastHlt = AdobeNativeInterface.highlightSelection(clickedItem.startPos,clickedItem.endPos, 0xFFEB2A);
					mSelectedResult.setCurrentHighLightIndex(lastHlt);
					
					String startString = AdobeNativeInterface.getScreenStart();
					// Location strings become numeric page positions so they can be compared: if
					// the screen spans 12.0 to 12.9 and the match ends at 13.1, it is off screen
					// and a jump is sent.
					double startPos = AdobeNativeInterface.getPagePosition(startString);
					String endString = AdobeNativeInterface.getScreenEnd();
					double endPos = AdobeNativeInterface.getPagePosition(endString);
					double resultEndPos = AdobeNativeInterface.getPagePosition(clickedItem.endPos);
					// Hides this results view before the page changes.
					mFindResultsView.setVisibility(View.INVISIBLE);
					if (( resultEndPos < startPos) || (resultEndPos > endPos))
					{
						// result is off screen: go to its position
						ReaderApplication.getActivity().sendMessage(BookHandler.GOTO_PAGE_FROM_LOCATION_CMD, 0, 0, clickedItem.startPos);
					}
					else
					{
						// result is on the current screen: just refresh
						ReaderApplication.getActivity().sendMessage(BookHandler.REFRESH_PAGE_CMD, 0, 0, null);
						Reader.getInstance().onEnable();
					}
					// After the results index changes, the bar recomputes its next and previous
					// buttons.
					mSearchBar.enableNextButtonState();
					mSearchBar.enablePrevButtonState();
					mSearchBar.updateNextPrevButtons();
					// Skipped for PDFs, and also when mSearchBarTop came out as 0.
					if (!Book.getInstance().isPDF())
					{
						if (mSearchBar.mSearchBarTop != 0)
						{
							mSearchBar.repositionSearchBar(clickedItem.startPos, clickedItem.endPos);
						}
					}
					// Uses this view's window token to close the soft keyboard after the tap.
					InputMethodManager inputManager = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(AddOnSearchFindResultsView.this.getWindowToken(), 0);
				}
			}
		});
	}

	/**
	 * This class holds a search result.
	 */
	protected static class FindResult {
		/**
		 * Holds one match. Fields are package-private so the tap handler can read startPos and
		 * endPos directly.
		 */
		public FindResult(String findText, int pageNumber, String chapterName, String startPos, String endPos) 
		{
			this.findText = findText;
			this.pageNumber = pageNumber;
			this.chapterName = chapterName;
			this.startPos = startPos;
			this.endPos = endPos;
		}
		String findText;
		int pageNumber;
		String chapterName;
		String startPos;
		String endPos;
	}
	
	/**
	 * Starts with the highlight index at INVALID (-1); the tap handler reads this index to remove
	 * the earlier highlight before drawing a new one.
	 */
	protected class CurrentSearchResult{
		private int currentHighlightIndex;
		private String lastFetchedResultEndPos;
		private String currentResultEndPos;
		private String currentResultStartPos;
		private static final int INVALID = -1;
		public CurrentSearchResult(){
			currentHighlightIndex = INVALID;
		}

		public int getCurrentHighLightIndex() {
			return currentHighlightIndex;
		}
		public String getCurrentResultEndPos() {
			return currentResultEndPos;
		}
		public String getCurrentResultStartPos() {
			return currentResultStartPos;
		}
		public String getLastFetchedResultEndPos() {
			return lastFetchedResultEndPos;
		}
		/**
		 * Resets all four fields, including the last fetched end position, back to the starting
		 * state.
		 */
		public void invalidateCurrentSearchResult() {
			currentHighlightIndex = INVALID;
			currentResultStartPos = null;
			currentResultEndPos = null;
			lastFetchedResultEndPos = null;
		}
		/**
		 * True for any index other than -1, including other negative values.
		 */
		public boolean isCurrentHighlightIndexValid() {
			return (!(currentHighlightIndex == INVALID));
		}
		public void setCurrentHighLightIndex(int currentHighLightIndex) {
			this.currentHighlightIndex = currentHighLightIndex;
		}
		public void setCurrentResultEndPos(String currentResultEndPos) {
			this.currentResultEndPos = currentResultEndPos;
		}
		public void setCurrentResultStartPos(String currentResultStartPos) {
			this.currentResultStartPos = currentResultStartPos;
		}
		/**
		 * Sets the handle and range together but leaves lastFetchedResultEndPos untouched.
		 */
		public void setCurrentSearchResult(int currentHighLightIndex,String currentResultStartPos, String currentResultEndPos) {
			this.currentHighlightIndex = currentHighLightIndex;
			this.currentResultStartPos = currentResultStartPos;
			this.currentResultEndPos = currentResultEndPos;
		}
		public void setLastFetchedResultEndPos(String lastFetchedResultEndPos) {
			this.lastFetchedResultEndPos = lastFetchedResultEndPos;
		}
	}
}
