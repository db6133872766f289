/*
 * Holds the app's skin colors and builds the parser that fills them from the config's Skin
 * element. Each fixed part starts from built-in defaults. As each child element is read, its start
 * listener replaces that part's colors and keeps the old value for any attribute that is missing
 * or unreadable. The traffic and multi-graphic headline colors stay null until their elements
 * appear. They are then built from fixed defaults, not from earlier values.
 */
package com.belronor.android.weather.app.settings.skin;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.sax.Element;
import android.sax.StartElementListener;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.skin.SkinColors;
import com.belronor.android.framework.app.settings.skin.SkinTraffic;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

import org.xml.sax.Attributes;

/**
 * The app's colors, parsed from the "Skin" section: one element a part, with "color" and
 * "separatorColor" attributes in any form that Color.parseColor reads.
 */
public class WeatherAppSkinSettings extends AbstractWSIAppSettingsImpl {

    /**
     * These defaults apply when Skin has no NavMenu child. readColors starts from them, so a
     * NavMenu that gives only color keeps Color.GRAY as its separator.
     */
    private SkinColors mNavMenuSkin = new SkinColors(Color.DKGRAY, Color.GRAY);
    private SkinColors mTableSkin = new SkinColors(Color.WHITE, Color.LTGRAY);
    private SkinColors mSurveySkin = new SkinColors(Color.WHITE, Color.LTGRAY);
    private int mBackgroundColor = Color.WHITE;
    /**
     * Both stay null until the matching element is parsed, so readers of the getters must allow
     * for null.
     */
    private SkinMultiGraphicHeadlines mMultiGraphicHeadlinesSkin;
    private SkinTraffic mTrafficSkin;

    public WeatherAppSkinSettings(WSIApp wsiApp, WSIMapSettingsHolder settingsManager, SharedPreferences prefs) {
        super(wsiApp, settingsManager, prefs);
    }

    /** Colors of the navigation drawer. */
    public SkinColors getNavMenuSkin() {
        return mNavMenuSkin;
    }

    /** Colors of the forecast tables. */
    public SkinColors getTableSkin() {
        return mTableSkin;
    }

    /** Colors of the survey lists. */
    public SkinColors getSurveySkin() {
        return mSurveySkin;
    }

    /** The color of the screens' background. */
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /** Colors of the multi-video headline's title and description; null when the skin gives none. */
    public SkinMultiGraphicHeadlines getMultiGraphicHeadlinesSkin() {
        return mMultiGraphicHeadlinesSkin;
    }

    /** Colors of the traffic map's controls; null when the skin gives none. */
    public SkinTraffic getTrafficSkin() {
        return mTrafficSkin;
    }

    /**
     * Each call builds a new parser whose listeners write into this instance's fields.
     */
    @Override
    public WSIAppSettingsParser createParser() {
        return new AbstractWSIAppSettingsParser<String>() {
            @Override
            protected String getTargetElementName() {
                return "Skin";
            }

            @Override
            protected void initSettingsElement(Element element) {
                // Listeners sit on direct children of Skin. A repeated element parses again from
                // the current value, so its given attributes override and its missing ones are
                // kept.
                element.getChild("NavMenu").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(Attributes attributes) {
                        mNavMenuSkin = readColors(attributes, mNavMenuSkin);
                    }
                });
                element.getChild("Table").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(Attributes attributes) {
                        mTableSkin = readColors(attributes, mTableSkin);
                    }
                });
                element.getChild("Survey").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(Attributes attributes) {
                        mSurveySkin = readColors(attributes, mSurveySkin);
                    }
                });
                element.getChild("Background").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(Attributes attributes) {
                        // Only the color attribute is read here; a separatorColor on Background
                        // has no effect.
                        mBackgroundColor = readColor(attributes.getValue("", "color"), mBackgroundColor);
                    }
                });
                element.getChild("Traffic").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(Attributes attributes) {
                        // Unlike the fixed parts, traffic starts from fresh DKGRAY and GRAY
                        // defaults each time, not from an earlier Traffic element.
                        mTrafficSkin = new SkinTraffic(readColors(attributes, new SkinColors(Color.DKGRAY, Color.GRAY)));
                    }
                });
                element.getChild("MultiGraphicHeadlines").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(Attributes attributes) {
                        // "titleColor", "titleSeparatorColor" and "descriptionColor".
                        final SkinMultiGraphicHeadlines skin = new SkinMultiGraphicHeadlines();
                        skin.setTitleColor(new SkinColors(readColor(attributes.getValue("", "titleColor"), Color.DKGRAY),
                                readColor(attributes.getValue("", "titleSeparatorColor"), Color.GRAY)));
                        // The description uses one color for both text and separator; with no
                        // descriptionColor, both are LTGRAY.
                        final int description = readColor(attributes.getValue("", "descriptionColor"), Color.LTGRAY);
                        skin.setDescriptionColor(new SkinColors(description, description));
                        mMultiGraphicHeadlinesSkin = skin;
                    }
                });
            }
        };
    }

    /** The colors that the attributes give; one that is missing or unreadable stays as it was. */
    private static SkinColors readColors(Attributes attributes, SkinColors current) {
        // Example: color="#FF0000" with no separatorColor gives red over the current separator
        // color.
        return new SkinColors(readColor(attributes.getValue("", "color"), current.color),
                readColor(attributes.getValue("", "separatorColor"), current.separatorColor));
    }

    private static int readColor(String value, int defaultColor) {
        try {
            // Any runtime failure of parsing falls back. "#FF0000" gives red, while an unknown
            // name such as "reddish" gives defaultColor.
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }
}
