/*
 * Reads the "UI" config section through SAX listeners that fill the page list, the configured
 * default panel, the theme and the daily page's day count. Any value whose element is absent keeps
 * the field's initial default, so getters return defaults until the parser from createParser has
 * run over the section. The default panel getter prefers a choice stored in shared preferences
 * over the configured one. The stored choice is the panel's ordinal, so it is read back through
 * WSIAppPanel.values().
 */
package com.belronor.android.framework.app.settings.ui;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.ui.UITheme;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.ParserUtils;
import com.belronor.android.framework.utils.WSIAppPanel;

import org.xml.sax.Attributes;

/**
 * UI settings parsed from the "UI" section: the pages, the panel the app starts on and the days of
 * the daily page.
 */
public class WSIAppUiSettings extends AbstractWSIAppSettingsImpl {

    /**
     * Used both as the initial day count and as the fallback handed to ParserUtils.intValue when
     * DailyPageDays is parsed.
     */
    private static final int DEFAULT_DAILY_PAGE_DAYS = 10;
    private static final String KEY_DEFAULT_PANEL = "default_panel";

    /**
     * Filled in document order by the Page listener and never cleared, so a second parse of the
     * section would append its pages after the first ones.
     */
    private final PagesConfigurationHolder mPages = new PagesConfigurationHolder();
    /**
     * Used only when the user has stored no choice; a DefaultPanel element overwrites it during
     * parsing.
     */
    private WSIAppPanel mConfiguredDefaultPanel = WSIAppPanel.HOME;
    private UITheme mUITheme = UITheme.CAROUSEL;
    private DailyPageSettings mDailyPageSettings = new DailyPageSettings(DEFAULT_DAILY_PAGE_DAYS);

    public WSIAppUiSettings(WSIApp wsiApp, WSIMapSettingsHolder settingsManager, SharedPreferences prefs) {
        super(wsiApp, settingsManager, prefs);
    }

    public PagesConfigurationHolder getPagesConfiguration() {
        return mPages;
    }

    /** The panel the app starts on: the user's choice, else the config's. */
    public WSIAppPanel getDefaultPanel() {
        // The stored int is an index into WSIAppPanel.values(), so reordering or removing enum
        // constants changes which panel a saved choice maps to. With no saved value, the
        // configured panel's own ordinal is the default, which maps back to that same panel.
        return WSIAppPanel.values()[mPrefs.getInt(KEY_DEFAULT_PANEL, mConfiguredDefaultPanel.ordinal())];
    }

    public void setDefaultPanel(WSIAppPanel panel) {
        // commit writes synchronously, so the next getDefaultPanel call reads the new choice from
        // the same preferences.
        mPrefs.edit().putInt(KEY_DEFAULT_PANEL, panel.ordinal()).commit();
    }

    /** The config's UI theme. */
    public UITheme getUITheme() {
        return mUITheme;
    }

    public DailyPageSettings getDailyPageSettings() {
        return mDailyPageSettings;
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return new UiSettingsParser();
    }

    /**
     * An inner, non-static class, so its listeners write straight into this settings instance's
     * fields.
     */
    private class UiSettingsParser extends AbstractWSIAppSettingsParser<String> {

        @Override
        protected String getTargetElementName() {
            return "UI";
        }

        @Override
        protected void initSettingsElement(Element element) {
            // Every DestinationEndPoint except INVALID is compared with the id attribute, and the
            // loop does not stop at a match. Each Page element therefore adds one entry per
            // endpoint whose string id equals it, with the name attribute as the long name. For
            // example, two Page elements with the same id add two entries, and
            // getPageConfiguration returns the first.
            element.getChild("Pages").getChild("Page").setStartElementListener(new StartElementListener() {
                @Override
                public void start(Attributes attributes) {
                    // A page naming no known screen is left out.
                    for (DestinationEndPoint endPoint : DestinationEndPoint.values()) {
                        if (endPoint != DestinationEndPoint.INVALID
                                && endPoint.getStrID().equals(attributes.getValue("", "id"))) {
                            mPages.add(new PageConfiguration(endPoint, attributes.getValue("", "name")));
                        }
                    }
                }
            });
            element.getChild("DefaultPanel").setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String body) {
                    try {
                        // The body is trimmed, so whitespace around the constant's name in the XML
                        // still matches. An unknown name sets HOME rather than keeping any earlier
                        // value.
                        mConfiguredDefaultPanel = WSIAppPanel.valueOf(body.trim());
                    } catch (IllegalArgumentException e) {
                        mConfiguredDefaultPanel = WSIAppPanel.HOME;
                    }
                }
            });
            element.getChild("UITheme").setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String body) {
                    try {
                        // Same rule as the default panel: the trimmed body must name a UITheme
                        // constant exactly, otherwise CAROUSEL is used.
                        mUITheme = UITheme.valueOf(body.trim());
                    } catch (IllegalArgumentException e) {
                        mUITheme = UITheme.CAROUSEL;
                    }
                }
            });
            element.getChild("DailyPageDays").setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String body) {
                    // A whole new settings object replaces the old one. The fallback of 10 days is
                    // handed to ParserUtils.intValue along with the raw body.
                    mDailyPageSettings = new DailyPageSettings(ParserUtils.intValue(body, DEFAULT_DAILY_PAGE_DAYS));
                }
            });
        }
    }
}
