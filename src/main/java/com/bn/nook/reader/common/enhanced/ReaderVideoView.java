/*
 * Shows an embedded audio or video clip as a poster with a play button, and on tap plays it
 * through a MediaPlayer on a SurfaceView with a control bar. A poster tap posts PREPARE_AND_PLAY
 * to VideoHandler, which builds the controls, stops other clips, makes sure the media file is on
 * disk and prepares a player. The player callbacks start playback once it is prepared and its size
 * is known, and SHOW_PROGRESS refreshes the bar about once a second. Static fields carry the play
 * position and the last paths across instances for resuming. Teardown runs on worker threads under
 * Loader.sVideoMutex and posts view changes to the UI thread.
 */
package com.bn.nook.reader.common.enhanced;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bn.nook.reader.activities.ReaderActivity;
import com.bn.nook.reader.common.R;
import com.bn.nook.reader.common.controller.Loader;
import com.bn.nook.reader.common.interfaces.ReaderVideoViewInterface;
import com.bn.nook.reader.common.model.Page;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.swipe.SwipeManager;
import com.bn.nook.reader.commonui.ReaderMediaControlActionInterface;
import com.bn.nook.reader.commonui.ReaderMediaControlView;
import com.bn.nook.util.FileUtils;
import com.bravo.util.AdobeNativeInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * The class implements the player, surface and click callbacks itself, so every listener
 * registered in createAndPreparePlayer and InflateView is this instance.
 */
