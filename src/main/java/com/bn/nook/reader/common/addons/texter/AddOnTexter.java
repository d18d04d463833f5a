/*
 * Shows a text settings panel above the minimal-tools bar and lets the reader toggle it from the
 * text button. onCreate must run first: it finds and wires the button, builds the TextSettingsView
 * and keeps its block_view child and that child's layout params, which other methods change in
 * place. On open, onClick closes other add-ons, attaches and positions the panel, and sizes the
 * blocker by book type, with PDFs showing fewer options. It then hides the scrubber and fades the
 * panel in. onEnable and onDisable hide or show block_view, and onShow hides the button entirely
 * for PDFs.
 */
package com.bn.nook.reader.common.addons.texter;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bn.nook.reader.common.R;
import com.bn.nook.reader.common.addons.AddOnInterface;
import com.bn.nook.reader.common.addons.AddOnManager;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.model.TextSettings;
import com.bn.nook.reader.common.model.UserPreferences;
import com.bn.nook.reader.common.util.Constants;
import com.bn.nook.reader.commonui.ReaderCommonUIConstants;
import com.bn.nook.reader.commonui.TextSettingsView;
import com.bn.nook.reader.ui.ReaderAnimationUtil;
import com.bn.nook.reader.ui.ReaderMainView;
import com.bn.nook.util.Usage;

/**
 * @description The text button opens the text settings dialog.
 */
public class AddOnTexter implements AddOnInterface {
	private AddOnManager mAddOnManager = null;
	private TextSettingsView mTextSettingsView = null;
	private ImageView mTextButton = null;
	private RelativeLayout mTextSettingsBlocker = null;
	/**
	 * Kept from onCreate and changed in place; onClick sets its height before reapplying it to the
	 * blocker.
	 */
	private RelativeLayout.LayoutParams mTextSettingsBlockerLayout = null;

	public AddOnTexter(AddOnManager addOnManager) {
		mAddOnManager = addOnManager;
	}

	public boolean isShown() {
		return mTextSettingsView.isShown();
	}

	public void onClick(final boolean fromUser) {

		// only allow text dialog to be shown for min tools mode
		if (Reader.getInstance().getReadingMode() == Reader.ReadingMode.MIN_TOOLS) {
			if (mTextSettingsView.isShown()) {
				mAddOnManager.getAddOnScrubber().onShow();
				hideTextDialog();
				mTextButton.setSelected(false);
			} else {
				mAddOnManager.onClose();
				ViewParent parent = mTextSettingsView.getParent();
				// The panel is added to the main layout only once, because adding a view that
				// already has a parent throws IllegalStateException.
				if (parent == null) {
					ReaderMainView.getInstance().getLayout().addView(mTextSettingsView);
				}
				onUpdate(ReaderApplication.getActivity().getResources().getConfiguration().orientation);
				if (mTextSettingsView != null) {
					mTextSettingsView.clearAnimation();
					// For a PDF the blocker height is set to 100 pixels; otherwise all options are
					// shown, the panel is remeasured and the blocker height is set to 460.
					if (Book.getInstance().isPDF()) {
						mTextSettingsView.hideOptionsForPDF();
						mTextSettingsBlockerLayout.height = 100;
						mTextSettingsBlocker.setLayoutParams(mTextSettingsBlockerLayout);
					} else {
						mTextSettingsView.showAllOptions();
						mTextSettingsView.measure(0, 0);
						mTextSettingsBlockerLayout.height = 460;
						mTextSettingsBlocker.setLayoutParams(mTextSettingsBlockerLayout);
						// Margin and size settings are initialised only when the user is not on
						// publisher default settings.
						if (!UserPreferences.getInstance().isPublisherDefaultSettings()) {
							mTextSettingsView.initMarginSizeTextSettings();
						}
					}
				}
				// The scrubber is hidden just before the fade-in.
				mAddOnManager.getAddOnScrubber().onHide();
				showTextDialog();
				mTextButton.setSelected(true);
			}
		}
	}

