/*
 * Holds the error code and message that the Brightcove parser reads from a feed; the code stays -1
 * until a code element sets it.
 */
package com.belronor.android.framework.app.rss;

class BrightcoveError {
    private int mCode = -1;
    private String mMessage;


    int getCode() {
        return mCode;
    }

    String getMessage() {
        return mMessage;
    }


    void setMessage(final String message) {
        this.mMessage = message;
    }

    void setCode(final int code) {
        this.mCode = code;
    }
}
