package com.solrirel.myyaya.util;

import java.util.Locale;

/**
 * Language of the device, which picks the texts and the map page.
 */
public class LanguageEnvUtils {

	/**
	 * Whether the default locale's language is Chinese.
	 */
	public static boolean isZh() {
		return "zh".equals(Locale.getDefault().getLanguage());
	}

	/**
	 * Outside Chinese the Google map page is shown.
	 */
	public static boolean showGoogleMap() {
		return !isZh();
	}
}
