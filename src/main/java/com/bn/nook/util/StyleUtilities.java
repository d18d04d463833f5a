/*
 * Turns an integer theme code into a style resource. The code is read from the intent extra
 * "theme_type", falling back to the caller's default when the extra is absent.
 */
package com.bn.nook.util;

import android.content.Intent;

import com.lorvoro.videoui.R;

public final class StyleUtilities {	
	
	private StyleUtilities() {}

	public static int getThemeResource(Intent cxtLastIntent, int defaultTheme) {
		int theme = cxtLastIntent.getIntExtra("theme_type", defaultTheme);
		int themeRes = getThemeResource(theme);
		return themeRes;
	}

	public static int getThemeResource(int theme) {
		// Codes 0 to 4 map to their own styles; any other value, such as 7 or -1, keeps GreyTheme.
		int themeRes = R.style.GreyTheme;
		if(theme == 0) {
			themeRes = R.style.GreyTheme;
		}else if(theme == 1) {
			themeRes = R.style.GreenTheme;
		}else if(theme == 2) {
			themeRes = R.style.BlueTheme;
		}else if(theme == 3) {
			themeRes = R.style.RedTheme;
		}else if(theme == 4) {
			themeRes = R.style.DarkBlueTheme;
		}
		return themeRes;

	}
	
	/**
	 * Returns the raw code without mapping it, so values outside 0 to 4 come back unchanged.
	 */
	public static int getColorType(Intent cxtLastIntent, int defaultTheme) {
		return cxtLastIntent.getIntExtra("theme_type", defaultTheme);
	}
}
