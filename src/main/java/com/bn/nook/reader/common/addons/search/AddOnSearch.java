/*
 * Adds a find-in-book bar to the reader as an add-on driven by the add-on manager's lifecycle
 * calls. onCreate wires the factory's search button and builds the AddOnSearchBar that every other
 * method uses, so it must run first. The button closes and hides the other add-ons and switches
 * the reader to SEARCH_BAR mode. onClick places the bar above the soft keyboard and forces the
 * keyboard open, while startSearch places it at the screen bottom and runs a search at once.
 * onHide, onScroll and onStop cancel any running search and hide the bar and keyboard, and the
 * last two also return the reader to PURE_READING.
 */
package com.bn.nook.reader.common.addons.search;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bn.nook.reader.activities.TheFactory;
import com.bn.nook.reader.common.R;
import com.bn.nook.reader.common.addons.AddOnInterface;
import com.bn.nook.reader.common.addons.AddOnManager;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.util.Constants;
import com.bn.nook.reader.commonui.ReaderCommonUIConstants;
import com.bn.nook.reader.ui.ReaderMainView;
import com.bn.nook.util.Usage;

/**
 * This class added find on page interface to the base
 * reader which makes finding a word easier
 * 
 */
public class AddOnSearch implements AddOnInterface {
 
	private ImageView mSearchButton;

	private ReaderCommonUIConstants mUIConstants;
	
	/**
	 * Built in onCreate; every method below dereferences it, so any call before onCreate throws a
	 * NullPointerException.
	 */
	private AddOnSearchBar mSearchBar;

	private AddOnManager mAddOnManager;

	public AddOnSearch(AddOnManager theAddOnManager) {
		mUIConstants = ReaderCommonUIConstants.getInstance();
		mAddOnManager = theAddOnManager;
	}
	
	public boolean isShown() {
		return mSearchBar.isShown();
	}

