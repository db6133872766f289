/*
 * Part of the stand-in for the YourSay SDK (see WSIYourSaySdk): a response of a question and its
 * votes. Responses are the same when their ids are.
 */
package com.belronor.android.framework.yoursay;

import android.os.Parcel;
import android.os.Parcelable;

public final class WSIYourSayResponse implements Parcelable {

    public static final Creator<WSIYourSayResponse> CREATOR = new Creator<WSIYourSayResponse>() {
        @Override
        public WSIYourSayResponse createFromParcel(Parcel in) {
            return new WSIYourSayResponse(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public WSIYourSayResponse[] newArray(int size) {
            return new WSIYourSayResponse[size];
        }
    };

    final String mId;
    private final String mText;
    int mCount;

    WSIYourSayResponse(String id, String text, int count) {
        mId = id;
        mText = text;
        mCount = count;
    }

    public String getText() {
        return mText;
    }

    /** The votes of this response. */
    public int getTotatResponsesNumber() {
        return mCount;
    }

    @Override
    public String toString() {
        return mText;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WSIYourSayResponse && mId.equals(((WSIYourSayResponse) o).mId);
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mId);
        out.writeString(mText);
        out.writeInt(mCount);
    }
}
