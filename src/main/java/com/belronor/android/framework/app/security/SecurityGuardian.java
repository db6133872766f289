package com.belronor.android.framework.app.security;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.StartElementListener;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.AbstractWSIAppSettingsImpl;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.WSIAppSettingsParser;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.ParserUtils;

import org.xml.sax.Attributes;

/**
 * Whether the app asks its user to sign in, from the "requiresAuthentication" attribute of the
 * config's "Security" element, and the credentials the user signed in with, kept in the
 * preferences. Signing in is a service this program does not hold: nothing stores credentials
 * here, and resetting clears whatever is stored.
 */
public class SecurityGuardian extends AbstractWSIAppSettingsImpl {

    private static final String KEY_USER_NAME = "auth_user_name";
    private static final String KEY_PASSWORD = "auth_password";

    private boolean mRequiresAuthentication;

    public SecurityGuardian(WSIApp wsiApp, WSIMapSettingsHolder settingsManager, SharedPreferences prefs) {
        super(wsiApp, settingsManager, prefs);
    }

    public boolean requiresAuthentication() {
        return mRequiresAuthentication;
    }

    /** The name the user signed in with, or null. */
    public String getUserName() {
        return mPrefs.getString(KEY_USER_NAME, null);
    }

    public void resetAuthCredentials() {
        mPrefs.edit().remove(KEY_USER_NAME).remove(KEY_PASSWORD).commit();
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return new AbstractWSIAppSettingsParser<String>() {
            @Override
            protected String getTargetElementName() {
                return "Security";
            }

            @Override
            protected void initSettingsElement(Element element) {
            }

            @Override
            protected void onParseElementStart(Attributes attributes) {
                mRequiresAuthentication = ParserUtils.getBooleanValue(
                        attributes.getValue("", "requiresAuthentication"));
            }
        };
    }
}
