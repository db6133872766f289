package com.belronor.android.framework.utils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Time zone and locales that the app's services and feeds are read in.
 */
public class WSIAppConstants {

	public static final TimeZone GMT = TimeZone.getTimeZone("GMT");

	/** Locale of the dates and numbers that the services send. */
	public static final Locale SERVICE_LOCALE = Locale.US;

	/** Language whose feed name is taken when the device's language has none. */
	public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;
}
