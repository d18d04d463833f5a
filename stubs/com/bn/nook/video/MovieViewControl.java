// Stand-in for the device's video library controller (com.bn.nook.video): plays a URI in the
// VideoView (id surface_view) under the root view, with the platform's media controller, a
// spinner (id progress_indicator) while it prepares, and onCompletion at the end. Its back button
// (id movie_view_back) calls the activity's onClick when the activity listens for clicks.
package com.bn.nook.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.MediaController;

import com.lorvoro.videoui.R;

public class MovieViewControl implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    public MediaController mMediaController;

    private final VideoView mVideoView;
    private final View mProgressView;
    private final Uri mUri;
    private int mPositionWhenPaused = -1;

    public MovieViewControl(View rootView, Context context, Uri uri) {
        mUri = uri;
        mVideoView = (VideoView) rootView.findViewById(R.id.surface_view);
        mProgressView = rootView.findViewById(R.id.progress_indicator);
        mMediaController = new MediaController(context);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
        if (context instanceof View.OnClickListener) {
            rootView.findViewById(R.id.movie_view_back).setOnClickListener((View.OnClickListener) context);
        }
        if (mProgressView != null) {
            mProgressView.setVisibility(View.VISIBLE);
        }
        mVideoView.setVideoURI(uri);
    }

    public void onPrepared(MediaPlayer player) {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }
    }

    public void onCompletion(MediaPlayer player) {
        onCompletion();
    }

    public void onCompletion() {
    }

    public void onPause() {
        mPositionWhenPaused = mVideoView.getCurrentPosition();
        mVideoView.pause();
    }

    public void onResume() {
        if (mPositionWhenPaused >= 0) {
            mVideoView.seekTo(mPositionWhenPaused);
            mPositionWhenPaused = -1;
        }
        mVideoView.start();
    }

    public Uri getUri() {
        return mUri;
    }
}
