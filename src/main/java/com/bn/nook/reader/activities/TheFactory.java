/*
 * Serves as a process-wide singleton that hands reader screens their views, strings, animations,
 * resource ids and tab specs from this package's resources. Most getters call findViewById on the
 * activity from ReaderApplication.getActivity(), so they return null when that activity's current
 * layout lacks the id. The rest search inside a container the caller passes in, such as a tab view
 * or an inflated credentials layout. A few build objects: tab specs for the contents, bookmarks
 * and notes tabs of the activity's TabHost, and confirmation views whose buttons remove every
 * bookmark or highlight and then dismiss a given dialog.
 */
package com.bn.nook.reader.activities;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bn.nook.app.EncoreApplication;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.ugc.UGCTasks;
import com.bn.nook.reader.common.util.BookHandler;
import com.bn.nook.reader.commonui.CNPBookmarksTabView;
import com.bn.nook.reader.commonui.CNPNavbarView;
import com.bn.nook.reader.commonui.CNPNotesTabView;
import com.bn.nook.reader.commonui.ReaderCommonConfView;
import com.bn.nook.reader.commonui.TextSettingsView;
import com.bn.nook.reader.ui.FooterView;

public class TheFactory {
	/**
	 * Created on the first getInstance call and then kept; the factory holds no other state, so
	 * every getter reads the current activity afresh.
	 */
	private static TheFactory sInstance;
	
	public static TheFactory getInstance() {
		if (sInstance == null) {
			sInstance = new TheFactory();
		}
		return sInstance;
	}
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private TheFactory() {
		
	}
	
	public TextView getBackText() {
		return (TextView) ReaderApplication.getActivity().findViewById(R.id.reader_back_text);
	}
	
	public ImageView getBookmark() {
		return (ImageView) ReaderApplication.getActivity().findViewById(R.id.cnp_bookmark_img);
	}
	
	/**
	 * The bookmarks tab reuses the notes tab's clear-all button id; this getter leaves the label
	 * as laid out, unlike getClearAllBookmarksButton.
	 */
	public Button getBookmarksClearAllButton(CNPBookmarksTabView mBookmarksTab) {
		return (Button)mBookmarksTab.findViewById(R.id.notes_tab_button_clearall);
	}
	
	public View getBookmarksTab(CNPNavbarView cNPNavbar) {
		return cNPNavbar.findViewById(R.id.cnp_bookmarks_tab);
	}
	
	/**
	 * The indicator is a fixed 158 by 55 pixel image; the contents tab uses 140 and the notes tab
	 * 190. The tag names the tab inside the TabHost, and the content id makes the existing
	 * cnp_bookmarks_tab view the tab's body.
	 */
	public TabHost.TabSpec getBookmarksTabSpec() {
		ImageView bookmarksImg = new ImageView(ReaderApplication.getActivity());
		bookmarksImg.setLayoutParams(new RelativeLayout.LayoutParams(158, 55));
		bookmarksImg.setBackgroundResource(R.drawable.tab_indicator);
		bookmarksImg.setImageResource(R.drawable.tab_bookmarks_nav);
		return ReaderApplication.getActivity().getTabHost().newTabSpec("cnp_tab_bookmarks").setIndicator(bookmarksImg).setContent(R.id.cnp_bookmarks_tab);
	}
	
	public ImageView getBrightnessButton() {
		return (ImageView)ReaderApplication.getActivity().findViewById(R.id.brightness_button);
	}
	
	public TextView getBuyText() {
		return (TextView) ReaderApplication.getActivity().findViewById(R.id.reader_buy_text);
	}
	
	/**
	 * Searches only inside the given container, for example a view inflated from
	 * getUserCredentialsLayout().
	 */
	public EditText getCCEditText(ViewGroup v) {
		return (EditText)v.findViewById(R.id.user_creditcard_edit_text);
	}
	
