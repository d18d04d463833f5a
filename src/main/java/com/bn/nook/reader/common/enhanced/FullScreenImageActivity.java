package com.bn.nook.reader.common.enhanced;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bn.nook.reader.common.R;

/**
 * Shows one image of the book full screen (action com.encore.intent.action.fullscreenimage, the
 * file's path in "current_video_filepath") until its close button is pressed.
 */
public class FullScreenImageActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the views are looked up; a file that cannot be decoded
		// gives a null bitmap and an empty view.
		setContentView(R.layout.reader_fs_image_view);
		((ImageView) findViewById(R.id.fs_image_view)).setImageBitmap(
				BitmapFactory.decodeFile(getIntent().getStringExtra("current_video_filepath")));
		findViewById(R.id.fs_image_close).setOnClickListener(this);
	}

	/**
	 * Only the close button has this listener, so any click means close.
	 */
	public void onClick(View v) {
		finish();
	}
}
