/*
 * A media playback bar inflated from media_control_view, with play/pause and fullscreen image
 * buttons, a seek bar and a duration label. It handles its own clicks: each click flips an icon
 * and a boolean flag, then reports to the ReaderMediaControlActionInterface together with the
 * control id. Only the four-argument constructor sets that interface, so only views built with it
 * can handle a click without a null callback. Outside code drives the seek bar and duration label
 * through getMediaProgressbar and setMediaDurationInfo, and resetControls puts icon, flag and
 * progress back in step.
 */
package com.bn.nook.reader.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ReaderMediaControlView  extends FrameLayout implements View.OnClickListener {
    
    private ImageView mFullScreen;
    private ImageView mPlayPause;
    private SeekBar mSeekBar;
    private TextView mDurationInfo;
    private ImageView mRewind;
    private ImageView mFwd;
    /**
     * Holds the opposite of what the play/pause icon shows: while the icon is pause this is false,
     * so the next click switches it to play.
     */
    private boolean isPlaying = false;
    /**
     * Uses the same inverted convention for the fullscreen icon; init flips it to true.
     */
    private boolean isFullscreen = false;
    private Context mContext;
    private ReaderMediaControlActionInterface mActionInterface;
    private int mMediaControlId;
    
    public ReaderMediaControlView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ReaderMediaControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ReaderMediaControlView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
    
    /**
     * The callback object also supplies the Context used for inflation.
     */
    public ReaderMediaControlView(ReaderMediaControlActionInterface context, int mediaControlId, boolean isPlaying) {
        super(context.getContext());
        mContext = context.getContext();
        mActionInterface = context;
        mMediaControlId = mediaControlId;
        this.isPlaying = isPlaying;
        init();
    }
    
    private void init () {
        View.inflate(getContext(), R.layout.media_control_view, this);
        mSeekBar = (SeekBar) findViewById(R.id.media_ctl_progress);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mFullScreen = (ImageView) findViewById(R.id.media_ctl_fullscreen);
        mPlayPause = (ImageView) findViewById(R.id.media_ctl_play_pause);
        mDurationInfo = (TextView) findViewById(R.id.media_ctl_duration_info);
        
        mFullScreen.setImageResource(R.drawable.m_fullsize_nav);
        // Flipping after setting the icon makes the first fullscreen click show the minimize icon.
        isFullscreen = !isFullscreen;
        if(this.isPlaying){
            mPlayPause.setImageResource(R.drawable.m_pause);
        } else {
            mPlayPause.setImageResource(R.drawable.m_play);
        }
        // Example: built with true, the icon shows pause and the flag becomes false; the first
        // click then shows play, sets the flag to true and reports true.
        this.isPlaying = !this.isPlaying;
        
        // Only play/pause and fullscreen are routed to onClick.
        mPlayPause.setOnClickListener(this);
        mFullScreen.setOnClickListener(this);
    }

    /**
     * Disables the fullscreen button, so onClick no longer gets its clicks, and swaps in a
     * different icon.
     */
    public void disableFullscreen() {
    	if(mFullScreen != null){
    		mFullScreen.setEnabled(false);
    		mFullScreen.setImageResource(R.drawable.ic_media_ringer_off_p);
    	}
    }
    
    @Override
    protected void onAttachedToWindow () {
    	
    }
    
    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
    	
    }
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch ( id ) {
            case R.id.media_ctl_play_pause:
                if(isPlaying){
                    mPlayPause.setImageResource(R.drawable.m_pause);
                } else {
                    mPlayPause.setImageResource(R.drawable.m_play);
                }
                this.isPlaying = !this.isPlaying;
                // The value passed is the flag after flipping, which is true exactly when the icon
                // has just switched to play.
                mActionInterface.processPlayPauseClick(v, this.isPlaying, mMediaControlId);
                break;
            case R.id.media_ctl_fullscreen:
                if(isFullscreen){
                    mFullScreen.setImageResource(R.drawable.m_minimize);
                } else {
                    mFullScreen.setImageResource(R.drawable.m_fullsize);
                }
                isFullscreen = !isFullscreen;
                // Passes only the control id; the new fullscreen state stays inside this view.
                mActionInterface.processFullscreenClick(v, mMediaControlId);
                break;
        }
            
    }
    
    /**
     * The same inverted convention as init: the icon follows the argument and the flag holds its
     * opposite. The seek bar goes back to 0.
     */
    public void resetControls(boolean isPlaying){
        if(isPlaying){
            mPlayPause.setImageResource(R.drawable.m_pause);
        } else {
            mPlayPause.setImageResource(R.drawable.m_play);
        }
        this.isPlaying = !isPlaying;
        mSeekBar.setProgress(0);
        mPlayPause.invalidate();
        mSeekBar.invalidate();
    }
    
    /**
     * Returns the live SeekBar, so callers set its progress and maximum directly.
     */
    public SeekBar getMediaProgressbar() {
        return mSeekBar;
    }

    public void setMediaDurationInfo(String durationInfo) {
        mDurationInfo.setText(durationInfo);
    }

    

}
