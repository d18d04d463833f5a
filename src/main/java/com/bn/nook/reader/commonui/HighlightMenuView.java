/*
 * Shows a floating menu of six image buttons above a touch point and forwards each tap to a
 * HighlightMenuActionInterface. Every constructor inflates the layout. initViews then measures the
 * menu once, keeps its height and builds one reusable AbsoluteLayout.LayoutParams.
 * positionHighlightMenu later writes x and y into that params object and reapplies it. Clicks are
 * routed by view id and dropped when no interface was given. Both inflation and positioning cast
 * the context to Activity to read display metrics.
 */
package com.bn.nook.reader.commonui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class HighlightMenuView extends AbsoluteLayout implements View.OnClickListener {

    private String TAG = HighlightMenuView.class.getSimpleName();
    private ImageView mButtonShare;
    private ImageView mButtonHighlight;
    private ImageView mButtonCopy;
    private ImageView mButtonNote;
    private ImageView mButtonLookup;
    private ImageView mButtonFind;
    
    
    
    private Context mContext;
    private int mPointerXPos = 0;
    private int mPointerYPos = 0;
    /**
     * Single params object sized at construction to the menu's measured width and height;
     * positionHighlightMenu changes only x and y on it.
     */
    private AbsoluteLayout.LayoutParams mButtonLp;
    /**
     * Set only by the interface constructors; the Context constructors leave it null.
     */
    private HighlightMenuActionInterface mInterfaceContext;
    
    /**
     * Built from a plain Context, mInterfaceContext stays null, so button clicks are ignored in
     * onClick; the context must also be an Activity, since InflateView casts it.
     */
    public HighlightMenuView(Context context) {
        super(context);
        this.mContext = context;
        InflateView();
    }
    
    public HighlightMenuView(Context context, AttributeSet att) {
        super(context, att);
        this.mContext = context;
        InflateView();
    }
    
    /**
     * Takes the Context from the interface and keeps the interface, so button taps are forwarded.
     */
    public HighlightMenuView(HighlightMenuActionInterface context, String ean) {
        super(context.getContext());
        mInterfaceContext = context;
        this.mContext = mInterfaceContext.getContext();
        InflateView();
        
    }
    
    /**
     * 
     * @param context
     * @param pointerXPos
     * @param pointerYPos
     * @param ean
     */
    public HighlightMenuView(HighlightMenuActionInterface context, int pointerXPos, int pointerYPos, String ean) {
        // Positions immediately with a word width of 0, so the menu is not shifted by half a word.
        this(context, ean);
        positionHighlightMenu(pointerXPos, pointerYPos, 0);
    }

    /**
     * Measured once in initViews; every later vertical placement reuses this value.
     */
    private int mButtonLayoutHeight;
    private DisplayMetrics mDisplayMetrics;
    private LinearLayout mButtonLayout;
    private RelativeLayout mMainLayout;
    
    /**
     * Places the menu horizontally centred on the pointer, clamped to the screen, and 8 pixels
     * above it. Example: display 800 wide, menu 300 wide, pointer x 400, wordWidth 40 gives
     * layoutMidPos 150 and leftAlightOffset 250, which is inside 10..500, so x = 400 - 150 + 20 =
     * 270.
     */
    public void positionHighlightMenu(int pointerXPos, int pointerYPos, int wordWidth) {

        int halfWordWidth =0;
        if (wordWidth>0) {
            halfWordWidth = wordWidth/2;
        }
        mPointerYPos = pointerYPos;
        mPointerXPos = pointerXPos;

        // Refresh display metrics
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        // X center point of the menu layout
        int layoutMidPos = mMainLayout.getMeasuredWidth() / 2;
        // Largest x that still keeps the menu's right edge on the display (800 - 300 = 500 in the
        // example).
        int rightAlightOffset = mDisplayMetrics.widthPixels - mMainLayout.getMeasuredWidth();

        int leftAlightOffset = mPointerXPos - layoutMidPos;

        // With pointer x 100 the offset is -50, so the menu is pinned 10 pixels from the left
        // edge; with pointer x 700 the offset is 550 > 500, so it sits flush right.
        if (leftAlightOffset < 10) {
            mButtonLp.x = 10;
        } else if (leftAlightOffset > rightAlightOffset) {
            mButtonLp.x = rightAlightOffset;
        } else {
            // Half the word width is added only in this centred case; the clamped cases ignore it.
            mButtonLp.x = mPointerXPos - layoutMidPos+halfWordWidth;
        }

        // With height 60 and pointer y 200, the menu's top is at 132. With pointer y 50 it would
        // be -18, which is negative, so the next check replaces it.
        int buttonYPos = mPointerYPos - (mButtonLayoutHeight + 8);

        if (buttonYPos < 0) {
            buttonYPos = -12;
        }
        mButtonLp.y = buttonYPos;
        // Reapplying the params and requesting layout is what makes the new x and y take effect.
        mMainLayout.setLayoutParams(mButtonLp);
        requestLayout();
    }
    
    
    
    
    
    
    
    
    /**
     * Creates mDisplayMetrics, which positionHighlightMenu refreshes in place, so this must run
     * before any positioning.
     */
    private void InflateView() {
        mDisplayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(infService);
        li.inflate(R.layout.highlight_menu_layout, this, true);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initViews();
    }
    
    private void initViews() {
        mMainLayout = (RelativeLayout) findViewById(R.id.cm_main_layout);
        // Measure specs of 0 mean UNSPECIFIED, so the menu reports its natural wrap-content size
        // before it is attached to a window.
        mMainLayout.measure(0, 0);
        mButtonLayoutHeight = mMainLayout.getMeasuredHeight();
        mButtonLayout = (LinearLayout) findViewById(R.id.cm_buttons_layout);
        mButtonShare = (ImageView) findViewById(R.id.cm_img_button_share);
        mButtonHighlight = (ImageView) findViewById(R.id.cm_img_button_highlight);
        mButtonCopy = (ImageView) findViewById(R.id.cm_img_button_copy);
        mButtonNote = (ImageView) findViewById(R.id.cm_img_button_note);
        mButtonLookup = (ImageView) findViewById(R.id.cm_img_button_lookup);
        mButtonFind = (ImageView) findViewById(R.id.cm_img_button_find);
        // Starts at x 0 and y 0 until positionHighlightMenu sets the real coordinates.
        mButtonLp = new AbsoluteLayout.LayoutParams(mMainLayout.getMeasuredWidth(), mMainLayout.getMeasuredHeight(), 0, 0);
        setListeners();
    }
    
    private void setListeners() {
        mButtonShare.setOnClickListener(this);
        mButtonHighlight.setOnClickListener(this);
        mButtonCopy.setOnClickListener(this);
        mButtonNote.setOnClickListener(this);
        mButtonLookup.setOnClickListener(this);
        mButtonFind.setOnClickListener(this);
        
    }
    @Override
    public void onClick(View v) {
        if (mInterfaceContext == null) {
            return;
        }
        int id = v.getId();

        switch (id) {
        
            case R.id.cm_img_button_highlight:
                mInterfaceContext.processHighlightButtonClick();
                break;
            case R.id.cm_img_button_note:
                mInterfaceContext.processNoteButtonClick();
                break;
            case R.id.cm_img_button_share:
                mInterfaceContext.processShareButtonClick();
                break;
            case R.id.cm_img_button_copy:
                mInterfaceContext.processCopyButtonClick();
                break;
            case R.id.cm_img_button_lookup:
                mInterfaceContext.processLookupButtonClick();
                break;
            case R.id.cm_img_button_find:
                mInterfaceContext.processFindButtonClick();
                break;
      
            default:
                break;
        }

    }
    
    
    
    
    /**
     * GONE removes the share button from layout, so the remaining buttons close the gap after
     * requestLayout.
     */
    public void hideSharedButton(){
        if(mButtonShare!=null){
            mButtonShare.setVisibility(View.GONE);
        }
        requestLayout();
        
    }
    
    /**
     * A disabled ImageView does not deliver clicks, so onClick is not reached for it.
     */
    public void enableShareButton(boolean enable){
        mButtonShare.setEnabled(enable);
    }
    public void enableLookupButton(boolean enable){
        mButtonLookup.setEnabled(enable);
    }

}
