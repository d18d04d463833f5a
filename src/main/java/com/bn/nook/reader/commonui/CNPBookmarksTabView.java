package com.bn.nook.reader.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Inflates layout cnp_notes_tab, which contains a ListView to which to
 * attach a list, builds a ListView containing the bookmarks of the CNP, or
 * incorporates a ListView adapter to act as the source of the ListView Creation
 * of the view via new CNPBookmarksTabView(context, bookmarksList)
 */
public class CNPBookmarksTabView extends FrameLayout {
	private ListView mListView;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Application context
	 */
	public CNPBookmarksTabView(Context context) {
		super(context);
		// Inflation must happen in every constructor so mListView is set before any populate call.
		InflateView();
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Application context
	 * @param att
	 *            attributes
	 */
	public CNPBookmarksTabView(Context context, AttributeSet att) {
		super(context, att);
		InflateView();
	}

	public CNPBookmarksTabView(Context context, ArrayList<CNPBookmarksItemData> bookmarksList) {
		super(context);
		InflateView();
		// Must run after InflateView, which creates mListView.
		populateBookmarksList(bookmarksList);
	}

	/** Inflate the layout */
	private void InflateView() {
		LayoutInflater inf = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inf.inflate(R.layout.cnp_notes_tab, this, true);

		mListView = (ListView) findViewById(R.id.notes_list);
		
		// Remove the Toggle Show Note layout
		View toggleLayout = CNPBookmarksTabView.this.findViewById(R.id.notes_tab_toggle_show_layout);
		// The notes tab layout is reused for bookmarks; its show-note toggle does not apply, so it
		// is hidden.
		toggleLayout.setVisibility(View.GONE);
		
		// Fills the parent in both directions.
		LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);
	}

	/**
	 * Get the ListView object holding the bookmarks
	 * 
	 * @return ListView object
	 */
	public ListView getBookmarksListView() {
		return mListView;
	}

	public void populateBookmarksList(ArrayList<CNPBookmarksItemData> list) {
		// A null list leaves the current adapter in place.
		if (list != null) {
			mListView.setAdapter(new CNPBookmarksListAdapter(getContext(), list));
		}
	}
	
	/**
	 * @param adapter
	 *            Populate this list
	 */
	public void populateBookmarksList(CNPBookmarksListAdapter adapter)
	{
		// A null adapter leaves the current one in place.
		if (adapter != null) {
			mListView.setAdapter(adapter);
		}
	}

}