	/**
	 * Looks up the same button as getBookmarksClearAllButton and also sets its label to the shared
	 * clear-all string.
	 */
	public Button getClearAllBookmarksButton(CNPBookmarksTabView mBookmarksTab) {
		Button mBookmarksClearAllButton;
		mBookmarksClearAllButton = (Button) mBookmarksTab.findViewById(R.id.notes_tab_button_clearall);
		mBookmarksClearAllButton.setText(ReaderApplication.getActivity().getResources().getString(R.string.cnp_note_clearall_lable));
		return mBookmarksClearAllButton;
	}
	
	/**
	 * Same lookup and label as the bookmarks version, but inside the notes tab.
	 */
	public Button getClearAllNotesButton(CNPNotesTabView mNotesTab) {
		Button mNotesClearAllButton;
		mNotesClearAllButton = (Button) mNotesTab.findViewById(R.id.notes_tab_button_clearall);
		mNotesClearAllButton.setText(ReaderApplication.getActivity().getResources().getString(R.string.cnp_note_clearall_lable));
		return mNotesClearAllButton;
	}
	
	public View getCNPBarView() {
		return ReaderApplication.getActivity().findViewById(R.id.cnp_navbar_layout);
	}
	
	public ImageView getContentsButton() {
		return (ImageView) ReaderApplication.getActivity().findViewById(R.id.contents_button);
	}
	
	public View getContentsTab(CNPNavbarView cNPNavbar) {
		return cNPNavbar.findViewById(R.id.cnp_contents_tab);
	}
	
	public TabHost.TabSpec getContentsTabSpec() {
		ImageView contentsImg = new ImageView(ReaderApplication.getActivity());
		contentsImg.setLayoutParams(new RelativeLayout.LayoutParams(140, 55));
		contentsImg.setBackgroundResource(R.drawable.tab_indicator);
		contentsImg.setImageResource(R.drawable.tab_contents_nav);
		return ReaderApplication.getActivity().getTabHost().newTabSpec("cnp_tab_contents").setIndicator(contentsImg).setContent(R.id.cnp_contents_tab);
	}
	
	public TextView getCurrentPageInfo() {
		return (TextView)ReaderApplication.getActivity().findViewById(R.id.reader_page_info);
	}
	
