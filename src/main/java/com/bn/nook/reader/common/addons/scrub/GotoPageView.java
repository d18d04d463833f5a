/*
 * A pop-up sheet that jumps to a page typed by the user. init inflates the layout, attaches the
 * view to the reader's main view and installs the key and editor listeners. showGotoPageView
 * resets the field, shows the keyboard and brings the sheet to the front. On submit, the one-based
 * number the user typed is turned into a zero-based page and checked against the page count. The
 * current location then goes to the GotoPageIface set by setChapterView, a go-to-page message is
 * sent, and the sheet and keyboard are hidden. setChapterView must be called before any valid
 * submit.
 */
package com.bn.nook.reader.common.addons.scrub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bn.nook.reader.activities.TheFactory;
import com.bn.nook.reader.common.R;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.util.BookHandler;
import com.bravo.util.AdobeNativeInterface;

public class GotoPageView extends RelativeLayout{
	private static final String TAG = GotoPageView.class.getSimpleName();
	private Context mContext;

	private EditText mGotoPageText;
	private GotoPageIface mChapterView;
	private int mPageCount;
	
	public GotoPageView(final Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public GotoPageView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	// hide this view when 'back' is pressed while the page field is active in the IME
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		// BACK hides the sheet only while the IME is active for the page field.
		if(imm.isActive(mGotoPageText)){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				this.setVisibility(View.GONE);
			}
		}
		// The event still goes to the superclass, so this method never consumes the key itself.
		return super.dispatchKeyEventPreIme(event);
	}

	public void setChapterView(GotoPageIface v){
		this.mChapterView = v;
	}
	
	@Override
	public void setVisibility (int visibility){
		super.setVisibility(visibility);
	}
	
	public void showGotoPageView(){
        // The page count is read again on each show, so the hint and the range check use the
        // book's current total, not the one from init.
        mPageCount = Book.getInstance().getTotalPageCount();
		this.setVisibility(View.VISIBLE);
		mGotoPageText.setVisibility(View.VISIBLE);
        mGotoPageText.setText("");
        mGotoPageText.setHint(" enter page #: 1 to " + mPageCount);
        mGotoPageText.requestFocus();
		InputMethodManager imm = (InputMethodManager) ReaderApplication.getActivity().getSystemService(
			      Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mGotoPageText,InputMethodManager.SHOW_FORCED);
		this.bringToFront();
	}
	
	private void init() {
		inflate(getContext(), R.layout.goto_page_layout, this);

        mPageCount = Book.getInstance().getTotalPageCount();
		mGotoPageText = (EditText) findViewById(R.id.goto_page_field);
		// The view adds itself to the main view when it is built, so each instance attaches once.
		TheFactory.getInstance().getReaderMainView().addView(this);
		
		mGotoPageText.setOnKeyListener((new OnKeyListener(){
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// On key code -3, the field and the sheet are hidden and the keyboard is closed.
				// Returning false lets the event carry on.
				if (keyCode == -3){
					mGotoPageText.setVisibility(View.GONE);
					GotoPageView.this.setVisibility(View.GONE);			
					InputMethodManager imm = (InputMethodManager) ReaderApplication.getActivity().getSystemService(
						      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mGotoPageText.getWindowToken(),0);
				}
				return false;
			}	
		}));
		
		mGotoPageText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView textField, int actionId, KeyEvent event) {

				if((actionId == EditorInfo.IME_NULL) || (actionId == EditorInfo.IME_ACTION_GO)){
					// done or 'go'
					String tmp = textField.getText().toString();
					// An empty field is consumed and nothing else happens.
					if(tmp.length() <= 0){
						return true;
					}
					
					Integer next;
					try{
					    next = new Integer(tmp);
					}catch(NumberFormatException e){
					    // Text that is not a number, or does not fit an int, becomes -1. After the
					    // decrement it is -2, which fails the range check.
					    next = -1;
					}

					// With 300 pages, "12" becomes 11 and is accepted. "301" becomes 300 and is
					// rejected because 300 >= 300. "0" becomes -1 and is rejected.
					next = next - 1;	// page numbers are 0 based
					if(next >= mPageCount || next < 0){
						// invalid page: clear the field and show the valid range again.
				        mGotoPageText.setText("");
				        mGotoPageText.setHint("  enter page #: 1 to " + mPageCount);
				        mGotoPageText.requestFocus();

						return true;
					}

					// The jump-off location is pushed before the jump, so the history can return
					// to it.
					mChapterView.addHistory(AdobeNativeInterface.getCurrentLocation());

					// The zero-based page is sent as the first integer argument.
					ReaderApplication.getActivity().sendMessage(BookHandler.GOTO_PAGE_FROM_PAGENUM_CMD,next,0,null);
					mGotoPageText.setVisibility(View.GONE);
					GotoPageView.this.setVisibility(View.GONE);	
					InputMethodManager imm = (InputMethodManager) ReaderApplication.getActivity().getSystemService(
						      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mGotoPageText.getWindowToken(),0);
				}
				// Other action ids are not consumed, and neither is a successful jump.
				return false;
			}
		});
	}
	
}
