package com.belronor.android.framework.exception;

/**
 * A server of the app answered with XML that could not be read.
 */
public class XmlParseException extends Exception {

    public XmlParseException(Throwable cause) {
        super(cause);
    }
}
