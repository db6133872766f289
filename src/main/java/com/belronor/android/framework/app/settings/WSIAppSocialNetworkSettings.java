/*
 * Keeps a share signature and a Facebook flag, which the parser from createParser sets when the
 * Signature and FacebookInitialized children of the "SocialNetwork" section close.
 */
package com.belronor.android.framework.app.settings;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.ParserUtils;

/**
 * How the app shares, parsed from the "SocialNetwork" section: the signature of shared posts and
 * whether the Facebook SDK is set up.
 */
public class WSIAppSocialNetworkSettings extends AbstractWSIAppSettingsImpl {

    /**
     * Starts empty rather than null, so callers get "" when the config has no Signature.
     */
    private String mSocialActivitySignature = "";
    /**
     * False until a FacebookInitialized element is parsed.
     */
    private boolean mFacebookInitialized;

    public WSIAppSocialNetworkSettings(WSIApp wsiApp, WSIMapSettingsHolder settingsManager, SharedPreferences prefs) {
        super(wsiApp, settingsManager, prefs);
    }

    public String getSocialActivitySignature() {
        return mSocialActivitySignature;
    }

    public boolean isFacebookInitialized() {
        return mFacebookInitialized;
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return new AbstractWSIAppSettingsParser<String>() {
            @Override
            protected String getTargetElementName() {
                return "SocialNetwork";
            }

            @Override
            protected void initSettingsElement(Element element) {
                element.getChild("Signature").setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // Trimmed so that the indentation and line breaks around the text in the
                        // config are not kept.
                        mSocialActivitySignature = body.trim();
                    }
                });
                element.getChild("FacebookInitialized").setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // Converted by ParserUtils.getBooleanValue, which is given only the text
                        // and no default.
                        mFacebookInitialized = ParserUtils.getBooleanValue(body);
                    }
                });
            }
        };
    }
}
