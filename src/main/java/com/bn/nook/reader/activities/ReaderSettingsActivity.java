/*
 * Shows the reader's preference screen with one checkbox that mirrors the system-wide integer
 * setting epub_animation, where 0 means off and any other value means on. Each tap flips the
 * stored value, sets the checkbox to match and broadcasts an animation-mode-change intent.
 */
package com.bn.nook.reader.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;

public class ReaderSettingsActivity extends PreferenceActivity {

	private static final String TAG = ReaderSettingsActivity.class
			.getSimpleName();
	private static final String EPUB_ANIMATION = "epub_animation";
	private static final String ANIMATION_MODE_CHANGE = "com.bn.intent.action.ANIMATION_MODE_CHANGE";
	private static final String KEY_PREF_ANIMATION = "pref_animation";
	private Intent mAnimationModeChangeIntent; 
	

	/**
	 * Returns 0 when the setting has never been written, so a device without it starts with the
	 * checkbox cleared.
	 */
	private int getAnimationMode() {
		int animMode = 0;
		try {
			animMode = Settings.System.getInt(getContentResolver(),EPUB_ANIMATION);
		} catch (Settings.SettingNotFoundException e) {
		}
		return animMode;
	}

	private CheckBoxPreference mAnimationPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.epub_settings);

		mAnimationPrefs = (CheckBoxPreference) findPreference(KEY_PREF_ANIMATION);
		// Built once and reused for every broadcast the listener sends.
		mAnimationModeChangeIntent = new Intent();
		mAnimationModeChangeIntent.setAction(ANIMATION_MODE_CHANGE);
		

		// Any nonzero value counts as on; for example, a stored 2 still checks the box.
		int aniMode = getAnimationMode();
		if (aniMode == 0) {
			mAnimationPrefs.setChecked(false);
		} else {
			mAnimationPrefs.setChecked(true);
		}

		mAnimationPrefs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,Object newValue) {

						// Toggle the stored system setting and update the checkbox by hand
						int mode = getAnimationMode();
						// The next mode comes from the stored setting, not from newValue: a stored
						// 0 becomes 1, and anything else becomes 0.
						if (mode == 0) {
							Settings.System.putInt(getContentResolver(),EPUB_ANIMATION, 1);
							mAnimationPrefs.setChecked(true);
						} else {
							Settings.System.putInt(getContentResolver(),EPUB_ANIMATION, 0);
							mAnimationPrefs.setChecked(false);
						}
						
						sendBroadcast(mAnimationModeChangeIntent);

						// Returning false tells the preference framework not to apply or persist
						// newValue itself, which is why the checkbox is set by hand above.
						return false;
					}

				});

	}

}
