/*
 * Drives the reader's table-of-contents panel, which has tabs for chapters, notes and bookmarks,
 * as one add-on under an AddOnManager. onCreate must run before most other methods, because it
 * alone fetches the panel, tabs, hints and buttons from TheFactory and wires their listeners.
 * onClick opens or closes the panel with fade animations and swaps it with the scrubber add-on,
 * but only in MIN_TOOLS reading mode. onRefresh rebuilds the lists from UGCTasks and Book on the
 * UI thread and tells Reader which part was refreshed. Item clicks send navigation messages to the
 * activity and then hide the add-ons.
 */
package com.bn.nook.reader.common.addons.contentviewer;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bn.nook.reader.activities.ReaderActivity;
import com.bn.nook.reader.activities.TheFactory;
import com.bn.nook.reader.common.addons.AddOnInterface;
import com.bn.nook.reader.common.addons.AddOnManager;
import com.bn.nook.reader.common.addons.scrub.AddOnScrub;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.ugc.UGCTasks;
import com.bn.nook.reader.common.util.BookHandler;
import com.bn.nook.reader.common.util.Constants;
import com.bn.nook.reader.common.util.Helper;
import com.bn.nook.reader.commonui.CNPBookmarksItemData;
import com.bn.nook.reader.commonui.CNPBookmarksTabView;
import com.bn.nook.reader.commonui.CNPContentsListAdapter;
import com.bn.nook.reader.commonui.CNPContentsTabView;
import com.bn.nook.reader.commonui.CNPNavbarView;
import com.bn.nook.reader.commonui.CNPNotesItemData;
import com.bn.nook.reader.commonui.CNPNotesTabView;
import com.bn.nook.reader.commonui.ReaderCommonConfView;
import com.bn.nook.reader.commonui.ReaderCommonUIConstants;
import com.bn.nook.reader.ui.ReaderAnimationUtil;
import com.bn.nook.reader.ui.ReaderMainView;
import com.bn.nook.util.Usage;

import java.util.ArrayList;

/**
 * Many AddOnInterface callbacks are empty here; only the panel-related ones carry behaviour.
 */
public class AddOnContentViewer implements AddOnInterface 
{
	private Button mNotesClearAllButton;
	private Button mBookmarksClearAllButton;
	private CNPNavbarView mCNPNavbar;
	private CNPContentsTabView mContentsTab;
	private CNPNotesTabView mNotesTab;
	private CNPBookmarksTabView mBookmarksTab;
	private TabHost mTabhost;
	private TabHost.TabSpec mContentsTabSpec,
		mNotesTabSpec, 
		mBookmarksTabSpec;
	/**
	 * Both confirmation views are built around the single mAlertDialog, so only one can be on
	 * screen at a time.
	 */
	private ReaderCommonConfView mRemoveAllHighlightsConfView;
	private ReaderCommonConfView mRemoveAllBookmarksConfView;
	/**
	 * Created once and reused; each clear-all button swaps its own confirmation view into it.
	 */
	private AlertDialog mAlertDialog;
	/**
	 * Mirrors whether annotations are highlighted in the page; it is re-synced from UGCTasks each
	 * time the panel opens.
	 */
	private ToggleButton mNotesShowToggle;
	private ImageView mContentsButton;
	private TextView mNotesHint;
	private TextView mBookmarksHint;
	private AddOnManager mAddOnManager;
	
	/**
	 * Only stores the manager; no views exist until onCreate runs.
	 */
	public AddOnContentViewer(AddOnManager aom)
	{
		mAddOnManager = aom;
	}
	
	/**
	 * Reads the toggle directly, so it throws if called before onCreate.
	 */
	public boolean isShowHighlights()
	{
		return mNotesShowToggle.isChecked();
	}
	
	public boolean isShown()
	{
		return (mCNPNavbar.isShown());
	}
	
