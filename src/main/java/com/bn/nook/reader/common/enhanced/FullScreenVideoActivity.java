/*
 * Plays one video full screen and returns the playback position to the caller. onCreate reads the
 * file path and start position from the intent extras, builds a MovieViewControl over the layout
 * and seeks to the saved position. Playback is resumed through the control when the window gains
 * focus and paused in onPause. Taps on the root view show the media controls. Clicks, back and
 * natural completion put the current position into the result before finishing.
 */
package com.bn.nook.reader.common.enhanced;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.bn.nook.reader.common.R;
import com.bn.nook.video.MovieViewControl;
import com.bn.nook.video.VideoView;

public class FullScreenVideoActivity extends Activity implements View.OnClickListener {

	@SuppressWarnings("unused")
    private static final String TAG = FullScreenVideoActivity.class.getSimpleName();

    private GestureDetector mGestureDetector;
	private VideoView mNookVideoView;
	private Intent mResult;
	private int mCurrentPosition;
	private String mCurrentVideoFile;
	private boolean mFinishOnCompletion;
	private MovieViewControl mControl;
	
	/**
	 * Only a confirmed single tap, not the first half of a double tap, brings up the controls.
	 */
	public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			showOnScreenControls();
			
			return true;
		}
	}
	
	@Override
	public void onClick(View v) {
		prepareActivityResult();
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Hides the controller on rotation; a single tap shows it again.
		if (mControl != null && mControl.mMediaController != null) {
		    mControl.mMediaController.hide();
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		getWindow().setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION);
		
		init(getIntent());
		// A position of 0 or less means start from the beginning, so no seek is made.
		if (mCurrentPosition > 0) {
        	mNookVideoView.seekTo(mCurrentPosition);
        }
    }
    @Override
    public void onPause() {
    	mControl.onPause();
        super.onPause();
    }
    @Override
    public void onResume() {
    	super.onResume();
    }
	
	public boolean onSingleTapConfirmed(MotionEvent e) {
		showOnScreenControls();
		return true;
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // start playback once the window has focus
        if (hasFocus) {
            mControl.onResume();
        }
    } 
	
	private void init(Intent intent) {
		
		setContentView(R.layout.movie_view);

		mResult = new Intent();
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		View rootView = findViewById(R.id.root);
		setupOnTouchListeners(rootView);
		
		mNookVideoView = (VideoView) findViewById(R.id.surface_view);
		
		// The launching intent must carry extras with these keys; a missing position reads as 0.
		mCurrentPosition = intent.getExtras().getInt("current_video_position");
		mCurrentVideoFile = intent.getExtras().getString("current_video_filepath");
		
		mControl = new MovieViewControl(rootView, this, Uri.parse(mCurrentVideoFile)) {
			@Override
			public void onCompletion() {
				if (mFinishOnCompletion) {
					prepareActivityResult();
					finish();
				}
			}
		};
		// Defaults to true, so the activity finishes at the end of the video unless the caller
		// passes false. onCompletion reads the field when it runs, so setting it after creating
		// the control still takes effect.
		mFinishOnCompletion = intent.getBooleanExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);
	}

	private void prepareActivityResult() {
		if (mNookVideoView != null) {
			// The result is always RESULT_OK. The position extra is added only when the video view
			// exists.
			mResult.putExtra("current_video_position", mNookVideoView.getCurrentPostionForReader());
		}
		
		setResult(RESULT_OK, mResult);
	}
	
	private void setupOnTouchListeners(View rootView) {
		mGestureDetector = new GestureDetector(this, new MyGestureListener());

		View.OnTouchListener rootListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					// Every touch is consumed here, so views under the root never see it. Only the
					// gesture detector acts on it.
					mGestureDetector.onTouchEvent(event);
				return true;
			}
		};
		rootView.setOnTouchListener(rootListener);
	}

	private void showOnScreenControls() {
        mControl.mMediaController.show();
    }
    
    @Override
    public void onBackPressed() {
        prepareActivityResult();
        super.onBackPressed();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after finish, so the result set here may not reach the caller; onClick, back and
        // completion set it before finishing.
        prepareActivityResult();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri newUri = intent.getData();
        Uri currentUri = mControl.getUri();
        // Reinitializes only when the new intent's data URI differs from the one playing. init
        // then reads the file path from the extras, not from that data URI.
        if (!currentUri.equals(newUri)) {
        	init(intent);
        }
    }
}
