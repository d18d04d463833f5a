/*
 * A brightness panel whose SeekBar changes the Activity window's brightness live while dragging.
 * The final value is written through BrightnessSettings when the drag ends. The window attributes
 * object is fetched once in init; setBrightness changes it and reapplies it each time. The context
 * must be an Activity, because both init and setBrightness cast it.
 */
package com.bn.nook.reader.commonui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

public class ReaderBrightnessView extends FrameLayout implements View.OnClickListener {

    private SeekBar mSeekBar;
    /**
     * Attributes of the hosting window, read once and reused so each brightness change only alters
     * screenBrightness.
     */
    private WindowManager.LayoutParams mWindowBrightnessLp;
    
    private Context mContext;
    
    public ReaderBrightnessView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    public ReaderBrightnessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ReaderBrightnessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        init();
    }
    
    private void init() {

        View.inflate(getContext(), R.layout.brightness_view, this);
        
        mSeekBar = (SeekBar)findViewById(R.id.brightness_seek);
        
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mWindowBrightnessLp = ((Activity)mContext).getWindow().getAttributes();
        
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dragging calls setBrightness, whose setProgress call carries the same value and
                // so does not loop back.
                setBrightness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int val = seekBar.getProgress();
                // The stored setting is written once per drag, when the finger lifts, rather than
                // on every step.
                BrightnessSettings.putInt(mContext.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, val);
            }
        });

        // onClick is empty, so this only makes taps on the panel stop here instead of reaching
        // views behind it.
        setOnClickListener(this);
    }
    
    
    /**
     * Reads the stored brightness with 185 given as the fallback argument.
     */
    public int getSystemBrightness() {
        return BrightnessSettings.getInt(mContext.getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS,185);
    }

    
    /**
     * Moves the seekbar and applies the value as window brightness on a 0..255 scale. Example: 200
     * gives 200 / 255 ≈ 0.78; 5 is raised to 12, giving about 0.047.
     */
    public void setBrightness(int value) {

        mSeekBar.setProgress(value);
        
        int v = value;
        // make sure we don't go down to 0 - because then the screen
        // isn't visible!
        if (v <= 12)
            v = 12;
        // then set this value in th element that rules brightness
        mWindowBrightnessLp.screenBrightness = v / 255.0f;
        
        // if, because of values rounding, we still have page
        // brightness coming through at zero, then assign lowest
        // possibility manually
        if (mWindowBrightnessLp.screenBrightness <= 0)
            mWindowBrightnessLp.screenBrightness = 0.01f;
        // set the new value in the application UI
        ((Activity)mContext).getWindow().setAttributes(mWindowBrightnessLp);
    }
    
    @Override
    protected void onAttachedToWindow() {
        
    }
    
    
    
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        
    }
    
    
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    private String percentString(int val, int min, int max) {
        return (((val - min) * 100) / (max - min)) + "%";
    }

    public SeekBar getBrightnessSeekbar() {
        return mSeekBar;
    }
    @Override
    public void onClick(View v) {

    }
    
    /**
     * Sets the left margin of the bubble's down-pointing tip.
     * @param leftMargin Desired left margin of the tip.
     */
    public void setBubbleTipDownLeftMargin(int leftMargin) {
        ImageView im = (ImageView) findViewById(R.id.bubble_tip_down);
        // The cast assumes the tip's parent is a LinearLayout; the margin is changed on its
        // existing params.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) im.getLayoutParams();
        lp.leftMargin = leftMargin;
        // Setting the params again is what triggers a relayout with the new margin.
        im.setLayoutParams(lp);
    }
}