	/**
	 * Does nothing unless the reading mode is MIN_TOOLS. If the panel is showing, it fades out,
	 * the scrubber is shown again and the contents button is deselected. Otherwise the panel is
	 * attached if needed, the other add-ons are closed, and the panel is laid out, pointed at the
	 * current chapter and faded in.
	 */
	public void onClick(boolean isFirstChapterShouldShow)
	{
		if(Reader.getInstance().getReadingMode() == Reader.ReadingMode.MIN_TOOLS)
		{
			if(mCNPNavbar.isShown())
			{
				mAddOnManager.getAddOnScrubber().onShow();
				mCNPNavbar.clearAnimation();
				hideCNPNavbar();
				mContentsButton.setSelected(false);
			}
			else
			{
				// Android throws if a view that already has a parent is added again, so the panel
				// is attached to the main layout only on the first open.
				if(mCNPNavbar.getParent() == null)
				{
					ReaderMainView.getInstance().getLayout().addView(mCNPNavbar);
				}
				
				// Closes the other open add-ons through the manager before this panel appears.
				mAddOnManager.onClose();
				onUpdate(ReaderApplication.getActivity().getResources().getConfiguration().orientation);
			
				if(mCNPNavbar != null){
					mCNPNavbar.clearAnimation();
					CNPContentsListAdapter adpt = 
					(CNPContentsListAdapter)getContentsTab().getContentsListView().getAdapter();
					// The chapter index of the current page; it is final so the delayed Runnable
					// below can use it.
					final int c = Book.getInstance().getChapterIndex(Book.getInstance().getCurrentPage());
					if(adpt != null){
						adpt.setCurrentChpaterIndex(c);
						// The list selection is posted to run 50 ms later on the list's handler
						// instead of being set right away; the adapter's current-chapter marker is
						// set immediately.
						getContentsTab().getContentsListView().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								getContentsTab().getContentsListView().setSelection(c);
							}
						},50);
					}
					// Re-syncs the toggle with the global highlight state, which may have changed
					// while the panel was closed.
					mNotesShowToggle.setChecked(UGCTasks.getInstance().isShowHighlights());
					showCNPNavbar();
				}
				// The scrubber is hidden while the panel is open; the closing branch above shows
				// it again.
				mAddOnManager.getAddOnScrubber().onHide();
				mContentsButton.setSelected(true);
			}
		}
	}
 	
	/**
	 * Fades the panel out only if it is visible, but always deselects the contents button.
	 */
	public void onClose()
	{
		if(mCNPNavbar.isShown())   
		{
			mCNPNavbar.clearAnimation();
			hideCNPNavbar();
		}
		
		mContentsButton.setSelected(false);
	}
	
	/**
	 * The fade-out listener belongs to the shared ReaderAnimationUtil instance, so the view must
	 * be set on it before the animation starts.
	 */
	private void hideCNPNavbar()
	{
		ReaderAnimationUtil.getInstance().getFadeoutListener().setView(mCNPNavbar);
		mCNPNavbar.startAnimation(ReaderAnimationUtil.getInstance().getFadeOut());
	}
	
	private void showCNPNavbar()
	{
		ReaderAnimationUtil.getInstance().getFadeinListener().setView(mCNPNavbar);
		mCNPNavbar.startAnimation(ReaderAnimationUtil.getInstance().getFadeIn());
	}
	
	public void onColorChange(int currentFontColor)
	{

	}
	
	public void onCreate()
	{
		mCNPNavbar = (CNPNavbarView)TheFactory.getInstance().getCNPBarView();
		mTabhost = ReaderApplication.getActivity().getTabHost();
		// The activity receives tab-change events.
		mTabhost.setOnTabChangedListener( (ReaderActivity)ReaderApplication.getActivity());
		mContentsTabSpec = TheFactory.getInstance().getContentsTabSpec();
		mTabhost.addTab(mContentsTabSpec);   
		mNotesTabSpec = TheFactory.getInstance().getNotesTabSpec();
		mTabhost.addTab(mNotesTabSpec);
		mBookmarksTabSpec = TheFactory.getInstance().getBookmarksTabSpec();
		mTabhost.addTab(mBookmarksTabSpec);
		// Tab 0 is the contents tab, because it was added first.
		mTabhost.setCurrentTab(0);
		
		// A spec of 0 means MeasureSpec.UNSPECIFIED with size 0, so the panel measures at its
		// natural size before the tab views are looked up from it.
		mCNPNavbar.measure(0,0);

		mContentsTab = (CNPContentsTabView)TheFactory.getInstance().getContentsTab(mCNPNavbar);
		mNotesTab = (CNPNotesTabView)TheFactory.getInstance().getNotesTab(mCNPNavbar);
		mBookmarksTab = (CNPBookmarksTabView)TheFactory.getInstance().getBookmarksTab(mCNPNavbar);
		
		mContentsButton = TheFactory.getInstance().getContentsButton();
		
		mNotesHint = TheFactory.getInstance().getNotesHint(mNotesTab);
		mBookmarksHint = TheFactory.getInstance().getBookmarksHint(mBookmarksTab);

		mContentsButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				Usage.log(ReaderApplication.getActivity(), Usage.Reader__content_btn_press);
				AddOnContentViewer.this.onClick(true);
			}
		});		
		
		// The null checks keep one dialog and one view of each confirmation type even if onCreate
		// runs again.
		if (mAlertDialog == null) 
		{
			mAlertDialog = new AlertDialog.Builder(ReaderApplication.getActivity()).create();
		}       
                       
		if (mRemoveAllHighlightsConfView == null) 
		{   
			mRemoveAllHighlightsConfView = TheFactory.getInstance().getDeleteAllHighlightsConfirmationView(mAlertDialog);
		}
	    if (mRemoveAllBookmarksConfView == null) 
		{   
			mRemoveAllBookmarksConfView = TheFactory.getInstance().getDeleteAllBookmarksConfirmationView(mAlertDialog);
		}
	    
		mNotesClearAllButton = TheFactory.getInstance().getClearAllNotesButton(mNotesTab);
		mNotesClearAllButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				dialogShowToRemoveAllHighlights();
			}
		});

		mBookmarksClearAllButton = TheFactory.getInstance().getClearAllBookmarksButton(mBookmarksTab); 
		mBookmarksClearAllButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				dialogShowToRemoveAllBookmarks();
			}
		});

		// Ignored while the Reader is disabled. The clicked position indexes UGCTasks' annotations
		// directly, so the list must keep the same order. The annotation's start location is sent
		// as the message object.
		mNotesTab.getNotesListView().setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{ 
			@Override   
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
			{
				if(Reader.getInstance().isEnabled())
				{
					//GoTo annotation
					mAddOnManager.onHide();
					ReaderApplication.getActivity().sendMessage(BookHandler.GOTO_PAGE_FROM_LOCATION_FOR_ANNOTATION_CMD, 0, 0,
								UGCTasks.getInstance().getAnnotations().elementAt(position).getStartLocation());
				}
			}
	
		});
		// Unlike notes, bookmark clicks are not gated on the Reader being enabled. The bookmark's
		// read point is used as the target.
		mBookmarksTab.getBookmarksListView().setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				mAddOnManager.onHide();
				ReaderApplication.getActivity().sendMessage(BookHandler.GOTO_PAGE_FROM_LOCATION_FOR_BOOKMARK_CMD, 0, 0,
							UGCTasks.getInstance().getBookmarks().elementAt(position).getReadPoint());
			}
		});

		mContentsTab.getContentsListView().setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) 
			{
				// Book maps the list position to a chapter index, which goes in the first int
				// argument; the message is sent before the add-ons are hidden.
				ReaderApplication.getActivity().sendMessage(BookHandler.GOTO_CHAPTER_FROM_INDEX_CMD, Book.getInstance().getChapterIndexBasedOnListPosition(position), 0,null);

				mAddOnManager.onHide();
			}
	
		});
		
		// Starts checked, meaning highlights are shown. A ToggleButton flips its state before the
		// click listener runs, so isChecked already holds the new value.
		mNotesShowToggle = TheFactory.getInstance().getNotesCheckToggleButton(mNotesTab);
		mNotesShowToggle.setChecked(true);
		mNotesShowToggle.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				if(mNotesShowToggle.isChecked())
				{
					 UGCTasks.getInstance().highlightAnnotations(true);
				}
				else 
				{
					UGCTasks.getInstance().highlightAnnotations(false);
				}
			}
		});
	}
	 
	public void onDisable()
	{
	}
	
	public void onEnable()
	{
	}

	public void onFlingNextPage()
	{
	}

	public void onFlingPreviousPage() 
	{
	}

	/**
	 * Only deselects the button; the panel itself is not faded here.
	 */
	public void onHide()
	{
		mContentsButton.setSelected(false);
	}

	public void onLink()
	{
	}

	public void onNewBook()
	{
	}
	 
	public void onPage(int pageNumber)
	{
	}

	/**
	 * Work is posted to the UI thread because it touches views. ALL rebuilds annotations,
	 * bookmarks and chapters in that order; any other value does nothing.
	 */
	public void onRefresh(final Constants.REFRESH uiType)
	{
		
		ReaderApplication.getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				if(uiType == Constants.REFRESH.ANNOTATIONS_VIEW)
				{
					initCNPAnnotationsView();
				}
				else if(uiType == Constants.REFRESH.BOOKMARKS_VIEW)
				{
					initCNPBookmarksView();
				}
				else if(uiType == Constants.REFRESH.CHAPTERS_VIEW)
				{
					initCNPChapterViews();
				}
				else if(uiType == Constants.REFRESH.ALL)
				{
					initCNPAnnotationsView();
					initCNPBookmarksView();
					initCNPChapterViews();
				}
			}
				
		});
	}

	public void onRemove() 
	{
	}
	
	public void onResume() 
	{
	}
	
	public void onScroll()
	{
	}

	public void onShow() 
	{
	}

	public void onSingleTapUp()
	{
	}

	public void onStop()
	{
	}

	public void onTapNextPage()
	{
	}

	public void onTapPreviousPage()
	{
	}

	/**
	 * Portrait gives the panel a 150 px top margin and full width. Landscape gives 40 px on the
	 * left, 200 px on the right and no top margin. The bottom margin comes from
	 * ReaderCommonUIConstants, and the panel is aligned to the parent's bottom. The cast requires
	 * the panel to sit in a RelativeLayout.
	 */
	public void onUpdate(int orientation)
	{
		RelativeLayout.LayoutParams lp = 
			(RelativeLayout.LayoutParams) mCNPNavbar.getLayoutParams();

		// The layout is chosen from the current configuration's orientation.
		if(ReaderApplication.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			lp.leftMargin = 0;
			lp.topMargin = 150;
			lp.rightMargin = 0;
		}
		else{
			lp.leftMargin = 40;
			lp.topMargin = 0;
			lp.rightMargin = 200;
		}	
			

		lp.bottomMargin = ReaderCommonUIConstants.getInstance().getMinToolDialogMarginBottom();
		
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		mCNPNavbar.setLayoutParams(lp);
		// Raises the panel above its siblings in the layout so it draws over the page.
		mCNPNavbar.bringToFront();

		updateTabHeights(ReaderApplication.getActivity().getResources().getConfiguration().orientation);
	}

	private void dialogShowToRemoveAllBookmarks()
	{
		// show() runs first because AlertDialog installs its own layout when it is first created,
		// which would replace a view set before that.
		mAlertDialog.show(); 
 
		mAlertDialog.setContentView(mRemoveAllBookmarksConfView);
	}

	private void dialogShowToRemoveAllHighlights()
	{
		mAlertDialog.show(); 

		mAlertDialog.setContentView(mRemoveAllHighlightsConfView);
	}

	
	private CNPContentsTabView getContentsTab()
	{
		return mContentsTab;
	}


	/**
	 * Example: with no annotations, clear-all is disabled and the hint is shown; with 3, clear-all
	 * is enabled and the hint is hidden. The hint text is reset on every refresh.
	 */
	private void initCNPAnnotationsView()
	{
		ArrayList<CNPNotesItemData> notesListItemContent = Helper.getAnnotationsList(UGCTasks.getInstance());
	
		mNotesHint.setText(TheFactory.getInstance().getCNPNotesHintResId());
		if(notesListItemContent.size() == 0)
		{
			mNotesClearAllButton.setEnabled(false);
			TheFactory.getInstance().setNotesClearAllButtonChecked(false, mNotesTab);
		}
		else
		{
			mNotesClearAllButton.setEnabled(true);
			TheFactory.getInstance().setNotesClearAllButtonChecked(true, mNotesTab);
		}
				
		mNotesTab.populateNotesList(notesListItemContent);
		
		if(notesListItemContent.size() == 0)
		{
			mNotesHint.setVisibility(View.VISIBLE);
		}
		else
		{
			mNotesHint.setVisibility(View.GONE);
		}
		
		Reader.getInstance().setCNPRefreshedForAnnotations();
	}


	/**
	 * Clear-all is disabled first, then enabled when there is at least one bookmark. The hint
	 * shows only when the list is empty.
	 */
	private void initCNPBookmarksView() 
	{ 
		ArrayList<CNPBookmarksItemData> bookmarksListItemContent = Helper.getBookmarksList(UGCTasks.getInstance());
		
		
		mBookmarksHint.setText(TheFactory.getInstance().getCNPBookmarksHintResId());
		mBookmarksClearAllButton.setEnabled(false);
		
		if(bookmarksListItemContent.size() > 0) {mBookmarksClearAllButton.setEnabled(true);}
		
		mBookmarksTab.populateBookmarksList(bookmarksListItemContent);
		
		if(bookmarksListItemContent.size() == 0)
		{
			mBookmarksHint.setVisibility(View.VISIBLE);
		}
		else
		{
			mBookmarksHint.setVisibility(View.GONE);
		}
		
		Reader.getInstance().setCNPRefreshedForBookmarks();
	}

	/**
	 * Rebuilds the chapter list and re-initialises the scrubber with the chapter names and the
	 * current page. The cast requires the manager's scrubber to be an AddOnScrub.
	 */
	private void initCNPChapterViews()   
	{
		mContentsTab.populateChapterList(Book.getInstance().getChapterList());
		
		AddOnScrub as = (AddOnScrub)mAddOnManager.getAddOnScrubber();
		as.getScrubber().initScrubber(Book.getInstance().getChapterNames(),Book.getInstance().getCurrentPage());

		
		Reader.getInstance().setCNPRefreshedForChapters();
	}

	/**
	 * All three tabs get 350 px in landscape and 650 px in any other orientation. A tab with no
	 * layout params yet is skipped, and the cast requires a FrameLayout parent.
	 */
	private void updateTabHeights(int ori)
	{
		
		int heightPortrait = 650, heightLandscape = 350;
		
		FrameLayout.LayoutParams bookmarksLp = 
			(FrameLayout.LayoutParams)mBookmarksTab.getLayoutParams();
		
		if(bookmarksLp != null){
			if(ori == Configuration.ORIENTATION_LANDSCAPE)
			{
				bookmarksLp.height = heightLandscape;
			}
			else
			{
				bookmarksLp.height = heightPortrait;
			}
			mBookmarksTab.setLayoutParams(bookmarksLp);
		}
		FrameLayout.LayoutParams notesLp = 
			(FrameLayout.LayoutParams)mNotesTab.getLayoutParams();
		
		if(notesLp != null){
			if(ori == Configuration.ORIENTATION_LANDSCAPE)
			{
				notesLp.height = heightLandscape;
			}
			else
			{
				notesLp.height = heightPortrait;
			}
			mNotesTab.setLayoutParams(notesLp);
		}
		FrameLayout.LayoutParams contentsLp = 
			(FrameLayout.LayoutParams)mContentsTab.getLayoutParams();
		
		if(contentsLp != null){
			if(ori == Configuration.ORIENTATION_LANDSCAPE)
			{
				contentsLp.height = heightLandscape;
			}
			else
			{
				contentsLp.height = heightPortrait;
			}
			mContentsTab.setLayoutParams(contentsLp);
		}
	}

}