	public void onClose() {

		// Reset the Text Settings View if the book is not PDF
		if (!Book.getInstance().isPDF()) {
			mTextSettingsView.resetTextSettingsView();
		}

		// Only a visible panel is faded out, but the button is deselected in every case.
		if (mTextSettingsView.isShown()) {
			mTextSettingsView.clearAnimation();
			hideTextDialog();
		}
		mTextButton.setSelected(false);
	}

	public void onColorChange(int pageColor) {
	}

	public void onCreate() {

        mTextButton = (ImageView) ReaderApplication.getActivity().findViewById(R.id.text_button);
		mTextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Usage.log(ReaderApplication.getActivity(), Usage.Reader__text_btn_press);
				AddOnTexter.this.onClick(true);
			}
		});

		mTextSettingsView = new TextSettingsView(TextSettings.getInstance(), true);
		mTextSettingsView.setTypefaces(ReaderCommonUIConstants.TYPEFACE_LIST);
		mTextSettingsBlocker = (RelativeLayout) mTextSettingsView.findViewById(R.id.block_view);
		mTextSettingsBlockerLayout = (RelativeLayout.LayoutParams) mTextSettingsBlocker.getLayoutParams();

	}

	public void onDisable() {
		// Disabling makes block_view visible; onEnable sets it to GONE.
		View v = mTextSettingsView.findViewById(R.id.block_view);
		v.setVisibility(View.VISIBLE);
	}

	public void onEnable() {
		View v = mTextSettingsView.findViewById(R.id.block_view);
		v.setVisibility(View.GONE);
	}

	public void onFlingNextPage() {
	}

	public void onFlingPreviousPage() {
	}

	public void onHide() {
	}

	public void onLink() {
	}

	public void onNewBook() {
	}

	public void onPage(int currentPage) {
	}

	public void onRefresh(Constants.REFRESH uiType) {
	}

	public void onRemove() {
	}

	public void onResume() {
	}

	public void onScroll() {
	}

	public void onShow() {
		// For a PDF, the text button is removed from layout.
		if (Book.getInstance().isPDF()) {
			mTextButton.setVisibility(View.GONE);
		} else {
			mTextButton.setVisibility(View.VISIBLE);
		}
	}

	public void onSingleTapUp() {
	}

	public void onStop() {
	}

	public void onTapNextPage() {
	}

	public void onTapPreviousPage() {
	}

	public void onUpdate(int orientation) {
		// Measures first, then fixes the panel's geometry by orientation. Portrait gives
		// leftMargin 0, full parent width and a bubble tip margin of 340; any other value gives
		// leftMargin 290, width 590 and a tip margin of 300. Both anchor to the parent's bottom
		// above the tool bar margin.
		mTextSettingsView.measure(0, 0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTextSettingsView.getLayoutParams();

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			params.leftMargin = 0;
			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			mTextSettingsView.setBubbleTipDownLeftMargin(340);
		} else {
			params.leftMargin = 290;
			params.width = 590;
			mTextSettingsView.setBubbleTipDownLeftMargin(300);
		}
		params.bottomMargin = ReaderCommonUIConstants.getInstance().getMinToolDialogMarginBottom();
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mTextSettingsView.setLayoutParams(params);
		mTextSettingsView.bringToFront();
	}

	public void setSelected(boolean status) {
		mTextButton.setSelected(false);
	}

	private void hideTextDialog() {
		// Cancels any running animation, then points the shared fade-out listener at this panel
		// before starting the fade.
		mTextSettingsView.clearAnimation();
		ReaderAnimationUtil.getInstance().getFadeoutListener().setView(mTextSettingsView);
		mTextSettingsView.startAnimation(ReaderAnimationUtil.getInstance().getFadeOut());
	}

	private void showTextDialog() {
		// The fade-in follows the same order: cancel, retarget the shared listener, then animate.
		mTextSettingsView.clearAnimation();
		ReaderAnimationUtil.getInstance().getFadeinListener().setView(mTextSettingsView);
		mTextSettingsView.startAnimation(ReaderAnimationUtil.getInstance().getFadeIn());
	}

}