	public void onClick(boolean isTouchOn) {	

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSearchBar
				.getLayoutParams();
		// The bar stays INVISIBLE while it is resized and moved, and the slide animation at 62
		// brings it in.
		mSearchBar.setVisibility(View.INVISIBLE);
		// Zero specs are MeasureSpec UNSPECIFIED, so the bar reports its natural height, which the
		// margin below needs.
		mSearchBar.measure(0, 0); 
		// With a 1024 px screen, a 120 px bar, a 40 px status bar and a 300 px keyboard, topMargin
		// = 1024 - 120 - 40 - 300 = 564, just above the keyboard.
		layoutParams.topMargin = ReaderMainView.getInstance().getDisplayMetrics().heightPixels
				- mSearchBar.getMeasuredHeight() - mUIConstants.getStatusbarHeight() - mUIConstants.getKeyboardHeight();
		// Only the inner search_bar row is subtracted here, not the whole bar: with a 60 px row,
		// 1024 - 40 - 60 = 924.
		mSearchBar.mSearchBarTop = ReaderMainView.getInstance().getDisplayMetrics().heightPixels - 
				mUIConstants.getStatusbarHeight() - mSearchBar.findViewById(R.id.search_bar).getMeasuredHeight();
		mSearchBar.setLayoutParams(layoutParams);
		mSearchBar.setKeyBoardVisible(true);

		// A view that already has a parent cannot be added again, so the bar is attached only on
		// first use.
		if (mSearchBar.getParent() == null) {
			ReaderMainView.getInstance().getLayout().addView(mSearchBar);
		}
		
		mSearchBar.startAnimation(mSearchBar.mSearchBarSlideOut);
		mAddOnManager.getAddOnScrubber().onHide();
		
		mSearchBar.setSelected(true);
		mSearchBar.searchBox.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) ReaderApplication.getActivity()
		.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mSearchBar.searchBox, InputMethodManager.SHOW_FORCED);

		// Adds the keyboard height back, giving the bar's top once the keyboard is gone: 564 + 300
		// = 864.
		mSearchBar.mSearchUiTop = layoutParams.topMargin + mUIConstants.getKeyboardHeight();
		mSearchBar.mKeyboardHeight = mUIConstants.getKeyboardHeight();
		// Blank or whitespace-only text leaves no term to step through, so the next and previous
		// buttons are hidden.
		if (mSearchBar.searchBox.getText().toString().trim().length() == 0)
			mSearchBar.hideSearchButtons();
		mSearchBar.hideProgressSpinner(false);
		
	}

	/**
	 * Unlike onHide, this leaves the keyboard and the reading mode as they are.
	 */
	public void onClose() {
		if (mSearchBar.isShown()) {
			mSearchBar.hideSearchButtons();
			mSearchBar.clearAnimation();
			mSearchBar.setVisibility(View.GONE);
		}
	}
 
	public void onColorChange(int newColor) {
	}

	public void onCreate() {
		mSearchButton = TheFactory.getInstance().getSearchButton();
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closes the other add-ons, sets SEARCH_BAR mode, then hides the add-ons, in that
				// order.
				Usage.log(ReaderApplication.getActivity(),Usage.Reader__search_btn_press);
				mAddOnManager.onClose();
				Reader.getInstance().setReadingMode(Reader.ReadingMode.SEARCH_BAR);
				mAddOnManager.onHide();
			}
		});
		
		mSearchBar = new AddOnSearchBar(ReaderApplication.getActivity());		
	}

	public void onDisable() {
	}

	public void onEnable() {
	}

	public void onFlingNextPage() {
	}

	public void onFlingPreviousPage() {
	}

	/**
	 * Leaves the reading mode unchanged, unlike onScroll and onStop.
	 */
	public void onHide() {
		if (mSearchBar.isShown()) {
			mSearchBar.cancelSearch();
			mSearchBar.setVisibility(View.GONE);			
			mSearchBar.hideSearchButtons();
			InputMethodManager inputManager = (InputMethodManager) ReaderApplication
					.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(mSearchBar.searchBox.getWindowToken(), 0);
		}
		
	}
	public void onLink() {
		
	}
	public void onNewBook() {
	}
	public void onPage(int theCurrentPage) {
	}
	public void onRefresh(Constants.REFRESH theType) {
	}
	public void onRemove() {
	}
	public void onResume() {
	}

	public void onScroll() {
		
		if (mSearchBar.isShown()) {
			mSearchBar.cancelSearch();
			mSearchBar.setVisibility(View.GONE);
			mSearchBar.hideSearchButtons();
			InputMethodManager inputManager = (InputMethodManager) ReaderApplication
					.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(mSearchBar.searchBox.getWindowToken(), 0);
			Reader.getInstance().setReadingMode(Reader.ReadingMode.PURE_READING);
		}
	}

	public void onShow() {
	}

	public void onSingleTapUp() {
	}
	/**
	 * Also clears the typed text, so the next onClick finds an empty box and hides the buttons
	 * again.
	 */
	public void onStop() {
		if (mSearchBar.isShown()) {
			mSearchBar.cancelSearch();
			mSearchBar.clearSearchText();
			mSearchBar.setVisibility(View.GONE);			
			mSearchBar.hideSearchButtons();
			InputMethodManager inputManager = (InputMethodManager) ReaderApplication
					.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(mSearchBar.searchBox.getWindowToken(), 0);
			Reader.getInstance().setReadingMode(Reader.ReadingMode.PURE_READING);
		}
	}
	public void onTapNextPage() {
	}
	public void onTapPreviousPage() {
	}

	/**
	 * Orientation changes are passed straight to the bar's own view update.
	 */
	public void onUpdate(int orientation) {
		mSearchBar.updateViewsOnOrientationChange(orientation);
	}

	/**
	 * Starts a Search for the input text mentioned.
	 * @param theSearchText the text to search for
	 */
	public void startSearch(String theSearchText) 
	{
		// A tap on the page closes the bar only in this mode.
		Reader.getInstance().setReadingMode(Reader.ReadingMode.SEARCH_BAR);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSearchBar
		.getLayoutParams();
		
		mSearchBar.measure(0, 0); 
		// There is no keyboard term here: 1024 - 120 - 40 = 864, the same top that onClick stores
		// once the keyboard closes.
		layoutParams.topMargin = ReaderMainView.getInstance().getDisplayMetrics().heightPixels
				- mSearchBar.getMeasuredHeight()- mUIConstants.getStatusbarHeight() ;
		mSearchBar.setLayoutParams(layoutParams);

		if (mSearchBar.getParent() == null) {
			ReaderMainView.getInstance().getLayout().addView(mSearchBar);
		}
		mSearchBar.setVisibility(View.VISIBLE);
		mAddOnManager.getAddOnScrubber().onHide();
		
		mSearchBar.setSelected(true);

		mSearchBar.mSearchUiTop = layoutParams.topMargin;
		mSearchBar.mKeyboardHeight = mUIConstants.getKeyboardHeight();
		// Checks the box's current text, not theSearchText, to decide whether the buttons stay
		// hidden.
		if (mSearchBar.searchBox.getText().toString().trim().length() == 0)
			mSearchBar.hideSearchButtons();
		
		// The term is trimmed before the search, so leading and trailing spaces never reach
		// searchBook.
		mSearchBar.searchBook(theSearchText.trim());
	}
	
	/**
	 * True for any nonzero mSearchStatus, so every status other than 0 counts as active.
	 */
	public boolean isSearchActive()
	{
		boolean isSearchOn = false;
		// a search status of 0 means no search is running
		if (mSearchBar.mSearchStatus != 0)
			isSearchOn = true;
		return isSearchOn;
	}
	
	/**
	 * Only sets the bar's lrpSyncPending flag; this class never reads or clears it.
	 */
	public void setLRPSyncPending()
	{
		mSearchBar.lrpSyncPending = true;
	}
}
