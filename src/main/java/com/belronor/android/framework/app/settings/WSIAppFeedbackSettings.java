/*
 * Holds three strings that a parser, attached by createParser to the "Feedback" section, sets as
 * each child element closes; the getters return whatever was last read.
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

/**
 * Where feedback mail goes, parsed from the "Feedback" section.
 */
public class WSIAppFeedbackSettings extends AbstractWSIAppSettingsImpl {

    /**
     * Null until its element is read, and still null when the config has no such element, whereas
     * an empty element gives an empty string.
     */
    private String mEmailAddress;
    private String mEmailName;
    private String mEmailDescription;

    public WSIAppFeedbackSettings(WSIApp wsiApp, WSIMapSettingsHolder settingsManager, SharedPreferences prefs) {
        super(wsiApp, settingsManager, prefs);
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

    /** The label of the mail row; the row is hidden while it is empty. */
    public String getEmailName() {
        return mEmailName;
    }

    public String getEmailDescription() {
        return mEmailDescription;
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return new AbstractWSIAppSettingsParser<String>() {
            @Override
            protected String getTargetElementName() {
                return "Feedback";
            }

            @Override
            protected void initSettingsElement(Element element) {
                // android.sax calls each listener with the element's whole text when it closes,
                // and only for this child directly under Feedback.
                element.getChild("EmailAddress").setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        // Trimmed so that the line breaks and indentation around the text in the
                        // config are not kept.
                        mEmailAddress = body.trim();
                    }
                });
                element.getChild("EmailName").setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        mEmailName = body.trim();
                    }
                });
                element.getChild("EmailDescription").setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        mEmailDescription = body.trim();
                    }
                });
            }
        };
    }
}
