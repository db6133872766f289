/*
 * Part of the stand-in for the YourSay SDK (see WSIYourSaySdk): why a request failed.
 */
package com.belronor.android.framework.yoursay;

public enum WSIYourSaySdkError {
    /** The device has no network. */
    NO_NETWORK_CONNECTION,
    /** The service could not be reached or refused the request. */
    SERVER_ERROR,
    /** The service's answer could not be read. */
    INVALID_DATA
}
