package com.belronor.android.framework.utils;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Lenient conversions of the text that the config, feeds and pushes carry: a value that can not be
 * read gives the default. And the reading of XML into a handler, such as an android.sax element's.
 */
public final class ParserUtils {

    private ParserUtils() {
    }

    public static int intValue(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static long longValue(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static float floatValue(String value, float defaultValue) {
        try {
            return Float.parseFloat(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** The same as getBooleanValue. */
    public static boolean booleanValue(String value) {
        return getBooleanValue(value);
    }

    /** The attribute's value, or null when the element has none. */
    public static String stringValue(Attributes attributes, String name) {
        return attributes.getValue(name);
    }

    /** "true" in any case, or "1", is true; anything else, null included, is false. */
    public static boolean getBooleanValue(String value) {
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }

    /** Null when the text is empty or does not match the format. */
    public static Date dateValue(String value, DateFormat format) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return format.parse(value.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Reads the XML, namespace aware, into the handler. */
    public static void parse(InputSource source, ContentHandler handler) throws IOException, SAXException {
        try {
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            final XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.parse(source);
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }
}