public class ReaderVideoView extends RelativeLayout implements 
SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener,
MediaPlayer.OnErrorListener,
MediaPlayer.OnCompletionListener,
MediaPlayer.OnPreparedListener,
MediaPlayer.OnVideoSizeChangedListener,
MediaPlayer.OnSeekCompleteListener,
ReaderMediaControlActionInterface,
View.OnClickListener,
ReaderVideoViewInterface
{

    static private String TAG = ReaderVideoView.class.getSimpleName();

    /**
     * Clip origin and size in parent pixels; mH holds the media area height without the control
     * bar, once the constructor has subtracted it.
     */
    public int mX = 0;
    public int mY = 0;
    public int mW = 0;
    public int mH = 0;
    /**
     * Drawables that addPosterView uses when no poster image path is given.
     */
    private int mAudioPosterImageId = R.drawable.audio_poster;
    private int mPosterW = 0;
    private int mPosterH = 0;
	/**
	 * Cleared while a PREPARE_AND_PLAY request is pending, so repeated poster taps do not queue a
	 * second preparation; the handler sets it back.
	 */
	private boolean mUserInputEnabled = true;
    private int mVideoPosterImageId = R.drawable.video_poster;
	private boolean mIsAudio;
	/**
	 * Origin of the surface and control bar; adjustPosterWidth offsets it from mX/mY to centre the
	 * video inside a larger poster.
	 */
	private int mVx = 0;
	private int mVy = 0;
	/**
	 * Play position in milliseconds, shared by all instances; startVideoPlayback and the handler
	 * seek to it when it is above zero, and onSeekComplete clears it.
	 */
	private static int sCurrentPosition;
	/**
	 * Timestamp taken before a prepare; onPrepared turns it into an elapsed time and then zeroes
	 * it.
	 */
	private long tp = 0;
	private Context mContext;
	private String mPath;
	private String mPosterImagePath;
	private boolean mIsLooping;
	/**
	 * The EpubVideo constructor always stores false, so for views built that way addPosterView and
	 * the poster-removal checks always take their not-autoplaying branch.
	 */
	private boolean mCanPlay;
	private boolean mShowCtrls;
    private MediaPlayer mMediaPlayer;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    /**
     * Playback starts only when both flags are true and mIsPlaying is false; whichever of
     * onPrepared and onVideoSizeChanged arrives last triggers it.
     */
    private boolean mIsVideoSizeKnown;
    private boolean mIsVideoReadyToBePlayed;
    private boolean mIsPlaying;
    /**
     * Message codes handled by VideoHandler.
     */
    private static final int SHOW_PROGRESS = 1;
    private static final int PREPARE_AND_PLAY = 2;
    /**
     * Height in pixels reserved for the control bar under a video; audio reserves only
     * MEDIA_CTRL_HEIGHT - 48, which is 17.
     */
    private static final int MEDIA_CTRL_HEIGHT = 65;
    private ImageView mPosterView;
    private ImageView mVideoPlayButton;
    private ProgressBar mProgressBar;
    private VideoHandler mHandler;
    private ReaderMediaControlView mMediaCtrl;
    /**
     * Seek bar of the control view, scaled from 0 to 1000 by createAndPrepareControls.
     */
    private SeekBar mProgress;
    /**
     * True while the user drags the seek bar; setProgress and the SHOW_PROGRESS loop stop updating
     * for that time.
     */
    private boolean mDragging;
    /**
     * Largest number of entries manageMediaFiles keeps in the media open history before it deletes
     * the oldest file.
     */
    private final static int MAX_MEDIA_CACHE_SIZE = 5;
    /**
     * mCurrPlayPath is the path last handed to a player, and mPrevPlayPath the one saved on pause
     * or reset; createAndPreparePlayer keeps sCurrentPosition only when the two match.
     */
    private static String mCurrPlayPath;
    private static String mPrevPlayPath;
    /**
     * Path and poster image of the last paused or reset view, so a new view for the same path that
     * has no poster of its own reuses that image.
     */
    private static String mPrevPath;
    private static String mPrevPosterImagePath;
    /**
     * Layout root inflated from reader_newvideo_view; the poster, surface and controls are added
     * to it or removed from it.
     */
    private RelativeLayout mParentView;



    /**
     * The two framework constructors only inflate; they leave mContext, the formatter and the clip
     * geometry at their defaults.
     */
    public ReaderVideoView(Context context) {
    	super(context);
    	InflateView();
    }

    public ReaderVideoView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	InflateView();
    }

    /**
     * Builds the view from an EpubVideo; canPlay and showCtrls are not stored, so controls are
     * always shown and playback never starts without a tap.
     */
    public ReaderVideoView(Context context, EpubVideo video, boolean canPlay, boolean showCtrls, boolean isLooping) {
    	super(context);
    	mUserInputEnabled = true;
    	mContext = context;
    	mPath = video.getPath();
    	// The substring keeps the leading slash, so "/a/b/clip.mp4" gives "/clip.mp4".
    	mFileName = mPath.substring(mPath.lastIndexOf("/"));
        // Audio is detected only from these file-name endings; anything else is treated as video
        // that needs a surface.
        if (mPath.endsWith("mp3") || mPath.endsWith("aac") || mPath.endsWith("m4a") ||
                mPath.endsWith("ogg") || mPath.endsWith("wav"))
        {
        	mIsAudio = true;
        }
    	mX = video.getX();
    	// A negative x is clamped to 0.
    	if (mX < 0)
    	{
    		mX = 0;
    	}
    	mY = video.getY();
    	mPosterH = video.getPosterHeight();
    	mPosterW = video.getPosterWidth();
    	mW = video.getW();
    	// For a clip height of 300 this leaves 235 for video (300 - 65) and 283 for audio (300 -
    	// 17); the rest belongs to the control bar.
    	mH = video.getH() - (mIsAudio ? MEDIA_CTRL_HEIGHT - 48 : MEDIA_CTRL_HEIGHT);
    	adjustPosterWidth();
    	mPosterImagePath = video.getPosterImagePath();
    	// When the previous view showed the same path and this clip has no poster path, that
    	// view's poster image is reused.
    	if (mPrevPath != null)
    	{
        	if (mPrevPath.equals(mPath))
        	{
        		if (mPosterImagePath == null)
        		{
        			mPosterImagePath = mPrevPosterImagePath;
        		}
        	}
    	}
    	mIsLooping = isLooping;
    	// Always pass can play = false so we don't auto start playing again
    	mCanPlay = false;
    	mShowCtrls = true;
    	// stringForTime writes into this builder through mFormatter; resetVideoAndPoster drops
    	// both.
    	mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    	InflateView();
    }
    
    /**
     * Fits the poster into the viewport and derives the surface origin mVx/mVy; the constructor
     * calls it, and so does resetVideoAndPoster, which can run off the UI thread.
     */
    public void adjustPosterWidth()
    {
    	int effectiveWidth = Reader.getInstance().getViewportWidth();
    	// When the viewport is wider than tall, the limit is measured from mX to 1024 or to 512,
    	// depending on whether mX is past 400: mX = 600 gives 424 and mX = 100 gives 412.
    	if (effectiveWidth > Reader.getInstance().getViewportHeight())
    	{
    		if (mX > 400)
    		{
    			effectiveWidth = 1024 - mX;
    		}
    		else
    		{
    			effectiveWidth = 512 - mX;
    		}
    		if (mPosterW > effectiveWidth)
    		{
    			mPosterW = effectiveWidth;
    			// In this branch the clipped width is also capped at the video width mW.
    			if (mPosterW > mW)
    			{
    				mPosterW = mW;
    			}
    		}
    	}
    	else
    	{
    		if (mPosterW > effectiveWidth)
    		{
    			mPosterW = effectiveWidth;
    		}
    	}
    	
    	// A height that is missing or negative after the bar was subtracted falls back to
    	// MEDIA_CTRL_HEIGHT.
    	if (mH <= 0)
    	{
    		mH = MEDIA_CTRL_HEIGHT;
    	}
    	if (!mIsAudio)
    	{
    		// A video poster is never narrower or shorter than the video; with no height given it
    		// covers the video plus the control bar.
    		if (mPosterW == 0)
    		{
    			mPosterW = mW;
    		}
    		else if (mPosterW < mW)
    		{
    			mPosterW = mW;
    		}
    		if (mPosterH == 0)
    		{
    			mPosterH = mH + MEDIA_CTRL_HEIGHT;
    		}
    		else if (mPosterH < mH)
    		{
    			mPosterH = mH;
    		}
    		mVx = mX;
    		mVy = mY;
    		
    		// Centres the surface horizontally in a wider poster: a 400 poster over a 320 video
    		// gives mVx = mX + 40.
    		if (mPosterW > mW)
    		{
    			mVx += (mPosterW - mW)/2;
    		}
    		
    		// Centres the surface vertically when the poster is taller than video plus bar; a 400
    		// poster with mH 235 adds (400 - 300)/2 = 50 to mY.
    		if (mPosterH > mH + MEDIA_CTRL_HEIGHT)
    		{
    			mVy += (mPosterH - (mH + MEDIA_CTRL_HEIGHT))/2;
    		}
    	}
    	else
    	{
    		// Audio uses the clip box itself as the poster and places the surface 17 pixels down,
    		// matching the bar allowance made in the constructor.
    		mVx = mX;
    		mVy = mY + 17;
    		mPosterW = mW;
    		mPosterH = mH;
    	}
    }
    
    /**
     * Applies the mVx/mVy/mW/mH values from adjustPosterWidth to the surface, posted to the UI
     * thread because resetVideoAndPoster calls this from a worker thread.
     */
    public void adjustSurfaceView()
    {
    	if (mSurfaceView != null && mContext != null)
    	{
			((ReaderActivity)mContext).runOnUiThread(new Runnable() {
				public void run()
				{
		    		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(mW, mH);
		    		videoParams.leftMargin = mVx;
		    		videoParams.topMargin = mVy;
		    		mSurfaceView.setLayoutParams(videoParams);
				}
			});
		}
    }

    /**
     * Inflate the surface, poster, play button and spinner, and show the poster
     */
    private void InflateView()
    {
    	// Attaches the layout to this view and registers the surface callback, so surfaceCreated
    	// fires once the surface exists.
    	LayoutInflater.from(getContext()).inflate(R.layout.reader_newvideo_view, this, true);
    	mParentView = (RelativeLayout) findViewById(R.id.abs_main_window);
    	mSurfaceView = (SurfaceView) findViewById(R.id.reader_video_surface_view);
    	mHolder = mSurfaceView.getHolder();
    	mHolder.addCallback(this);
    	mSurfaceView.setOnClickListener(this);
    	RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(mW, mH);
    	videoParams.leftMargin = mVx;
    	videoParams.topMargin = mVy;
    	mSurfaceView.setLayoutParams(videoParams);
    	mVideoPlayButton = (ImageView) findViewById(R.id.reader_video_play);
    	mProgressBar = (ProgressBar) findViewById(R.id.reader_video_progress);
    	// The spinner stays hidden until a poster tap; addPosterView later gives it the play
    	// button's position.
    	mProgressBar.setVisibility(INVISIBLE);
    	addPosterView();
    }

    /**
     * Resets the playback flags before a new prepare; audio counts its size as already known, so
     * onPrepared alone can start it.
     */
    private void doCleanUp()
    {
    	mIsVideoReadyToBePlayed = false;
    	mIsPlaying = false;
    	mIsVideoSizeKnown = mIsAudio;
    }

    /**
     * Hides the view on the UI thread at once, then releases the player and poster on a separate
     * thread, because resetVideoAndPoster waits on Loader.sVideoMutex.
     */
    public void cleanupVideoView()
    {
    	showVideoView(false);
		Thread thread = new Thread() {
			@Override public void run() {
				resetVideoAndPoster();
			}
		};
        thread.start();
    }
    

    /**
     * Returns left margin of the video.
     */
    public int getLeftMargin() 
    {
        return mX;
    }

    /**
     * Returns top margin of the video.
     */
    public int getTopMargin() 
    {
    	return mY;
    }

    /**
     * Buffering progress is not used.
     */
	public void onBufferingUpdate(MediaPlayer mp, int percent) 
	{
	}

	/**
	 * A poster tap schedules preparation; a surface tap toggles pause and play of an existing
	 * player.
	 */
	public void onClick(View v) 
	{
		if (mPosterView != null && v == mPosterView)
		{
			if (mUserInputEnabled)
			{
				setKeepScreenOn(true);
				// The spinner is made visible first, and the handler runs PREPARE_AND_PLAY 200 ms
				// later.
				mProgressBar.setVisibility(VISIBLE);
		        if (mHandler == null)
		        {
		        	mHandler = new VideoHandler();
		        }
				mUserInputEnabled = false;
				mHandler.sendEmptyMessageDelayed(PREPARE_AND_PLAY, 200);
			}
		}
		else if (mSurfaceView != null && v == mSurfaceView)
		{
			if (mMediaPlayer != null)
			{
				// Pausing shows the play button and stops keeping the screen on; resuming restarts
				// the progress loop only when a control bar exists.
				if (mMediaPlayer.isPlaying())
				{
					mMediaPlayer.pause();
					mVideoPlayButton.setVisibility(View.VISIBLE);
					if (mMediaCtrl != null)
					{
						mMediaCtrl.resetControls(false);
					}
					setKeepScreenOn(false);
				}
				else
				{
	    			setKeepScreenOn(true);
					mMediaPlayer.start();
					mVideoPlayButton.setVisibility(View.GONE);
					if (mMediaCtrl != null)
					{
						mMediaCtrl.resetControls(true);
				        if (mShowCtrls)
				        {
					        if (mHandler == null)
					        {
					        	mHandler = new VideoHandler();
					        }
					        mHandler.sendEmptyMessage(SHOW_PROGRESS);
				        }
					}
				}
			}
		}
	}

	public void onCompletion(MediaPlayer mp) 
	{
    	// With looping on, the player repeats and nothing happens here. Otherwise the poster goes
    	// back over the clip, the shared position returns to 0, and the play button reappears on
    	// the UI thread.
    	if (!mIsLooping)
    	{
    		if (mPosterView == null)
    		{
    			// If resetVideoAndPoster dropped the poster, a new ImageView mPosterW wide at
    			// mX/mY is built from the poster image path.
    			mPosterView = new ImageView(mContext);
    			RelativeLayout.LayoutParams posterParams = new RelativeLayout.LayoutParams(mPosterW, ViewGroup.LayoutParams.WRAP_CONTENT);
    			posterParams.leftMargin = mX;
    			posterParams.topMargin = mY;
    			mPosterView.setLayoutParams(posterParams);
		        mPosterView.setImageBitmap(BitmapFactory.decodeFile(mPosterImagePath));
    		}
    		if (mPosterView.getParent() != mParentView)
    		{
    			mParentView.addView(mPosterView);
    		}
    		sCurrentPosition = 0;
    		resetControls();
			((ReaderActivity)mContext).runOnUiThread(new Runnable() {
				public void run()
				{
	    			setKeepScreenOn(false);
	                mVideoPlayButton.setVisibility(View.VISIBLE);
	                mVideoPlayButton.bringToFront();
				}
			});
    	}
	}

	public boolean onError(MediaPlayer mp, int what, int extra) 
	{
		// The player is released here, and the false return reports the error to MediaPlayer as
		// not handled.
		if(mp != null)
		{
			try
			{
				releaseMediaPlayer();
		    }
			catch (Exception ex)
			{
				// The dialog appears only when the release itself throws.
				Reader.getInstance().dialogShowForError("This media file cannot be played", false);
			}
    	}
		return false;
	}

	public void onPrepared(MediaPlayer mp) 
	{
	    tp = System.currentTimeMillis()-tp;
	    tp=0;
	    // Marks the player prepared and starts playback if the size is already known, which
	    // doCleanUp sets at once for audio.
	    mIsVideoReadyToBePlayed = true;
	    // mIsPlaying keeps playback from starting twice when onVideoSizeChanged also completes the
	    // pair.
	    if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown && !mIsPlaying) 
	    {
	        startVideoPlayback();
	        mIsPlaying = true;
	    }
	}

	public void onSeekComplete(MediaPlayer mp) 
	{
		// Clears the resume position so later seeks, such as forward and rewind, do not count as a
		// resume.
		if (sCurrentPosition > 0)
		{
			sCurrentPosition = 0;
		}
		// A poster and play button that are still showing mean the seek came before any tap; with
		// input enabled, preparation starts at once, as it does after a poster tap.
		if (mPosterView != null && mPosterView.getVisibility() == View.VISIBLE &&
				mVideoPlayButton != null && mVideoPlayButton.getVisibility() == View.VISIBLE
				)
		{
			if (mUserInputEnabled)
			{
				setKeepScreenOn(true);
				mProgressBar.setVisibility(VISIBLE);
		        if (mHandler == null)
		        {
		        	mHandler = new VideoHandler();
		        }
				mUserInputEnabled = false;
				mHandler.sendEmptyMessage(PREPARE_AND_PLAY);
			}
		}
		else
		{
			// Otherwise the seek was a resume or a user seek: the poster is removed and playback
			// restarts, which also resumes a seek made while paused.
			if (!mCanPlay && mPosterView != null && mParentView.indexOfChild(mPosterView) != -1)
			{
				mParentView.removeView(mPosterView);
			}
			mp.start();
	        if (mShowCtrls)
	        {
		        if (mHandler == null)
		        {
		        	mHandler = new VideoHandler();
		        }
		        mHandler.sendEmptyMessage(SHOW_PROGRESS);
	        }
		}
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) 
	{
        // A zero width or height is ignored, leaving mIsVideoSizeKnown as doCleanUp set it.
        if (width == 0 || height == 0) 
        {
            return;
        }
        mIsVideoSizeKnown = true;
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown && !mIsPlaying) 
        {
            startVideoPlayback();
            mIsPlaying = true;
        }
	}

	public void pause() 
	{
		// Only a playing player is paused; a stopped or missing one is left alone.
		if (mMediaPlayer != null)
		{
			if (mMediaPlayer.isPlaying())
			{
				mMediaPlayer.pause();
				mVideoPlayButton.setVisibility(View.VISIBLE);
				if (mMediaCtrl != null)
				{
					mMediaCtrl.resetControls(false);
				}
		    	setKeepScreenOn(false);
			}
		}
	}

	public void pauseVideoPostImage() 
	{
		// Pauses and puts the poster back, recording this path so a later view of the same clip
		// can resume and reuse the poster.
		pause();
		if (mMediaPlayer != null)
		{
			// mPrevPlayPath is set only when a player exists, so createAndPreparePlayer keeps
			// sCurrentPosition only after real playback.
			mPrevPlayPath = mPath;
		}
		mPrevPath = mPath;
		mPrevPosterImagePath = mPosterImagePath;
		// Audio surfaces are hidden; processPlayPauseClick and the handler make them visible
		// again.
		if (mSurfaceView != null && mIsAudio)
		{
			mSurfaceView.setVisibility(View.GONE);
		}
		addPosterView();
		if (mMediaCtrl != null)
		{
			mMediaCtrl.resetControls(false);
		}
		((ReaderActivity)mContext).runOnUiThread(new Runnable() {
			public void run()
			{
	    		setKeepScreenOn(false);
				mVideoPlayButton.bringToFront();
			}
		});
	}

	public void processForwardClick(View v, int position) 
	{
        // Seeks 15 seconds past the current position; onSeekComplete then restarts playback.
        if (mMediaPlayer != null) 
        {
            int pos = mMediaPlayer.getCurrentPosition();
            pos += 15000; // milliseconds
            mMediaPlayer.seekTo(pos);
            setProgress();
        }
	}

	public void processFullscreenClick(View v, int position) 
	{
		// Fullscreen is offered only for a video that is playing; resetVideo saves the position,
		// releases this player and launches the fullscreen activity.
		if (!mIsAudio && mMediaPlayer != null && mMediaPlayer.isPlaying())
		{
			resetVideo(true, true);
		}
	}

	public void processPlayPauseClick(View v, boolean isPlaying, int position) 
	{
		// isPlaying is the control bar's state before the click. With no player, one is created
		// after other clips are stopped; if preparation fails, the error dialog has been shown and
		// the method returns.
		if (mMediaPlayer == null)
		{
			releaseOtherPlayers();
			doCleanUp();
			createAndPreparePlayer();
			if (mMediaPlayer == null)
			{
				return;
			}
		}
		if (isPlaying)
		{
			mMediaPlayer.pause();
			mVideoPlayButton.setVisibility(View.VISIBLE);
	    	setKeepScreenOn(false);
		}
		else
		{
			if (!mCanPlay && mPosterView != null)
			{
				mParentView.removeView(mPosterView);
			}
			if (mSurfaceView != null && mSurfaceView.getVisibility() == View.GONE)
			{
				mSurfaceView.setVisibility(View.VISIBLE);
			}
	    	setKeepScreenOn(true);
	        mMediaPlayer.start();
	        mVideoPlayButton.setVisibility(View.GONE);
	        if (mShowCtrls)
	        {
			    // Refreshes the progress once, 200 ms after starting; this path does not start the
			    // SHOW_PROGRESS loop.
			    new Handler().postDelayed(new Runnable() {					
					public void run() {
						if (mMediaCtrl != null && mProgress != null)
						{
				            setProgress();
						}
					}
				}, 200);
	        }
		}
	}

	public void processRewindClick(View v, int position) 
	{
        // Seeks 5 seconds back, with the same follow-up as processForwardClick.
        if (mMediaPlayer != null) 
        {
            int pos = mMediaPlayer.getCurrentPosition();
            pos -= 5000; // milliseconds
            mMediaPlayer.seekTo(pos);
            setProgress();
        }
	}

	public void resetVideo(final boolean pageReformat, final boolean launchFSVideo) 
	{
		// Runs on a worker thread under Loader.sVideoMutex: saves the position and paths, releases
		// the player, and can launch fullscreen playback. A true pageReformat keeps the poster
		// image file.
		Thread t = new Thread() 
		{
			@Override 
			public void run() 
			{
		    	synchronized(Loader.sVideoMutex)
		    	{
		    		if (mMediaPlayer != null)
		    		{
			    		boolean pgRefmt = pageReformat;
		    			if (mMediaPlayer != null)
		    			{
				    		// Saving the position together with mPrevPlayPath = mCurrPlayPath lets
				    		// the next player for the same path resume there.
				    		sCurrentPosition = mMediaPlayer.getCurrentPosition();
				    		mPrevPlayPath = mCurrPlayPath;
		    			}
		    			mPrevPath = mPath;
			    		mPrevPosterImagePath = mPosterImagePath;
			    		releaseMediaPlayer();
			    		doCleanUp();
			    		// When sCurrentVideoFile names this clip, a plain reset returns here and
			    		// keeps the poster file; a fullscreen launch keeps the file too, by
			    		// forcing pgRefmt.
			    		if (EpubVideo.sCurrentVideoFile != null && EpubVideo.sCurrentVideoFile.equals(mPath))
			    		{
		    				if (launchFSVideo)
		    				{
		    					pgRefmt = true;
		    				}
		    				else
		    				{
		    					return;
		    				}
			    		}
			    		// Without a page reformat or a fullscreen launch, the poster image file is
			    		// deleted through the native interface.
			    		if (!pgRefmt)
			    		{
				    		if (mPosterImagePath != null)
				    		{
				    			AdobeNativeInterface.deletePosterImageFile(mPosterImagePath);
				    		}
			    		}
			            if (launchFSVideo)
			            {
			            	// The fullscreen activity receives the saved millisecond position and
			            	// a file URI, and replies to request code 1002.
			            	Intent videoIntent = new Intent();
			            	videoIntent.putExtra("current_video_position", sCurrentPosition);
			            	videoIntent.putExtra("current_video_filepath", "file://" + mPath);
			            	videoIntent.setAction("com.encore.intent.action.fullscreenvideo");
			            	((Activity)mContext).startActivityForResult(videoIntent, 1002);
			            }
			    		// The keep-screen-on flag belongs to the view, so it is cleared back on
			    		// the UI thread.
			    		if (pageReformat || launchFSVideo)
			    		{
			    			((ReaderActivity)mContext).runOnUiThread(new Runnable() {
								public void run()
								{
					    			setKeepScreenOn(false);
								}
			    			});
			    		}
		    		}
		    	}
			}
		};
        t.start();
	}

	public void setCurrentPosition(int position) 
	{
		// Sets the shared resume position that the next startVideoPlayback or PREPARE_AND_PLAY
		// uses.
		sCurrentPosition = position;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) 
	{
	}

	public void surfaceCreated(SurfaceHolder holder) 
	{
        // Surface creation only resets the playback flags, and only while a book is open; it does
        // not start a player.
        if (Reader.getInstance().isBookOpen())
        {
        	playVideo();
        }
	}

	public void surfaceDestroyed(SurfaceHolder holder) 
	{
	}


	/**
	 * Add poster view and play button to parent view, unless playback starts automatically
	 */
	protected void addPosterView() 
	{
        // Does nothing when mCanPlay is set. The poster ImageView comes from the inflated layout
        // on first use and is re-added after a reset removed it.
        if(!mCanPlay) 
        {
        	if (mPosterView == null)
        	{
        		mPosterView = (ImageView) findViewById(R.id.reader_video_poster);
        		mPosterView.setOnClickListener(this);
        	}
    		RelativeLayout.LayoutParams posterParams = new RelativeLayout.LayoutParams(mPosterW, mPosterH);
    		posterParams.leftMargin = mX;
    		// Audio posters sit 17 pixels lower, matching the bar allowance.
    		posterParams.topMargin = mY + (mIsAudio ? MEDIA_CTRL_HEIGHT - 48 : 0);
    		mPosterView.setScaleType(ImageView.ScaleType.FIT_XY);
    		mPosterView.setLayoutParams(posterParams);
    		// A decoded poster file takes precedence; otherwise the stock audio or video drawable
    		// is shown.
    		if (mPosterImagePath != null)
    		{
		        mPosterView.setImageBitmap(BitmapFactory.decodeFile(mPosterImagePath));
    		}
    		else
    		{
    			if (mIsAudio)
    			{
    				mPosterView.setImageResource(mAudioPosterImageId);
    			}
    			else
    			{
    				mPosterView.setImageResource(mVideoPosterImageId);
    			}
    		}
    		if (mParentView != null)
    		{
    			if (mPosterView.getParent() != mParentView)
    			{
                    mParentView.addView(mPosterView);
    			}
    		}
            RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Places the play button 40 pixels left of and above the poster centre: a 400-wide
            // poster at mX = 100 gives 260. The spinner shares these params.
            playParams.leftMargin = mX + mPosterW/2 - 40;
            if (mIsAudio)
            {
            	playParams.topMargin = mY + 17 + mPosterH/2 - 40;
            }
            else
            {
            	playParams.topMargin = mY + mPosterH/2 - 40;
            }
            mVideoPlayButton.setLayoutParams(playParams);
            mVideoPlayButton.setVisibility(View.VISIBLE);
            mVideoPlayButton.bringToFront();
            mProgressBar.setLayoutParams(playParams);
        }
	}
	/**
	 * Create media controls if they don't exist yet
	 */
	protected void createAndPrepareControls()
	{
		// Builds the bar once and places it relative to the surface origin; any exception leaves
		// mMediaCtrl null, so the next PREPARE_AND_PLAY tries again.
		try
		{
			if (mMediaCtrl == null)
			{
				// The control view receives this instance as its action interface for play, seek
				// and fullscreen clicks.
				mMediaCtrl = new ReaderMediaControlView(this, 2001, true);
				// Measuring with zero specs sizes the view from its content before it is placed.
				mMediaCtrl.measure(0, 0);
				if (mIsAudio)
				{
					// Disable fullscreen for audio
					mMediaCtrl.disableFullscreen();
				}
				mProgress = mMediaCtrl.getMediaProgressbar();
				mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
				{
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
					{
						// Only drags by the user seek. Progress is per mille, so 250 on a 120000
						// ms clip seeks to 30000 ms and shows "00:30/02:00".
						if (fromUser && mMediaPlayer != null)
						{
							long duration = mMediaPlayer.getDuration();
							long newposition = (duration * progress) / 1000L;
							mMediaPlayer.seekTo( (int) newposition);
							if (mMediaCtrl != null)
							{
								String time = stringForTime((int) newposition) + "/" + stringForTime((int) duration);
								mMediaCtrl.setMediaDurationInfo(time);
							}
						}
					}
					
					public void onStartTrackingTouch(SeekBar seekBar) 
					{
				        if (mHandler == null)
				        {
				        	mHandler = new VideoHandler();
				        }
						mHandler.sendEmptyMessage(SHOW_PROGRESS);
						mDragging = true;
						// By removing these pending progress messages we make sure
						// that a) we won't update the progress while the user adjusts
						// the seekbar and b) once the user is done dragging the thumb
						// we will post one of these messages to the queue again and
						// this ensures that there will be exactly one message queued up.
						mHandler.removeMessages(SHOW_PROGRESS);
					}
			
					public void onStopTrackingTouch(SeekBar seekBar) 
					{
						// When the drag ends, the text is refreshed at once and the once-a-second
						// loop restarts.
						mDragging = false;
						setProgress();
						
				        // Ensure that progress is properly updated in the future.
				        if (mHandler == null)
				        {
				        	mHandler = new VideoHandler();
				        }
						mHandler.sendEmptyMessage(SHOW_PROGRESS);
					}
				});
				// A range of 0 to 1000 gives per-mille resolution whatever the clip length.
				mProgress.setMax(1000);
				if (mParentView == null)
				{
					mParentView = (RelativeLayout) findViewById(R.id.abs_main_window);
				}
				// Video bars sit under the surface at mVy + mH; audio bars cover the whole mH-high
				// area at mVy.
				RelativeLayout.LayoutParams ctrlParams = new RelativeLayout.LayoutParams(mW, mIsAudio ? mH : ViewGroup.LayoutParams.WRAP_CONTENT);
				ctrlParams.leftMargin = mVx;
				ctrlParams.topMargin = mIsAudio ? mVy : mVy + mH;
				mMediaCtrl.setLayoutParams(ctrlParams);
				mParentView.addView(mMediaCtrl);
				mParentView.invalidate();
			}
		}
		catch (Exception e)
		{
			mMediaCtrl = null;
		}
	}

	/**
	 * Create a new media player and prepare.
	 */
	protected void createAndPreparePlayer()
	{
		try
		{
	    	// An existing player is reused; on any failure it is released and set to null, which
	    	// callers check afterwards.
	    	tp = System.currentTimeMillis();
	        if (mMediaPlayer == null)
	        {
	        	mMediaPlayer = new MediaPlayer();
	        }
	        mCurrPlayPath = mPath;
	        // A new path starts fresh at 0; the same path keeps the saved position so it can
	        // resume.
	        if (mPrevPlayPath == null || !mPrevPlayPath.equals(mCurrPlayPath))
	        {
	        	sCurrentPosition = 0;
	        }
	        
			mMediaPlayer.setDataSource(mPath);
			if (!mIsAudio)
			{
				// Only video is routed to the surface holder; audio plays without a display.
				mMediaPlayer.setDisplay(mHolder);
			}
		    mMediaPlayer.setLooping(mIsLooping); 
	        mMediaPlayer.setOnBufferingUpdateListener(this);
	        mMediaPlayer.setOnCompletionListener(this);
	        mMediaPlayer.setOnPreparedListener(this);
	        mMediaPlayer.setOnVideoSizeChangedListener(this);
	        mMediaPlayer.setOnErrorListener(this);
	        mMediaPlayer.setOnSeekCompleteListener(this);
	        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	        // Prepares synchronously, so this blocks the calling thread until the file is ready;
	        // on failure the player is released and an error is shown.
	        mMediaPlayer.prepare();
		}
		catch (Exception e)
		{
			if (mMediaPlayer != null)
			{
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			Reader.getInstance().dialogShowForError("This media file cannot be played", false);
		}
    }

	private String mFileName;
	/**
	 * Keeps a log of up to MAX_MEDIA_CACHE_SIZE opened media paths, most recent last, and makes
	 * sure the requested file exists on disk before it is played.
	 */
	protected void manageMediaFiles(String filePath) {
        List<String> oldFilePaths = null;
        boolean needToOpenMedia = true;
        int currentPosition = -1;

        // Without a history file, the media file is created if missing, and the new history holds
        // only this path.
        if (!FileUtils.doesFileExist("/data/logs/media_open_history.log")) {
            File f = new File(filePath);

            if (f != null) {
                if (!f.exists()) {
                    // dumpVideoFile is called up to 3 times and stops as soon as the file appears.
                    for (int i = 0; i < 3; i++) {
                        AdobeNativeInterface.dumpVideoFile();

                        if (f != null && f.exists()) {
                            break;
                        }
                    }
                }
            }

            oldFilePaths = new ArrayList<String>();
            oldFilePaths.add(filePath);
        } else {
            try {
                int i;
                oldFilePaths = FileUtils.readLines("/data/logs/media_open_history.log");

                // Matching ignores case; a path found in the log marks the file as already on
                // disk.
                for (i = 0; i < oldFilePaths.size(); i++) {
                    if (oldFilePaths.get(i).equalsIgnoreCase(filePath)) {
                        needToOpenMedia = false;
                        currentPosition = i;
                    }
                }

                if (needToOpenMedia) {
                    // A new path at capacity evicts the oldest entry and deletes its file: with 5
                    // entries, entry 0 goes and the new path becomes the fifth.
                    if (oldFilePaths.size() >= MAX_MEDIA_CACHE_SIZE) {
                        String oldMediaPath = oldFilePaths.get(0);
                        oldFilePaths.remove(0);
                        oldFilePaths.add(filePath);
                        AdobeNativeInterface.deleteVideoFile(oldMediaPath);
                    } else {
                        oldFilePaths.add(filePath);
                    }

                    File f = new File(filePath);

                    if (f != null) {
                        if (!f.exists()) {
                            for (i = 0; i < 3; i++) {
                                AdobeNativeInterface.dumpVideoFile();

                                if (f != null && f.exists()) {
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // A known path moves to the end, so the least recently opened path stays first
                    // in line for eviction.
                    oldFilePaths.remove(currentPosition);
                    oldFilePaths.add(filePath);
                }
            } catch (IOException e) {
            }
        }

        try {
            // The whole history is rewritten; exceptions from reading or writing the log are
            // swallowed.
            FileUtils.writeToEbibList("/data/logs/media_open_history.log", false, oldFilePaths);
        } catch (Exception ex) {
        }
    }

	/**
	 * Called when the surface is created while a book is open.
	 */
	protected void playVideo() 
	{
		// Only the flags are reset here; playback itself starts from a poster tap through
		// PREPARE_AND_PLAY.
		doCleanUp();
		if(mIsAudio) 
		{
			mIsVideoSizeKnown = true;
		}
	} 
		
    /*
     * Release the media player in any state
     */
    protected void releaseMediaPlayer() 
    {
    	if(mMediaPlayer != null) 
    	{
			// The progress loop stops first, so no SHOW_PROGRESS message touches the player during
			// release; the field is then cleared for the null checks elsewhere.
			if (mHandler != null)
			{
				mHandler.removeMessages(SHOW_PROGRESS);
			}
            if (mMediaPlayer != null)
            {
            	mMediaPlayer.stop();
            }

            if (mMediaPlayer != null)
            {
                mMediaPlayer.reset();
            }

            if (mMediaPlayer != null)
            {
                mMediaPlayer.release();
            }
            mMediaPlayer = null;
    	}
    }  

	/**
	 * There could be other mediaplayers present on the screen and we do not
	 * want two sounds or two video present at the same time.
	 */
	protected void releaseOtherPlayers()
	{
		Vector<EpubVideo> evector = null;
		// Other views are found through the current video page and the paused page of
		// SwipeManager; this view is skipped.
		Page currentPage = SwipeManager.getInstance().getVideoPageWrap();
		if (currentPage != null)
		{
			evector = currentPage.getEpubVideos();
		}
		// On the current page this runs only when the page holds more than one clip; each other
		// view is reset and shows its poster again.
		if (evector != null && evector.size() > 1)
		{
			for (EpubVideo ev : evector)
			{
				if ((ev.getReaderVideoView() != this) && ev.getReaderVideoView() != null)
				{
					if (ev.getReaderVideoView() != this)
					{
						((ReaderVideoView)ev.getReaderVideoView()).resetControls();
						((ReaderVideoView)ev.getReaderVideoView()).resetVideo();
						((ReaderVideoView)ev.getReaderVideoView()).addPosterView();
					}
				}
			}
		}
		// A paused page that differs from the current one has its players released and is then
		// cleared, so this happens once.
		if (SwipeManager.getInstance().getPausedPage() != null && SwipeManager.getInstance().getPausedPage() != currentPage)
		{
			Vector<EpubVideo> pvector = SwipeManager.getInstance().getPausedPage().getEpubVideos();
			if (pvector != null && pvector.size() > 0)
			{
				for (EpubVideo pv : pvector)
				{
					ReaderVideoView rv = (ReaderVideoView)pv.getReaderVideoView();
					if (rv != null)
					{
						if (rv.mMediaPlayer != null)
						{
							rv.resetControls();
							rv.resetVideo();
							rv.addPosterView();
						}
					}
				}
			}
			SwipeManager.getInstance().clearPausedPage();
		}
	}

	protected void resetControls() 
	{
		if (mMediaCtrl != null)
		{
			// Passes mCanPlay as the control state, which is false for views built by the
			// EpubVideo constructor, so the bar shows its non-playing state.
			mMediaCtrl.resetControls(mCanPlay);
		}
	}

	protected void resetVideo() 
	{
		// Synchronous reset used for other clips: records the paths, releases the player and
		// resets the flags, without touching the poster file or the position.
		mPrevPath = mPath;
		mPrevPosterImagePath = mPosterImagePath;
		releaseMediaPlayer();
		doCleanUp();
	}

	protected void resetVideoAndPoster() 
	{
        // Runs on the cleanupVideoView thread; the mutex keeps it from overlapping with
        // resetVideo.
        synchronized(Loader.sVideoMutex)
        {
    		if (mMediaPlayer != null)
    		{
	    		// The saved position and path allow resuming if this clip is shown again.
	    		sCurrentPosition = mMediaPlayer.getCurrentPosition();
	    		mPrevPlayPath = mCurrPlayPath;
    		}
	    	adjustPosterWidth();
	    	adjustSurfaceView();
			mPrevPath = mPath;
			mPrevPosterImagePath = mPosterImagePath;
			releaseMediaPlayer();
			doCleanUp();
    		// When sCurrentVideoFile names this clip, the method returns inside the lock and skips
    		// view removal, poster file deletion and the field clearing below.
    		if (EpubVideo.sCurrentVideoFile != null && EpubVideo.sCurrentVideoFile.equals(mPath))
    		{
    			return;
    		}
    		if (!mCanPlay && (mPosterView != null || mSurfaceView != null))
    		{
    			((ReaderActivity)mContext).runOnUiThread(new Runnable() {
					public void run()
					{
			    		if (mSurfaceView != null)
			    		{
			    			mSurfaceView.setVisibility(View.GONE);
				    		if (mParentView != null)
				    		{
				    			mParentView.removeView(mSurfaceView);
				    		}
			    		}

			    		if (mParentView != null && mPosterView != null)
			    		{
			    			mParentView.removeView(mPosterView);
			    		}
					}
        		});
    		}
			// The poster image file is deleted after the view removal has been posted.
			if (mPosterImagePath != null)
			{
				AdobeNativeInterface.deletePosterImageFile(mPosterImagePath);
			}
        }
		((ReaderActivity)mContext).runOnUiThread(new Runnable() {
			public void run()
			{
	    		setKeepScreenOn(false);
	    		mMediaCtrl = null;
	    		mParentView = null;
	    		mProgress = null;
	    		mFormatBuilder = null;
	    		mFormatter = null;
	    		mHandler = null;
	    		mPosterView = null;
			}
		});
	}
	
    /*
     * Set the progress of the media
     */
    protected int setProgress() 
    {
        // Returns 0 without updating when there is no player, the player is paused, or the user is
        // dragging.
        if (mMediaPlayer == null || !mMediaPlayer.isPlaying() || mDragging) 
        {
            return 0;
        }
        int position=0, duration=0;
        try
        {
	        position = mMediaPlayer.getCurrentPosition();
	        duration = mMediaPlayer.getDuration();
        }
        catch (Exception e)
        {
            return 0;
        }
        if (mProgress != null) 
        {
            // A zero duration leaves the bar as it is; position 30000 of duration 120000 gives
            // 1000 * 30000 / 120000 = 250.
            if (duration > 0) 
            {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mProgress.setProgress( (int) pos);
            }
        }

        String videoPosInfo = stringForTime(position) + "/" + stringForTime(duration);

        if (mMediaCtrl != null) 
        {
        	mMediaCtrl.setMediaDurationInfo(videoPosInfo);
        }

        // VideoHandler uses the returned position to time its next refresh for the next whole
        // second.
        return position;
    }

	protected void showVideoView(final boolean show) 
	{
		// Only hiding is acted on; with show true the posted runnable changes nothing.
		if (mContext != null)
		{
	        ((ReaderActivity)mContext).runOnUiThread(new Runnable() 
	        {
	            public void run() 
	            {
	                try 
	                {
	                	if (!show)
	                	{
	                		setVisibility(View.GONE);
	                	}
	                    return;
	                } 
	                catch (Throwable t) 
	                {
	                    t.printStackTrace();
	                }
	            }
	        });
		}
	}

	protected void startVideoPlayback() 
	{
        // Fixes the surface buffer to the video box, then either seeks to the saved position and
        // leaves the start to onSeekComplete, or starts at once and begins the progress loop.
        if(mMediaPlayer != null) 
        {
        	if (!mIsAudio && mHolder != null)
        	{
        		mHolder.setFixedSize(mW, mH);
        	}
        	if (sCurrentPosition > 0)
        	{
        		mMediaPlayer.seekTo(sCurrentPosition);
        	}
            else
            {
                mMediaPlayer.start();
                mVideoPlayButton.setVisibility(View.GONE);
                if (mShowCtrls)
                {
                    if (mHandler == null)
	                {
	                    mHandler = new VideoHandler();
	                }
	                mHandler.sendEmptyMessage(SHOW_PROGRESS);
                }
            }
        }
    }

    protected String stringForTime(int timeMs) 
    {
        // Formats milliseconds as minutes and seconds, adding hours only when needed: 3725000
        // gives 3725 s, which is "1:02:05", and 65000 gives "01:05".
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        // The shared builder is cleared first because Formatter appends to it.
        mFormatBuilder.setLength(0);
        if (hours > 0) 
        {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } 
        else 
        {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Event handler for this class
     */
    protected class VideoHandler extends Handler 
    {
        /**
         * Runs the progress loop and the tap-to-play sequence on the looper of the thread that
         * first created the handler.
         */
        @Override public void handleMessage(Message msg) 
        {
            switch (msg.what) 
            {
                case SHOW_PROGRESS:
                    try
                    {
                    	int pos = setProgress();
		                if (!mDragging && mMediaPlayer != null) 
		                {
		                    msg = obtainMessage(SHOW_PROGRESS);
		                    // The next refresh is timed for the next whole second of media time:
		                    // position 30250 gives 1000 - 250 = 750 ms. The loop goes on while a
		                    // player exists, paused or not.
		                    int delay = 1000 - (pos % 1000);
		                    sendMessageDelayed(msg, delay);
		                }
                    }
                    catch (Exception e)
                    {
                    	
                    }
                    break;
                case PREPARE_AND_PLAY:
        	        // Controls are built first, so mProgress exists for the progress loop.
        	        if (mMediaCtrl == null)
        	        {
        	        	createAndPrepareControls();
        	        }
                	// Without a parent view, as after resetVideoAndPoster, only the spinner and
                	// button are hidden.
                	if (mParentView != null)
                	{
	                	boolean playerWasNull = false;
	                	if (mMediaPlayer == null)
	                	{
                    		playerWasNull = true;
	                		releaseOtherPlayers();
	                		doCleanUp();
	                		// Reader input is disabled while manageMediaFiles may write the media
	                		// file to disk, and enabled again before the blocking prepare.
	                		Reader.getInstance().onDisable();
	                		// user input stays blocked while the media file is prepared
	                		mUserInputEnabled = false;
	                		manageMediaFiles(mPath);
	                		mUserInputEnabled = true;
	                		Reader.getInstance().onEnable();
	                		createAndPreparePlayer();
	                	}
                		// Input is enabled again in every case, so the poster can be tapped again.
                		mUserInputEnabled = true;
	                	mParentView.removeView(mPosterView);
	                	if (mMediaPlayer != null)	                		
	                	{
	                		if (mSurfaceView != null && mSurfaceView.getVisibility() == View.GONE)
	    	        		{    
	                    		mSurfaceView.setVisibility(View.VISIBLE);
	    	        		}
                        	// A saved position is resumed by seeking; onSeekComplete then starts
                        	// playback.
                        	if (sCurrentPosition > 0)
                            {
                        		mMediaPlayer.seekTo(sCurrentPosition);
                            }
                            else
                            {
        	                	mMediaCtrl.resetControls(true);
        	                	long duration = mMediaPlayer.getDuration();
        						if (mMediaCtrl != null)
        						{
        							String time = stringForTime(0) + "/" + stringForTime((int)duration);
        							mMediaCtrl.setMediaDurationInfo(time);
        						}
        						// Only a player that already existed is started here; a freshly
        						// prepared one is left to onPrepared and onVideoSizeChanged, which
        						// go through startVideoPlayback.
        						if (!playerWasNull)
        						{
        		        			mMediaPlayer.start();
        		        			mVideoPlayButton.setVisibility(View.GONE);
        						}
        		                if (mShowCtrls)
        		                {
        		                	sendEmptyMessage(SHOW_PROGRESS);
        		                }
        		        	}
	                	}
                	}
	    			((ReaderActivity)mContext).runOnUiThread(new Runnable() {
						public void run()
						{
							mProgressBar.setVisibility(INVISIBLE);
		        			mVideoPlayButton.setVisibility(View.GONE);
						}
	    			});
                	break;
            }
        }
    }
}
