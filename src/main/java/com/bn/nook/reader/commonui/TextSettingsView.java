/*
 * Builds a reader's text settings panel with theme, typeface, font size, line spacing and margin
 * choices, plus a publisher-defaults toggle, and keeps one highlighted choice per group. Each tap
 * clears its group's highlight, records the new 1-based id in a field, marks the tapped view, and
 * posts a message to an inner Handler, which later forwards the id to the
 * TextSettingsActionInterface. The init methods run the other way: they read current values from
 * that interface and match them against ReaderCommonUIConstants maps to pick the view to
 * highlight.
 */
package com.bn.nook.reader.commonui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents the view for text settings
 */
public class TextSettingsView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Uses the runtime class's simple name, so a subclass logs under its own name.
	 */
	private String TAG = this.getClass().getSimpleName();
    private static final int THEME_BOX_HEIGHT = 130;
    
    /**
     * Overlay shown while the publisher-defaults toggle is checked; it lies over the controls and,
     * being clickable through its listener, takes the taps meant for them.
     */
    private RelativeLayout disableView;
    /**
     * Overlay made visible each time a change is queued, but only when mUseBlockView is true.
     */
    private RelativeLayout blockView;
    private ImageView mBubbleTipDown;    
    
    private ToggleButton mPublisherToggle;
    /**
     * Theme views indexed by id minus one, so theme ids 1 to 6 map to slots 0 to 5.
     */
    private TextView[] mThemesArray;
    /**
     * Eight font size views; slot i answers to id i+1.
     */
    private ImageView[] mFontSizeArray;
    private TextView[] mSizes;
    /**
     * Line spacing and margin groups each hold three views, ids 1 to 3.
     */
    private ImageView[] mLineSpaceArray;
    private ImageView[] mMarginArray;
    private ScrollView mFontLayout;
    private ScrollView mThemeLayout;
    private LinearLayout mMainLayout;
    private UiHandler mHandler;
    private Message mMessage;
    private DisplayMetrics mDisplayMetrics;
    private Drawable mSelectedDrawable;
    /**
     * Ids of the current choice in each group, 1-based and starting at 1. The send methods compare
     * taps against them to drop repeats, and MSG_APP_SETTINGS passes all five back to the
     * interface.
     */
    private int mFontFamilyId = 1;
    private int mFontSizeId = 1;
    private int mLineSpacingId = 1;
    private int mMarginId = 1;
    private int mBgId = 1;
    private TextView[] mTypefaceViews;
    /**
     * Null until setTypefaces stores a list, which keeps initFontStyleTextSettings from doing
     * anything before then.
     */
    private List<TypefaceInfo> mTypefaces;
    /**
     * When true, every queued change raises blockView and initViews also syncs the publisher
     * toggle.
     */
    private boolean mUseBlockView = false;
    private Context mContext;

    private TextSettingsActionInterface mActionContext;        

    /**
     * This constructor and the next leave mActionContext null, so init skips initControls; call
     * setActionContext and then initControls before the controls read or send anything.
     */
    public TextSettingsView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TextSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    
    /**
     * The action context is stored before init runs, so init finds it non-null and syncs every
     * control at once; the Android context comes from the interface.
     */
    public TextSettingsView(TextSettingsActionInterface context, boolean useBlockView) {
        super(context.getContext());
        mUseBlockView = useBlockView;
        mContext = context.getContext();
        mActionContext=context;        
        init();
    }
    
    /**
     * Same as the two-argument form with the block view off.
     */
    public TextSettingsView(TextSettingsActionInterface context) {
        this(context, false);
    }

    private void init() {

		// The context is cast to Activity to read display metrics, so this view must be built with
		// an Activity context.
		mDisplayMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        mSelectedDrawable = mContext.getResources().getDrawable(R.drawable.check_blue_nav);
        // A no-argument Handler binds to the looper of the constructing thread, so messages posted
        // from click listeners are handled on that thread after the current tap returns.
        mHandler = new UiHandler();
        mMessage = new Message();
        
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater) getContext().getSystemService(infService);
        // Inflating with attachToRoot true adds the layout's views under this one, so the
        // findViewById calls below search them.
        li.inflate(R.layout.textsettings_view, this, true);
        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));        
        setOnClickListener(this);
        // These three create and fill the size, line spacing and margin arrays; they must run
        // before any init or reset method, because those index the arrays.
        initTextSizeChangeActions();
        initLineSpaceChangeActions();
        initMarginSpaceChangeActions();
        blockView = (RelativeLayout) findViewById(R.id.block_view);
        // Registering a listener makes each overlay clickable, so it absorbs taps instead of
        // passing them to the controls below it.
        blockView.setOnClickListener(this);
        disableView = (RelativeLayout) findViewById(R.id.disable_view);
        disableView.setOnClickListener(this);
        mPublisherToggle = (ToggleButton) findViewById(R.id.toggle_pub_settings);
        // Fires on user taps and also on setChecked from initPublisherDefaultSettings when the
        // state changes. Checked asks for book defaults and covers the controls; unchecked
        // restores the app settings with the current ids and uncovers them.
        mPublisherToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    sendSetBookDefaultsHandlerMessage();
                    disableView.setVisibility(View.VISIBLE);    
                } else {
                    sendRestoreAppSettingsHandlerMessage();
                    disableView.setVisibility(View.GONE);
                }   
            }});
        
        mMainLayout = (LinearLayout) findViewById(R.id.main_textsettings_layout);
        mMainLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        mFontLayout = (ScrollView) findViewById(R.id.font_layout);
        mThemeLayout = (ScrollView) findViewById(R.id.theme_layout);       
        // Both specs 0 mean UNSPECIFIED, so the layout measures at its natural content size before
        // it is attached.
        mMainLayout.measure(0, 0);

        /* Initialize Theme Text settings array and associate click actions */
        mThemesArray = new TextView[6];
                
        mThemesArray[0] = (TextView) findViewById(R.id.theme_1);
        // Each theme listener calls the send method first, which clears every theme highlight,
        // then marks the tapped view; the reverse order would wipe the new mark. Each listener
        // sends its slot index plus one.
        mThemesArray[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendThemeChangeHandlerMessage(1);
                ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(mSelectedDrawable, null, null,
                        null);
                v.setSelected(true);
            }
        });

        mThemesArray[1] = (TextView) findViewById(R.id.theme_2);
        mThemesArray[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendThemeChangeHandlerMessage(2);
                ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(mSelectedDrawable, null, null,
                        null);
                v.setSelected(true);
            }
        });

        mThemesArray[2] = (TextView) findViewById(R.id.theme_3);
        mThemesArray[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendThemeChangeHandlerMessage(3);
                ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(mSelectedDrawable, null, null,
                        null);
                v.setSelected(true);
            }
        });

        mThemesArray[3] = (TextView) findViewById(R.id.theme_4);
        mThemesArray[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendThemeChangeHandlerMessage(4);
                ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(mSelectedDrawable, null, null,
                        null);
                v.setSelected(true);
            }
        });
        
        mThemesArray[4] = (TextView) findViewById(R.id.theme_5);
        mThemesArray[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendThemeChangeHandlerMessage(5);
                ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(mSelectedDrawable, null, null,
                        null);
                v.setSelected(true);
            }
        });
        
        mThemesArray[5] = (TextView) findViewById(R.id.theme_6);
        mThemesArray[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendThemeChangeHandlerMessage(6);
                ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(mSelectedDrawable, null, null,
                        null);
                v.setSelected(true);
            }
        });
        
        /* Initialize Font family / style Text settings array */
        mTypefaceViews = new TextView[9];
        // Nine typeface slots; setTypefaces fills the first ones and hides the rest, so a typeface
        // list must hold at most nine entries for initFontStyleTextSettings to index it.
        mTypefaceViews[0] = (TextView) findViewById(R.id.font_1);
        mTypefaceViews[1] = (TextView) findViewById(R.id.font_2);
        mTypefaceViews[2] = (TextView) findViewById(R.id.font_3);
        mTypefaceViews[3] = (TextView) findViewById(R.id.font_4);
        mTypefaceViews[4] = (TextView) findViewById(R.id.font_5);
        mTypefaceViews[5] = (TextView) findViewById(R.id.font_6);
        mTypefaceViews[6] = (TextView) findViewById(R.id.font_7);
        mTypefaceViews[7] = (TextView) findViewById(R.id.font_8);
        mTypefaceViews[8] = (TextView) findViewById(R.id.font_9);
        
        // Syncing reads every default from the interface, so it is skipped until one exists.
        if(mActionContext != null) {
            initControls();
        }        
        
    }

    /**
     * Initialize all the controls in the text settings view with system settings
     */
    public void initControls() {
        // Syncs typefaces, then themes, then the publisher toggle and the three size groups. The
        // typeface step does nothing until setTypefaces has been called.
        initFontStyleTextSettings();
        initThemeTextSettings();
        initViews();
    }
    

    private void initViews() {
        // The publisher toggle is synced only in block view mode. Its setChecked can fire the
        // toggle listener and post a defaults or restore message.
        if(mUseBlockView)
            initPublisherDefaultSettings();
        initFontSizeTextSettings();
        initMarginSizeTextSettings();
        initLineSpacingTextSettings();
        // Requests a redraw so the new selection states show.
        invalidate();        
	}

	/**
	 * All five send methods follow one pattern. A tap equal to the current id returns at once.
	 * Otherwise the group's highlights are cleared, the id is recorded, and a message is posted.
	 * For example, with mFontSizeId 3, tapping size 5 clears all eight size views, sets
	 * mFontSizeId to 5 and posts MSG_FONT_SIZE_CHANGE with arg1 5; then the listener selects slot
	 * 4.
	 */
	private void sendFontChangeHandlerMessage(int id) {
	    if (id == mFontFamilyId) {
	        return;
	    }
        if(mUseBlockView)
            blockView.setVisibility(View.VISIBLE);
	    resetFontStyleTextSettings();
	    // A fresh Message is built for each send, because a Message already sitting in the queue
	    // cannot be posted again.
	    mMessage = new Message();
	    mMessage.arg1 = id;
	    // The id is recorded before the handler runs, so the field holds the latest tap even while
	    // its message is still pending.
	    mFontFamilyId = id;
	    mMessage.what = UiHandler.MSG_FONT_CHANGE;
	    // Drops any queued font change, so a burst of taps forwards only the last id; queued
	    // messages of other kinds are kept.
	    mHandler.removeMessages(UiHandler.MSG_FONT_CHANGE);
        mHandler.sendMessage(mMessage);
	}        
	
	private void sendThemeChangeHandlerMessage(int id) {
	    if (id == mBgId) {
	        return;
	    }
        if(mUseBlockView)
            blockView.setVisibility(View.VISIBLE);
	    resetThemeTextSettings();
	    mMessage = new Message();
	    mMessage.arg1 = id;
	    mBgId = id;
	    mMessage.what = UiHandler.MSG_THEME_CHANGE;
	    mHandler.removeMessages(UiHandler.MSG_THEME_CHANGE);
        mHandler.sendMessage(mMessage);	    
	}        
	
	private void sendTextSizeChangeHandlerMessage(int id) {
	    if ( id == mFontSizeId) {
	        return;
	    }
        if(mUseBlockView)
            blockView.setVisibility(View.VISIBLE);
	    resetFontSizeTextSettings();
	    mMessage = new Message();
	    mMessage.arg1 = id;
	    mFontSizeId = id;
	    mMessage.what = UiHandler.MSG_FONT_SIZE_CHANGE;
	    mHandler.removeMessages(UiHandler.MSG_FONT_SIZE_CHANGE);
        mHandler.sendMessage(mMessage);
	}	
	
   private void sendLineSpaceChangeHandlerMessage(int id) {
        if ( id == mLineSpacingId) {
            return;
        }
        if(mUseBlockView)
            blockView.setVisibility(View.VISIBLE);
        resetLineSpaceTextSettings();
        mMessage = new Message();
        mMessage.arg1 = id;
        mLineSpacingId = id;
        mMessage.what = UiHandler.MSG_LINE_SPACE_CHANGE;
        mHandler.removeMessages(UiHandler.MSG_LINE_SPACE_CHANGE);
        mHandler.sendMessage(mMessage);
    } 
	
   private void sendMarginChangeHandlerMessage(int id) {
        if (id == mMarginId) {
            return;
        }
        if(mUseBlockView)
            blockView.setVisibility(View.VISIBLE);
        resetMarginTextSettings();
        mMessage = new Message();
        mMessage.arg1 = id;
        mMarginId = id;
        mMessage.what = UiHandler.MSG_MARGIN_CHANGE;
        mHandler.removeMessages(UiHandler.MSG_MARGIN_CHANGE);
        mHandler.sendMessage(mMessage);
    } 

   /**
    * No id check here: every toggle change posts, replacing a queued request of the same kind.
    */
   private void sendSetBookDefaultsHandlerMessage() {
       if(mUseBlockView)
           blockView.setVisibility(View.VISIBLE);
       mHandler.removeMessages(UiHandler.MSG_BOOK_DEFAULTS);
       mHandler.sendEmptyMessage(UiHandler.MSG_BOOK_DEFAULTS);
   }

   /**
    * Posting restores the app settings using the id fields as they stand when the handler runs.
    */
   private void sendRestoreAppSettingsHandlerMessage() {
       if(mUseBlockView)
           blockView.setVisibility(View.VISIBLE);
       mHandler.removeMessages(UiHandler.MSG_APP_SETTINGS);
       mHandler.sendEmptyMessage(UiHandler.MSG_APP_SETTINGS);
   }
   
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    private void initFontStyleTextSettings() {
        // Does nothing until setTypefaces has stored a list.
        if (mTypefaces != null) {
            String value = mActionContext.getDefaultFontFamily();
            
            resetFontStyleTextSettings();
            
            // The list index picks the view, but the match is by name against
            // getDefaultFontFamily, and the stored id is typeface.id, which need not equal the
            // index plus one. If two entries share the matching name, both are marked and the
            // later one's id is kept.
            for(int i = 0; i < mTypefaces.size(); i++) {
                TypefaceInfo typeface = mTypefaces.get(i);
                TextView view = mTypefaceViews[i];
                if(typeface.name.compareTo(value) == 0){
                    mFontFamilyId = typeface.id;                    
                    view.setText(typeface.name);
                    // Typeface.createFromFile reads the font file at this path on every call.
                    view.setTypeface(Typeface.createFromFile(typeface.path));
                    view.setCompoundDrawablesWithIntrinsicBounds(mSelectedDrawable, null, null, null);
                    view.setSelected(true);
                } else {                
                    view.setText(typeface.name);
                    view.setTypeface(Typeface.createFromFile(typeface.path));
                    view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    view.setSelected(false);
                }
            }
        }
    }

    private void resetFontStyleTextSettings() {
        // The null check skips slots that findViewById did not fill.
        for (View mStyle : mTypefaceViews) {
            if (mStyle != null) {
                ((TextView) mStyle).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                mStyle.setSelected(false);
            }
        }
    }

    private void initThemeTextSettings() {
            
            // The theme id is turned into its text through BGCOLOR_MAP, and entries are then
            // matched by that text rather than by key. Every key with equal text is marked, and
            // mBgId ends at the last such key in the map's iteration order.
            int theme = mActionContext.getDefaultTheme();
            String themeText = ReaderCommonUIConstants.BGCOLOR_MAP.get(theme);
            
            resetThemeTextSettings();
            
            Set<Map.Entry<Integer, String>> entries = ReaderCommonUIConstants.BGCOLOR_MAP.entrySet();
            Iterator<Map.Entry<Integer, String>> it = entries.iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, String> entry = it.next();
                Integer key = entry.getKey();
                String value = entry.getValue();
                if ((value != null) && (value.equals(themeText))) {
                    mBgId = key;
                    // Map keys must lie in 1 to 6 to index the six theme views.
                    mThemesArray[key-1].setCompoundDrawablesWithIntrinsicBounds(mSelectedDrawable, null, null, null);
                    mThemesArray[key-1].setSelected(true);
                } else {
                    mThemesArray[key-1].setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    mThemesArray[key-1].setSelected(false);                
                }
            }
    }

    private void initFontSizeTextSettings() {
        
        // Double.equals against the boxed value is an exact match: a stored 1.5 matches 1.5, but
        // 1.4999 matches nothing, and then mFontSizeId keeps its earlier value.
        double fontSize = mActionContext.getDefaultFontSize();
        Set<Map.Entry<Integer, Double>> entries = ReaderCommonUIConstants.FONTSIZE_MAP.entrySet();
        Iterator<Map.Entry<Integer, Double>> it = entries.iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Double> entry = it.next();
            Integer key = entry.getKey();
            Double value = entry.getValue();
            if ((value != null) && (value.equals(fontSize))) {
                mFontSizeId = key;
                // Only the matching view is selected; the others keep whatever selection they had.
                // Keys must lie in 1 to 8.
                mFontSizeArray[key - 1].setSelected(true);
                Log.d(TAG, "*** initFontSizeTextSettings Text SIZE ID IS  :" + key );
            }
        }    
    }

    public void initMarginSizeTextSettings() {
        
        int marginSize = mActionContext.getDefaultMargin();
        Set<Map.Entry<Integer, Integer>> entries = ReaderCommonUIConstants.MARGIN_SIZE_MAP
                .entrySet();
        Iterator<Map.Entry<Integer, Integer>> it = entries.iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Integer> entry = it.next();
            Integer key = entry.getKey();
            Integer value = entry.getValue();
            // The Integer is unboxed, so == compares values, not references. Unlike the font size
            // loop, every non-matching view here is deselected.
            if ((value != null) && (value == marginSize)) {                    
                mMarginId = key;
                mMarginArray[key - 1].setSelected(true);
            } else {
                mMarginArray[key-1].setSelected(false);
            }
        }            
    }    
    
    public void initLineSpacingTextSettings() {

        int lineSpace = mActionContext.getDefaultLineSpacing();
        Set<Map.Entry<Integer, Integer>> entries = ReaderCommonUIConstants.LINE_HEIGHT_MAP
                .entrySet();
        Iterator<Map.Entry<Integer, Integer>> it = entries.iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Integer> entry = it.next();
            Integer key = entry.getKey();
            Integer value = entry.getValue();
            // Same unboxed comparison as the margin loop, but non-matching views are left as they
            // are. Keys must lie in 1 to 3.
            if ((value != null) && (value == lineSpace)) {
                mLineSpacingId = key;
                mLineSpaceArray[key - 1].setSelected(true);
            }
        }        
    }    
    
    private void initPublisherDefaultSettings() {
        boolean isPublisherDefaultSettings = mActionContext.getPublisherDefaultSetting();
        // setChecked fires the toggle listener only when the checked state actually changes, which
        // then posts the defaults or restore message.
        mPublisherToggle.setChecked(isPublisherDefaultSettings);
        // The overlay is set here as well, because the listener does not run when the state is
        // unchanged.
        if(isPublisherDefaultSettings) {
            disableView.setVisibility(View.VISIBLE);            
        } else {
            disableView.setVisibility(View.GONE);
        }
    }

    private void resetThemeTextSettings() {
        for (TextView mTheme : mThemesArray) {
            if (mTheme != null) {
                mTheme.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                mTheme.setSelected(false);
            }
        }
    }
        
    
    private void resetFontSizeTextSettings() {
        // Called by the send method before the tapped view marks itself, so only one size view
        // ends up selected.
        for (ImageView mFontSize : mFontSizeArray) {
            if (mFontSize != null) {
                mFontSize.setSelected(false);
            }
        }
    }

	private void resetMarginTextSettings() {
	    for (ImageView mMargin : mMarginArray) {
            if (mMargin != null) {
                mMargin.setSelected(false);
            }
        }		
	}

	private void resetLineSpaceTextSettings() {
        for (ImageView mLineSpace : mLineSpaceArray) {
            if (mLineSpace != null) {
                mLineSpace.setSelected(false);
            }
        }	
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Make sure all options are enabled/visible
     */
    public void resetTextSettingsView() {
	    // Restores only the two scroll views. The labels, table and publisher row hidden by
	    // hideOptionsForPDF stay hidden; showAllOptions brings those back.
	    mThemeLayout.setVisibility(View.VISIBLE);
	    mFontLayout.setVisibility(View.VISIBLE);
	}        
	
	private void switchToUserSettings() {
	    ;
	}

	/**
	 * As a non-static inner class, it reads the outer view's id fields and action context when a
	 * message is handled, not when it is sent.
	 */
	private class UiHandler extends Handler {

		/**
		 * Each kind has its own code, so removeMessages in a send method drops only queued
		 * messages of that one kind.
		 */
		private static final int MSG_FONT_CHANGE = 101;
        private static final int MSG_THEME_CHANGE = 102;
        private static final int MSG_FONT_SIZE_CHANGE = 103;
        private static final int MSG_LINE_SPACE_CHANGE = 104;
        private static final int MSG_MARGIN_CHANGE = 105;
        private static final int MSG_BOOK_DEFAULTS = 106;
        private static final int MSG_APP_SETTINGS = 107;
        
        @Override
        public void handleMessage(Message msg) {
            // For the five change kinds, arg1 carries the 1-based id set by the send method.
            switch (msg.what) {

                case MSG_FONT_CHANGE:
                    mActionContext.setFontFamily(msg.arg1);
                    switchToUserSettings();
                    break;

                case MSG_THEME_CHANGE:
                    mActionContext.setBackgroundTheme(msg.arg1);
                    switchToUserSettings();
                    break;

                case MSG_FONT_SIZE_CHANGE:
                    mActionContext.setFontSize(msg.arg1);
                    switchToUserSettings();
                    break;

                case MSG_LINE_SPACE_CHANGE:
                    mActionContext.setLineSpacing(msg.arg1);
                    switchToUserSettings();
                    break;

                case MSG_MARGIN_CHANGE:
                    mActionContext.setMargin(msg.arg1);
                    switchToUserSettings();
                    break;

                case MSG_BOOK_DEFAULTS:
                    mActionContext.setBookDefaults();
                    break;

                case MSG_APP_SETTINGS:
                    // Passes the five ids current at handling time, including any taps made after
                    // the toggle changed but before this message ran.
                    mActionContext.restoreBookSettings(mFontFamilyId, mFontSizeId, mLineSpacingId, mMarginId, mBgId);
                    break;

                default:
                    break;
            }
        }        
    }   

    /**
     * Set the text settings view context to help control data / actions on click.
     * @param actionContext the context to set
     */
    public void setActionContext(TextSettingsActionInterface actionContext) {
        // Only stores the interface; call initControls afterwards to sync the views with it.
        mActionContext = actionContext;
    }
    
    /**
     * Initialize the font size actions on click etc.
     */
    private void initTextSizeChangeActions() {
        // Slot i gets id i+1. Each listener calls the send method, which clears the group, before
        // selecting its own view.
        mFontSizeArray = new ImageView[8];

        mFontSizeArray[0] = (ImageView) findViewById(R.id.font_size_1);
        mFontSizeArray[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextSizeChangeHandlerMessage(1);
                v.setSelected(true);
            }
        });
        mFontSizeArray[1] = (ImageView) findViewById(R.id.font_size_2);
        mFontSizeArray[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextSizeChangeHandlerMessage(2);
                v.setSelected(true);
            }
        });
        mFontSizeArray[2] = (ImageView) findViewById(R.id.font_size_3);
        mFontSizeArray[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextSizeChangeHandlerMessage(3);
                v.setSelected(true);
            }
        });
        mFontSizeArray[3] = (ImageView) findViewById(R.id.font_size_4);
        mFontSizeArray[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextSizeChangeHandlerMessage(4);
                v.setSelected(true);
            }
        });
        mFontSizeArray[4] = (ImageView) findViewById(R.id.font_size_5);
        mFontSizeArray[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextSizeChangeHandlerMessage(5);
                v.setSelected(true);
            }
        });
        mFontSizeArray[5] = (ImageView) findViewById(R.id.font_size_6);
        mFontSizeArray[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextSizeChangeHandlerMessage(6);
                v.setSelected(true);
            }
        });
        mFontSizeArray[6] = (ImageView) findViewById(R.id.font_size_7);
        mFontSizeArray[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextSizeChangeHandlerMessage(7);
                v.setSelected(true);
            }
        });
        mFontSizeArray[7] = (ImageView) findViewById(R.id.font_size_8);
        mFontSizeArray[7].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextSizeChangeHandlerMessage(8);
                v.setSelected(true);
            }
        });
    }    
    
    /**
     * Initialize the line space actions on click etc.
     */
    private void initLineSpaceChangeActions() {
        // Three line spacing views with ids 1 to 3, wired the same way as the font sizes.
        mLineSpaceArray = new ImageView[3];
        mLineSpaceArray[0] = (ImageView) findViewById(R.id.linespace_1);
        mLineSpaceArray[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLineSpaceChangeHandlerMessage(1);
                v.setSelected(true);
            }
        });
        mLineSpaceArray[1] = (ImageView) findViewById(R.id.linespace_2);
        mLineSpaceArray[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLineSpaceChangeHandlerMessage(2);
                v.setSelected(true);
            }
        });
        mLineSpaceArray[2] = (ImageView) findViewById(R.id.linespace_3);
        mLineSpaceArray[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLineSpaceChangeHandlerMessage(3);
                v.setSelected(true);
            }
        });
    } 
    
    /**
     * Initialize the margin change actions on click etc.
     */
    private void initMarginSpaceChangeActions() {
        // Three margin views with ids 1 to 3, wired the same way as the font sizes.
        mMarginArray = new ImageView[3];
        mMarginArray[0] = (ImageView) findViewById(R.id.margin_1);
        mMarginArray[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMarginChangeHandlerMessage(1);
                v.setSelected(true);
            }
        });
        mMarginArray[1] = (ImageView) findViewById(R.id.margin_2);
        mMarginArray[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMarginChangeHandlerMessage(2);
                v.setSelected(true);
            }
        });
        mMarginArray[2] = (ImageView) findViewById(R.id.margin_3);
        mMarginArray[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMarginChangeHandlerMessage(3);
                v.setSelected(true);
            }
        });
    }     
    
    /**
     * Hide the layouts that do not apply to PDF documents
     */
    public void hideOptionsForPDF() {
        // Font, theme and table layouts and the two labels are set GONE, which frees their space.
        // The disable overlay is also hidden, even when the toggle is checked.
        mFontLayout.setVisibility(View.GONE);
		mThemeLayout.setVisibility(View.GONE);
		findViewById(R.id.text_table_layout).setVisibility(View.GONE);
		findViewById(R.id.text_pub_settings_layout).setVisibility(View.GONE);
		findViewById(R.id.font_theme_lable).setVisibility(View.GONE);
		findViewById(R.id.line_margin_lable).setVisibility(View.GONE);
		disableView.setVisibility(View.GONE);
		// Leaves the toggle and its label INVISIBLE rather than GONE.
		hidePublisherSettings();
	}

    /**
     * Show all the text settings layouts
     */
    public void showAllOptions() {
		mFontLayout.setVisibility(View.VISIBLE);
		mThemeLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.text_table_layout).setVisibility(View.VISIBLE);

		findViewById(R.id.text_pub_settings_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.font_theme_lable).setVisibility(View.VISIBLE);
		findViewById(R.id.line_margin_lable).setVisibility(View.VISIBLE);
		findViewById(R.id.toggle_pub_settings).setVisibility(View.VISIBLE);
		findViewById(R.id.publisher_settings_lable).setVisibility(View.VISIBLE);
		// The overlay returns only if the toggle is still checked, which matches the toggle
		// listener's rule.
		if(mPublisherToggle.isChecked()) disableView.setVisibility(View.VISIBLE);
	}
    
    /**
     * Hide the publisher settings toggle and its label
     */
    public void hidePublisherSettings() {
        // INVISIBLE keeps the layout space of these two views, unlike the GONE used for the other
        // groups.
        findViewById(R.id.toggle_pub_settings).setVisibility(View.INVISIBLE);
        findViewById(R.id.publisher_settings_lable).setVisibility(View.INVISIBLE);
	}   
    
    /**
     * Set the typefaces (font face) values from names and associate fonts.
     * @param typefaces the list of TypefaceInfo objects (basically an id, name and path)
     */
    public void setTypefaces(List<TypefaceInfo> typefaces) {
        mTypefaces = typefaces;
        // Walks all nine slots. The first typefaces.size() slots are shown with the name, the font
        // and the TypefaceInfo as tag; the rest are hidden with the tag cleared. With five
        // typefaces, slots 0 to 4 show and 5 to 8 are GONE.
        for(int i = 0; i < mTypefaceViews.length; i++) {
            TextView view = mTypefaceViews[i];
            if (i < typefaces.size()) {
                TypefaceInfo typeface = typefaces.get(i);
                view.setVisibility(View.VISIBLE);                
                view.setText(typeface.name);
                view.setTypeface(Typeface.createFromFile(typeface.path));
                view.setTag(typeface);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The typeface is read from the tag at click time. A hidden slot keeps any
                        // listener it had before but has a null tag, so a tap there does nothing.
                        TypefaceInfo typeface = (TypefaceInfo) v.getTag();
                        if(typeface != null) {
                            // Sends the typeface's own id, which initFontStyleTextSettings also
                            // stores, so both sides compare the same kind of id.
                            sendFontChangeHandlerMessage(typeface.id);
                            ((TextView)v).setCompoundDrawablesWithIntrinsicBounds(mSelectedDrawable, null, null, null);
                            v.setSelected(true);
                        }
                    }});
            } else {
                view.setVisibility(View.GONE);
                view.setTag(null);
            }
        }
        // mTypefaces is now non-null, so this reads getDefaultFontFamily; the action context must
        // be set before setTypefaces is called.
        initFontStyleTextSettings();
    }

    /**
     * Set bubble tip down position.
     * @param leftMargin the left margin to set
     */
    public void setBubbleTipDownLeftMargin(int leftMargin) {
        // The cast requires the tip's parent to be a LinearLayout. Setting the params again makes
        // the view lay out at the new margin.
        ImageView bubbleTipDown = (ImageView)findViewById(R.id.bubble_tip_down);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)bubbleTipDown.getLayoutParams();
        lp.leftMargin = leftMargin;
        bubbleTipDown.setLayoutParams(lp);
    }

	
}
