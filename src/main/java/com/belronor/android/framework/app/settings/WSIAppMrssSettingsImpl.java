/*
 * Holds MRSS video-feed settings parsed from the app XML configuration, plus a user preference
 * that turns MRSS data updates on or off. createParser returns an inner SAX parser whose
 * listeners, attached to the Videos element, write this object's fields directly. Each MRSS child
 * builds one RSSFeedConfigInfo that is added to the feed set, while sibling elements set the line
 * count, element limit, polling interval and presentation type. Until parsing starts the feed set
 * is null, so the settings report themselves uninitialized. Toggling updates stores the flag and
 * broadcasts a start or stop action to the app's data-updates scheduler receiver.
 */
package com.belronor.android.framework.app.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.ElementListener;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;
import android.sax.TextElementListener;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.rss.RSSFeedConfigInfo;
import com.belronor.android.framework.app.rss.RSSPresentationType;
import com.belronor.android.framework.app.rss.WSIAppMrssSettings;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.Polling;
import com.belronor.android.framework.map.settings.PollingUnit;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.features.WSIMapFeaturesSettings;
import com.belronor.android.framework.utils.ParserUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import org.xml.sax.Attributes;

class WSIAppMrssSettingsImpl extends AbstractWSIAppSettingsImpl implements
		WSIAppMrssSettings {

	private static final int DEFAULT_NUMBER_OF_LINES = 4;
	private static final int DEFAULT_MAX_NUMBER_OF_ELEMENTS = 20;

	private static final String KEY_MRSS_DATA_UPDATES_ENABLED = "mrss_data_updates_enabled";
	private static final String FORECASTS_VIDEO_FEATURE_NAME = "ForecastsVideo";

	/**
	 * Null until a Videos element starts parsing, then replaced by a fresh ordered set each time
	 * one starts.
	 */
	private Set<RSSFeedConfigInfo> mMRSSFeedsConfiguration;
	private RSSPresentationType mPresentationType = RSSPresentationType.UNSORTED;
	private int mNumberOfLines = DEFAULT_NUMBER_OF_LINES;
	private int mMaxElementsCount = DEFAULT_MAX_NUMBER_OF_ELEMENTS;
	/**
	 * 24 * 60 * 60 / 288 = 86400 / 288 = 300 seconds between polls.
	 */
	private Polling mPolling = new Polling(PollingUnit.SEC, 24 * 60 * 60 / 288); // 288
																					// times
																					// per
																					// day;

	WSIAppMrssSettingsImpl(WSIApp wsiApp,
			WSIMapSettingsHolder settingsManager, SharedPreferences prefs) {
		super(wsiApp, settingsManager, prefs);
	}

	@Override
	public WSIAppSettingsParser createParser() {
		return new WSIMRSSSettingsParser();
	}

	@Override
	public Set<RSSFeedConfigInfo> getMRSSFeedsConfiguration() {
		return mMRSSFeedsConfiguration;
	}

	@Override
	public int getNumberOfLines() {
		return mNumberOfLines;
	}

	@Override
	public int getMaxElementsCount() {
		return mMaxElementsCount;
	}

	@Override
	public Polling getMrssVideosPolling() {
		return mPolling;
	}

	@Override
	public RSSPresentationType getMRSSFeedsPresentationType() {
		return mPresentationType;
	}

	@Override
	public boolean mrssSettingsInititalized() {
		// True only after parsing has produced at least one feed and a polling value exists; an
		// empty Videos element still leaves this false.
		return !(mMRSSFeedsConfiguration == null
				|| mMRSSFeedsConfiguration.isEmpty() || mPolling == null);
	}

	@Override
	public boolean isForecastVideoFeatureEnabled() {
		return mSettingsManager
				.getSettings(WSIMapFeaturesSettings.class).isFeatureEnabled(
						FORECASTS_VIDEO_FEATURE_NAME);
	}

	@Override
	public void setMRSSDataUpdatesEnable(boolean enable) {
		// commit() writes synchronously, so the stored flag already matches the action by the time
		// the broadcast is sent.
		mPrefs.edit().putBoolean(KEY_MRSS_DATA_UPDATES_ENABLED, enable)
				.commit();
		final Intent updateMRSSDataUpdatesState = new Intent(mWsiApp,
				mWsiApp.getAppDataUpdatesSchedulerReceiverClass());
		updateMRSSDataUpdatesState
				.setAction(enable ? "wsi.intent.action.framework.app.START_MRSS_DATA_UPDATES"
						: "wsi.intent.action.framework.app.STOP_MRSS_DATA_UPDATES");
		mWsiApp.sendBroadcast(updateMRSSDataUpdatesState);
	}

	@Override
	public boolean isMRSSDataUpdatesEnabled() {
		// An absent preference reads as false, so MRSS updates stay off until
		// setMRSSDataUpdatesEnable(true) is called.
		return mPrefs.getBoolean(KEY_MRSS_DATA_UPDATES_ENABLED, false);
	}

	private class WSIMRSSSettingsParser extends
			AbstractWSIAppSettingsParser<String> {

		private static final String E_PLAYER_PARAMETERS = "PlayerParameters";
		private static final String E_PRESENTATION = "Presentation";
		private static final String E_MAX_AGE_HOURS = "MaxAgeHours";
		private static final String E_URL = "URL";
		private static final String E_MRSS = "MRSS";
		private static final String E_VIDEOS = "Videos";
		private static final String E_NUMBER_OF_LINES = "NumberOfLines";
		private static final String E_MAX_ELEMENTS = "MaxElements";
		private static final String E_CONTENT_TYPE = "ContentType";

		@Override
		protected void initSettingsElement(final Element elementRoot) {
			initVideosSection(elementRoot);
		}

		@Override
		protected String getTargetElementName() {
			return E_VIDEOS;
		}

		@Override
		protected void onParseElementStart(Attributes attributes) {
			super.onParseElementStart(attributes);
			// Starting a Videos element discards feeds from any earlier parse, so a repeated parse
			// replaces the feed list instead of appending to it.
			mMRSSFeedsConfiguration = new LinkedHashSet<RSSFeedConfigInfo>();
		}

		private void initVideosSection(Element videosElement) {
			initMRSSElement(videosElement.getChild(E_MRSS));
			videosElement.getChild(E_NUMBER_OF_LINES).setEndTextElementListener(
					new EndTextElementListener() {

						@Override
						public void end(String body) {
							// The second argument to ParserUtils.intValue is the same default the
							// field starts with.
							mNumberOfLines = ParserUtils.intValue(body,
									DEFAULT_NUMBER_OF_LINES);
						}
					});
			videosElement.getChild(E_MAX_ELEMENTS).setEndTextElementListener(
					new EndTextElementListener() {

						@Override
						public void end(String body) {
							mMaxElementsCount = ParserUtils.intValue(body,
									DEFAULT_MAX_NUMBER_OF_ELEMENTS);
						}
					});

			videosElement.getChild("PollingIntervalSeconds")
					.setEndTextElementListener(new EndTextElementListener() {

						@Override
						public void end(String body) {
							// This is the same 300-second value as the field's initial polling,
							// and a new Polling object replaces the old one.
							final int pollingIntervalSec = ParserUtils.intValue(body,
									24 * 60 * 60 / 288);
							mPolling = new Polling(PollingUnit.SEC,
									pollingIntervalSec);

						}
					});

			videosElement.getChild(E_PRESENTATION).setEndTextElementListener(
					new EndTextElementListener() {

						@Override
						public void end(String body) {
							mPresentationType = RSSPresentationType
									.fromName(body);
						}
					});
		}

		private void initMRSSElement(Element mrssElement) {
			// One builder is shared by every MRSS element. It is reset at each start and after
			// each build, so values from one feed do not leak into the next.
			final RSSFeedConfigInfo.Builder rssFeedConfigInfoBuilder = new RSSFeedConfigInfo.Builder();

			mrssElement.setElementListener(new ElementListener() {

				@Override
				public void start(Attributes attributes) {
					rssFeedConfigInfoBuilder.reset();
				}

				@Override
				public void end() {
					// Runs when an MRSS element closes, after its children have filled the
					// builder.
					mMRSSFeedsConfiguration.add(rssFeedConfigInfoBuilder
							.build());
					rssFeedConfigInfoBuilder.reset();
				}
			});

			mrssElement.getChild("Name").setStartElementListener(
					new StartElementListener() {

						@Override
						public void start(Attributes attributes) {
							// Each locale in SUPPORTED_LOCALES is looked up as an attribute of
							// Name. SAX Attributes.getValue gives null for a locale that has no
							// attribute, and that null is passed to the builder as is.
							for (String locale : SUPPORTED_LOCALES) {
								rssFeedConfigInfoBuilder.addRSSFeedName(locale,
										attributes.getValue("", locale));
							}
						}
					});

			mrssElement.getChild(E_URL).setEndTextElementListener(
					new EndTextElementListener() {

						@Override
						public void end(String body) {
							rssFeedConfigInfoBuilder.url(body);
						}
					});

			mrssElement.getChild(E_MAX_AGE_HOURS)
					.setEndTextElementListener(new EndTextElementListener() {

						@Override
						public void end(String body) {
							// MaxAgeHours text is read with 0 as the second argument of
							// ParserUtils.intValue.
							rssFeedConfigInfoBuilder.maxAgeHours(ParserUtils.intValue(body,
									0));
						}
					});
			
			mrssElement.getChild(E_CONTENT_TYPE)
					.setEndTextElementListener(new EndTextElementListener() {

						@Override
						public void end(String body) {
							rssFeedConfigInfoBuilder.contentType(body);
						}
					});

			initMRSSPlayerParametersElement(mrssElement,
					rssFeedConfigInfoBuilder);
		}

		private void initMRSSPlayerParametersElement(Element mrssElement,
				final RSSFeedConfigInfo.Builder rssFeedConfigInfoBuilder) {
			mrssElement
					.getChild(E_PLAYER_PARAMETERS)
					.getChild("Parameter")
					.setTextElementListener(new TextElementListener() {

						// Holds the name attribute between the start and end of one Parameter
						// element, pairing it with that element's text; it is cleared after use.
						String mParameterKey;

						@Override
						public void start(Attributes attributes) {
							mParameterKey = attributes.getValue("",
									"name");
						}

						@Override
						public void end(String body) {
							rssFeedConfigInfoBuilder.addRSSFeedPlayerParameters(
									mParameterKey, body);
							mParameterKey = null;
						}
					});
		}

	}

}
