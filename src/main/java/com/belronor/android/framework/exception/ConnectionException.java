package com.belronor.android.framework.exception;

/**
 * A server of the app could not be reached or did not answer.
 */
public class ConnectionException extends Exception {

    public ConnectionException(Throwable cause) {
        super(cause);
    }
}
