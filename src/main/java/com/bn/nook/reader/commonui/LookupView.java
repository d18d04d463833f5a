/*
 * A lookup panel with a search field, dictionary, Google and Wikipedia buttons, a WebView for
 * results and a close control. Source buttons and the search key reach the LookupActionInterface
 * only when the view was built from one; the Context constructors leave them inert. The field
 * shows a clear icon only while it has text, and a tap near its right edge empties it. Tapping the
 * close control or the outer root hides the panel and the soft keyboard, which needs an Activity
 * context.
 */
package com.bn.nook.reader.commonui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LookupView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = LookupView.class.getSimpleName();
    
    private FrameLayout mLookupRootView;
    private ImageView mGoogleButton;
    private ImageView mWikiButton;
    private ImageView mDictionaryButton;
    private ImageView mLookupClose;
    private WebView mWebView;

    private EditText mLookupEditBox;

    private Drawable mSearchBoxLeftDrawable;
    private Drawable mSearchBoxRightDrawable;
    /**
     * Width in pixels of the tap zone at the right end of the field that clears the text.
     */
    private static int LOOKUP_CLOSE_MARGIN = 50;
    private Context mContext;

    /**
     * Font family name handed to the WebView as its standard font.
     */
    private static final String DEFAULT_FONT = "ascender_sans";

    private LookupActionInterface mActionContext;
    private String mLookupWord;

    public LookupView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }
    public LookupView(LookupActionInterface context) {
        super(context.getContext());
        this.mContext = context.getContext();
        // mActionContext must be assigned before init runs, because init only wires the source
        // buttons when it is non-null.
        this.mActionContext = context;
        init();
    }
    public LookupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.lookup_layout, this);
        
        mGoogleButton = (ImageView) findViewById(R.id.lookup_button_google);
        mWikiButton = (ImageView) findViewById(R.id.lookup_button_wiki);
        mDictionaryButton = (ImageView) findViewById(R.id.lookup_button_dictionary);
        mLookupEditBox = (EditText) findViewById(R.id.lookup_edit_field);
        // Loaded once and swapped onto the field by the TextWatcher as its text changes.
        mSearchBoxLeftDrawable = mContext.getResources().getDrawable(R.drawable.find_search);
        mSearchBoxRightDrawable = mContext.getResources().getDrawable(R.drawable.find_button_search_text_close);
        mWebView = (WebView) findViewById(R.id.lookup_webview);
        
        mLookupRootView = (FrameLayout) findViewById(R.id.lookup_layout_root);
        // The root fills the area around the panel, so a tap there closes the lookup through
        // onClick.
        mLookupRootView.setOnClickListener(this);
        
        mWebView.getSettings().setStandardFontFamily(DEFAULT_FONT);
        mWebView.getSettings().setDefaultFontSize(20);
        // The WebView's id falls to the default case in onClick, so the listener only makes taps
        // on it stop here instead of reaching the closing root.
        mWebView.setOnClickListener(this);
        mLookupClose = (ImageView)findViewById(R.id.lookup_close);
        mLookupClose.setOnClickListener(this);
        LinearLayout ll = (LinearLayout)findViewById(R.id.lookup_layout_main);
        // The main panel is made clickable in the same way, so taps inside it do not count as taps
        // on the root.
        ll.setOnClickListener(this);
        if (mActionContext != null) {
            mGoogleButton.setOnClickListener(this);
            mWikiButton.setOnClickListener(this);
            mDictionaryButton.setOnClickListener(this);
        }

        // Dictionary is the source shown as selected on open.
        mDictionaryButton.setSelected(true);
        mLookupEditBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing "cat" shows both the search and close icons; clearing the field leaves
                // only the search icon.
                if (s.toString().length() != 0)
                    mLookupEditBox.setCompoundDrawablesWithIntrinsicBounds(mSearchBoxLeftDrawable, null, mSearchBoxRightDrawable, null);
                else
                    mLookupEditBox.setCompoundDrawablesWithIntrinsicBounds(mSearchBoxLeftDrawable, null, null, null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mLookupEditBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textField, int actionId, KeyEvent event) {
                // With the Context constructors mActionContext is null, so only the keyboard is
                // hidden.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mActionContext != null) {
                        mActionContext.processOnDictionaryButtonClick();
                    }
                    hideSoftKeyboard();                }
                // Returning false lets the editor's default action handling continue as well.
                return false;
            }
        });
        // Tapping the clear icon at the right edge empties the field
        mLookupEditBox.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example: a field 400 wide clears on a press past x 350; presses further left do
                // nothing here.
                int width = mLookupEditBox.getMeasuredWidth();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getX() > (width - LOOKUP_CLOSE_MARGIN))
                        mLookupEditBox.setText("");
                }
                // Returning false keeps the EditText's normal handling, such as cursor placement
                // and focus, for every touch.
                return false;
            }
        });
        // The view's own id is not matched in onClick, so this only consumes taps so they don't
        // reach views behind the panel.
        setOnClickListener(this);
        // onTouch returns false, so the WebView still scrolls and handles links.
        mWebView.setOnTouchListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            // Both ids fall through to the same close behaviour.
            case R.id.lookup_layout_root:
            case R.id.lookup_close:
                setVisibility(View.GONE);
                hideSoftKeyboard();
                break;

            case R.id.lookup_button_dictionary:
                if (mActionContext != null) {
                    mActionContext.processOnDictionaryButtonClick();
                }
                break;
            case R.id.lookup_button_google:
                if (mActionContext != null) {
                    mActionContext.processOnGoogleButtonClick();
                }
                break;

            case R.id.lookup_button_wiki:
                if(mActionContext!=null){
                    mActionContext.processOnWikiButtonClick();
                }
                break;
            default:
                break;
        }
    }

    public WebView getLookupWebView() {
        return mWebView;
    }

    /**
     * Setting the text also fires the TextWatcher, so a non-empty word brings up the clear icon.
     */
    public void setLookupWord(String lookupWord) {
        mLookupEditBox.setText(lookupWord);
    }

    public EditText getLookupEditText() {
        return mLookupEditBox;
    }

    public void hideSoftKeyboard() {
        // Uses the field's window token, so this is meant for when the field is attached to a
        // window.
        InputMethodManager mgr = (InputMethodManager) ((Activity) mContext).getSystemService(Context.INPUT_METHOD_SERVICE);

        mgr.hideSoftInputFromWindow(mLookupEditBox.getWindowToken(), 0);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
