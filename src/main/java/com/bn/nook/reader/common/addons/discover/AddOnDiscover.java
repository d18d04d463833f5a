/*
 * Wires the reader's discover button and keeps it in step with the open book. onCreate takes the
 * button from TheFactory and sets a click listener that logs usage, closes the open add-ons and
 * launches the end-of-book activity for the book's product ID. onShow enables the button only
 * while the book's isValidEan check passes. onCreate must run before onShow, because onShow
 * dereferences the button that onCreate sets.
 */
package com.bn.nook.reader.common.addons.discover;

import android.view.View;
import android.widget.ImageView;

import com.bn.nook.reader.activities.TheFactory;
import com.bn.nook.reader.common.addons.AddOnInterface;
import com.bn.nook.reader.common.addons.AddOnManager;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.util.Constants;
import com.bn.nook.reader.commonui.ReaderBrightnessView;
import com.bn.nook.util.LaunchUtils;
import com.bn.nook.util.Usage;

public class AddOnDiscover implements AddOnInterface{
	private ImageView mDiscoverButton;
	private AddOnManager mAddOnManager;
	private ReaderBrightnessView mBrightnessView;

	
	public AddOnDiscover(AddOnManager addonManager) {
		mAddOnManager = addonManager;
	}

	@Override
	public boolean isShown() {

		// The discover button opens another app; this add-on shows no panel of its own.
		return false;
	}

	@Override
	public void onClick(boolean isShown) {

		// Closes the manager's add-ons first, then shows or hides the scrubber according to the
		// flag passed in, so the scrubber state follows the caller rather than this add-on.
		mAddOnManager.onClose();
		
		if(isShown){
			mAddOnManager.getAddOnScrubber().onShow();
        }else{
        	mAddOnManager.getAddOnScrubber().onHide();
        }
		
	}

	@Override
	public void onClose() {

		
	}

	@Override
	public void onColorChange(int color) {

		
	}

	@Override
	public void onCreate() {
		mDiscoverButton = TheFactory.getInstance().getDiscoverButton();

		mDiscoverButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Usage.log(ReaderApplication.getActivity(),Usage.Reader__discover_btn_press);
				
				// Closes open add-ons through the singleton manager rather than the one given to
				// the constructor, before the reader is left for the other activity.
				AddOnManager.getInstance().onClose();
				LaunchUtils.launchEndOfBookActivity(ReaderApplication.getActivity(), Book.getInstance().getProductID(),null,1,2);	
				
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

		
	}

	@Override
	public void onFlingPreviousPage() {

		
	}

	@Override
	public void onHide() {

		
	}

	@Override
	public void onLink() {

		
	}

	@Override
	public void onNewBook() {

		
	}

	@Override
	public void onPage(int page) {

		
	}

	@Override
	public void onRefresh(Constants.REFRESH refresh) {

		
	}

	@Override
	public void onRemove() {

		
	}

	@Override
	public void onResume() {

		
	}

	@Override
	public void onScroll() {
		

	}

	@Override
	public void onShow() {
		// The enabled state is recomputed each time the add-on shows, so a change of book takes
		// effect on the next onShow.
		if(Book.getInstance().isValidEan()){
			mDiscoverButton.setEnabled(true);
		}
		else{
			mDiscoverButton.setEnabled(false);
		}
		
	}

	@Override
	public void onSingleTapUp() {
		

	}

	@Override
	public void onStop() {
		

	}

	@Override
	public void onTapNextPage() {
		

	}

	@Override
	public void onTapPreviousPage() {
		

	}

	@Override
	public void onUpdate(int orientation) {


	}

}