	/**
	 * The dialog must exist before this is called, because the listener captures it. Every click
	 * the listener receives dismisses it; only a click on common_conf_button_go first removes all
	 * bookmarks of the Book singleton through UGCTasks.
	 */
	public ReaderCommonConfView getDeleteAllBookmarksConfirmationView(final AlertDialog mAlertDialog) {
		ReaderCommonConfView mRemoveAllBookmarksConfView;
		mRemoveAllBookmarksConfView = new ReaderCommonConfView(ReaderApplication.getActivity(), ReaderApplication.getActivity().getResources().getString(R.string.remove_all_bookmarks_conf_title),
				ReaderApplication.getActivity().getResources().getString(R.string.remove_all_bookmarks_conf_text));
		mRemoveAllBookmarksConfView.getGoButton().setText(ReaderApplication.getActivity().getResources().getString(R.string.remove_all_button_lable));
		mRemoveAllBookmarksConfView.setTitleImageResId(R.drawable.r_header_removebook);
		mRemoveAllBookmarksConfView.setButtonOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.common_conf_button_go:
					UGCTasks.getInstance().bookmarksRemoveAll(Book.getInstance());
					break;
				}
				mAlertDialog.dismiss();
			}
		
		});
		return mRemoveAllBookmarksConfView;
	}
	
	/**
	 * Works like the bookmarks version but does not delete anything itself; a go click posts
	 * REMOVE_ALL_ANNOTATIONS_CMD with zero arguments to the activity, and then the dialog is
	 * dismissed.
	 */
	public ReaderCommonConfView getDeleteAllHighlightsConfirmationView(final AlertDialog mAlertDialog) {
		ReaderCommonConfView mRemoveAllHighlightsConfView;
		mRemoveAllHighlightsConfView = new ReaderCommonConfView(ReaderApplication.getActivity(), ReaderApplication.getActivity().getResources().getString(R.string.remove_all_hl_conf_title),
				ReaderApplication.getActivity().getResources().getString(R.string.remove_all_hl_conf_text));
		mRemoveAllHighlightsConfView.getGoButton().setText(ReaderApplication.getActivity().getResources().getString(R.string.remove_all_button_lable));
		mRemoveAllHighlightsConfView.setTitleImageResId(R.drawable.r_header_removeall);
		mRemoveAllHighlightsConfView.setButtonOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.common_conf_button_go:
					// ask the reader activity to remove all highlights
					ReaderApplication.getActivity().sendMessage(BookHandler.REMOVE_ALL_ANNOTATIONS_CMD, 0, 0, null);
					break;
				}
				mAlertDialog.dismiss();
			}
		
		});
		return mRemoveAllHighlightsConfView;
	}
	
	public ImageView getDiscoverButton() {
		return (ImageView) ReaderApplication.getActivity().findViewById(R.id.discover_button);
	}
	
	/**
	 * Each call inflates a new Animation, so the ones returned here and below can run on different
	 * views at the same time.
	 */
	public Animation getFadeIn() {
		return AnimationUtils.loadAnimation(ReaderApplication.getActivity(), R.anim.anim_fade_in);
	}
	
	public Animation getFadeOut() {
		return AnimationUtils.loadAnimation(ReaderApplication.getActivity(), R.anim.anim_fade_out);
	}
	
	public Animation getSlideIn() {
		return AnimationUtils.loadAnimation(ReaderApplication.getActivity(), R.anim.anim_slide_down_in);
	}
	
	public Animation getSlideOut() {
		return AnimationUtils.loadAnimation(ReaderApplication.getActivity(), R.anim.anim_slide_down_out);
	}
	
	public Animation getSlideTopIn() {
		return AnimationUtils.loadAnimation(ReaderApplication.getActivity(), R.anim.anim_slide_top_in);
	}
	
	public Animation getSlideTopOut() {
		return AnimationUtils.loadAnimation(ReaderApplication.getActivity(), R.anim.anim_slide_top_out);
	}
	
	/**
	 * The cast requires the footer id to belong to a FooterView in the activity's layout.
	 */
	public FooterView getFooter() {
		return (FooterView) ReaderApplication.getActivity().findViewById(R.id.footer);
	}
	
	public ToggleButton getNotesCheckToggleButton(CNPNotesTabView mNotesTab) {
		return (ToggleButton) mNotesTab.findViewById(R.id.notes_tab_check_show);
	}
	
	public View getNotesTab(CNPNavbarView cNPNavbar) {
		return cNPNavbar.findViewById(R.id.cnp_notes_tab);
	}
	
	public TabHost.TabSpec getNotesTabSpec() {
		ImageView notesImg = new ImageView(ReaderApplication.getActivity());
		notesImg.setLayoutParams(new RelativeLayout.LayoutParams(190, 55));
		notesImg.setBackgroundResource(R.drawable.tab_indicator);
		notesImg.setImageResource(R.drawable.tab_notes_nav);
		return ReaderApplication.getActivity().getTabHost().newTabSpec("cnp_tab_notes").setIndicator(notesImg).setContent(R.id.cnp_notes_tab);
	}
	
	public LinearLayout getOptionsPanel() {
		return (LinearLayout) ReaderApplication.getActivity().findViewById(R.id.option_panel);
	}
	
	public ImageView getOrientationLock() {
		return (ImageView) ReaderApplication.getActivity().findViewById(R.id.orientation_lock);
	}
	
	/**
	 * Three numbered orientation-lock images sit beside the one above, each looked up by its own
	 * id.
	 */
	public ImageView getOrientationLock1() {
		return (ImageView) ReaderApplication.getActivity().findViewById(R.id.orientation_lock_1);
	}
	
	public ImageView getOrientationLock2() {
		return (ImageView) ReaderApplication.getActivity().findViewById(R.id.orientation_lock_2);
	}
	
	public ImageView getOrientationLock3() {
		return (ImageView) ReaderApplication.getActivity().findViewById(R.id.orientation_lock_3);
	}
	
	public ImageView getPageArrowIndicator() {
		return (ImageView) ReaderApplication.getActivity().findViewById(R.id.reader_page_arrow);
	}
	
	public EditText getPasswordEditText(ViewGroup v) {
		return (EditText)v.findViewById(R.id.user_password_edit_text);
	}
	
	public TextView getPublisher() {
		return (TextView) ReaderApplication.getActivity().findViewById(R.id.reader_book_publisher);
	}
	
	/**
	 * Returned as a ViewGroup so callers can add children, for example through inflateScrubber.
	 */
	public ViewGroup getReaderMainView() {
		return (ViewGroup)ReaderApplication.getActivity().findViewById(R.id.main_reader_layout);
	}
	
	public View getScrubber() {
		return ReaderApplication.getActivity().findViewById(R.id.scrubber);
	}
	
	/**
	 * block_view also appears inside the text settings view, so it must be searched within the
	 * scrubber passed in to get this one.
	 */
	public View getScrubberBlocker(RelativeLayout scrubber) {
		return scrubber.findViewById(R.id.block_view);
	}
	
	public ImageView getSearchButton() {
		return (ImageView) ReaderApplication.getActivity().findViewById(R.id.search_button);
	}
	
	public View getSearchHeader(){
		return  ReaderApplication.getActivity().findViewById(R.id.find_results);
	}
	
	public ListView getSearchListView(){
		return (ListView) ReaderApplication.getActivity().findViewById(R.id.list);
	}
	
	public ImageView getShareButton() {
		return (ImageView) ReaderApplication.getActivity().findViewById(R.id.share_button);
	}
	
	public View getSwipeGallery() {
		return ReaderApplication.getActivity().findViewById(R.id.sliding_view);
	}
	
	public ImageView getTextButton() {
		return (ImageView) ReaderApplication.getActivity().findViewById(R.id.text_button);
	}
	
	/**
	 * Finds the same block_view child as getTextSettingsBlockView, but cast to RelativeLayout.
	 */
	public RelativeLayout getTextSettingsBlocker(TextSettingsView tv) {
		return (RelativeLayout)tv.findViewById(R.id.block_view);
	}
	
	/**
	 * The cast holds only when the blocker's parent is a RelativeLayout, since a view's layout
	 * params come from its parent.
	 */
	public RelativeLayout.LayoutParams getTextSettingsBlockerLayout(RelativeLayout textSettingsBlocker) {
		return (RelativeLayout.LayoutParams) textSettingsBlocker.getLayoutParams();
	}
	
	public View getTextSettingsBlockView(TextSettingsView textSettingsView) {
		return textSettingsView.findViewById(R.id.block_view);
	}
	
	public TextView getTitle() {
		return (TextView) ReaderApplication.getActivity().findViewById(R.id.reader_book_title);
	}
		
	public Button getUserCredentialsCancelButton(ViewGroup v) {
		return (Button)v.findViewById(R.id.user_credentials_button_cancel);
	}
	
	/**
	 * Returned so click handlers can compare a clicked view's id against it;
	 * getUserCredentialsUnlockButtonID serves the unlock button the same way.
	 */
	public int getUserCredentialsCancelButtonID() {
		return R.id.user_credentials_button_cancel;
	}
	
	/**
	 * The credential strings come in two groups: the ...ForEPUB and ...ForPDF getters, and the
	 * getters that read the _adobe resources.
	 */
	public String getUserCredentialsCCHintForEPUB() {
		return ReaderApplication.getActivity().getString(R.string.user_credentials_cc_hint);
	}
	
	public TextView getUserCredentialsLableText(ViewGroup v) {
		return (TextView)v.findViewById(R.id.user_credential_lbl_text);
	}
	
	public String getUserCredentialsLableTextForCCForEPUB() {
		return ReaderApplication.getActivity().getString(R.string.user_credentials_lbl_text_cc);
	}
	
	public String getUserCredentialsLableTextForPWDForPDF() {
		return ReaderApplication.getActivity().getString(R.string.user_credentials_lbl_text_pwd);
	}
	
	/**
	 * Callers inflate this layout themselves; the ViewGroup-taking getters here then find the
	 * name, password, card and button views inside it.
	 */
	public int getUserCredentialsLayout() {
		return R.layout.user_credentials_layout;
	}
	
	public CharSequence getUserCredentialsNameHint() {
		return (CharSequence) ReaderApplication.getActivity().getString(R.string.user_credentials_name_hint_adobe);
	}
	

	public String getUserCredentialsNameHintForEPUB() {
		return ReaderApplication.getActivity().getString(R.string.user_credentials_name_hint);
	}
	
	public CharSequence getUserCredentialsPasswordHint() {
		return (CharSequence) ReaderApplication.getActivity().getString(R.string.user_credentials_password_hint_adobe);
	}
	
	public Button getUserCredentialsUnlockButton(ViewGroup v) {
		return (Button)v.findViewById(R.id.user_credentials_button_unlock);
	}
	
	public int getUserCredentialsUnlockButtonID() {
		return R.id.user_credentials_button_unlock;
	}
	
	public CharSequence getUserCredialsLabelForAdobe() {
		return (CharSequence) ReaderApplication.getActivity().getString(R.string.user_credentials_lbl_text_adobe);
	}
	
	public EditText getUserNameEditText(ViewGroup v) {
		return (EditText)v.findViewById(R.id.user_name_edit_text);
	}
	
	/**
	 * Because vg is passed as the root, the scrubber's views are attached to vg as children. The
	 * application context from EncoreApplication is used, not the activity.
	 */
	public void inflateScrubber(ViewGroup vg) {
		View.inflate(EncoreApplication.getContext(), R.layout.scrubber, vg);
	}
	
	/**
	 * Uses the same empty image as setBookmarkImageOnResume.
	 */
	public void setBookmarkEmpty(ImageView bookmarkImg) {
		bookmarkImg.setImageResource(R.drawable.r_bookmark_empty);
	}
	
	public void setBookmarkImageOnResume(ImageView bmark) {
		bmark.setImageResource(R.drawable.r_bookmark_empty);
	}
	
	public void setBookmarkNav(ImageView bookmarkImg) {
		bookmarkImg.setImageResource(R.drawable.bookmarks_nav);
	}
	
	public void setBookmarkSelected(ImageView bookmarkImg) {
		bookmarkImg.setImageResource(R.drawable.r_bookmark_selected);
	}
	
	public void setBuyLable(TextView buyLable) {
		buyLable.setText(R.string.buy_lable);
	}
	
	/**
	 * Sets the notes_tab_check_show toggle, the same view that getNotesCheckToggleButton returns.
	 */
	public void setNotesClearAllButtonChecked(boolean checked, CNPNotesTabView mNotesTab) {
		((ToggleButton) mNotesTab.findViewById(R.id.notes_tab_check_show)).setChecked(checked);
	}

	/**
	 * The notes and bookmarks tabs both use the notes_hint id, so the tab passed in decides which
	 * hint view is found.
	 */
	public TextView getNotesHint(CNPNotesTabView view) {
		return (TextView) view.findViewById(R.id.notes_hint);
	}
	
	public TextView getBookmarksHint(CNPBookmarksTabView view) {
		return (TextView) view.findViewById(R.id.notes_hint);
	}
	
	/**
	 * Returns the resolved text; getCNPNotesHintResId gives the id for callers that set text by
	 * resource.
	 */
	public String getCNPNotesHintString() {
		return ReaderApplication.getActivity().getResources().getString(R.string.cnp_notes_hint);
	}
	
	public int getCNPNotesHintResId() {
		return R.string.cnp_notes_hint;
	}
	
	/**
	 * Resolved text of the bookmarks hint; getCNPBookmarksHintResId returns the matching resource
	 * id.
	 */
	public String getCNPBookmarksHintString() {
		return ReaderApplication.getActivity().getResources().getString(R.string.cnp_bookmarks_hint);
	}
	
	public int getCNPBookmarksHintResId() {
		return R.string.cnp_bookmarks_hint;
	}
}
